// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private CompositingMode compositingMode;

    public CompositingMode getCompositingMode() { return compositingMode; }
    public void setCompositingMode(CompositingMode mode) { compositingMode = mode; }
}
