/**
 * A screen run by the ScreenManager: started once, updated each frame with the
 * key mask, paused and resumed with the MIDlet, stopped when the next one comes.
 */
public abstract class ActiveScreen {

    public abstract void start();

    public abstract boolean isRunning();

    public abstract void onPause();

    public abstract void onResume();

    /**
     * @param keys The bit mask of the keys currently pressed.
     */
    public abstract void update(int keys);

    public abstract void stop();
}
