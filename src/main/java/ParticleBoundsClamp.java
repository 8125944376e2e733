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

   public final boolean applyConstraint(Body appearance, int offset) {
      if (appearance.particleData[offset + 4] > this.minX && appearance.particleData[offset + 4] < this.maxX && appearance.particleData[offset + 6] > this.minY && appearance.particleData[offset + 6] < this.maxY) {
         if (appearance.particleData[offset + 5] < this.floorY) {
            appearance.particleData[offset + 5] = this.floorY;
            appearance.particleData[offset + 7] += (appearance.particleData[offset + 4] - appearance.particleData[offset + 7]) * appearance.friction;
            appearance.particleData[offset + 8] += (appearance.particleData[offset + 5] - appearance.particleData[offset + 8]) * appearance.friction;
            appearance.particleData[offset + 9] += (appearance.particleData[offset + 6] - appearance.particleData[offset + 9]) * appearance.friction;
            appearance.contactFlags[offset / 10] = true;
            return true;
         }

         appearance.contactFlags[offset / 10] = false;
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
