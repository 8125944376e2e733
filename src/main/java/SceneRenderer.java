/*
 * Builds and draws an M3G World. Objects loaded through ModelLoader are attached to it and
 * recorded in grow-by-one arrays, and cameras are registered and made active. An optional skybox
 * is kept outside the world. Each render binds the target and draws the skybox with a camera
 * turned like the active one but placed at the origin. It then draws the world over it and
 * releases the target. clearWorld empties the world and drops every reference, after which the
 * instance cannot be used again.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public final class SceneRenderer {

    public World world;
    private Graphics graphics;
    private Graphics3D graphics3D;
    private GameCamera[] cameras;
    private SceneObject[] sceneObjects;
    private Group[] animationGroups;
    private Group skybox;
    private Camera camera;
    
    private Transform cameraTransform = new Transform();
    private float[] cameraMatrix = new float[16];

    public SceneRenderer(Graphics graphics, Graphics3D graphics3D, int areaWidth, int areaHeight) {
        this.world = new World();
        Background mBackground = new Background();
        // Rendering the world then clears only depth, keeping the skybox pixels drawn just before
        // it; Background enables depth clearing by default.
        mBackground.setColorClearEnable(false);
        this.world.setBackground(mBackground);
        this.graphics = graphics;
        this.graphics3D = graphics3D;
        this.cameras = null;
        this.sceneObjects = null;

        Light mLight = new Light();
        // An ambient light contributes the same to every surface, so the translation below has no
        // effect on shading.
        mLight.setMode(Light.AMBIENT);

        mLight.setTranslation(0.0f, 1000.0f, 0.0f);
        this.world.addChild(mLight);
    }

    /**
     * Recursively walks the tree; for each Mesh only the appearance of submesh 0 is changed, and
     * nodes that are neither Mesh nor Group are ignored. With depth test and depth write off, the
     * skybox is painted in draw order and leaves the depth buffer free for the world drawn after
     * it.
     */
    private static void disableDepthTest(Node mNode) {
        if (mNode instanceof Mesh) {
            Appearance tempApp = ((Mesh) mNode).getAppearance(0);

            CompositingMode mCompositingMode = tempApp.getCompositingMode();
            if (mCompositingMode == null) {
                // A mesh without a compositing mode gets a fresh default one, so the two flags can
                // still be set.
                mCompositingMode = new CompositingMode();
            }

            mCompositingMode.setDepthTestEnable(false);
            mCompositingMode.setDepthWriteEnable(false);
            tempApp.setCompositingMode(mCompositingMode);
            ((Mesh) mNode).setAppearance(0, tempApp);
        } else {
            if (mNode instanceof Group) {
                for (int i = 0; i < ((Group) mNode).getChildCount(); i++) {
                    disableDepthTest(((Group) mNode).getChild(i));
                }
            }
        }
    }

    public final void loadSkybox(String loadFile, boolean isWorld, int findUserID) {
        Group tempObjects = null;
        try {
            Object3D[] loadedSkybox = null;
            // Loader.load returns the root objects of the file; a failed load or a failed Group
            // cast below is caught and only printed, leaving any previous skybox in place.
            loadedSkybox = Loader.load(loadFile);

            if (isWorld) {
                for (int i = 0; i < loadedSkybox.length; i++) {
                    if (loadedSkybox[i] instanceof World) {
                        // Only the first World root is searched; if none exists or the user ID is
                        // not found, tempObjects stays null.
                        tempObjects = (Group) ((World) loadedSkybox[i]).find(findUserID);
                        break;
                    }
                }
            } else {
                tempObjects = (Group) loadedSkybox[0];
            }

            if (tempObjects != null) {
                // A duplicate is stored, so the depth changes below do not touch the loaded
                // objects.
                this.skybox = (Group) tempObjects.duplicate();
                disableDepthTest(this.skybox);
            } else {
                System.out.println("couldn't add skybox");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final SceneObject addCarObject() {
        SceneObject returnObj = null;

        Group mObject;
        // A null from the loader is reported and returned as null; nothing is tracked or added.
        if ((mObject = ModelLoader.loadCar()) != null) {
            LogBuffer.appendLog("CarObject added.");
            returnObj = new SceneObject(mObject);
            trackSceneObject(returnObj);
            this.world.addChild(mObject);
        } else {
            returnObj = null;
            System.out.println("Error adding CarObject");
        }

        return returnObj;
    }

    public final SceneObject addSceneObject(int id) {
        SceneObject returnObj = null;

        Group mObject;
        if ((mObject = ModelLoader.getGroup(id)) != null) {
            LogBuffer.appendLog("SceneObject added.");
            returnObj = new SceneObject(mObject);
            trackSceneObject(returnObj);
            // Only objects with a positive duration are also recorded as animation groups.
            if (returnObj.duration > 0) {
                System.out.println("adding animation group");
                addAnimationGroup(mObject);
            }
            this.world.addChild(mObject);
        } else {
            returnObj = null;
            System.out.println("Error adding SceneObject");
            LogBuffer.appendLog("ERROR | id \"" + id + "\" not available !");
        }

        return returnObj;
    }

    public final void render() {
        try {
            this.graphics3D.bindTarget(this.graphics);
            
            // Before any camera is added, camera is null and the exception path below releases the
            // target.
            this.camera.getTransformTo(this.world, this.cameraTransform);
            this.cameraTransform.get(this.cameraMatrix);

            // strip the translation from the camera transform
            this.cameraMatrix[11] = 0;
            this.cameraMatrix[7] = 0;
            this.cameraMatrix[3] = 0;
            
            // Only the skybox uses this origin-centred camera, so it turns with the view but never
            // comes closer; render(World) below uses the world's active camera and its own
            // placement.
            this.cameraTransform.set(this.cameraMatrix);
            this.graphics3D.setCamera(this.camera, this.cameraTransform);

            if (this.skybox != null) {
                this.graphics3D.render(this.skybox, null);
            }

            this.graphics3D.render(this.world);

            this.graphics3D.releaseTarget();
        } catch (Exception e) {
            this.graphics3D.releaseTarget();
        }
    }

    public final void addCamera(GameCamera cam) {
        LogBuffer.appendLog("---------------------------------");
        if (this.cameras == null) {
            this.cameras = new GameCamera[1];
            this.cameras[0] = cam;
        } else {
            // Each call grows the array by one with a full copy; the same camera added twice is
            // stored twice.
            final GameCamera[] tempCameras = new GameCamera[this.cameras.length + 1];

            System.arraycopy(this.cameras, 0, tempCameras, 0, this.cameras.length);

            tempCameras[this.cameras.length] = cam;
            this.cameras = tempCameras;
        }

        // A camera already attached elsewhere, such as inside a loaded scene, stays where it is.
        if (cam.camera.getParent() == null) {
            this.world.addChild(cam.camera);
        }

        this.camera = cam.camera;
        this.world.setActiveCamera(cam.camera);
        LogBuffer.appendLog("adding SceneCamera ...");
    }

    public final void setActiveCamera(GameCamera cam) {
        if (this.cameras != null) {
            for (int i = 0; i < this.cameras.length; i++) {
                // Cameras are matched by identity; an unregistered camera is added, which also
                // makes it active.
                if (this.cameras[i] == cam) {
                    this.camera = cam.camera;
                    this.world.setActiveCamera(cam.camera);
                    return;
                }
            }
        }

        addCamera(cam);
    }

    private void addAnimationGroup(Group group) {
        if (this.animationGroups == null) {
            this.animationGroups = new Group[1];
            this.animationGroups[0] = group;
        } else {
            Group[] tempGroups = new Group[this.animationGroups.length + 1];

            System.arraycopy(this.animationGroups, 0, tempGroups, 0, this.animationGroups.length);

            tempGroups[this.animationGroups.length] = group;
            this.animationGroups = tempGroups;
        }
    }

    private void trackSceneObject(SceneObject obj) {
        if (this.sceneObjects == null) {
            this.sceneObjects = new SceneObject[1];
            this.sceneObjects[0] = obj;
        } else {
            final SceneObject[] tempObj = new SceneObject[this.sceneObjects.length + 1];

            System.arraycopy(this.sceneObjects, 0, tempObj, 0, this.sceneObjects.length);

            tempObj[this.sceneObjects.length] = obj;
            this.sceneObjects = tempObj;
        }
    }

    public final String toString() {
        return describeNode(this.world, "", 0);
    }

    /**
     * prefix carries the whole text built so far and is returned extended. Group children are
     * indented two levels deeper than their parent and leaf children one level deeper. For
     * example, under the world at 0 spaces a Mesh gets 3 spaces and a Group gets 6.
     */
    private String describeNode(Group group, String prefix, int indent) {
        // indent the node
        for (int j = 0; j < indent; j++) {
            prefix += "   ";
        }
        prefix += group + "\n";

        indent++; // also indent children

        for (int j = 0; j < group.getChildCount(); j++) {
            final Node temp = group.getChild(j);

            if (temp instanceof Group) {
                prefix = describeNode((Group) temp, prefix, indent + 1);
            } else {
                // indent the node
                for (int k = 0; k < indent; k++) {
                    prefix += "   ";
                }
                prefix += temp + "\n";
            }
        }
        return prefix;
    }

    public final void clearWorld() {
        try {
            if (this.world != null) {
                // Clean world:
                System.out.println("---- clear World ----");
                System.out.println("World childcount (pre): " + world.getChildCount());
                // Removing index 0 until the count reaches zero detaches every child, including
                // the light and the cameras.
                while (world.getChildCount() != 0) {
                    world.removeChild(world.getChild(0));
                }
                this.world = null;
            }


            if (this.cameras != null) {
                for (int i = 0; i < cameras.length; i++) {
                    this.cameras[i] = null;
                }
                this.cameras = null;
            }

            if (this.sceneObjects != null) {
                for (int i = 0; i < sceneObjects.length; i++) {
                    this.sceneObjects[i] = null;
                }
                this.sceneObjects = null;
            }

            if (this.skybox != null) {
                this.skybox = null;
            }

            if (this.camera != null) {
                this.camera = null;
            }

            // With world, camera and cameraTransform null, a later render takes its exception path
            // and adding objects throws.
            if (this.cameraTransform != null) {
                this.cameraTransform = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
