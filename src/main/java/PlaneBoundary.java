/**
 * Pushes particles that lie inside the given axis-aligned area and below the
 * given plane back onto the plane.
 */
public final class PlaneBoundary implements Constraint {

    /**
     * Defines the area.
     */
    private float initialMinX, initialMaxX, initialMinY, initialMaxY;
    private float minX, maxX, minY, maxY;
    private float slopeX, slopeZ;
    /**
     * Plane stored as n·p + d = 0 with unit normal n, divided through by ny so it can be solved
     * for y.
     */
    private float planeOffset, nx, ny, nz;
    private float originX, originY, originZ;

    /**
     * Constructs a new PlaneBoundary acting inside the area of
     * minX, maxX, minY, maxY, on the plane through the points o, a and b.
     * @param minX The minimum x to apply.
     * @param maxX The maximum x to apply.
     * @param minY The minimum y to apply.
     * @param maxY The maximum y to apply.
     */
    public PlaneBoundary(float minX, float maxX, float minY, float maxY, float oX, float oY, float oZ, float ax, float ay, float az, float bx, float by, float bz) {
        // minY and maxY bound the particle's z coordinate (index 6), not its height.
        this.minX = this.initialMinX = minX;
        this.maxX = this.initialMaxX = maxX;
        this.minY = this.initialMinY = minY;
        this.maxY = this.initialMaxY = maxY;
        originX = oX;
        originY = oY;
        originZ = oZ;

        // construct vectors out of the 3 given points, crossproduct them, and normalize this
        // this gave us the normal vector to the plane.
        nx = (ay - oY) * (bz - oZ) - (az - oZ) * (by - oY);
        ny = (az - oZ) * (bx - oX) - (ax - oX) * (bz - oZ);
        nz = (ax - oX) * (by - oY) - (ay - oY) * (bx - oX);
        // o, a and b must not be collinear: the cross product would be zero and the normal NaN. ny
        // must also be nonzero, or the slopes become infinite.
        float denum = (float) Math.sqrt((nx * nx) + (ny * ny) + (nz * nz));
        nx /= denum;
        ny /= denum;
        nz /= denum;

        // now compute the plane equation solved for y
        planeOffset = (-(nx * oX) - (ny * oY) - (nz * oZ)) / ny;

        slopeX = nx / ny;
        slopeZ = nz / ny;
    }

    /**
     * Reinforces the constraint.
     * @param body The Body whose particle is constrained.
     * @param i The offset of the particle in the body's data.
     * @return true if the particle was pushed onto the plane, false otherwise.
     */
    public boolean applyConstraint(Body body, int i) {

        if (body.particleData[i + 4] > this.minX && body.particleData[i + 4] < this.maxX && body.particleData[i + 6] > this.minY && body.particleData[i + 6] < this.maxY) {
            // now determine if the particle is behind the plane
            float pPos;
            // pPos equals (n·p + d) / ny. It is zero on the plane, and negative counts as contact.
            if ((pPos = (slopeX * body.particleData[i + 4]) + body.particleData[i + 5] + (slopeZ * body.particleData[i + 6]) + planeOffset) < 0) {
                body.particleData[i + 4] += pPos * nx;
                body.particleData[i + 5] += pPos * ny;
                body.particleData[i + 6] += pPos * nz;

                // Friction pulls the previous position toward the new one and reduces the implied
                // velocity. With 1 the particle stops; with 0 its velocity is kept.
                body.particleData[i + 7] += (body.particleData[i + 4] - body.particleData[i + 7]) * body.friction;
                body.particleData[i + 8] += (body.particleData[i + 5] - body.particleData[i + 8]) * body.friction;
                body.particleData[i + 9] += (body.particleData[i + 6] - body.particleData[i + 9]) * body.friction;
                // store the fact that the particle made contact with this plane
                body.contactFlags[i / 10] = true;
                return true;
            } else {
                // particle didn't make contact yet, so reset the corresponding flag
                body.contactFlags[i / 10] = false;
            }

        }

        return false;
    }

    /**
     * Offsets are applied to the initial values, not accumulated; dy moves z, matching the area
     * test.
     */
    public void shift(int dx, int dy) {
        this.minX = this.initialMinX + dx;
        this.maxX = this.initialMaxX + dx;
        this.minY = this.initialMinY + dy;
        this.maxY = this.initialMaxY + dy;

        // compute the new offset for this plane
        planeOffset = (-(nx * (originX + dx)) - (ny * originY) - (nz * (originZ + dy))) / ny;
    }
}
