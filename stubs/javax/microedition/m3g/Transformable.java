// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

/** Composite transform C = T R S M. */
public abstract class Transformable extends Object3D {
    private float[] translation = { 0, 0, 0 };
    private float[] scale = { 1, 1, 1 };
    private Transform rotation = new Transform();
    private Transform matrix = new Transform();

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx; translation[1] = ty; translation[2] = tz;
    }
    public void getTranslation(float[] xyz) { System.arraycopy(translation, 0, xyz, 0, 3); }

    public void setScale(float sx, float sy, float sz) {
        scale[0] = sx; scale[1] = sy; scale[2] = sz;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        rotation.setIdentity();
        rotation.postRotate(angle, ax, ay, az);
    }

    public void getTransform(Transform out) { out.set(matrix); }
    public void setTransform(Transform t) {
        // Any matrix is accepted here, while the real Transformable throws
        // IllegalArgumentException on a Node when the bottom row is not 0 0 0 1.
        if (t == null) matrix.setIdentity(); else matrix.set(t);
    }

    public void getCompositeTransform(Transform out) {
        out.setIdentity();
        out.postTranslate(translation[0], translation[1], translation[2]);
        out.postMultiply(rotation);
        out.postScale(scale[0], scale[1], scale[2]);
        out.postMultiply(matrix);
    }

    void copyFields() {
        super.copyFields();
        translation = translation.clone();
        scale = scale.clone();
        rotation = new Transform(rotation);
        matrix = new Transform(matrix);
    }
}
