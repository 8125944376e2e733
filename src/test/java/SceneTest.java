/*
 * Checks the 3D scene code against real M3G objects: the model loader's index and copies, the
 * scene renderer's world, cameras and printed tree, a scene object's animation length and repeat
 * modes, a graph node's transform, and the game camera's follow modes and screen turning. Before
 * each test Phone.setUp supplies the Graphics and Graphics3D the renderer needs. Matrices are read
 * row-major, so column 3 is the translation and column 2 is the node's z axis in its parent.
 */
import static org.junit.Assert.*;

import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;

import org.junit.Before;
import org.junit.Test;

public class SceneTest {

    private static final float E = 0.001f;

    @Before
    public void setUp() {
        Phone.setUp();
    }

    private static Group groupAt(float x, float y, float z) {
        Group group = new Group();
        Transform transform = new Transform();
        transform.postTranslate(x, y, z);
        group.setTransform(transform);
        return group;
    }

    /**
     * Row-major, so column c holds entries c, c + 4 and c + 8.
     */
    private static void assertColumn(float[] m, int column, float x, float y, float z) {
        assertEquals(x, m[column], E);
        assertEquals(y, m[column + 4], E);
        assertEquals(z, m[column + 8], E);
    }

    @Test
    public void modelLoaderReadsItsIndexAndCopiesModelsFromTheFiles() {
        // The index must be loaded before loadWorld. getGroup hands out a new unattached copy on
        // each call, and null for an id not in the index.
        ModelLoader.loadResource("/content/3d/models.txt");
        ModelLoader.loadWorld();
        Group track = ModelLoader.getGroup(10);
        assertEquals(10, track.getUserID());
        assertNull(track.getParent());
        assertNotSame(track, ModelLoader.getGroup(10));
        assertNull(ModelLoader.getGroup(99));
        Group car = ModelLoader.loadCar();
        assertEquals(27, car.getUserID());
        assertNull(car.getParent());

        // After this index is loaded, group 10 can no longer be had.
        ModelLoader.loadResource("/inconsistent_index.txt");
        assertNull(ModelLoader.getGroup(10));
    }

    @Test
    public void sceneRendererHoldsObjectsAndCamerasAndPrintsItsTree() {
        ModelLoader.loadResource("/content/3d/models.txt");
        ModelLoader.loadWorld();
        SceneRenderer renderer = new SceneRenderer(Settings.graphics, Settings.graphics3D, 176, 220);
        SceneObject car = renderer.addCarObject();
        assertSame(renderer.world, car.getGroup().getParent());
        assertSame(renderer.world, renderer.addSceneObject(10).getGroup().getParent());
        assertNull(renderer.addSceneObject(99));

        GameCamera first = new GameCamera();
        GameCamera second = new GameCamera();
        renderer.addCamera(first);
        renderer.addCamera(second);
        // The camera added last becomes the active one until setActiveCamera picks another.
        assertSame(second.camera, renderer.world.getActiveCamera());
        renderer.setActiveCamera(first);
        assertSame(first.camera, renderer.world.getActiveCamera());
        renderer.render();

        // the light, the car, the track and the two cameras
        String[] lines = renderer.toString().split("\n");
        assertEquals(6, lines.length);
        assertEquals(renderer.world.toString(), lines[0]);
        assertEquals("      " + car.getGroup(), lines[2]);
        renderer.clearWorld();
        assertNull(renderer.world);
    }

    @Test
    public void sceneObjectFindsTheLongestAnimationAndSetsRepeatModes() {
        // The longest track, 400, sits on the grandchild, so the duration comes from the whole
        // subtree and not just the root.
        Group root = new Group();
        Group child = new Group();
        Group leaf = new Group();
        root.addChild(child);
        child.addChild(leaf);
        KeyframeSequence[] sequences = { sequence(root, 100), sequence(child, 250), sequence(leaf, 400) };
        SceneObject object = new SceneObject(root);
        assertEquals(400, object.duration);
        // Mode 1 sets LOOP and mode 0 sets CONSTANT on every sequence in the tree.
        object.setRepeatMode((short) 1);
        for (int i = 0; i < 3; i++) {
            assertEquals(KeyframeSequence.LOOP, sequences[i].getRepeatMode());
        }
        object.setRepeatMode((short) 0);
        for (int i = 0; i < 3; i++) {
            assertEquals(KeyframeSequence.CONSTANT, sequences[i].getRepeatMode());
        }
    }

    private static KeyframeSequence sequence(Object3D target, int duration) {
        KeyframeSequence sequence = new KeyframeSequence(2, 3, KeyframeSequence.LINEAR);
        sequence.setDuration(duration);
        target.addAnimationTrack(new AnimationTrack(sequence, 275));
        return sequence;
    }

    @Test
    public void graphNodePositionRotationAndMatrixAgree() {
        Group group = new Group();
        GraphNode node = new GroupNode(group);
        node.setPosition(1, 2, 3);
        // A 90° turn about y swings the z axis to (1, 0, 0), which column 2 shows.
        node.setRotation(0, 90, 0);
        float[] m = Phone.matrixOf(group);
        assertColumn(m, 3, 1, 2, 3);
        assertColumn(m, 2, 1, 0, 0);
        Vector3 position = node.getPosition(new Vector3());
        assertEquals(3, position.z, E);

        // setTransformMatrix replaces the transform, so moving the row-major x translation to 7
        // moves both the node and the group.
        m[3] = 7;
        node.setTransformMatrix(m);
        assertEquals(7, node.getPosition(position).x, E);
        assertEquals(7, Phone.matrixOf(group)[3], E);
    }

