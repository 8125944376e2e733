/*
 * Drives an M3G Camera whose transform update() rebuilds according to a tracking mode: orbiting a
 * target group, following it rigidly or smoothly, facing it or a point relative to it, facing a
 * fixed offset point, or staying a free camera moved by translate(), setPosition() and rotate().
 * The look-at builders share one scheme: they read positions from the group and camera transforms,
 * build an orthonormal basis from the view axis and world up (0,1,0), write it into the 3x3 part
 * of a row-major 4x4 array and set it back on the camera. All scratch vectors, arrays and
 * transforms are static, so every instance shares them and each call overwrites them. After a mode
 * has built the transform, update() adds a 90-degree roll for rotated displays.
 */
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transform;

public final class GameCamera {

	private Transform baseTransform;
	public Camera camera;
	
	private float fov, aspect;
	private float nearPlane, farPlane;
	
	/**
	 * Read by modes 0, 1, 3, 4 and 6; while it is null, update() leaves the camera alone unless
	 * the mode is 5.
	 */
	public Group target;			// Ziel des Panning
	/**
	 * Point in the target's space that modes 1, 4 and 6 aim at; mode 0 uses it as the orbit
	 * distance.
	 */
	public float[] targetOffset = new float[3];
	/**
	 * Camera offset from the target for modes 1 and 6: mode 1 carries it through the target's
	 * transform, while mode 6 applies it on world axes, subtracting x and z and adding y.
	 */
	public float[] lookOffset = new float[3];

	public int mode;			// Modus
	
	/**
	 * Shared scratch basis: z is the view axis, x the right axis and y the recomputed up axis.
	 */
	private static Vector3 z = new Vector3();
	private static Vector3 x = new Vector3();
	private static Vector3 y = new Vector3();
	/**
	 * Row-major 4x4 as filled by Transform.get(): indices 3, 7 and 11 hold the translation, and
	 * 0-2, 4-6 and 8-10 hold the rotation rows.
	 */
	private static float matrix[] = new float[16];
	
	private static float targetpos[] = new float[4];
	private static float focuspos[] = new float[4];
	private static float tmppos[] = new float[4];
	
	private static Transform tmpTransform = new Transform();
	private static Transform tmpOffsetTransform = new Transform();
	private static Transform rotation = new Transform();
	private static Transform tmpRotation = new Transform();
	
	/**
	 * Accumulated angles: rotate() stores them in radians when there is no target and in degrees
	 * when there is one, and setRotation() zeroes them first.
	 */
	private float yaw, pitch, roll = 0;
	
	/**
	 * Point for mode 5, set by setOffset(); applyOffsetView() aims at its negation.
	 */
	private float offsetx, offsety, offsetz = 0;
	
	// Verschiebungsvektor fuer translate()
	private static float movepos[] = {0, 0, 1, 1};
	
	
	/**
	 * Aspect is width/height in float, so 240x320 gives 0.75. The three setOrientation calls all
	 * use angle 0, which leaves an identity orientation at the origin, and reset() then starts in
	 * free mode.
	 */
	public GameCamera(int width, int height, float nearPlane, float farPlane, float fov) {
		camera = new Camera();
		
		this.fov = fov;
		this.nearPlane = nearPlane;
		this.farPlane = farPlane;
		this.aspect = (float)width / height;
	
		camera.setPerspective(this.fov, this.aspect, this.nearPlane, this.farPlane);
		
		baseTransform = new Transform();
		camera.setTransform(baseTransform);
		
		camera.setTranslation(0, 0, 0);
		camera.setScale(1f, 1f, 1f);
		camera.setOrientation(0f, 1f, 0f, 0f);
		camera.setOrientation(0f, 0f, 1f, 0f);
		camera.setOrientation(0f, 0f, 0f, 1f);
		
		reset();
	}

	/**
	 * Uses a 60-degree field of view, aspect 1 and clipping planes from 1 to 30000, and keeps the
	 * transform a new Camera starts with.
	 */
	public GameCamera() {
		camera = new Camera();
		
		this.fov = 60;
		this.nearPlane = 1;
		this.farPlane = 30000;
		this.aspect = 1f;
	
		camera.setPerspective(this.fov, this.aspect, this.nearPlane, this.farPlane);
		
		reset();
	}
	
