/**
 * Drives a chain of screen nodes. attach() builds the chain: the first node becomes head and later
 * nodes become its children, and any ControlSlot is also filed by its index. reset() enters the
 * head and makes the screen after it current. Step and queue calls are ignored until countdown
 * drops below zero, and only update() lowers it, by one per call. A queued switch exits the head,
 * and update() fires it once every lock() has been matched by unlock(); until then update() just
 * renders the head.
 */
public final class Callback {
    public Callback() {
        head = null;
        current = null;
        lockCount = 0;
        pendingNext = false;
        pendingSlot = false;
        // slot target is set by queueSlot()
        slotIndex = 0;
        finished = false;
        // skip events for this time
        countdown = 5;
        slots = new ControlSlot[3];
        slots[0] = slots[1] = slots[2] = null;
    }

    public final void attach(TraversableNode o) {
        if (head == null) {
            head = o;
        } else {
            head.addChild(o);
        }
        if (o instanceof ControlSlot) {
            // The slot's own index picks its place, so valid indexes are 0 to 2, and a later slot
            // with the same index replaces the earlier one.
            slots[((ControlSlot) o).index] = (ControlSlot) o;
        }
    }

    public final void lock() {
        ++lockCount;
    }

    public final void unlock() {
        --lockCount;
    }

    public final void reset() {
        lockCount = 0;
        pendingNext = false;
        pendingSlot = false;
        finished = false;
        countdown = 5;
        if (head != null) {
            head.enter(this);
            current = head.next();
        }
    }

    public final void stepForward() {
        // Example: after reset() sets countdown to 5, the sixth update() call brings it to -1, and
        // only then does a step take effect; the step rearms it to 5.
        if (countdown < 0) {
            Screen nex = null;
            if (head != null && current != null) {
                if ((nex = current.next()) != null) {
                    current = nex;
                } else {
                    current.focus();
                }
            }
            if (sequencer != null) {
                sequencer.stopSequence();
            }
            countdown = 5;
        }
    }

    public final void stepBackward() {
        if (countdown < 0) {
            Screen nex = null;
            if (head != null && current != null) {
                if ((nex = current.previous()) != null) {
                    current = nex;
                } else {
                    current.focus();
                }
            }
            if (sequencer != null) {
                sequencer.startSequence();
            }
            countdown = 5;
        }
    }

    public final void queueNext() // switch to the next scene once unlocked
    {
        if (countdown < 0
                && head != null && current != null && !pendingNext && !pendingSlot) {
            head.exit(this);
            // stop, then confirm next and set wait for it
            pendingNext = true;
            countdown = 5;
        }
    }

    public final void queueSlot(short slot) {
        if (countdown < 0
                && head != null && slots[slot] != null && !pendingNext && !pendingSlot) {
            head.exit(this);
            pendingSlot = true;
            slotIndex = slot;
            countdown = 5;
        }
    }

    public final void update() {
        countdown--;
        // a held lock delays the pending switch
        if (pendingNext && lockCount == 0) {
            pendingNext = false;
            pendingSlot = false;
            finished = true;
            // notify the current scene
            current.execute();
            return;
        }
        // Reached only when no next switch is pending. queueNext and queueSlot each refuse while
        // either flag is set, so at most one of the two is true here.
        if (pendingSlot && lockCount == 0) {
            pendingNext = false;
            pendingSlot = false;
            finished = true;
            // notify the chosen control slot
            slots[slotIndex].execute();
            return;
        }
        head.render();
    }
    public ControlSequencer sequencer = null;
    private ControlSlot[] slots;
    private TraversableNode head;
    private Screen current;
    private int lockCount;
    private boolean pendingNext;
    private boolean pendingSlot;
    private short slotIndex;
    private int countdown;
    public boolean finished;
};
