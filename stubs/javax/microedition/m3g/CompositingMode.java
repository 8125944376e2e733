// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64, ALPHA_ADD = 65, MODULATE = 66, MODULATE_X2 = 67, REPLACE = 68;
    private boolean depthWrite = true, depthTest = true;
    private int blending = REPLACE;

    public void setDepthWriteEnable(boolean enable) { depthWrite = enable; }
    public boolean isDepthWriteEnabled() { return depthWrite; }
    public void setDepthTestEnable(boolean enable) { depthTest = enable; }
    public boolean isDepthTestEnabled() { return depthTest; }
    public void setBlending(int mode) { blending = mode; }
    public int getBlending() { return blending; }
}
