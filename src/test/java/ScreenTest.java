/*
 * Drives the menu screen frame by frame and checks what it draws through Phone.count, and checks
 * that the screen manager runs one screen at a time with its key mask. Before each test the menu
 * and a race screen go into Settings.screens, with one level, levelIndex 1 and sound off. press
 * waits out the menu's key cooldown before each key.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ScreenTest {

    private GameScreen menu = new GameScreen();

    @Before
    public void setUp() {
        Phone.setUp();
        Settings.screens = new ActiveScreen[] { menu, null, new RaceScreen() };
        // A single level, so the race opened from the menu has data to use.
        Settings.levels = new Level[] { new Level(10, 4096, 60, 0, 0, new int[6], 1, null) };
        Settings.levelIndex = 1;
        Settings.soundOn = false;
    }

    /** A frame with the keys held, after the menu's 200 ms between keys, then frames without keys. */
    private void press(int keys, int frames) throws InterruptedException {
        // 210 ms exceeds the menu's 200 ms between keys, so this key is taken.
        Thread.sleep(210);
        menu.update(keys);
        for (int i = 0; i < frames; i++) {
            Thread.sleep(1);
            menu.update(0);
        }
    }

    @Test
    public void theMenuMovesFocusFlipsTheSoundAndOpensTheRace() throws InterruptedException {
        Settings.screenManager.changeScreen(menu);
        press(0, 6);
        // With no key yet, the highlight color 0xFFD040 appears nowhere, while white is drawn in
        // rows 61 to 194.
        assertEquals(0, Phone.count(0xFFD040, 0, 0, 176, 220));
        assertTrue(Phone.count(0xFFFFFF, 0, 61, 176, 134) > 0);

        press(Settings.KEY_DOWN, 6);
        assertTrue(Phone.count(0xFFD040, 0, 61, 176, 134) > 0);
        press(Settings.KEY_UP, 6);
        assertEquals(0, Phone.count(0xFFD040, 0, 0, 176, 220));

        press(Settings.KEY_DOWN, 6);
        // Moving down to the second item and pressing 0x100 flips the sound setting each time.
        press(0x100, 6);
        assertTrue(Settings.soundOn);
        press(Settings.KEY_DOWN, 6);
        press(0x100, 6);
        assertFalse(Settings.soundOn);

        // Opening the race stops the menu and starts the race screen; the race is stopped
        // afterwards so it doesn't run on into later tests.
        press(0x2000, 0);
        assertSame(Settings.screens[2], Settings.screenManager.current);
        assertFalse(menu.isRunning());
        assertTrue(Settings.screens[2].isRunning());
        Settings.screens[2].stop();
    }

    @Test
    public void theMenuBarsFollowTheLayoutMode() throws InterruptedException {
        menu.start();
        int[][] barPixels = { { 88, 0 }, { 130, 110 }, { 40, 110 } };
        for (short mode = 0; mode < 3; mode++) {
            Settings.applyLayoutMode(mode);
            press(0, 0);
            for (int i = 0; i < 3; i++) {
                int[] at = barPixels[i];
                // One pixel per bar, and only the bar of the current mode has the bar color.
                assertEquals(i == mode, Phone.count(0x961C19, at[0], at[1], 1, 1) == 1);
            }
        }
        // The layout mode is static, so it is put back for other tests.
        Settings.applyLayoutMode((short) 0);
    }

    @Test
    public void theScreenManagerRunsOneScreenAtATimeWithTheKeyMask() {
        final ScreenManager manager = Settings.screenManager;
        final int[] keys = new int[1];
        manager.changeScreen(menu);
        assertTrue(menu.isRunning());
        manager.changeScreen(new ActiveScreen() {
            public void start() {
            }

            public boolean isRunning() {
                return true;
            }

            public void onPause() {
            }

            public void onResume() {
            }

            // Records the mask and clears running, so each run() returns after one update.
            public void update(int mask) {
                keys[0] = mask;
                manager.running = false;
            }

            public void stop() {
            }
        });
        assertFalse(menu.isRunning());
        manager.keyPressed(-7);
        manager.run();
        // Key code -7 held shows as SELECT_PRESSED in the mask, and keyReleased clears it again;
        // running is set again before the second run since update cleared it.
        assertEquals(ScreenManager.SELECT_PRESSED, keys[0] & ScreenManager.SELECT_PRESSED);
        manager.keyReleased(-7);
        manager.running = true;
        manager.run();
        assertEquals(0, keys[0] & ScreenManager.SELECT_PRESSED);
        assertEquals("Sound on", manager.getLabel(11));
        assertEquals("Sound off", manager.getLabel(12));
    }
}
