import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Node;

import org.junit.Before;
import org.junit.Test;

public class RaceTest {

    /**
     * Key bits from GameCanvas, OR-ed into the mask that race.update takes.
     */
    private static final int UP = GameCanvas.UP_PRESSED, LEFT = GameCanvas.LEFT_PRESSED,
            RIGHT = GameCanvas.RIGHT_PRESSED, DOWN = GameCanvas.DOWN_PRESSED;

    /**
     * A lap 1300 inside the centre line (x, z pairs to steer to), which comes 600 inside it
     * through each checkpoint's passage.
     */
    private static final int[] INSIDE_LINE = { 4700, 9800, 4700, 14600, 5400, 16500, 5400, 19180, 9500, 19180,
            10400, 19880, 14600, 19880, 16500, 19180, 19180, 19180, 19180, 16500, 19880, 14600, 19880, 10000,
            19180, 8000, 19180, 5400, 5400, 5400, 5400, 8000 };

    private ActiveScreen race;
    private Node car;

    /** Starts the MIDlet as the phone does, stops its loop, and starts the race on the level it built. */
    @Before
    public void setUp() throws InterruptedException {
        Phone.setUp();
        // Cleared so the wait below sees only the manager that this startApp creates.
        Settings.screenManager = null;
        new SpeedSpirit().startApp();
        while (!Settings.screenManager.running) {
            Thread.sleep(1);
        }
        // With the phone's loop stopped, the tests drive each frame themselves through
        // race.update.
        Settings.screenManager.running = false;
        // Gives the loop thread time to finish its last frame before the phone is reset again.
        Thread.sleep(100);
        Phone.setUp();
        Settings.levelIndex = 1;
        race = Settings.screens[2];
        Settings.screenManager.changeScreen(race);
        // 27 is the car model's user ID, the same one ModelLoader.loadCar gives it.
        car = (Node) Settings.renderer.world.find(27);
    }

    private void frames(int n, int keys) {
        for (int i = 0; i < n; i++) {
            race.update(keys);
        }
    }

    /** Steers along INSIDE_LINE, easing off in the bends, until the menu is back; returns the frames. */
    private int driveInsideLine() {
        int frames = 0;
        // The 3000-frame cap ends the drive if the car never finishes the race.
        for (int i = 0; Settings.screenManager.current == race && frames < 3000; frames++) {
            float[] m = Phone.matrixOf(car);
            // m is row-major, so m[3] and m[11] are the car's x and z position.
            float dx = INSIDE_LINE[i] - m[3], dz = INSIDE_LINE[i + 1] - m[11];
            float distance = (float) Math.sqrt(dx * dx + dz * dz);
            if (distance < 500) {
                // Within 500 units the next pair becomes the target, and the index wraps after the
                // 16th point to start the next lap.
                i = (i + 2) % INSIDE_LINE.length;
            }
            // the car's x axis points to its left
            float left = (m[0] * dx + m[8] * dz) / distance;
            // Throttle only while the target is within 30 degrees of the car's heading line
            // (|left| < 0.5). The 0.05 dead zone keeps the steering from flickering.
            race.update((Math.abs(left) < 0.5f ? UP : 0) | (left > 0.05f ? LEFT : left < -0.05f ? RIGHT : 0));
        }
        return frames;
    }

    @Test
    public void upDrivesTheCarAlongItsNoseWithTheCameraBehindAndTheLapAndTimeShown() {
        frames(10, 0);
        // After ten 40 ms frames the clock reads 00:00:40.
        Image shown = Phone.screen;
        // The expected frame comes from the same fill and text calls on a fresh image, so any
        // other pixel in the shown frame fails the comparison.
        Phone.screen = Image.createImage(176, 220);
        Settings.graphics = Phone.screen.getGraphics();
        Settings.graphics.setColor(0x3C6986);
        Settings.graphics.fillRect(0, 0, 176, 220);
        TextUtil.setColor(2);
        TextUtil.drawText("LAP 1/3", 4, 4);
        TextUtil.drawText("00:00:40", 176 - 4 - TextUtil.textWidth("00:00:40"), 4);
        assertArrayEquals(Phone.pixels(Phone.screen), Phone.pixels(shown));

        frames(30, UP);
        float[] m = Phone.matrixOf(car);
        // From z 8192, thirty frames of UP must carry the car more than 300 units along +z without
        // drifting in x.
        assertTrue(m[11] > 8192 + 300);
        assertEquals(4096, m[3], 10);
        float[] eye = Phone.matrixOf(Settings.renderer.world.getActiveCamera());
        assertEquals(m[3], eye[3], 100);
        assertTrue(eye[11] < m[11]);

        frames(20, UP | LEFT);
        // m[2] is the x part of the car's heading (its z axis), and turning left raises it.
        float left = Phone.matrixOf(car)[2];
        assertTrue(left > 0.2f);
        frames(20, UP | RIGHT);
        assertTrue(Phone.matrixOf(car)[2] < left - 0.2f);
    }

    @Test
    public void lapsOffTheCentreLineEndTheRaceAndKeepTheBestTime() {
        // No lap can beat a best time of 1, so it must stay.
        Settings.bestTimes[0] = 1;
        int frames = driveInsideLine();
        assertSame(Settings.screens[0], Settings.screenManager.current);
        assertEquals(1, Settings.bestTimes[0]);

        // 0 counts as no best time, so this race's time is stored.
        Settings.bestTimes[0] = 0;
        Settings.screenManager.changeScreen(race);
        car = (Node) Settings.renderer.world.find(27);
        // The drive is deterministic from a fresh race, so it takes the same number of frames.
        assertEquals(frames, driveInsideLine());
        // Each frame counts as 40 ms.
        assertEquals(frames * 40, Settings.bestTimes[0]);
        Settings.bestTimes[0] = 0;
        // Reloading shows that the race also saved the new best time.
        Settings.loadSettings();
        assertEquals(frames * 40, Settings.bestTimes[0]);
    }

    @Test
    public void theWallKeepsTheCarOnTheGroundAndTheBlockBesideThePassageStopsIt() {
        // into the left border wall, then along it to the block beside the first checkpoint's passage
        frames(40, UP | RIGHT);
        for (int i = 0; i < 200; i++) {
            race.update(UP);
            float[] m = Phone.matrixOf(car);
            // y stays at 50 and the heading has no y part (m[6]), so the wall never lifts or tilts
            // the car. x above 2048 means the car never passes through the wall.
            assertEquals(50, m[7], 3);
            assertEquals(0, m[6], 0.02f);
            assertTrue(m[3] > 2048);
        }
        // The block stops the car before z reaches 10240.
        assertTrue(Phone.matrixOf(car)[11] < 10240);
    }

    @Test
    public void theCarBacksOutOfTheCornerBesideThePassage() {
        // front wheels come to rest on wall faces between the infield wall and the passage's block
        frames(40, UP | LEFT);
        frames(150, UP);
        float[] stuck = Phone.matrixOf(car);
        frames(200, DOWN);
        float[] m = Phone.matrixOf(car);
        // Reversing must take the car more than 1000 units (|dx| + |dz|) from where it stuck.
        assertTrue(Math.abs(m[3] - stuck[3]) + Math.abs(m[11] - stuck[11]) > 1000);
    }
}
