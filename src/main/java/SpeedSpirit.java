import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: loads the settings, sets the statics the game reads, shows
 * the menu and runs the ScreenManager's loop.
 */
public final class SpeedSpirit extends MIDlet {

    protected final void startApp() {
        if (Settings.screenManager != null) {
            Settings.menu.resume();
            Settings.screenManager.current.onResume();
            return;
        }
        Settings.loadSettings();
        ScreenManager screenManager = new ScreenManager();
        Settings.screenManager = screenManager;
        Settings.screenWidth = screenManager.getWidth();
        Settings.screenHeight = screenManager.getHeight();
        Settings.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Settings.graphics3D = Graphics3D.getInstance();
        Settings.levels = new Level[] { createLevel() };
        Settings.screens = new ActiveScreen[] { new GameScreen(), null, new RaceScreen() };
        Vehicle.display = Display.getDisplay(this);
        Vehicle.vibrateEnabled = Settings.vibrateOn;
        Settings.menu = new MusicPlayer();
        // the player is made at every start, so that resume() can start it once the sound is turned on
        Settings.menu.playLoop("/content/music/menu.mid");
        if (!Settings.soundOn) {
            Settings.menu.stop();
        }
        Vehicle.display.setCurrent(screenManager);
        screenManager.changeScreen(Settings.screens[0]);
        new Thread(screenManager).start();
    }

    protected final void pauseApp() {
        Settings.menu.stop();
        Settings.screenManager.current.onPause();
    }

    protected final void destroyApp(boolean unconditional) {
        Settings.screenManager.running = false;
        Settings.saveSettings();
        Settings.menu.close();
    }

    /**
     * The level: a road one cell wide (cells are 4096 units) round a walled
     * infield, inside a walled border of 7 x 7 cells; the car starts on the left
     * road facing +z, the finish line ahead of it. The floor reaches a unit past
     * each cell, walls included. Walls reach 100 units past their cell, so that
     * no wall face lies on a cell's edge, where two floors would clear the
     * wheel's contact. In each checkpoint's cell two wall blocks leave a passage
     * 1800 wide round the checkpoint, which PointTracker only takes within 1000.
     */
    private static Level createLevel() {
        Constraint floor = new PlaneBoundary(-2049, 2049, -2049, 2049, 0, 0, 0, 1, 0, 0, 0, 0, 1);
        Constraint[][] cells = { { floor }, { new RectBoundary(-2148, 2148, -2148, 2148), floor },
                { new RectBoundary(-2148, -900, -2148, 2148), new RectBoundary(900, 2148, -2148, 2148), floor },
                { new RectBoundary(-2148, 2148, -2148, -900), new RectBoundary(-2148, 2148, 900, 2148), floor } };
        int[] indices = new int[49];
        for (int i = 0; i < indices.length; i++) {
            int column = i % 7, row = i / 7;
            boolean road = (column == 1 || column == 5) && row > 0 && row < 6
                    || (row == 1 || row == 5) && column > 0 && column < 6;
            indices[i] = road ? 0 : 1;
        }
        indices[3 * 7 + 1] = indices[3 * 7 + 5] = 2;
        indices[5 * 7 + 3] = 3;
        return new Level(10, 4096, 60, 8192, 0, new int[] { 4096, 12288, 12288, 20480, 20480, 12288 }, 3,
                new SpatialGrid(indices, cells, 7, 7, 4096));
    }
}
