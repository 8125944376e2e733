/**
 * Abstract base for screen states within the game flow.
 */
public abstract class Screen extends TraversableNode {

    /** Reference to the parent game animator. */
    public Game animator;

    /** Whether this screen is paused. */
    public boolean paused = false;

    /**
     * Creates a new Screen attached to the given game animator.
     *
     * @param animator the parent Game animator
     */
    public Screen(Game animator) {
        this.animator = animator;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getX();

    public abstract int getY();

    public abstract void setX(int value);

    public abstract void setY(int value);

    /** Stops the parent animator, if any. */
    public void stopAnimation() {
        if (this.animator != null) {
            this.animator.execute();
        }
    }

    public void enter(Callback callback) {
        super.enter(callback);
        this.paused = false;
    }

    /**
     * Returns whether the parent animator is running.
     *
     * @return {@code true} if there is an animator and it is running
     */
    public boolean isVisible() {
        return this.animator != null ? this.animator.isEnabled() : false;
    }

    /**
     * Convenience check: returns {@code true} if the parent animator is still running.
     *
     * @return {@code true} if the animator is active
     */
    public final boolean isAnimatorActive() {
        return this.animator != null ? this.animator.isEnabled() : false;
    }

    /** Marks this screen as paused. */
    public final void pause() {
        this.paused = true;
    }

    /** Clears this screen's paused flag. */
    public final void resume() {
        this.paused = false;
    }
}
