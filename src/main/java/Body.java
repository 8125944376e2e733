/**
 * A body of particles moved by the PhysicsWorld (Verlet integration). Each
 * particle takes 10 floats of particleData: [0..2] its rest position in the
 * body's own frame, [3] free, [4..6] its position, [7..9] its previous one.
 */
public final class Body {

    public Body next;
    public boolean active = true;
    public int particleCount;
    public float[] particleData;
    /** Set when a wall or another body pushed the body in the last step. */
    public boolean moved;
    /** Whether the world's own constraints apply to the body. */
    public boolean constrained;
    /** The part of a particle's speed lost on a contact. */
    public float friction;
    /** Whether each particle touches the ground. */
    public boolean[] contactFlags;

    public Body(int particleCount, float friction) {
        this.particleCount = particleCount;
        this.friction = friction;
        particleData = new float[particleCount * 10];
        contactFlags = new boolean[particleCount];
    }

    /**
     * Takes the speed out of every particle: the body comes to rest.
     */
    public final void clearForces() {
        for (int i = 0; i < particleData.length; i += 10) {
            particleData[i + 7] = particleData[i + 4];
            particleData[i + 8] = particleData[i + 5];
            particleData[i + 9] = particleData[i + 6];
        }
    }

    /**
     * Keeps the body's shape: each pair of particles is brought back to the
     * distance their rest positions have.
     */
    public final void finishStep() {
        float[] moves = new float[particleData.length];
        for (int pass = 0; pass < 4; pass++) {
            // every pair is measured before any moves, so that no pair goes first
            for (int i = 0; i < particleData.length; i += 10) {
                for (int j = i + 10; j < particleData.length; j += 10) {
                    float current = distance(i, j, 4);
                    if (current == 0) {
                        continue;
                    }
                    float f = (current - distance(i, j, 0)) / current / particleCount;
                    for (int k = 4; k < 7; k++) {
                        float d = (particleData[j + k] - particleData[i + k]) * f;
                        moves[i + k] += d;
                        moves[j + k] -= d;
                    }
                }
            }
            for (int i = 0; i < moves.length; i++) {
                particleData[i] += moves[i];
                moves[i] = 0;
            }
        }
    }

    private float distance(int i, int j, int offset) {
        float dx = particleData[j + offset] - particleData[i + offset];
        float dy = particleData[j + offset + 1] - particleData[i + offset + 1];
        float dz = particleData[j + offset + 2] - particleData[i + offset + 2];
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
