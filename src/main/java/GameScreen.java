/*
 * Runs a menu screen: start builds a layout holding one view with a play control and a panel
 * containing a sound toggle, then records the clock and marks the screen running. Each update,
 * while running, measures the time since the previous update, turns pressed keys into menu steps
 * or activations behind a 200 ms repeat guard, paints a background whose bands depend on
 * Settings.layoutMode, and lets the menu draw over it. stop drops the menu and clears running,
 * after which update does nothing.
 */
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A simple example Game Screen extending an ActiveScreen.
 *
 */
public final class GameScreen extends ActiveScreen {

    private boolean running = false;
    
    /**
     * Wall-clock times of the last two updates and their difference, in milliseconds.
     */
    private long prevTime, lastTime, elapsed;
    private Layout menu;
    /**
     * Milliseconds left before another key may act; it is an int, so the compound subtraction
     * narrows the long elapsed value.
     */
    private int cooldown;

    /**
     * Builds the menu and starts the active screen.
     */
    public final void start() {

        // Create the menu
        menu = new Layout();

        Callback view = new Callback();
        view.attach(new ControlSlot(Settings.graphics, "/content/interface/soft_play.png", Settings.screenWidth - 15,
                Settings.screenHeight - 19, (short) 2,
                new Game() {

            public final void execute() {
                Settings.screenManager.changeScreen(Settings.screens[2]);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        
        IconPanel horizon = new IconPanel(30, 10, Settings.screenWidth, Settings.screenHeight, Settings.graphics);

        // The branch is decided once, when start runs: the two labels differ only in the order of
        // their two numeric arguments, chosen by the sound flag at that moment.
        if (Settings.soundOn) {
            horizon.addChild(new ToggleLabel(
                    Settings.screenManager,
                    11, 12, Settings.graphics,
                    
                    new Game() {

                public final void execute() {
                    // Flips the shared sound flag each time it runs.
                    if(Settings.soundOn) Settings.soundOn = false;
                    else Settings.soundOn = true;
                }

                public final boolean isEnabled() {
                    return true;
                }
            }));
        } else {
            horizon.addChild(new ToggleLabel(
                    Settings.screenManager,
                    12, 11, Settings.graphics,
                   
                    new Game() {
                public final void execute() {
                    if(Settings.soundOn) Settings.soundOn = false;
                    else Settings.soundOn = true;
                }

                public final boolean isEnabled() {
                    return true;
                }
            }));
        }
        view.attach(horizon);

        menu.addView(view);

        // show the menu
        menu.showFirst();

        // Starting at zero means a key acts in the first update once at least one millisecond has
        // passed, since the check needs cooldown below zero.
        cooldown = 0;
        elapsed = 0;

        // Save the current time in ms
        prevTime = System.currentTimeMillis();
        // Equal times make the first update measure the time elapsed since start.
        lastTime = prevTime;

        // Set the layer to running
        running = true;
    }

    /**
     * @return Whether or not this active screen is currently running.
     */
    public final boolean isRunning() {
        return running;
    }

    /**
     * Called when this active screen becomes paused.
     */
    public final void onPause() {
    }

    /**
     * Called when this active screen resumes its execution after onPause().
     */
    public final void onResume() {
    }

    /**
     * Updates the active screen.
     * @param keys The bit mask of the keys currently pressed.
     */
    public final void update(int keys) {
        if (running) {

            prevTime = lastTime;
            lastTime = System.currentTimeMillis();
            elapsed = lastTime - prevTime;
            cooldown -= elapsed;

            // Up
            if (cooldown < 0 && (keys & Settings.KEY_UP) != 0) {
                // Each accepted key resets cooldown to 200, so later checks in the same update
                // fail and at most one action runs per update, in the order up, down, select,
                // fire. The next key acts only after more than 200 ms: 250 ms later cooldown is
                // -50.
                cooldown = 200;
                menu.stepBackward();
            }

            // Down
            if (cooldown < 0 && (keys & Settings.KEY_DOWN) != 0) {
                cooldown = 200;
                menu.stepForward();
            }

            // select
            if (cooldown < 0 && (keys & ScreenManager.SELECT_PRESSED) != 0) {
                cooldown = 200;
                // Select queues slot 2, the same number given to the play control.
                menu.queueSlot((short) 2);
            }

            // fire
            if (cooldown < 0 && (keys & GameCanvas.FIRE_PRESSED) != 0) {
                cooldown = 200;
                menu.queueNext();
            }

            // The whole area is filled every update before the bands, so nothing from the previous
            // frame stays beneath the menu.
            Settings.graphics.setColor(0x3C6986);
            Settings.graphics.fillRect(0, 0, Settings.screenWidth, Settings.screenHeight);
            Settings.graphics.setColor(0x961C19);
            // Values other than 0, 1 and 2 draw only the background.
            switch(Settings.layoutMode) {
                case 0:
                // Layout 0: a 24-pixel band at the bottom and a 60-pixel band at the top, each
                // edged on its inner side by a one-pixel line in a lighter color.
                Settings.graphics.fillRect(0, Settings.screenHeight - 24, Settings.screenWidth, 24);
                Settings.graphics.fillRect(0, 0, Settings.screenWidth, 60);
                Settings.graphics.setColor(0xD5B5B4);
                Settings.graphics.fillRect(0, Settings.screenHeight - 25, Settings.screenWidth, 1);
                Settings.graphics.fillRect(0, 60, Settings.screenWidth, 1);
                break;
                case 1:
                // Layout 1: a 60-pixel band on the right edge, written as width - 50 - 10, and a
                // 24-pixel band on the left.
                Settings.graphics.fillRect(Settings.screenWidth - 50 - 10, 0, 60, Settings.screenHeight);
                Settings.graphics.fillRect(0, 0, 24, Settings.screenHeight);
                break;
                case 2:
                // Layout 2 mirrors layout 1, with the 60-pixel band on the left.
                Settings.graphics.fillRect(0, 0, 60, Settings.screenHeight);
                Settings.graphics.fillRect(Settings.screenWidth - 24, 0, 24, Settings.screenHeight);
                break;
            }
           
            // Runs after the background so the menu is drawn on top.
            menu.updateCurrent();
        }
    }

    /**
     * Cleans up this active screen.
     */
    public final void stop() {
        // update checks running first, so it never touches the null menu after stop.
        menu = null;
        running = false;
    }
}
