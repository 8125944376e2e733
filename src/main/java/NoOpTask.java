/**
 * A task that reports itself disabled and does nothing when run.
 */
public final class NoOpTask implements Game {
    public final boolean isEnabled() {
        return false;
    }

    public final void execute() {}
}
