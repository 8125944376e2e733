// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

/** Only the type: no image is loaded. */
public class Image2D extends Object3D {
}
