import javax.microedition.m3g.Group;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Object3D;

public final class SceneObject extends GraphNode {
    public SceneObject(Group mtx) {
        super(mtx);
        if (mtx != null) {
            computeDuration(mtx);
        }
        LogBuffer.appendLog("maxtime : " + duration);
        LogBuffer.appendLog("---------------------------------");
        LogBuffer.appendLog("creating SceneObject");
        if (duration > 0) {
            LogBuffer.appendLog("animation-sequence: " + duration + " frames");
        }
    }

    private void computeDuration(Group mtx) {

        KeyframeSequence mztm;

        for (int i = 0; i < ((Object3D) mtx).getAnimationTrackCount(); i++) {
            mztm = ((Object3D) mtx).getAnimationTrack(i).getKeyframeSequence();

            if (duration < mztm.getDuration()) {
                duration = mztm.getDuration();
            }
        }

        for (int i = 0; i < mtx.getChildCount(); i++) {
            Object3D mtx1 = mtx.getChild(i);

            for (int j = 0; j < mtx1.getAnimationTrackCount(); j++) {
                mztm = mtx1.getAnimationTrack(j).getKeyframeSequence();

                if (duration < mztm.getDuration()) {
                    duration = mztm.getDuration();
                }
            }

            if (mtx1 instanceof Group) {
                computeDuration((Group) mtx1);
            }
        }
    }

    public final void setRepeatMode(short m) {

        // gibts da schon einen?
        if (repeatMode == m) {
            return;
        }
        repeatMode = m;

        applyRepeatMode(group, m);
    }

    private short repeatMode;

    private void applyRepeatMode(Group mtx, short repMode) {
        KeyframeSequence mztm;

        for (int i = 0; i < ((Object3D) mtx).getAnimationTrackCount(); i++) {
            mztm = ((Object3D) mtx).getAnimationTrack(i).getKeyframeSequence();

            switch (repMode) {
                case 0:
                    mztm.setRepeatMode(KeyframeSequence.CONSTANT);
                    break;
                case 1:
                    mztm.setRepeatMode(KeyframeSequence.LOOP);
                    break;
            }
        }

        for (int i = 0; i < mtx.getChildCount(); i++) {
            Object3D mtx1 = mtx.getChild(i);

            for (int j = 0; j < mtx1.getAnimationTrackCount(); j++) {
                mztm = mtx1.getAnimationTrack(j).getKeyframeSequence();

                switch (repMode) {
                    case 0:
                        mztm.setRepeatMode(KeyframeSequence.CONSTANT);
                        break;
                    case 1:
                        mztm.setRepeatMode(KeyframeSequence.LOOP);
                        break;
                }
            }

            if (mtx1 instanceof Group) {
                applyRepeatMode((Group) mtx1, repMode);
            }
        }
    }

    private int[] loopRange = null;

    public final void initLoopRange(int t) {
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
