/*
 * Wraps an M3G Group and works out how long its animation runs. The constructor scans the group
 * tree once, keeps the longest keyframe sequence as duration and logs it. setRepeatMode() walks
 * the same tree to switch the group's and its descendants' keyframe sequences between constant and
 * looping playback. It skips the walk when the mode has not changed.
 */
import javax.microedition.m3g.Group;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Object3D;

public final class SceneObject extends GraphNode {
    public SceneObject(Group group) {
        super(group);
        if (group != null) {
            computeDuration(group);
        }
        LogBuffer.appendLog("maxtime : " + duration);
        LogBuffer.appendLog("---------------------------------");
        LogBuffer.appendLog("creating SceneObject");
        if (duration > 0) {
            LogBuffer.appendLog("animation-sequence: " + duration + " frames");
        }
    }

    /**
     * Keeps duration as the largest KeyframeSequence.getDuration() found on the group's own
     * tracks, on each child's tracks and, by recursing, on everything below child groups. Since
     * duration starts at 0, it stays 0 for a tree without tracks, and the constructor then logs no
     * sequence line.
     */
    private void computeDuration(Group group) {

        KeyframeSequence sequence;

        for (int i = 0; i < group.getAnimationTrackCount(); i++) {
            sequence = group.getAnimationTrack(i).getKeyframeSequence();

            if (duration < sequence.getDuration()) {
                duration = sequence.getDuration();
            }
        }

        for (int i = 0; i < group.getChildCount(); i++) {
            Object3D child = group.getChild(i);

            for (int j = 0; j < child.getAnimationTrackCount(); j++) {
                sequence = child.getAnimationTrack(j).getKeyframeSequence();

                if (duration < sequence.getDuration()) {
                    duration = sequence.getDuration();
                }
            }

            if (child instanceof Group) {
                computeDuration((Group) child);
            }
        }
    }

    public final void setRepeatMode(short m) {

        // gibts da schon einen?
        if (repeatMode == m) {
            // repeatMode starts at 0, so a first call with 0 returns here without touching any
            // sequence.
            return;
        }
        repeatMode = m;

        applyRepeatMode(group, m);
    }

    private short repeatMode;

    private void applyRepeatMode(Group group, short repMode) {
        KeyframeSequence sequence;

        for (int i = 0; i < group.getAnimationTrackCount(); i++) {
            sequence = group.getAnimationTrack(i).getKeyframeSequence();

            // Only 0 (CONSTANT) and 1 (LOOP) are mapped. Any other value leaves the sequences as
            // they are, though setRepeatMode has already stored it.
            switch (repMode) {
                case 0:
                    sequence.setRepeatMode(KeyframeSequence.CONSTANT);
                    break;
                case 1:
                    sequence.setRepeatMode(KeyframeSequence.LOOP);
                    break;
            }
        }

        for (int i = 0; i < group.getChildCount(); i++) {
            Object3D child = group.getChild(i);

            for (int j = 0; j < child.getAnimationTrackCount(); j++) {
                sequence = child.getAnimationTrack(j).getKeyframeSequence();

                switch (repMode) {
                    case 0:
                        sequence.setRepeatMode(KeyframeSequence.CONSTANT);
                        break;
                    case 1:
                        sequence.setRepeatMode(KeyframeSequence.LOOP);
                        break;
                }
            }

            if (child instanceof Group) {
                applyRepeatMode((Group) child, repMode);
            }
        }
    }

    private int[] loopRange = null;

    public final void initLoopRange(int t) {
        // The array is built only on the first call, holding duration and 0. Later calls keep
        // those values even if duration has since changed.
        if (loopRange == null) {
            loopRange = new int[2];
            loopRange[0] = duration;
            loopRange[1] = 0;
        }
    }

    public final Group getGroup() {
        return group;
    }
    public int duration = 0;
}
