import javax.microedition.m3g.Transform;

/**
 * The body of a car: four wheel particles, p0 rear right, p1 rear left,
 * p2 front left, p3 front right, in the car's frame (x left, y up, z forward).
 */
public final class VehiclePhysics {

    public Body body;
    private Contact contact;
    private float height;
    private float[] frame = new float[16];
    private Vector3 view = new Vector3();

    public VehiclePhysics(float x, float y, float z, float sx, float sy, float sz, float drag) {
        body = new Body(4, drag);
        contact = new Contact(body, sz);
        height = sy / 2;
        float[] side = { -sx / 2, sx / 2, sx / 2, -sx / 2 };
        float[] length = { -sz / 2, -sz / 2, sz / 2, sz / 2 };
        for (int i = 0; i < 4; i++) {
            // Each particle takes 10 floats: 0..2 are its place in the car's frame and 4..6 its
            // world position.
            body.particleData[i * 10] = side[i];
            // The wheels sit half the height below the frame's origin; sync adds the same height
            // back along up.
            body.particleData[i * 10 + 1] = -height;
            body.particleData[i * 10 + 2] = length[i];
        }
        Transform start = new Transform();
        start.postTranslate(x, y, z);
        setTransform(start);
    }

    /**
     * Adds the body and its contact to the world.
     */
    public final void addTo(PhysicsWorld world) {
        world.addBody(body);
        world.addContact(contact);
    }

    /**
     * Writes the body's frame into the row-major 4x4 matrix m.
     */
    public final float[] sync(float[] m) {
        float[] p = body.particleData;
        for (int k = 0; k < 3; k++) {
            // columns: x left, z forward, then y up = z cross x
            m[k * 4] = p[14 + k] + p[24 + k] - p[4 + k] - p[34 + k];
            m[k * 4 + 2] = p[24 + k] + p[34 + k] - p[4 + k] - p[14 + k];
        }
        // z is normalized first and kept, then y = z x x and x = y x z. The frame stays
        // orthonormal even when the wheels have skewed the body.
        normalizeColumn(m, 2);
        m[1] = m[6] * m[8] - m[10] * m[4];
        m[5] = m[10] * m[0] - m[2] * m[8];
        m[9] = m[2] * m[4] - m[6] * m[0];
        normalizeColumn(m, 1);
        // y and z are unit length and perpendicular, so x needs no normalizing.
        m[0] = m[5] * m[10] - m[9] * m[6];
        m[4] = m[9] * m[2] - m[1] * m[10];
        m[8] = m[1] * m[6] - m[5] * m[2];
        for (int k = 0; k < 3; k++) {
            // The origin is the mean of the four wheels raised by height along up, which is the
            // box's centre.
            m[k * 4 + 3] = (p[4 + k] + p[14 + k] + p[24 + k] + p[34 + k]) / 4 + m[k * 4 + 1] * height;
        }
        m[12] = m[13] = m[14] = 0;
        m[15] = 1;
        return m;
    }

    private static void normalizeColumn(float[] m, int column) {
        float length = (float) Math.sqrt(m[column] * m[column] + m[column + 4] * m[column + 4]
                + m[column + 8] * m[column + 8]);
        m[column] /= length;
        m[column + 4] /= length;
        m[column + 8] /= length;
    }

    /**
     * Maps the point p (x, y, z) from the car's frame into the world.
     */
    public final float[] apply(float[] p) {
        // The frame is rebuilt on every call, and p is overwritten in place.
        sync(frame);
        float x = p[0], y = p[1], z = p[2];
        for (int k = 0; k < 3; k++) {
            p[k] = frame[k * 4] * x + frame[k * 4 + 1] * y + frame[k * 4 + 2] * z + frame[k * 4 + 3];
        }
        return p;
    }

    /**
     * @return the direction the car faces.
     */
    public final Vector3 getView() {
        sync(frame);
        return view.set(frame[2], frame[6], frame[10]);
    }

    /**
     * Puts the particles where the transform places the car, at rest.
     */
    public final void setTransform(Transform transform) {
        // Transform.get is row-major, so frame[k * 4 + 3] is the translation, the layout sync
        // writes.
        transform.get(frame);
        float[] p = body.particleData;
        for (int i = 0; i < p.length; i += 10) {
            for (int k = 0; k < 3; k++) {
                p[i + 4 + k] = frame[k * 4] * p[i] + frame[k * 4 + 1] * p[i + 1] + frame[k * 4 + 2] * p[i + 2]
                        + frame[k * 4 + 3];
            }
        }
        body.clearForces();
    }
}