	/**
	 * Setzt das Target und den Tracking-Modus
	 * @param grp Group des Targets
	 * @param mode 0 = Rotation um das Target, 1 = weiches Nachverfolgen, 2 = freie Kamera,
	 *             3 = fest auf Objekt ausgerichtet, 4 = auf Target-Offset ausgerichtet,
	 *             5 = auf Offset ausgerichtet, 6 = Nachverfolgen
	 */
	public final void setTarget(Group grp, int mode) {
		// Only stores the values; the camera moves on the next update().
		this.target = grp;
		this.mode = mode;
	}

	public final void reset() {
		this.target = null;
		this.mode = 2;
	} //reset() 
	
	/**
	 * Meant to run once per frame, because the smooth mode moves a fixed fraction per call.
	 */
	public final void update(long t) {
		if(target != null) {
			// target-Modus
			if(mode == 1)
				followGroupSmooth(target);
			else if(mode == 3)
				lookAtGroup(target);
			else if(mode == 0)
				rotate(0, 0, 0);
			else if(mode == 4)
				followTargetOffset();
			else if(mode == 6)
				followGroup(target);			
		}
			
		// Mode 5 needs no target, so it runs outside the target check.
		if(mode == 5)
			applyOffsetView();
		
		// Ausrichtung des Displays berücksichtigen, nur auf die eben gebaute Transformation
		if(mode == 2 || target == null && mode != 5)
			return;
		// Reached only with mode 5, or with a target in a mode other than 2, because && binds
		// tighter than ||.
		camera.getTransform(tmpTransform);
		// Orientation 1 rolls +90 degrees about the camera's z axis and 2 rolls -90; other values
		// leave the transform as it is. The builders above rewrite the rotation part every frame,
		// so the roll is not compounded.
		switch(Config.orientation) {
		case 1:
			tmpRotation.setIdentity();
			tmpRotation.postRotate(90, 0, 0, 1);
			tmpTransform.postMultiply(tmpRotation);
			camera.setTransform(tmpTransform);
			break;
		case 2:
			tmpRotation.setIdentity();
			tmpRotation.postRotate(-90, 0, 0, 1);
			tmpTransform.postMultiply(tmpRotation);
			camera.setTransform(tmpTransform);
			break;
		}			
	}
	
	public final void setOffset(float x, float y, float z) {
		offsetx = x;
		offsety = y;
		offsetz = z;
	}	
	
	/**
	 * Keeps the camera's translation and replaces only its rotation part, so that it faces the
	 * point (-offsetx, -offsety, -offsetz).
	 */
	private void applyOffsetView() {
		camera.getTransform(tmpTransform);
		tmpTransform.get(matrix);

		// View
		z.set(-offsetx, -offsety, -offsetz);

		x.set(matrix[3], matrix[7], matrix[11]);		
		z.subtract(x, z);
		z.normalize();
		
		// "Up"-Vektor
		x.set(0, 1, 0);

		// The right axis is world up crossed with the view axis, and up is then recomputed from
		// view and right so the three are orthonormal. When the view axis is parallel to (0,1,0),
		// the first cross product is zero.
		x = x.crossed(x, z).normalize();
		y = y.crossed(z, x).normalize();

		// The basis vectors go into columns 0, 1 and 2 of the rotation part.
		matrix[0] = x.x; // m11
		matrix[4] = x.y; // m21
		matrix[8] = x.z; // m31
		
		matrix[1] = y.x; // m12
		matrix[5] = y.y; // m22
		matrix[9] = y.z; // m32
		
		matrix[2] = z.x; // m13
		matrix[6] = z.y; // m23
		matrix[10]= z.z; // m33

		tmpTransform.set(matrix);

		camera.setTransform(tmpTransform);			
	}

