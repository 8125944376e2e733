public final class NoOpTask implements Game {
    public final boolean isRepeatable() {
        return false;
    }

    public final void execute() {}
}
