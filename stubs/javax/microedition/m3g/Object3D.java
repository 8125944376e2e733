// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D implements Cloneable {
    private int userID;
    private Vector tracks = new Vector();

    public int getUserID() { return userID; }
    public void setUserID(int userID) { this.userID = userID; }

    /**
     * Accepts any track, unlike M3G, which throws IllegalArgumentException for a track
     * incompatible with this object.
     */
    public void addAnimationTrack(AnimationTrack track) {
        if (track == null) throw new NullPointerException();
        if (!tracks.contains(track)) tracks.addElement(track);
    }
    public AnimationTrack getAnimationTrack(int index) { return (AnimationTrack) tracks.elementAt(index); }
    public int getAnimationTrackCount() { return tracks.size(); }

    /** Depth-first search of this object and everything it references. */
    public Object3D find(int userID) {
        if (this.userID == userID) return this;
        Vector refs = new Vector();
        addReferences(refs);
        for (int i = 0; i < refs.size(); i++) {
            Object3D found = ((Object3D) refs.elementAt(i)).find(userID);
            if (found != null) return found;
        }
        return null;
    }

    public Object3D duplicate() {
        Object3D copy;
        try {
            copy = (Object3D) clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e.toString());
        }
        copy.copyFields();
        return copy;
    }

    /** Copy hook: runs on a fresh field-by-field copy; subclasses replace shared state with their own (call super). */
    void copyFields() { tracks = (Vector) tracks.clone(); }

    /** Adds the objects this one references directly (subclasses call super). */
    void addReferences(Vector refs) {
        for (int i = 0; i < tracks.size(); i++) refs.addElement(tracks.elementAt(i));
    }
}
