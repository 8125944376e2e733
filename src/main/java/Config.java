/**
 * Holds shared global state.
 */
public final class Config {

    /** Shared global value. */
    public static short orientation;
}
