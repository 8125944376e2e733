/*
 * JUnit tests of the physics world, the vehicle driven on it, the orientation track and the point
 * tracker. The particle helper writes a body's particleData directly: slots 4 to 6 as the position
 * and 7 to 9 as the position one step back, so their difference is a starting velocity. Vehicle
 * tests run on an 8 x 8 grid of 4096-wide cells with a wall in column 6. They feed pedal and
 * steering each 40 ms frame, step the world, update the vehicle and then read the node it moves.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transform;

import org.junit.Test;

public class PhysicsTest {

    /**
     * Tolerance for float comparisons of positions and matrix entries.
     */
    private static final float E = 0.01f;

    /**
     * JUnit builds a new instance for each test, so each test starts with an empty world; tests
     * that need a second car reassign it.
     */
    private PhysicsWorld world = new PhysicsWorld();
    /**
     * The node the vehicle moves; drive reads its position into the shared position field.
     */
    private GroupNode node = new GroupNode(new Group());
    private Vector3 position = new Vector3();

    /**
     * The body gets a Contact with 100. bodiesInContactArePushedApart expects two such bodies to
     * end 100 apart.
     */
    private Body particle(float x, float y, float z, float vx) {
        Body body = new Body(1, 0.5f);
        body.particleData[4] = x;
        body.particleData[5] = body.particleData[8] = y;
        body.particleData[6] = body.particleData[9] = z;
        // Previous x one step behind, so the body starts moving vx per step along x: x 6100 with
        // vx 100 puts 6000 here.
        body.particleData[7] = x - vx;
        world.addBody(body);
        world.addContact(new Contact(body, 100));
        return body;
    }

    /** 8 x 8 cells of ground, with walls in the columns given. */
    private static SpatialGrid ground(int wallColumn) {
        Constraint[][] cells = { { new PlaneBoundary(-2048, 2048, -2048, 2048, 0, 0, 0, 1, 0, 0, 0, 0, 1) },
                { new RectBoundary(-2048, 2048, -2048, 2048) } };
        int[] indices = new int[64];
        for (int i = 0; i < 64; i++) {
            // Cell i lies in column i % 8. With wallColumn 6, cells 6, 14, …, 62 are walls. The
            // numbers in these tests fit cells centred on multiples of 4096, so column 6 covers x
            // 22528 to 26624.
            indices[i] = i % 8 == wallColumn ? 1 : 0;
        }
        return new SpatialGrid(indices, cells, 8, 8, 4096);
    }

    private Vehicle vehicleAt(int x, int z, int angle) {
        world.spatialGrid = ground(6);
        Vehicle vehicle = new Vehicle(0, 0, 0, 160, 100, 320, node, null);
        vehicle.addTo(world);
        // Angle 1024 turns the nose to +x, as placeAtSetsTheCarsPlaceAndFrame checks through the
        // view (1, 0, 0).
        vehicle.placeAt(x, 50, z, angle);
        return vehicle;
    }

    /** Frames with the pedal (1 accelerate, -1 brake) and the steering (1 left, -1 right). */
    private Vector3 drive(Vehicle vehicle, int frames, int pedal, int steer) {
        // Inputs are applied before world.step, and the vehicle is updated after it, so the node
        // shows this frame's physics.
        for (int i = 0; i < frames; i++) {
            if (pedal > 0) {
                vehicle.accelerate(40);
            } else if (pedal < 0) {
                vehicle.brake(40);
            }
            if (steer > 0) {
                vehicle.steerLeft(40);
            } else if (steer < 0) {
                vehicle.steerRight(40);
            }
            world.step(40);
            vehicle.update(40);
        }
        // Returns the shared position, which the next call overwrites; callers keep the coordinate
        // they need before driving again.
        return node.getPosition(position);
    }

    @Test
    public void gravityPullsBodies() {
        Body body = particle(0, 1000, 0, 0);
        world.step(40);
        float firstDrop = 1000 - body.particleData[5];
        world.step(40);
        assertTrue(firstDrop > 0);
        // 1000 - firstDrop - y is the drop in the second step. It must exceed the first drop, so
        // the body speeds up as it falls.
        assertTrue(1000 - firstDrop - body.particleData[5] > firstDrop);

        // A body with no Contact in a fresh world still falls.
        world = new PhysicsWorld();
        Body alone = new Body(1, 0.5f);
        alone.particleData[5] = alone.particleData[8] = 1000;
        world.addBody(alone);
        world.step(40);
        assertTrue(alone.particleData[5] < 1000);
    }

    @Test
    public void theGridsCellsHoldParticlesOnTheGroundAndOutOfWalls() {
        Constraint[][] cells = { { new PlaneBoundary(-2048, 2048, -2048, 2048, 0, 0, 0, 1, 1, 0, 0, 0, 1) },
                { new ParticleBoundsClamp(-1000, 1000, -1000, 1000, 500) },
                { new RectBoundary(-2048, 2048, -2048, 2048) } };
        world.spatialGrid = new SpatialGrid(new int[] { 0, 1, 2 }, cells, 3, 1, 4096);
        // On the slope at x 1000 the ground is at y 1000, so the body starts 10 above it. The
        // floor body sits at the centre of the clamp cell, 20 above its 500. The outside body is
        // 1500 from that centre, beyond the clamp's ±1000. The wall body starts 44 short of 6144
        // and moves 100 a step.
        Body slope = particle(1000, 1010, 0, 0);
        Body floor = particle(4096, 520, 0, 0);
        Body outside = particle(4096 + 1500, 600, 0, 0);
        Body wall = particle(6100, 0, 0, 100);
        for (int i = 0; i < 8; i++) {
            world.step(40);
            // The wall body must already report moving after the first step.
            assertTrue(i > 0 || wall.moved);
        }
        // the slope rises 1 a unit along x: the particle slid down it
        assertTrue(slope.particleData[4] < 1000);
        // Along the slope y stays equal to x within 2.
        assertEquals(slope.particleData[4], slope.particleData[5], 2);
        assertEquals(500, floor.particleData[5], E);
        assertTrue(floor.contactFlags[0]);
        assertTrue(outside.particleData[5] < 500);
        assertFalse(outside.contactFlags[0]);
        // Stopped at the boundary into the RectBoundary cell, x 6144, instead of running on to
        // 6900.
        assertEquals(6144, wall.particleData[4], 1);
    }

    @Test
    public void bodiesInContactArePushedApart() {
        Body first = particle(0, 0, 0, 0);
        Body second = particle(30, 0, 0, 0);
        world.step(40);
        // Bodies 30 apart are pushed to 100 apart in a single step.
        assertEquals(100, second.particleData[4] - first.particleData[4], E);
        assertTrue(first.moved && second.moved);
    }

    @Test
    public void placeAtSetsTheCarsPlaceAndFrame() {
        Vehicle vehicle = vehicleAt(4096, 8192, 1024);
        drive(vehicle, 0, 0, 0);
        assertEquals(4096, position.x, E);
        assertEquals(50, position.y, E);
        assertEquals(8192, position.z, E);
        Vector3 view = vehicle.getView();
        assertEquals(1, view.x, E);
        assertEquals(0, view.z, E);
        float[] ahead = vehicle.transformPoint(new float[] { 0, 0, 100 });
        // Local z 100 maps to world x 4096 + 100 because the nose points along +x.
        assertEquals(4196, ahead[0], E);
        assertEquals(8192, ahead[2], E);
    }

    @Test
    public void acceleratingDrivesAlongTheNoseAndBrakingReverses() {
        Vehicle vehicle = vehicleAt(4096, 8192, 1024);
        assertEquals(4096, drive(vehicle, 10, 0, 0).x, 1);
        // Saved before the next drive call overwrites position.
        float forward = drive(vehicle, 40, 1, 0).x;
        assertTrue(forward > 4096 + 300);
        assertEquals(8192, position.z, 10);
        // The car keeps rolling forward under braking at first (slowed > 0). After 60 more braking
        // frames it is behind forward + slowed, so it has reversed.
        float slowed = drive(vehicle, 20, -1, 0).x - forward;
        assertTrue(slowed > 0);
        assertTrue(drive(vehicle, 60, -1, 0).x < forward + slowed);
    }

    @Test
    public void steeringTurnsTheCar() {
        Vehicle left = vehicleAt(4096, 8192, 1024);
        drive(left, 40, 1, 1);
        // Steering left from a nose along +x turns the view towards -z, and steering right turns
        // it towards +z.
        assertTrue(left.getView().z < -0.2f);

        world = new PhysicsWorld();
        Vehicle right = vehicleAt(4096, 8192, 1024);
        drive(right, 40, 1, -1);
        assertTrue(right.getView().z > 0.2f);
    }

    @Test
    public void theCarPassesItsWaypoints() {
        Vehicle vehicle = vehicleAt(4096, 8192, 1024);
        // Waypoints are x, y, z triples, and waypointIndex counts array entries, so passing the
        // first waypoint gives 3. The loop stops there, or after 100 frames.
        vehicle.waypoints = new int[] { 5500, 0, 8192, 20000, 0, 8192 };
        for (int i = 0; i < 100 && vehicle.waypointIndex == 0; i++) {
            drive(vehicle, 1, 1, 0);
        }
        assertEquals(3, vehicle.waypointIndex);
    }

    @Test
    public void aWallHitVibratesTheDisplayWhenVibrationIsOn() {
        // The emulator device must exist before a Display can be got for the MIDlet.
        Phone.setUp();
        Vehicle.display = Display.getDisplay(new SpeedSpirit());
        // Two runs from x 20480, driving +x into the wall column: vibration off expects 0, and on
        // expects the recorded duration 100.
        for (int on = 0; on < 2; on++) {
            world = new PhysicsWorld();
            Vehicle vehicle = vehicleAt(20480, 8192, 1024);
            Vehicle.vibrateEnabled = on == 1;
            Phone.Device.vibrated = 0;
            drive(vehicle, 150, 1, 0);
            assertEquals(on * 100, Phone.Device.vibrated);
        }
    }

    @Test
    public void orientationTrackRecordsAndPlaysBackKeyframes() {
        OrientationTrack track = new OrientationTrack(100, 1000);
        track.setFromMatrix(pose(0, 0));
        track.writeKeyframe(pose(500, 0), 50); // before the minimum interval: not written
        track.writeKeyframe(pose(100, 90), 100);
        track.writeKeyframe(pose(200, 90), 200);
        track.writeKeyframe(pose(5000, 0), 1000); // at the time limit: not written
        track.rewind();
        // At time 50, halfway to the keyframe at 100 (x 100, 90°), x is 50 and m[0] is cos 45°, so
        // rotation is interpolated as well.
        float[] m = track.interpolate(new float[16], 50);
        assertEquals(50, m[3], E);
        assertEquals(Math.cos(Math.PI / 4), m[0], E);
        // At 150, halfway between the keyframes at 100 and 200, x is 150.
        assertEquals(150, track.interpolate(m, 150)[3], E);
        assertEquals(-10000, track.interpolate(m, 300)[10], E);
        track.rewind();
        // After rewind, playback gives the same values from the start.
        assertEquals(50, track.interpolate(m, 50)[3], E);
    }

    /**
     * Translates and then turns about y; row-major, so m[3] is x and m[0] the cosine of the angle.
     */
    private static float[] pose(float x, float degrees) {
        Transform transform = new Transform();
        transform.postTranslate(x, 0, 0);
        transform.postRotate(degrees, 0, 1, 0);
        float[] m = new float[16];
        transform.get(m);
        return m;
    }

    @Test
    public void pointTrackerCountsLapsOverItsCheckpointsInOrder() {
        // Checkpoints are x, z pairs, (0, 0), (5000, 0) and (5000, 5000), with 2 laps.
        PointTracker tracker = new PointTracker(new int[] { 0, 0, 5000, 0, 5000, 5000 }, 2);
        tracker.checkPoint(0, 0);
        tracker.checkPoint(5000, 5000);
        assertEquals(1, tracker.getProgress());
        for (int lap = 0; lap < 2; lap++) {
            assertFalse(tracker.isDone());
            // 900 from the checkpoint at (5000, 0), and it still counts as passing it.
            tracker.checkPoint(5900, 0);
            tracker.checkPoint(5000, 5000);
            tracker.checkPoint(0, 0);
        }
        assertTrue(tracker.isDone());
        assertEquals(2, tracker.getProgress());
    }
}
