/*
 * Runs the whole MIDlet through its lifecycle and checks the screens, the menu music's player
 * states and the settings saved to the record store. Keys reach the manager directly or through
 * the emulator's game-canvas bridge, and the tests poll while the manager's own loop moves between
 * screens. It also checks the two image loaders against each other and at double scale, and
 * AlignedDrawer's placement by anchor.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;

public class StartTest {

    private static final String PLAY = "/content/interface/soft_play.png";

    @Before
    public void setUp() {
        Phone.setUp();
    }

    @Test
    public void theMidletRunsTheMenuAndTheRaceWithItsMusicAndSavesOnExit() throws InterruptedException {
        // Cleared so the manager read after startApp is the one startApp made, not the one
        // Phone.setUp made.
        Settings.screenManager = null;
        Settings.soundOn = true;
        SpeedSpirit midlet = new SpeedSpirit();
        midlet.startApp();
        ScreenManager manager = Settings.screenManager;
        assertSame(Settings.screens[0], manager.current);
        assertTrue(manager.current.isRunning());
        Player music = Settings.menu.player;
        assertEquals(Player.STARTED, music.getState());
        // Pausing drops the music to PREFETCHED, and starting again returns it to STARTED.
        midlet.pauseApp();
        assertEquals(Player.PREFETCHED, music.getState());
        midlet.startApp();
        assertEquals(Player.STARTED, music.getState());

        manager.keyPressed(-7);
        // Polls at most 100 times 40 ms for the manager's loop to open the race while the key is
        // held.
        for (int i = 0; i < 100 && manager.current != Settings.screens[2]; i++) {
            Thread.sleep(40);
        }
        manager.keyReleased(-7);
        assertSame(Settings.screens[2], manager.current);
        midlet.pauseApp();
        assertFalse(manager.current.isRunning());
        midlet.startApp();
        assertTrue(manager.current.isRunning());

        midlet.destroyApp(true);
        // Gives the loop time to stop; the saved sound setting is then read back over a false
        // value.
        Thread.sleep(100);
        assertFalse(manager.running);
        assertEquals(Player.CLOSED, music.getState());
        Settings.soundOn = false;
        Settings.loadSettings();
        assertTrue(Settings.soundOn);
    }

    /** Presses and releases the key of the game action, as the phone does, once the menu's cooldown is over. */
    private static void press(ScreenManager manager, int gameAction) throws InterruptedException {
        GameCanvasKeyAccess keys = MIDletBridge.getGameCanvasKeyAccess(manager);
        // 300 ms outlasts the menu's cooldown, and the 100 ms hold lets the loop see the key down
        // before release.
        Thread.sleep(300);
        keys.recordKeyPressed(manager, gameAction);
        Thread.sleep(100);
        keys.recordKeyReleased(manager, gameAction);
    }

    @Test
    public void soundTurnedOnInTheMenuPlaysTheMusicOnceTheMidletResumes() throws InterruptedException {
        Settings.screenManager = null;
        Settings.soundOn = false;
        // Saved off, so the MIDlet starts muted and its music is only prefetched.
        Settings.saveSettings();
        SpeedSpirit midlet = new SpeedSpirit();
        midlet.startApp();
        ScreenManager manager = Settings.screenManager;
        midlet.pauseApp();
        midlet.startApp();
        Player music = Settings.menu.player;
        assertEquals(Player.PREFETCHED, music.getState());

        // Down to the sound item and fire turns the sound on, which the loop applies on a later
        // frame.
        press(manager, Canvas.DOWN);
        press(manager, Canvas.FIRE);
        for (int i = 0; i < 100 && !Settings.soundOn; i++) {
            Thread.sleep(40);
        }
        assertTrue(Settings.soundOn);
        manager.keyPressed(-7);
        for (int i = 0; i < 100 && manager.current != Settings.screens[2]; i++) {
            Thread.sleep(40);
        }
        manager.keyReleased(-7);
        midlet.pauseApp();
        midlet.startApp();
        assertEquals(Player.STARTED, music.getState());
        assertTrue(Settings.screens[2].isRunning());

        // a music player with no track loaded
        Settings.menu = new MusicPlayer();
        // Pausing and resuming with a player that has no track must still leave the race running.
        midlet.pauseApp();
        midlet.startApp();
        assertTrue(Settings.screens[2].isRunning());
        midlet.destroyApp(true);
    }

    @Test
    public void imageLoadersUndoTheByteSwapAndScaleToTheScreen() {
        Image play = ImageLoader.loadImage(PLAY);
        assertEquals(12, play.getWidth());
        assertEquals(14, play.getHeight());
        // Both loaders must give the same pixels for the same file.
        assertArrayEquals(Phone.pixels(play), Phone.pixels(ImageLoader2.loadEncryptedImage(PLAY)));
        // 352 x 440 is twice 176 x 220, so the 12 x 14 image scales to 24 x 28.
        ImageLoader2.setScreenSize(352, 440);
        Image scaled = ImageLoader2.loadScaledImage(PLAY);
        assertEquals(24, scaled.getWidth());
        assertEquals(28, scaled.getHeight());
        assertEquals(0xFFFFFF, Phone.pixels(scaled)[24 * 28 - 1] & 0xFFFFFF);
    }

    @Test
    public void alignedDrawerPlacesImagesByAnchorTurnedWhereTheAnchorSays() {
        Image play = ImageLoader.loadImage(PLAY);
        AlignedDrawer.init(Settings.graphics, 176, 220);
        // anchor, then the box drawn: x, y, width, height
        int[][] cases = { { 0x50000, 5, 7, 12, 14 }, { 0x6000, 159, 7, 12, 14 }, { 0x50000, 155, 5, 14, 12 },
                { 0x500000, 7, 203, 14, 12 } };
        for (int i = 0; i < cases.length; i++) {
            int[] c = cases[i];
            // The anchor set here holds for cases 1 to 3; case 0 uses the one from init.
            if (i == 1) {
                AlignedDrawer.setAnchor(0xFFFFFF);
            }
            Phone.clear();
            AlignedDrawer.drawAligned(play, 5, 7, c[0]);
            // Each box is entirely white and no white lies outside it. 159 = 176 - 5 - 12 places
            // the image against the right edge, and 203 = 220 - 5 - 12 against the bottom. The 14
            // x 12 boxes are the image turned.
            assertEquals(c[3] * c[4], Phone.count(0xFFFFFF, c[1], c[2], c[3], c[4]));
            assertEquals(c[3] * c[4], Phone.count(0xFFFFFF, 0, 0, 176, 220));
        }
    }
}
