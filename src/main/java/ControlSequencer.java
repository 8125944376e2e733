/**
 * Told by a Callback when its focus moves backward (startSequence) or
 * forward (stopSequence).
 */
public interface ControlSequencer {

    void startSequence();

    /**
     * None of the Callback's other work is shown here; it only calls these two methods as focus
     * moves.
     */
    void stopSequence();
}
