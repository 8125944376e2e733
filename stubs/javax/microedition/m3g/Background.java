// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

public class Background extends Object3D {
    private boolean colorClear = true;

    public void setColorClearEnable(boolean enable) { colorClear = enable; }
}
