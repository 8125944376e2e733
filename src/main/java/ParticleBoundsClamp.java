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

   public final boolean applyConstraint(Appearance appearance, int offset) {
      if (appearance.data[offset + 4] > this.minX && appearance.data[offset + 4] < this.maxX && appearance.data[offset + 6] > this.minY && appearance.data[offset + 6] < this.maxY) {
         if (appearance.data[offset + 5] < this.floorY) {
            appearance.data[offset + 5] = this.floorY;
            appearance.data[offset + 7] += (appearance.data[offset + 4] - appearance.data[offset + 7]) * appearance.blend;
            appearance.data[offset + 8] += (appearance.data[offset + 5] - appearance.data[offset + 8]) * appearance.blend;
            appearance.data[offset + 9] += (appearance.data[offset + 6] - appearance.data[offset + 9]) * appearance.blend;
            appearance.clampedFlags[offset / 10] = true;
            return true;
         }

         appearance.clampedFlags[offset / 10] = false;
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
