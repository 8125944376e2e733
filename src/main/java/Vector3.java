/**
 * A 3D vector, changed in place by its operations.
 */
public final class Vector3 {

    public float x, y, z;

    public final Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public final Vector3 normalize() {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        // A zero vector is left as it is rather than divided by zero.
        if (length != 0) {
            set(x / length, y / length, z / length);
        }
        return this;
    }

    /**
     * this = a x b (the cross product); this may be a or b.
     */
    public final Vector3 crossed(Vector3 a, Vector3 b) {
        // All three components are computed before set writes any, which is what lets this be a or
        // b.
        return set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    /**
     * this = a - b: the direction from b to a, as the camera's look-at takes it
     * (from the target back to the eye); this may be a or b.
     */
    public final Vector3 subtract(Vector3 a, Vector3 b) {
        return set(a.x - b.x, a.y - b.y, a.z - b.z);
    }
}