	/**
	 * Keeps the camera where it is and turns it toward targetOffset carried through the target's
	 * transform, so an offset of (0,0,0) aims at the group's origin.
	 */
	private void followTargetOffset() {
	    target.getTransform(tmpTransform);
		targetpos[0] = targetOffset[0];
		targetpos[1] = targetOffset[1];
		targetpos[2] = targetOffset[2];
		targetpos[3] = 1;

		// w=1 makes the translation apply. The point must be taken before tmpTransform is reused
		// for the camera below.
		tmpTransform.transform(targetpos);
	    
		camera.getTransform(tmpTransform);
	    tmpTransform.get(matrix);

		// Position der Kamera
		focuspos[0] = matrix[3];
		focuspos[1] = matrix[7];
		focuspos[2] = matrix[11];

		// View
		z.set(targetpos[0], targetpos[1], targetpos[2]);
		
		x.set(focuspos[0], focuspos[1], focuspos[2]);
		z.subtract(x, z);
		z.normalize();
		
		// "Up"-Vektor
		x.set(0, 1, 0);

		x = x.crossed(x, z).normalize();
		y = y.crossed(z, x).normalize();

		matrix[0] = x.x; // m11
		matrix[4] = x.y; // m21
		matrix[8] = x.z; // m31
		// The translation is written back with the unchanged camera position.
		matrix[3] = focuspos[0]; // tx
		
		matrix[1] = y.x; // m12
		matrix[5] = y.y; // m22
		matrix[9] = y.z; // m32
		matrix[7] = focuspos[1]; // ty
		
		matrix[2] = z.x; // m13
		matrix[6] = z.y; // m23
		matrix[10]= z.z; // m33
		matrix[11]= focuspos[2]; //tz

		tmpTransform.set(matrix);
		camera.setTransform(tmpTransform);		
	}
	
	/**
	 * Turns the camera in place toward the translation found in source's getTransform() matrix;
	 * the camera's translation entries stay in the array.
	 */
	public final void lookAtGroup(Group source) {
	    source.getTransform(tmpTransform);
	    tmpTransform.get(matrix);

	    // Position der Quelle (zum Focus)
		targetpos[0] = matrix[3];
		targetpos[1] = matrix[7];
		targetpos[2] = matrix[11];
	    
		camera.getTransform(tmpTransform);
	    tmpTransform.get(matrix);

	    // Position der Kamera
		focuspos[0] = matrix[3];
		focuspos[1] = matrix[7];
		focuspos[2] = matrix[11];

		// View
		z.set(targetpos[0], targetpos[1], targetpos[2]);
		
		x.set(focuspos[0], focuspos[1], focuspos[2]);
		z.subtract(x, z);
		z.normalize();
		
		// "Up"-Vektor
		x.set(0, 1, 0);

		x = x.crossed(x, z).normalize();
		y = y.crossed(z, x).normalize();

		matrix[0] = x.x; // m11
		matrix[4] = x.y; // m21
		matrix[8] = x.z; // m31
		
		matrix[1] = y.x; // m12
		matrix[5] = y.y; // m22
		matrix[9] = y.z; // m32
		
		matrix[2] = z.x; // m13
		matrix[6] = z.y; // m23
		matrix[10]= z.z; // m33

		tmpTransform.set(matrix);

		camera.setTransform(tmpTransform);	
	}

	/**
	 * Places the camera at the group's position with lookOffset subtracted on x and z and added on
	 * y: a group at (10,0,50) with lookOffset (0,5,20) gives (10,5,30). It then aims at
	 * targetOffset carried through the group's transform. The camera offset stays on world axes,
	 * so the camera does not swing round when the group turns.
	 */
	public final void followGroup(Group source) {
	    source.getTransform(tmpTransform);
	    tmpTransform.get(matrix);

	    // Position der Quelle (zum Focus)
		focuspos[0] = matrix[3] - lookOffset[0];
		focuspos[1] = matrix[7] + lookOffset[1];
		focuspos[2] = matrix[11] - lookOffset[2];
        focuspos[3] = 1;
	    
		targetpos[0] = targetOffset[0];
		targetpos[1] = targetOffset[1];
		targetpos[2] = targetOffset[2];
		targetpos[3] = 1;

        // Runs while tmpTransform still holds the group's transform.
        tmpTransform.transform(targetpos);
        
		z.set(targetpos[0], targetpos[1], targetpos[2]);
		
		x.set(focuspos[0], focuspos[1], focuspos[2]);
		z.subtract(x, z);
		z.normalize();
		
		// "Up"-Vektor
		x.set(0, 1, 0);

		x = x.crossed(x, z).normalize();
		y = y.crossed(z, x).normalize();

		matrix[0] = x.x; // m11
		matrix[4] = x.y; // m21
		matrix[8] = x.z; // m31
		matrix[3] = focuspos[0]; // x 
		
		matrix[1] = y.x; // m12
		matrix[5] = y.y; // m22
		matrix[9] = y.z; // m32
		matrix[7] = focuspos[1]; // y
		
		matrix[2] = z.x; // m13
		matrix[6] = z.y; // m23
		matrix[10]= z.z; // m33
		matrix[11]= focuspos[2]; // z

		tmpTransform.set(matrix);

		camera.setTransform(tmpTransform);	
	}
	