    @Test
    public void theCameraFacesItsTargetInEachFollowMode() {
        GameCamera camera = new GameCamera(176, 220, 1, 1000, 60);
        Group target = groupAt(10, 0, 0);

        camera.setTarget(target, 3);
        camera.update(40);
        // M3G cameras look down -z, so a z axis of (-1, 0, 0) faces the target at x 10.
        assertColumn(Phone.matrixOf(camera.camera), 2, -1, 0, 0);

        camera.setLookOffset(0, 5, 20);
        camera.setTarget(target, 6);
        camera.update(40);
        float[] m = Phone.matrixOf(camera.camera);
        // The camera sits at the target plus (0, 5, -20), and its z axis points from the target to
        // the camera, (0, 5, -20) / √425.
        assertColumn(m, 3, 10, 5, -20);
        float length = (float) Math.sqrt(5 * 5 + 20 * 20);
        assertColumn(m, 2, 0, 5 / length, -20 / length);

        camera.setTargetOffset(0, 0, 10);
        camera.setTarget(target, 4);
        camera.update(40);
        length = (float) Math.sqrt(5 * 5 + 30 * 30);
        // The target offset adds 10 to the distance behind the target, giving (0, 5, -30) / √925.
        assertColumn(Phone.matrixOf(camera.camera), 2, 0, 5 / length, -30 / length);

        Group far = groupAt(100, 0, 0);
        camera.setLookOffset(0, 0, 0);
        camera.setTarget(far, 1);
        // From (10, 5, -20) this moves the camera back to the origin.
        camera.translate(-10, -5, 20);
        camera.update(40);
        assertColumn(Phone.matrixOf(camera.camera), 3, 30, 0, 0);
        camera.update(40);
        // Each update closes 30% of the gap along x: 0 + 100 * 0.3 = 30, then 30 + 70 * 0.3 = 51.
        // The camera faces (100, 0, 10), the target plus the earlier target offset, so its z axis
        // is (-49, 0, -10) / √2501.
        assertColumn(Phone.matrixOf(camera.camera), 3, 51, 0, 0);
        length = (float) Math.sqrt(49 * 49 + 10 * 10);
        assertColumn(Phone.matrixOf(camera.camera), 2, -49 / length, 0, -10 / length);
    }

    @Test
    public void theCameraRotatesMovesAndTurnsWithTheScreen() {
        GameCamera camera = new GameCamera(176, 220, 1, 1000, 60);
        camera.setOffset(3, 0, 4);
        camera.mode = 5;
        camera.update(40);
        // The z axis is the offset (3, 0, 4) divided by its length 5.
        assertColumn(Phone.matrixOf(camera.camera), 2, 0.6f, 0, 0.8f);

        camera.reset();
        camera.setRotation(0, 90, 0);
        assertColumn(Phone.matrixOf(camera.camera), 2, 1, 0, 0);
        camera.translate(1, 2, 3);
        // Both calls place the camera at the negation of the given vector. translate first turns
        // it through the 90° about y: (1, 2, 3) becomes (3, 2, -1), then (-3, -2, 1).
        assertColumn(Phone.matrixOf(camera.camera), 3, -3, -2, 1);
        camera.setPosition(4, 5, 6);
        assertColumn(Phone.matrixOf(camera.camera), 3, -4, -5, -6);
        Config.orientation = 2;
        camera.update(40);
        float[] turned = Phone.matrixOf(camera.camera);
        camera.update(40);
        // A second update with the same orientation leaves the matrix unchanged, so the turn for
        // the screen does not accumulate, and the translation stays put.
        assertArrayEquals(turned, Phone.matrixOf(camera.camera), E);
        assertColumn(turned, 3, -4, -5, -6);
        // Config.orientation is static, so it is put back before later cases and tests read it.
        Config.orientation = 0;

        Group target = new Group();
        target.setTranslation(5, 0, 0);
        camera.setTargetOffset(0, 0, 10);
        camera.setTarget(target, 0);
        camera.setRotation(0, 90, 0);
        assertColumn(Phone.matrixOf(camera.camera), 3, -5, 0, 0);
        Config.orientation = 1;
        camera.update(40);
        assertColumn(Phone.matrixOf(camera.camera), 3, -5, 0, 0);
        // Orientation 1 turns the camera's x axis to point up, and orientation 2 to point down.
        assertColumn(Phone.matrixOf(camera.camera), 0, 0, 1, 0);
        Config.orientation = 0;

        Group ahead = groupAt(0, 0, -10);
        camera.setPosition(0, 0, 0);
        camera.setTarget(ahead, 3);
        for (short orientation = 1; orientation < 3; orientation++) {
            Config.orientation = orientation;
            camera.update(40);
            assertColumn(Phone.matrixOf(camera.camera), 0, 0, orientation == 1 ? 1 : -1, 0);
        }
    }
}
