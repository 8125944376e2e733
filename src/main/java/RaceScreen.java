/*
 * Builds the race once in start, then moves it on by one fixed 40 ms frame per update: the keys
 * act on the vehicle, the world steps, the car's x and z go to the checkpoint tracker, and the
 * scene and status line are drawn. The race clock counts frames, not wall time, so a slow frame
 * still adds exactly 40 ms. While paused, update returns at once, so physics, clock and drawing
 * all stand still until onResume.
 */
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The race on the level Settings.levelIndex picks: the track and the car in a
 * SceneRenderer, a camera following the car, the car's physics in a
 * PhysicsWorld, the laps counted by a PointTracker and shown with the time by a
 * StatusLine. At the end the time goes to Settings.bestTimes if it is better.
 */
public final class RaceScreen extends ActiveScreen {

    /** The length of a frame, in ms. */
    private static final long FRAME = 40;

    private boolean running;
    private SceneObject car;
    private GameCamera camera;
    private PhysicsWorld world;
    private Vehicle vehicle;
    private PointTracker tracker;
    private StatusLine status;
    private Vector3 position = new Vector3();
    private long time;

    public final void start() {
        // levelIndex counts from 1: a levelIndex of 1 picks levels[0].
        Level level = Settings.levels[Settings.levelIndex - 1];
        ModelLoader.loadResource("/content/3d/models.txt");
        ModelLoader.loadWorld();
        Settings.renderer = new SceneRenderer(Settings.graphics, Settings.graphics3D, Settings.screenWidth,
                Settings.screenHeight);
        Settings.renderer.addSceneObject(level.trackId);
        car = Settings.renderer.addCarObject();
        camera = new GameCamera(Settings.screenWidth, Settings.screenHeight, 1, 30000, 60);
        camera.setTarget(car.getGroup(), 1);
        camera.setLookOffset(0, 400, -1200);
        camera.setTargetOffset(0, 0, 600);
        Settings.renderer.addCamera(camera);
        world = new PhysicsWorld();
        world.spatialGrid = level.grid;
        vehicle = new Vehicle(0, 0, 0, 160, 100, 320, car, null);
        vehicle.addTo(world);
        vehicle.placeAt(level.startX, level.startY, level.startZ, level.startAngle);
        tracker = new PointTracker(level.checkpoints, level.laps);
        status = new StatusLine(Settings.screenManager.getLabel(0), "00:00:00", 4, Settings.graphics, new NoOpTask());
        status.enter(null);
        status.setX(4);
        // In orientation 2 text reads up from its x, y, so the line starts 4 pixels above the
        // bottom edge; in the other orientations it starts 4 below the top.
        status.setY(Layout.orientation == 2 ? Settings.screenHeight - 4 : 4);
        time = 0;
        running = true;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void onPause() {
        running = false;
    }

    public final void onResume() {
        running = true;
    }

    public final void update(int keys) {
        // ScreenManager still calls update every frame while paused; this return keeps the clock
        // and physics frozen.
        if (!running) {
            return;
        }
        if ((keys & GameCanvas.UP_PRESSED) != 0) {
            vehicle.accelerate(FRAME);
        }
        if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
            vehicle.brake(FRAME);
        }
        if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
            vehicle.steerLeft(FRAME);
        }
        if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
            vehicle.steerRight(FRAME);
        }
        world.step(FRAME);
        vehicle.update(FRAME);
        camera.update(FRAME);
        // Each update adds one frame: after 25 updates the clock holds 1000 ms, shown as 00:01:00.
        time += FRAME;
        car.getPosition(position);
        tracker.checkPoint((int) position.x, (int) position.z);

        Settings.graphics.setColor(0x3C6986);
        Settings.graphics.fillRect(0, 0, Settings.screenWidth, Settings.screenHeight);
        Settings.renderer.render();
        // The clock shows minutes, seconds and hundredths: 83440 ms gives 01:23:44. Hundredths
        // move in steps of 4, since time grows by 40.
        status.setText(Settings.screenManager.getLabel(0) + " " + tracker.getProgress() + "/" + tracker.total,
                twoDigits(time / 60000) + ":" + twoDigits(time / 1000 % 60) + ":" + twoDigits(time / 10 % 100));
        status.render();

        if (tracker.isDone()) {
            int best = Settings.levelIndex - 1;
            // A stored best of 0 means no time yet, so the first finish always sets it.
            if (Settings.bestTimes[best] == 0 || time < Settings.bestTimes[best]) {
                Settings.bestTimes[best] = time;
            }
            Settings.saveSettings();
            // changeScreen calls stop on this screen, which clears the renderer's world, so no
            // race object may be used after this call.
            Settings.screenManager.changeScreen(Settings.screens[0]);
        }
    }

    private static String twoDigits(long value) {
        // Pads single digits only; minutes past 99 come out with three digits.
        return (value < 10 ? "0" : "") + value;
    }

    public final void stop() {
        Settings.renderer.clearWorld();
        running = false;
    }
}
