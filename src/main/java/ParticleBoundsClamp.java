/**
 * Clamps one particle of a body against a floor inside a rectangular region. When the values at
 * offset+4 and offset+6 lie strictly inside the bounds and offset+5 is below floorY, offset+5 is
 * raised to floorY, and offsets 7 to 9 each gain friction times their gap to offsets 4 to 6
 * (friction 0.5, 2 and 0 give 1). The contact flag at offset/10 is then set and true is returned.
 * Inside but above the floor clears the flag, and outside leaves it unchanged. shift moves the
 * constructor's bounds, so repeated shifts never accumulate.
 */
public final class ParticleBoundsClamp implements Constraint {
   private float floorY;
   private float originMinX;
   private float originMaxX;
   private float originMinY;
   private float originMaxY;
   private float minX;
   private float maxX;
   private float minY;
   private float maxY;

   public ParticleBoundsClamp(float minX, float maxX, float minY, float maxY, float floorY) {
      this.minX = minX;
      this.originMinX = minX;
      this.maxX = maxX;
      this.originMaxX = maxX;
      this.minY = minY;
      this.originMinY = minY;
      this.maxY = maxY;
      this.originMaxY = maxY;
      this.floorY = floorY;
   }

   public final boolean applyConstraint(Body body, int offset) {
      if (body.particleData[offset + 4] > this.minX && body.particleData[offset + 4] < this.maxX && body.particleData[offset + 6] > this.minY && body.particleData[offset + 6] < this.maxY) {
         if (body.particleData[offset + 5] < this.floorY) {
            body.particleData[offset + 5] = this.floorY;
            body.particleData[offset + 7] += (body.particleData[offset + 4] - body.particleData[offset + 7]) * body.friction;
            body.particleData[offset + 8] += (body.particleData[offset + 5] - body.particleData[offset + 8]) * body.friction;
            body.particleData[offset + 9] += (body.particleData[offset + 6] - body.particleData[offset + 9]) * body.friction;
            body.contactFlags[offset / 10] = true;
            return true;
         }

         body.contactFlags[offset / 10] = false;
      }

      return false;
   }

   public final void shift(int dx, int dy) {
      this.minX = this.originMinX + dx;
      this.maxX = this.originMaxX + dx;
      this.minY = this.originMinY + dy;
      this.maxY = this.originMaxY + dy;
   }
}