	/**
	 * Moves the camera 30% of the remaining distance toward lookOffset carried through the group's
	 * transform, then aims at the transformed targetOffset. From x=100 toward 0 it goes to 70, 49,
	 * then 34.3, so the lag depends on how often update() runs.
	 */
	public final void followGroupSmooth(Group source) {
	    source.getTransform(tmpTransform);
	    
		targetpos[0] = targetOffset[0];
		targetpos[1] = targetOffset[1];
		targetpos[2] = targetOffset[2];
        targetpos[3] = 1;

        tmpTransform.transform(targetpos);
        
	    // Position der Quelle (zum Focus)
		focuspos[0] = lookOffset[0];
		focuspos[1] = lookOffset[1];
		focuspos[2] = lookOffset[2];
		focuspos[3] = 1;
	    
		// Both points are transformed before tmpTransform is overwritten by the camera's matrix
		// below.
		tmpTransform.transform(focuspos);
		
	    camera.getTransform(tmpTransform);
	    tmpTransform.get(matrix);	
	    
	    tmppos[0] = matrix[3];
	    tmppos[1] = matrix[7];
	    tmppos[2] = matrix[11];
	    
	    tmppos[0] -= (tmppos[0] - focuspos[0]) * 0.3f;
	    tmppos[1] -= (tmppos[1] - focuspos[1]) * 0.3f;
	    tmppos[2] -= (tmppos[2] - focuspos[2]) * 0.3f;
	       
	    z.set(targetpos[0], targetpos[1], targetpos[2]);
		
		x.set(tmppos[0], tmppos[1], tmppos[2]);
		z.subtract(x, z);
		z.normalize();
		
		// "Up"-Vektor
		x.set(0, 1, 0);

		x = x.crossed(x, z).normalize();
		y = y.crossed(z, x).normalize();

		matrix[0] = x.x; // m11
		matrix[4] = x.y; // m21
		matrix[8] = x.z; // m31
		matrix[3] = tmppos[0]; 
		
		matrix[1] = y.x; // m12
		matrix[5] = y.y; // m22
		matrix[9] = y.z; // m32
		matrix[7] = tmppos[1];
		
		matrix[2] = z.x; // m13
		matrix[6] = z.y; // m23
		matrix[10]= z.z; // m33
		matrix[11] = tmppos[2];

		tmpTransform.set(matrix);

		camera.setTransform(tmpTransform);			
	}
	
