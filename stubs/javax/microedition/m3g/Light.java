// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128;

    private int mode;

    /**
     * Takes any int, unlike M3G, which rejects unknown light modes.
     */
    public void setMode(int mode) { this.mode = mode; }
}
