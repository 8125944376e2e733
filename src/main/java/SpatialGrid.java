public final class SpatialGrid {

    private int columns, rows;
    private Constraint[][] cells;
    private int[] cellIndices;
    private int minColumn, minRow, maxColumn, maxRow;
    private int currentColumn, currentRow;
    public boolean[] dirty;

    /**
     * cellIndices maps column + row * columns to an entry in cells, so several grid positions can
     * share one constraint array. All cells start flagged dirty.
     */
    public SpatialGrid(int[] indices, Constraint[][] cells, int columns, int rows, int size) {
        this.cellIndices = indices;
        this.cells = cells;
        this.currentRow = this.currentColumn = 0;
        this.minRow = this.minColumn = this.maxRow = this.maxColumn = 0;
        this.columns = columns;
        this.rows = rows;
        this.dirty = new boolean[this.columns * this.rows];
        // flag each cell as dirty
        for (int i = 0; i < this.dirty.length; i++) {
            this.dirty[i] = true;
        }
    }

    public final void queryRect(int x, int y, int size) {
        // convert the coordinates to cell indices (cells are 4096 units wide)
        this.minColumn = ((x - size) + 2048) >> 12;
        this.minRow = ((y - size) + 2048) >> 12;
        this.maxColumn = ((x + size) + 2048) >> 12;
        this.maxRow = ((y + size) + 2048) >> 12;
        // clip this window
        this.minColumn = Math.max(Math.min(minColumn, this.columns - 1), 0);
        this.minRow = Math.max(Math.min(minRow, this.rows - 1), 0);
        this.maxColumn = Math.max(Math.min(maxColumn, this.columns - 1), 0);
        this.maxRow = Math.max(Math.min(maxRow, this.rows - 1), 0);

        this.currentColumn = minColumn;
        this.currentRow = minRow;
    }

    public final Constraint[] nextCell() {
        // pick the cell at the current position
        Constraint[] ret = cells[cellIndices[this.currentColumn + (this.currentRow * this.columns)]];
        // shift all contained constraints with the current position
        for (int i = 0; i < ret.length; i++) {
            // Moves constraints to the cell origin (column * 4096, row * 4096). A shared
            // constraint is re-shifted for each cell it is fetched for.
            ret[i].shift(currentColumn << 12, currentRow << 12);
        }
        // advance the current position
        if (this.currentColumn == this.maxColumn && this.currentRow < this.maxRow) {
            this.currentColumn = this.minColumn;
            this.currentRow++;
        } else {
            this.currentColumn++;
        }

        return ret;
    }

    public final boolean isFinished() {
        // testing if we've moved past the last cell of this window
        if (currentColumn > maxColumn && currentRow >= maxRow) {
            return true;
        } else {
            return false;
        }
    }
}
