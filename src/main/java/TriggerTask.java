/**
 * This task, when executed, triggers the given slot of its owner.
 */
public final class TriggerTask implements Game {

    private int slot;
    private Layout owner;

    public TriggerTask(Layout owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    public final boolean isEnabled() {
        return true;
    }

    /**
     * Does nothing without an owner; otherwise switches the owner to the slot fixed at
     * construction.
     */
    public final void execute() {
        if (this.owner != null) {
            this.owner.switchTo(slot);
        }
    }
}
