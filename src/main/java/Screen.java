/**
 * Abstract base for the items of a menu: each runs its action when chosen.
 */
public abstract class Screen extends TraversableNode {

    /** The action run when this item is chosen. */
    public Game action;

    /** Whether this item has the focus. */
    public boolean focused = false;

    /**
     * Creates a new Screen that runs the given action.
     *
     * @param action the action run when this item is chosen
     */
    public Screen(Game action) {
        this.action = action;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getX();

    public abstract int getY();

    public abstract void setX(int value);

    public abstract void setY(int value);

    /** Runs the action, if any. */
    public void execute() {
        // With no action, choosing the item does nothing.
        if (this.action != null) {
            this.action.execute();
        }
    }

    public void enter(Callback callback) {
        // Focus is cleared after the base entry, so the item always starts unfocused each time it
        // is entered.
        super.enter(callback);
        this.focused = false;
    }

    /**
     * Returns whether the action can be chosen.
     *
     * @return {@code true} if there is an action and it is enabled
     */
    public boolean isVisible() {
        // A missing action counts as not visible. This gives the same result as isEnabled.
        return this.action != null ? this.action.isEnabled() : false;
    }

    /**
     * Convenience check: returns {@code true} if the action can be chosen.
     *
     * @return {@code true} if the action is enabled
     */
    public final boolean isEnabled() {
        return this.action != null ? this.action.isEnabled() : false;
    }

    /** Gives this item the focus. */
    public final void focus() {
        this.focused = true;
    }

    /** Takes the focus from this item. */
    public final void unfocus() {
        this.focused = false;
    }
}