	/**
	 * Without a target, adds the degree inputs to the accumulators as radians and rebuilds the
	 * rotation from them, keeping the translation. With a target, accumulates degrees and sets
	 * T(target translation)·Rz(-roll)·Ry(-pitch)·Rx(-yaw)·T(targetOffset). With zero angles and an
	 * offset of (0,0,10), that puts the camera 10 units along +z from the target.
	 */
	public final void rotate(float yaw, float pitch, float roll) {
		if(target == null) {
			// Rotation am Mittelpunkt
			this.yaw += (yaw * Math.PI) / 180f;
			this.pitch += (pitch * Math.PI) / 180f;
			this.roll += (roll * Math.PI) / 180f;
			
			camera.getTransform(tmpTransform);
			tmpTransform.get(matrix);
			
			double yaw_sin = Math.sin(this.yaw);
			double pitch_sin = Math.sin(this.pitch);
			double roll_sin = Math.sin(this.roll);
			double yaw_cos = Math.cos(this.yaw);
			double pitch_cos = Math.cos(this.pitch);
			double roll_cos = Math.cos(this.roll);

			// Rotation entries come from the three angles; indices 3, 7 and 11 are left untouched,
			// so the position stays, and the bottom row is forced to 0,0,0,1.
			matrix[0] = (float) (pitch_cos * roll_cos + yaw_sin * pitch_sin * roll_sin);
            matrix[1] = (float) (-pitch_cos * roll_sin + yaw_sin * pitch_sin * roll_cos);
            matrix[2] = (float) (pitch_sin * yaw_cos);
            matrix[4] = (float) (yaw_cos * roll_sin);
            matrix[5] = (float) (yaw_cos * roll_cos);
            matrix[6] = (float) (-yaw_sin);
            matrix[8] = (float) (-pitch_sin * roll_cos + pitch_cos * yaw_sin * roll_sin);
            matrix[9] = (float) (pitch_sin * roll_sin + pitch_cos * yaw_sin * roll_cos);
            matrix[10] = (float) (pitch_cos * yaw_cos);
            matrix[12] = 0.0f;
            matrix[13] = 0.0f;
            matrix[14] = 0.0f;
            matrix[15] = 1.0f;
	
			tmpTransform.set(matrix);
			camera.setTransform(tmpTransform);			
		} else {
			// The orbit offset becomes a translation applied last in the chain, so the accumulated
			// angles rotate it.
			tmpOffsetTransform.setIdentity();
			tmpOffsetTransform.get(matrix);
			matrix[3] = targetOffset[0];
			matrix[7] = targetOffset[1];
			matrix[11] = targetOffset[2];
			tmpOffsetTransform.set(matrix);
	
			this.yaw += yaw;
			this.pitch += pitch;
			this.roll += roll;
			
			tmpTransform.setIdentity();
			rotation.setIdentity();
			
			tmpTransform.postRotate(-this.roll, 0, 0, 1);
			rotation.postMultiply(tmpTransform);
			tmpTransform.setIdentity();
			tmpTransform.postRotate(-this.pitch, 0, 1, 0);
			rotation.postMultiply(tmpTransform);
			tmpTransform.setIdentity();
			tmpTransform.postRotate(-this.yaw, 1, 0, 0);
			rotation.postMultiply(tmpTransform);
			rotation.postMultiply(tmpOffsetTransform);
			
			// Only the target's translation is used, so the orbit does not turn with the target.
			// tmpOffsetTransform is reused only after rotation has absorbed the offset.
			target.getTranslation(targetpos);
			
			tmpOffsetTransform.setIdentity();
			tmpOffsetTransform.get(matrix);
			matrix[3] = targetpos[0];
			matrix[7] = targetpos[1];
			matrix[11] = targetpos[2];
			tmpOffsetTransform.set(matrix);
			
			tmpOffsetTransform.postMultiply(rotation);

			camera.setTransform(tmpOffsetTransform);
		}
	}
	
	/**
	 * Sets absolute angles by zeroing the accumulators and adding through rotate(), in the units
	 * of whichever branch it takes.
	 */
	public final void setRotation(float yaw, float pitch, float roll) {
		this.yaw = 0;
		this.pitch = 0;
		this.roll = 0;
		
		rotate(yaw, pitch, roll);
	}
	
	/**
	 * Stores the negated coordinates as the translation and keeps the rotation, so (5,0,0) becomes
	 * (-5,0,0).
	 */
	public final void setPosition(float x, float y, float z) {
		camera.getTransform(tmpTransform);
	    tmpTransform.get(matrix);
		
		matrix[3] = -x;	matrix[7] = -y;	matrix[11] = -z;
		
		tmpTransform.set(matrix);
		camera.setTransform(tmpTransform);			
	}	
	
	/**
	 * In free mode (2) the negated vector is carried through the full camera transform, which
	 * rotates it into camera axes and adds the current position, so the step follows the view.
	 * Other modes add (x,y,z) as given along world axes.
	 */
	public final void translate(float x, float y, float z) {
		camera.getTransform(tmpTransform);
		tmpTransform.get(matrix);

		if(mode == 2) {
		movepos[0] = -x;
		movepos[1] = -y;
		movepos[2] = -z;
		movepos[3] = 1;
			
		tmpTransform.transform(movepos);
		
		tmpTransform.get(matrix);
		
		matrix[3] = movepos[0];
		matrix[7] = movepos[1];
		matrix[11] = movepos[2];
		} else {
		matrix[3] += x;
		matrix[7] += y;
		matrix[11] += z;			
		}
		tmpTransform.set(matrix);
		
		camera.setTransform(tmpTransform);
	}
	
	/**
	 * Read by modes 0, 1, 4 and 6 on the next update().
	 */
	public final void setTargetOffset(float x, float y, float z) {
		targetOffset[0] = x;
		targetOffset[1] = y;
		targetOffset[2] = z;
	}
	
	/**
	 * Read by modes 1 and 6.
	 */
	public final void setLookOffset(float x, float y, float z) {
		lookOffset[0] = x;
		lookOffset[1] = y;
		lookOffset[2] = z;
	}

	
}
