/**
 * Counts laps over three checkpoints stored as x,y pairs in pts. A checkpoint counts when both
 * coordinates are within 1000 units; index cycles 1, 2, 0, and each pass at index 0 uses up one
 * lap.
 */
public final class PointTracker {

	private int[] pts;

	private int remaining;

	public int total;

	private int index;

	public PointTracker(int[] pts, int laps) {
		this.pts = pts;
		this.remaining = laps;
		this.total = remaining;
		index = 1;
	}

	public final boolean isDone() {
		if (remaining == 0)
			return true;
		return false;
	}

	public final void checkPoint(int x, int y) {
		if ((Math.abs(x - pts[2 * index]) < 1000)
				&& (Math.abs(y - pts[2 * index + 1]) < 1000)) {
			if (index == 0)
				remaining--;
			index++;
			if (index > 2)
				index = 0;
		}
	}

	public final int getProgress() {
		return Math.min(total - remaining + 1, total);
	}

}
