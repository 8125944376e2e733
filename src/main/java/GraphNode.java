/*
 * Wraps an M3G Group and places it by writing the group's generic 4x4 transform directly.
 * setPosition changes only the translation column and setRotation only the 3x3 rotation block;
 * each first reads the current matrix back, so the other's part survives. The constructor resets
 * the translation, scale and orientation components, so placement comes from that matrix alone.
 * Position and angles are cached in fields. All instances share one static Transform and float
 * array as scratch space, so getMatrix returns whatever any node wrote last.
 */
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transform;

public abstract class GraphNode {

    /**
     * Holds no group, so every method that checks the group for null leaves it untouched.
     */
    public static final GraphNode EMPTY = new GroupNode(null);
    public Group group;
    private float angleX, angleY, angleZ, posX, posY, posZ;
    public static Transform scratchTransform = new Transform();
    /**
     * Row-major 4x4 as Transform.get fills it: elements 3, 7 and 11 hold the translation.
     */
    public static float[] scratchMatrix = new float[16];

    public GraphNode(Group group) {
        this.group = group;

        if (this.group != null) {
            this.group.setTranslation(0F, 0F, 0F);
            this.group.setScale(1F, 1F, 1F);
            this.group.setOrientation(0F, 1F, 0F, 0F);
            this.group.setOrientation(0F, 0F, 1F, 0F);
            this.group.setOrientation(0F, 0F, 0F, 1F);
        }
        LogBuffer.appendLog("---------------------------------");
        LogBuffer.appendLog("creating GraphNode");
    }

    public final void setPosition(float x, float y, float z) {
        if (this.group != null) {
            this.posX = x;
            this.posY = y;
            this.posZ = z;
            this.group.getTransform(scratchTransform);
            scratchTransform.get(scratchMatrix);
            scratchMatrix[3] = this.posX;
            scratchMatrix[7] = this.posY;
            scratchMatrix[11] = this.posZ;
            scratchTransform.set(scratchMatrix);
            this.group.setTransform(scratchTransform);
        }
    }

    private void applyRotation(float rX, float rY, float rZ, boolean absolute) {
        if (this.group != null) {
            if (absolute) {
                // Degrees become radians, e.g. 90 becomes about 1.5708; absolute mode replaces the
                // stored angles, otherwise they accumulate.
                this.angleX = (float) ((rX * Math.PI) / 180.0);
                this.angleY = (float) ((rY * Math.PI) / 180.0);
                this.angleZ = (float) ((rZ * Math.PI) / 180.0);
            } else {
                this.angleX += (float) ((rX * Math.PI) / 180.0);
                this.angleY += (float) ((rY * Math.PI) / 180.0);
                this.angleZ += (float) ((rZ * Math.PI) / 180.0);
            }
            
            this.group.getTransform(scratchTransform);
            scratchTransform.get(scratchMatrix);
            
            double sx = Math.sin(this.angleX);
            double sy = Math.sin(this.angleY);
            double sz = Math.sin(this.angleZ);
            double cy = Math.cos(this.angleY);
            double cx = Math.cos(this.angleX);
            double cz = Math.cos(this.angleZ);

            // The block equals Ry·Rx·Rz for column vectors, so the Z rotation applies first, then
            // X, then Y; elements 3, 7 and 11 keep the translation read above.
            scratchMatrix[0] = (float) ((cy * cz) + (sx * sy * sz));
            scratchMatrix[1] = (float) (-(cy * sz) + (sx * sy * cz));
            scratchMatrix[2] = (float) (sy * cx);

            scratchMatrix[4] = (float) (cx * sz);
            scratchMatrix[5] = (float) (cx * cz);
            scratchMatrix[6] = (float) -sx;

            scratchMatrix[8] = (float) ( (-sy * cz) + (cy * sx * sz) );
            scratchMatrix[9] = (float) ( (sy * sz) + (cy * sx * cz) );
            scratchMatrix[10] = (float) (cy * cx);

            scratchMatrix[12] = 0F;
            scratchMatrix[13] = 0F;
            scratchMatrix[14] = 0F;
            scratchMatrix[15] = 1F;

            scratchTransform.set(scratchMatrix);
            this.group.setTransform(scratchTransform);
        }
    }

    public final void setRotation(float rX, float rY, float rZ) {
        applyRotation(rX, rY, rZ, true);
    }

    public final void setPositionAndRotation(float x, float y, float z, float rX, float rY, float rZ) {
        if (this.group != null) {
            // Each call rewrites only its own elements of the matrix, so the translation set here
            // survives the rotation that follows.
            setPosition(x, y, z);
            setRotation(rX, rY, rZ);
        }
    }

    /**
     * Returns the cached position, not one read from the group, filled into the caller's vector.
     */
    public final Vector3 getPosition(Vector3 vector) {
        vector.set(this.posX, this.posY, this.posZ);
        return vector;
    }
    
    /**
     * Assumes a non-null group; only the translation is cached, and the stored angles stay as they
     * were.
     */
    public final void setTransformMatrix(float[] matrix) {
        scratchTransform.set(matrix);
        this.posX = matrix[3];
        this.posY = matrix[7];
        this.posZ = matrix[11];
        
        this.group.setTransform(scratchTransform);
    }
    
    public final float[] getMatrix() {
        return scratchMatrix;
    }
}
