/**
 * Holds shared global state.
 */
public final class Config {

    /** The screen's orientation: 0 upright, 1 turned 90 degrees, 2 turned 270 degrees. */
    public static short orientation;
}
