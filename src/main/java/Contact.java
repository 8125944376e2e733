/**
 * Keeps the body it belongs to apart from the other bodies of the world: two
 * bodies whose centers come closer than the contact's radius are pushed apart.
 */
public final class Contact {

    public Contact next;
    public Body body;
    private float radius;
    private float centerX, centerZ;

    public Contact(Body body, float radius) {
        this.body = body;
        this.radius = radius;
    }

    /**
     * Takes the center of each body of this chain of contacts for the step.
     */
    public final void apply() {
        for (Contact contact = this; contact != null; contact = contact.next) {
            contact.centerX = center(contact.body, 4);
            contact.centerZ = center(contact.body, 6);
        }
    }

    /**
     * Pushes this contact's body and the other apart, half the overlap each.
     */
    public final void resolve(Body other) {
        float dx = center(other, 4) - centerX;
        float dz = center(other, 6) - centerZ;
        float distance = (float) Math.sqrt(dx * dx + dz * dz);
        if (distance >= radius || distance == 0) {
            return;
        }
        float push = (radius - distance) / distance * 0.5f;
        shift(body, -dx * push, -dz * push);
        shift(other, dx * push, dz * push);
    }

    private static float center(Body body, int offset) {
        float sum = 0;
        for (int i = 0; i < body.particleCount; i++) {
            sum += body.particleData[i * 10 + offset];
        }
        return sum / body.particleCount;
    }

    private static void shift(Body body, float dx, float dz) {
        for (int i = 0; i < body.particleData.length; i += 10) {
            body.particleData[i + 4] += dx;
            body.particleData[i + 6] += dz;
        }
        body.moved = true;
    }
}
