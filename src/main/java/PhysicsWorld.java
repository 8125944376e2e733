/**
 * The PhysicsWorld class represents the set of all bodies. It is responsible
 * for moving their particles according to gravity, contacts and constraints.
 */
public final class PhysicsWorld {

    /**
     * Bodies and contacts are singly linked through next. Adding prepends, so the newest entry is
     * visited first.
     */
    private Body bodies = null;
    private float gravityX, gravityY;
    private float gravityZ = 0f;
    private Constraint[] constraints;
    public SpatialGrid spatialGrid;
    private Contact contacts;

    /**
     * Constructs a new world that has no body.
     */
    public PhysicsWorld() {
        this.gravityX = 0F;
        this.gravityY = -4F;
        this.constraints = null;
        this.spatialGrid = null;
        this.contacts = null;
    }

    /**
     * Resets all accumulated forces on all bodies.
     */
    public final void resetForces() {
        for (Body tempBody = this.bodies; tempBody != null; tempBody = tempBody.next) {
            tempBody.clearForces();
        }
    }

    /**
     * Updates the particles positions according to the applied forces, then
     * resolves contacts and constraints.
     * @param timestep The time to integrate according to the forces on each
     * particle.
     */
    public final void step(long timestep) {

        // Scales gravity by timestep squared. For example, timestep 20 gives 400 * 0.0005 = 0.2,
        // so gravityY -4 adds -0.8 per step.
        final float stepFactor = (float) timestep * timestep * 0.0005f; // time adjustement


        // pre-calculate all used forces for better performance
        final float _gX = this.gravityX * stepFactor;
        final float _gY = this.gravityY * stepFactor;
        final float _gZ = this.gravityZ * stepFactor;

        // Integration loop

        int index = 0;
        float curX = 0;
        float curY = 0;
        float curZ = 0;

        for (Body tempBody = this.bodies; tempBody != null; tempBody = tempBody.next) {

            if (tempBody.active) {
                index = 0;

                for (int i = 0; i < tempBody.particleCount; i++) {

                    // Each particle takes 10 floats: 4-6 hold the current position and 7-9 the
                    // previous one. The previous position is read before 7-9 are overwritten,
                    // because Verlet needs it: new = current + (current - previous) + gravity.
                    curX = tempBody.particleData[index + 7];
                    curY = tempBody.particleData[index + 8];
                    curZ = tempBody.particleData[index + 9];

                    tempBody.particleData[index + 7] = tempBody.particleData[index + 4];
                    tempBody.particleData[index + 8] = tempBody.particleData[index + 5];
                    tempBody.particleData[index + 9] = tempBody.particleData[index + 6];

                    // verlet integration step
                    tempBody.particleData[index + 4] += (tempBody.particleData[index + 4] - curX) + _gX;
                    tempBody.particleData[index + 5] += (tempBody.particleData[index + 5] - curY) + _gY;
                    tempBody.particleData[index + 6] += (tempBody.particleData[index + 6] - curZ) + _gZ;
                    index += 10;
                }
                // Cleared every step; RectBoundary sets it again when it pushes a particle.
                tempBody.moved = false;
            }
        }

        // resolve contacts
        if (this.contacts != null) {
            this.contacts.apply();
        }

        // Visits each unordered pair once. A pair is resolved only if both bodies are active and
        // their first particles are within 1000 units on both x and z (indices 4 and 6).
        for (Contact tempContact = this.contacts; tempContact != null && tempContact.next != null; tempContact = tempContact.next) {
            for (Contact tc2 = tempContact.next; tc2 != null; tc2 = tc2.next) {
                if (tempContact.body.active && tc2.body.active) {
                    if (Math.abs(tempContact.body.particleData[4] - tc2.body.particleData[4]) < 1000 && Math.abs(tempContact.body.particleData[6] - tc2.body.particleData[6]) < 1000) {
                        tempContact.resolve(tc2.body);
                    }
                }
            }
        }

        // Constraints

        if (this.constraints != null) {
            for (Body tempBody = this.bodies; tempBody != null; tempBody = tempBody.next) {
                // Global constraints apply only to bodies flagged constrained. A constraint
                // returning true ends the list for that particle.
                if (tempBody.active && tempBody.constrained) {
                    index = 0;
                    for (int i = 0; i < tempBody.particleCount; i++) {
                        for (int j = 0; j < this.constraints.length; j++) {
                            if (this.constraints[j].applyConstraint(tempBody, index)) {
                                // only the first applicable constraint is applied, for performance reasons
                                break;
                            }
                        }

                        index += 10;
                    }
                }
            }
        }

        if (spatialGrid != null) {
            for (Body tempBody = this.bodies; tempBody != null; tempBody = tempBody.next) {
                if (tempBody.active) {
                    // The grid is queried around the body's first particle only. nextCell shifts
                    // each cell's constraints to that cell before they are applied.
                    float radius = 500;
                    // query the grid with the given radius
                    spatialGrid.queryRect((int) tempBody.particleData[4],
                            (int) tempBody.particleData[6], (int) radius);
                    // cycle through all cells and apply each
                    while (!spatialGrid.isFinished()) {
                        // fetch constraints from this cell
                        Constraint[] constraints = spatialGrid.nextCell();
                        // apply the constraints on each particle of each body
                        index = 0;
                        for (int i = 0; i < tempBody.particleCount; i++) {
                            for (int j = 0; j < constraints.length; j++) {
                                if (constraints[j].applyConstraint(tempBody, index)) {
                                    // only the first applicable constraint is applied, for performance reasons
                                    break;
                                }
                            }
                            index += 10;
                        }
                    }
                }
            }
        }

        for (Body tempBody = this.bodies; tempBody != null; tempBody = tempBody.next) {
            if (tempBody.active) {
                // Runs after all contacts and constraints have moved the particles.
                tempBody.finishStep();
            }
        }
    }

    /**
     * Adds a body to the world. After this operation, the added
     * body will move along with all other bodies in the simulation.
     *
     * @param body The Body to add.
     */
    public final void addBody(Body body) {

        if (body != null) {
            body.next = this.bodies;
        }
        this.bodies = body;
    }

    /**
     * Adds a contact to the world, so that it takes part in the collision
     * resolution of each step.
     *
     * @param contact The Contact to add.
     */
    public final void addContact(Contact contact) {

        if (contact != null) {
            contact.next = this.contacts;
        }
        this.contacts = contact;
    }
}
