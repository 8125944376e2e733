/*
 * Drives a body held in a VehiclePhysics object: accelerate, brake and steer calls adjust a scalar
 * speed and a one-update steer value. update copies the physics transform onto the scene node,
 * builds a direction from points in the body's particle data scaled to speed, and pushes some of
 * those points along it when their contact flags are set. It then decays speed or applies a boost,
 * advances through a flat waypoint array, and may vibrate the display. Tuning values, the boost
 * counter and the display are static, so they apply to every instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.m3g.Transform;

/**
 * Represents a drivable vehicle.
 * 
 */
public final class Vehicle {

    private GraphNode mainNode; // main vehicle body
    private GraphNode auxNode; // optional aux node, attached while boosting

    private VehiclePhysics physics;

    private float dirX, dirY, dirZ;

    private float speed;
    private float steer;

    /**
     * Tuning shared by every vehicle; speed is applied per unit of dt, since update multiplies the
     * direction by dt.
     */
    private static float maxSpeed = 0.9f;
    private static float boostSpeed = 1.0f;
    /**
     * One counter for all vehicles: while above zero, each update sets speed to boostSpeed and
     * counts down by one.
     */
    private static int boostTicks = 0;
    private static float friction = 0.00875f;
    private static float turnRate = 0.315f;
    private static float drag = 0.2f;

    public static Display display;
    public static boolean vibrateEnabled;
    
    public int[] waypoints;                     //waypoint coordinates, three values per point
    public int waypointIndex = 0;               //current point

    public Vehicle(float x, float y, float z, float sx, float sy, float sz,
            GraphNode mainNode, GraphNode auxNode) {

        this.mainNode = mainNode;
        this.auxNode = auxNode;
                                                
        physics = new VehiclePhysics(x, y, z, sx, sy, sz, drag);
        steer = 0.0f;
        speed = 0.0f;

        dirX = 0.0f;
        dirY = 0.0f; // height
        dirZ = 0.0f;
        
        physics.body.constrained = true;

    }

    public final void addTo(PhysicsWorld world) {
        physics.addTo(world);
    }

    public final void accelerate(long dt) {

        // Adds 0.0175 per call while below maxSpeed, so speed can end slightly above it: 0.89
        // becomes 0.9075. A speed still negative after the step is clamped to zero, e.g. -0.5
        // becomes 0.
        if (speed < maxSpeed) {
            speed += 2 * friction;
        }
        if (speed < 0.0f) {
            speed = 0.0f; 
        }

    }

    public final void brake(long dt) {
    
        // Reverse is bounded the same way, down to about -maxSpeed, with no clamp at zero.
        if (speed > -maxSpeed) {
            speed -= 2 * friction;
        }

    }

    public final void steerLeft(long dt) {
       
            // Steer lasts for one update only, since update resets it to zero.
            steer = turnRate;
        
    }

    public final void steerRight(long dt) {
    
            steer = -turnRate;
         
    }

    public final void update(long dt) {

        //vehicle physics
        mainNode.setTransformMatrix(physics.sync(mainNode.getMatrix()));

        if (boostTicks > 0) {
            if (auxNode != null) auxNode.setTransformMatrix(mainNode.getMatrix());
        }

        // Direction is the vector from the triple at offset 4 to the one at 34, weighted by 1 -
        // |steer|, plus the vector from 4 to 14 weighted by steer; at full turnRate the weights
        // are 0.685 and 0.315, and steerRight makes the second one negative.
        dirX = (physics.body.particleData[34] - physics.body.particleData[4]) * (1 - Math.abs(steer)) + (physics.body.particleData[14] - physics.body.particleData[4]) * steer;
        dirY = (physics.body.particleData[35] - physics.body.particleData[5]) * (1 - Math.abs(steer)) + (physics.body.particleData[15] - physics.body.particleData[5]) * steer;
        dirZ = (physics.body.particleData[36] - physics.body.particleData[6]) * (1 - Math.abs(steer)) + (physics.body.particleData[16] - physics.body.particleData[6]) * steer;

        // Rescales the direction to length speed; a zero-length direction makes this factor
        // non-finite.
        float mag = speed / (float) Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
        dirX *= mag;
        dirY *= mag;
        dirZ *= mag;

        // The triples at offsets 24 and 34 are pushed by dt times the direction only while contact
        // flags 2 and 3 are set.
        if (physics.body.contactFlags[2]) {
            physics.body.particleData[24] += dt * dirX;
            physics.body.particleData[25] += dt * dirY;
            physics.body.particleData[26] += dt * dirZ;
        }
        if (physics.body.contactFlags[3]) {
            physics.body.particleData[34] += dt * dirX;
            physics.body.particleData[35] += dt * dirY;
            physics.body.particleData[36] += dt * dirZ;
        }

        if (boostTicks > 0) {
            speed = boostSpeed;
            --boostTicks;
        } else {
            // Friction moves speed 0.00875 toward zero, but both checks run in one pass, so a
            // smaller speed never settles: 0.005 drops to -0.00375 and the second check returns it
            // to 0.005.
            if(speed > 0) speed -= friction;
            if(speed < 0) speed += friction;
        }

        steer = 0.0f;

        // checkpoints
        if(waypoints != null && waypointIndex < waypoints.length) {
            // A waypoint counts as reached when the values at offsets 4 and 6, truncated to int,
            // are each within 1000 of its first and third values; the middle value is ignored. The
            // array length must be a multiple of three so index + 2 stays in range.
            if(Math.abs((int)physics.body.particleData[4]-waypoints[waypointIndex]) < 1000 &&
               Math.abs((int)physics.body.particleData[6]-waypoints[waypointIndex+2]) < 1000) {
                waypointIndex += 3;
            }
        }

        if(vibrateEnabled && physics.body.moved) {
            // Vibrates for 100 ms on every update in which the body reports that it moved.
            display.vibrate(100);
        
        }

    }

    public final float[] transformPoint(float[] p) {
         return physics.apply(p);
    }

    public final Vector3 getView() {
        return physics.getView();
    }

    public final void placeAt(int px, int py, int pz, int pa) {
        Transform trans = new Transform();
        trans.setIdentity();
        trans.postTranslate(px, py, pz);
        // pa uses 4096 units per full turn about the y axis, so 1024 gives 90 degrees. Syncing the
        // node right away shows the new pose before the next update.
        trans.postRotate(pa * 360.0f / 4096.0f, 0.0f, 1.0f, 0.0f);
        physics.setTransform(trans);
        mainNode.setTransformMatrix(physics.sync(mainNode.getMatrix()));
    }

}
