import javax.microedition.lcdui.Graphics;

/**
 * A container of menu items, entered and drawn but never focused. Once its
 * items have measured themselves, it stacks them centered in its width x height,
 * spacing apart, the stack moved by offset toward the bottom of the turned
 * screen (Layout.orientation: 0 upright, 1 turned 90 degrees, 2 turned 270).
 */
public final class IconPanel extends Screen {

    private int offset;
    private int spacing;
    private int width;
    private int height;

    public IconPanel(int offset, int spacing, int width, int height, Graphics graphics) {
        super(null);
        this.offset = offset;
        this.spacing = spacing;
        this.width = width;
        this.height = height;
    }

    /**
     * Positions are set on every entry, so a change of Layout.orientation shows on the next entry.
     */
    public final void enter(Callback callback) {
        super.enter(callback);
        // Starting at -spacing leaves spacing only between items: two items 12 high with spacing 4
        // give 28, not 32.
        int along = -spacing;
        for (TraversableNode item = firstChild; item != null; item = item.nextSibling) {
            along += item.getHeight() + spacing;
        }
        // Upright, the stack runs along the height, turned along the width. With height 220, a
        // stack of 28 and offset 10 it starts at 106.
        along = ((Layout.orientation == 0 ? height : width) - along) / 2 + offset;
        for (TraversableNode item = firstChild; item != null; item = item.nextSibling) {
            int itemWidth = item.getWidth();
            int itemHeight = item.getHeight();
            // Any other orientation leaves the items where they were.
            switch (Layout.orientation) {
            case 0:
                item.setX((width - itemWidth) / 2);
                item.setY(along);
                break;
            case 1:
                // Turned 90 degrees the stack runs right to left, so x is measured back from the
                // right edge.
                item.setX(width - along - itemHeight);
                item.setY((height - itemWidth) / 2);
                break;
            case 2:
                item.setX(along);
                // Half the item's width is added rather than taken away, since turned 270 its text
                // rises above its y.
                item.setY((height + itemWidth) / 2);
                break;
            }
            along += itemHeight + spacing;
        }
    }

    public final boolean isVisible() {
        return true;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getX() {
        return 0;
    }

    public final int getY() {
        return 0;
    }

    public final void setX(int i) {
    }

    public final void setY(int i) {
    }
}
