// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;

    private boolean depthWrite = true, depthTest = true;
    private int blending;

    public void setDepthWriteEnable(boolean enable) { depthWrite = enable; }
    public void setDepthTestEnable(boolean enable) { depthTest = enable; }
    /**
     * Takes any int, unlike M3G, which throws IllegalArgumentException for an unknown blending
     * mode.
     */
    public void setBlending(int mode) { blending = mode; }
}
