/**
 * The action of a menu item: what it does when chosen, and whether it can be
 * chosen at all.
 */
public interface Game {

    /**
     * Runs once for each time the item is chosen; the tests count these calls.
     */
    void execute();

    boolean isEnabled();
}
