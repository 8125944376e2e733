/**
 * Keeps particles out of the given axis-aligned, bi-dimensional area. When a
 * particle is inside the area, it is pushed to its nearest point on the
 * boundaries (top, left, bottom or right). The height of the particle is
 * ignored.
 */
public final class RectBoundary implements Constraint {

    /**
     * Defines the area as constructed and as currently shifted.
     */
    private float initialMinX, initialMaxX, initialMinY, initialMaxY;
    private float minX, maxX, minY, maxY;

    /**
     * Constructs a new RectBoundary that keeps particles outside the area of
     * minX, maxX, minY, maxY.
     * @param minX The minimum x to apply.
     * @param maxX The maximum x to apply.
     * @param minY The minimum y to apply.
     * @param maxY The maximum y to apply.
     */
    public RectBoundary(float minX, float maxX, float minY, float maxY) {
        this.minX = this.initialMinX = minX;
        this.maxX = this.initialMaxX = maxX;
        this.minY = this.initialMinY = minY;
        this.maxY = this.initialMaxY = maxY;
    }

    /**
     * Reinforces the constraint.
     * @param body The Body whose particle is constrained.
     * @param i The offset of the particle in the body's data.
     * @return always false, so further constraints may still be applied.
     */
    public boolean applyConstraint(Body body, int i) {
        // Strict comparisons, so a particle exactly on an edge is left alone. The second range
        // tests z (index 6); height is ignored.
        if (body.particleData[i + 4] > this.minX && body.particleData[i + 4] < this.maxX && body.particleData[i + 6] > this.minY && body.particleData[i + 6] < this.maxY) {
            // the particle is inside !
            // first, find the nearest point in order to place the particle.
            if (Math.min(body.particleData[i + 4] - this.minX, this.maxX - body.particleData[i + 4]) < Math.min(body.particleData[i + 6] - this.minY, this.maxY - body.particleData[i + 6])) {
                if (body.particleData[i + 4] - this.minX < this.maxX - body.particleData[i + 4]) {
                    body.particleData[i + 4] = this.minX;
                } else {
                    body.particleData[i + 4] = this.maxX;
                }
            } else {
                if (body.particleData[i + 6] - this.minY < this.maxY - body.particleData[i + 6]) {
                    body.particleData[i + 6] = this.minY;
                } else {
                    body.particleData[i + 6] = this.maxY;
                }
            }

            // Same friction damping as PlaneBoundary, applied to all three axes including height.
            body.particleData[i + 7] += (body.particleData[i + 4] - body.particleData[i + 7]) * body.friction;
            body.particleData[i + 8] += (body.particleData[i + 5] - body.particleData[i + 8]) * body.friction;
            body.particleData[i + 9] += (body.particleData[i + 6] - body.particleData[i + 9]) * body.friction;
            // Returns false even after a push, so later constraints still run on this particle.
            body.moved = true;
            return false;
        }

        return false;
    }

    /**
     * Offsets come from the initial bounds, so repeated shifts do not accumulate.
     */
    public void shift(int dx, int dy) {
        this.minX = initialMinX + dx;
        this.maxX = initialMaxX + dx;
        this.minY = initialMinY + dy;
        this.maxY = initialMaxY + dy;
    }
}
