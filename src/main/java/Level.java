/**
 * What a race needs of one level: the track's object id in all.m3g, the start
 * place and angle (4096 a turn), the three checkpoints (x, z pairs; the first is
 * the finish line), the laps and the grid of the track's constraints.
 */
public final class Level {

    public int trackId;
    public int startX, startY, startZ, startAngle;
    public int[] checkpoints;
    public int laps;
    public SpatialGrid grid;

    public Level(int trackId, int startX, int startY, int startZ, int startAngle, int[] checkpoints, int laps,
            SpatialGrid grid) {
        this.trackId = trackId;
        this.startX = startX;
        this.startY = startY;
        this.startZ = startZ;
        this.startAngle = startAngle;
        this.checkpoints = checkpoints;
        this.laps = laps;
        this.grid = grid;
    }
}
