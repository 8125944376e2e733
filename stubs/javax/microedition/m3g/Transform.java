// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

/** 4x4 float matrix, row-major (m[row * 4 + col]); vectors are columns (v' = M v). */
public class Transform {
    final float[] m = new float[16];

    public Transform() { setIdentity(); }
    public Transform(Transform t) { set(t); }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) m[i] = (i % 5 == 0) ? 1f : 0f;
    }
    public void set(Transform t) { System.arraycopy(t.m, 0, m, 0, 16); }
    public void set(float[] matrix) { System.arraycopy(matrix, 0, m, 0, 16); }
    public void get(float[] matrix) { System.arraycopy(m, 0, matrix, 0, 16); }

    public void postMultiply(Transform t) { mul(t.m); }

    public void postRotate(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis with a nonzero angle is silently ignored here, whereas the real Transform
        // throws IllegalArgumentException.
        if (angle == 0f || len == 0f) return;
        float x = ax / len, y = ay / len, z = az / len;
        double rad = Math.toRadians(angle);
        float c = (float) Math.cos(rad), s = (float) Math.sin(rad), t = 1f - c;
        mul(new float[] {
            t * x * x + c,     t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c,     t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c,     0,
            0, 0, 0, 1 });
    }

    public void postTranslate(float x, float y, float z) {
        mul(new float[] { 1, 0, 0, x,  0, 1, 0, y,  0, 0, 1, z,  0, 0, 0, 1 });
    }

    public void postScale(float x, float y, float z) {
        mul(new float[] { x, 0, 0, 0,  0, y, 0, 0,  0, 0, z, 0,  0, 0, 0, 1 });
    }

    /** Transforms consecutive 4-component vectors in place. */
    public void transform(float[] v) {
        // Leftover elements of an array whose length is not a multiple of 4 are left untouched
        // here, while the real Transform throws IllegalArgumentException for such a length.
        for (int i = 0; i + 3 < v.length; i += 4) {
            float x = v[i], y = v[i + 1], z = v[i + 2], w = v[i + 3];
            for (int r = 0; r < 4; r++)
                v[i + r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3] * w;
        }
    }

    /** this = this * b */
    void mul(float[] b) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                r[i * 4 + j] = m[i * 4] * b[j] + m[i * 4 + 1] * b[4 + j] + m[i * 4 + 2] * b[8 + j] + m[i * 4 + 3] * b[12 + j];
        System.arraycopy(r, 0, m, 0, 16);
    }

    /** Inverts in place (Gauss-Jordan); ArithmeticException if singular. */
    void invert() {
        double[] a = new double[16], inv = new double[16];
        for (int i = 0; i < 16; i++) { a[i] = m[i]; inv[i] = (i % 5 == 0) ? 1 : 0; }
        for (int col = 0; col < 4; col++) {
            int piv = col;
            for (int r = col + 1; r < 4; r++) if (Math.abs(a[r * 4 + col]) > Math.abs(a[piv * 4 + col])) piv = r;
            if (a[piv * 4 + col] == 0) throw new ArithmeticException("singular transform");
            for (int k = 0; k < 4; k++) {
                double t = a[col * 4 + k]; a[col * 4 + k] = a[piv * 4 + k]; a[piv * 4 + k] = t;
                t = inv[col * 4 + k]; inv[col * 4 + k] = inv[piv * 4 + k]; inv[piv * 4 + k] = t;
            }
            double d = a[col * 4 + col];
            for (int k = 0; k < 4; k++) { a[col * 4 + k] /= d; inv[col * 4 + k] /= d; }
            for (int r = 0; r < 4; r++) {
                double f = a[r * 4 + col];
                if (r == col || f == 0) continue;
                for (int k = 0; k < 4; k++) { a[r * 4 + k] -= f * a[col * 4 + k]; inv[r * 4 + k] -= f * inv[col * 4 + k]; }
            }
        }
        for (int i = 0; i < 16; i++) m[i] = (float) inv[i];
    }
}
