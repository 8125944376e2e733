// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128, DIRECTIONAL = 129, OMNI = 130, SPOT = 131;
    private int mode = DIRECTIONAL;

    public void setMode(int mode) { this.mode = mode; }
    public int getMode() { return mode; }
}
