import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Node;

import org.junit.Before;
import org.junit.Test;

public class RaceTest {

    private ActiveScreen race;

    /** A straight road along z: checkpoint 1 at 6144, 2 at 11264, the finish at 16384; one lap. */
    static Level straightLevel() {
        Constraint[][] cells = { { new PlaneBoundary(-2048, 2048, -2048, 2048, 0, 0, 0, 1, 0, 0, 0, 0, 1) } };
        return new Level(10, 4096, 60, 0, 0, new int[] { 4096, 16384, 4096, 6144, 4096, 11264 }, 1,
                new SpatialGrid(new int[15], cells, 3, 5, 4096));
    }

    @Before
    public void setUp() {
        Phone.setUp();
        Settings.screens = new ActiveScreen[] { new GameScreen(), null, new RaceScreen() };
        Settings.levels = new Level[] { straightLevel() };
        Settings.levelIndex = 1;
        race = Settings.screens[2];
        Settings.screenManager.changeScreen(race);
    }

    private void frames(int n, int keys) {
        for (int i = 0; i < n; i++) {
            race.update(keys);
        }
    }

    @Test
    public void upDrivesTheCarAlongItsNoseWithTheCameraBehindAndTheLapAndTimeShown() {
        Node car = (Node) Settings.renderer.world.find(27);
        frames(10, 0);
        Image shown = Phone.screen;
        Phone.screen = Image.createImage(176, 220);
        Settings.graphics = Phone.screen.getGraphics();
        Settings.graphics.setColor(0x3C6986);
        Settings.graphics.fillRect(0, 0, 176, 220);
        TextUtil.setColor(2);
        TextUtil.drawText("LAP 1/1", 4, 4);
        TextUtil.drawText("00:00:40", 176 - 4 - TextUtil.textWidth("00:00:40"), 4);
        assertArrayEquals(Phone.pixels(Phone.screen), Phone.pixels(shown));

        frames(30, GameCanvas.UP_PRESSED);
        float[] m = Phone.matrixOf(car);
        assertTrue(m[11] > 300);
        assertEquals(4096, m[3], 10);
        float[] eye = Phone.matrixOf(Settings.renderer.world.getActiveCamera());
        assertEquals(m[3], eye[3], 100);
        assertTrue(eye[11] < m[11]);

        frames(20, GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED);
        float left = Phone.matrixOf(car)[2];
        assertTrue(left > 0.2f);
        frames(20, GameCanvas.UP_PRESSED | GameCanvas.RIGHT_PRESSED);
        assertTrue(Phone.matrixOf(car)[2] < left - 0.2f);
    }

    @Test
    public void passingTheCheckpointsEndsTheRaceAndKeepsTheBestTime() {
        Settings.bestTimes[0] = 1;
        int frames = 0;
        while (Settings.screenManager.current == race && frames++ < 2000) {
            race.update(GameCanvas.UP_PRESSED);
        }
        assertTrue(Settings.screens[0].isRunning());
        assertEquals(1, Settings.bestTimes[0]);

        Settings.bestTimes[0] = 0;
        Settings.screenManager.changeScreen(race);
        while (Settings.screenManager.current == race) {
            race.update(GameCanvas.UP_PRESSED);
        }
        assertEquals(frames * 40, Settings.bestTimes[0]);
        Settings.bestTimes[0] = 0;
        Settings.loadSettings();
        assertEquals(frames * 40, Settings.bestTimes[0]);
    }
}
