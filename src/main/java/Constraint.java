/**
 * Interface representing a constraint that can be applied to the particles
 * of a Body.
 */
public interface Constraint {

    /**
     * Applies this constraint to one particle of the given body.
     *
     * @param body The Body on which the constraint will be applied.
     * @param index The offset in the internal array of particles.
     * @return true if the remaining constraints should be skipped for this
     * particle, false if another constraint may still be applied to it.
     */
    boolean applyConstraint(Body body, int index);

    /**
     * Moves this constraint by the given offset from its initial position.
     */
    void shift(int x, int y);
}
