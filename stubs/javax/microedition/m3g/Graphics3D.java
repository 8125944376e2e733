// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

/** Stand-in renderer: tracks the bound target but draws nothing (binding twice throws, releasing when unbound does nothing). */
public class Graphics3D {
    private static Graphics3D instance;
    private Object target;

    private Graphics3D() {}

    public static synchronized Graphics3D getInstance() {
        if (instance == null) instance = new Graphics3D();
        return instance;
    }

    public void bindTarget(Object target) {
        if (target == null) throw new NullPointerException();
        if (this.target != null) throw new IllegalStateException("target already bound");
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void setCamera(Camera camera, Transform transform) {}
    public void render(Node node, Transform transform) {}
    public void render(World world) {}
}
