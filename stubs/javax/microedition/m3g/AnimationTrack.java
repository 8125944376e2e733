// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

import java.util.Vector;

public class AnimationTrack extends Object3D {
    private KeyframeSequence sequence;
    private int property;

    public AnimationTrack(KeyframeSequence sequence, int property) {
        if (sequence == null) throw new NullPointerException();
        this.sequence = sequence;
        this.property = property;
    }

    public KeyframeSequence getKeyframeSequence() { return sequence; }
    public int getTargetProperty() { return property; }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        refs.addElement(sequence);
    }
}
