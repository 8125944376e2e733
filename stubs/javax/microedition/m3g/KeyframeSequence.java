// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

/** Keyframe-less sequence: counts, interpolation, duration and repeat mode. */
public class KeyframeSequence extends Object3D {
    public static final int LINEAR = 176;
    public static final int CONSTANT = 192, LOOP = 193;
    private int keyframes, components, interpolation;
    private int duration, repeatMode = CONSTANT;

    public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
        keyframes = numKeyframes; components = numComponents; this.interpolation = interpolation;
    }

    public void setDuration(int duration) { this.duration = duration; }
    public int getDuration() { return duration; }
    public void setRepeatMode(int mode) { repeatMode = mode; }
    public int getRepeatMode() { return repeatMode; }
}
