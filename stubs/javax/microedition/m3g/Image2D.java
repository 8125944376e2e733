// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

/** Pixel-less image: only its format and size. */
public class Image2D extends Object3D {
    private int format, width, height;

    public Image2D(int format, int width, int height) {
        this.format = format; this.width = width; this.height = height;
    }
}
