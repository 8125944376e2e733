import javax.microedition.lcdui.Graphics;

/**
 * A container of menu items, entered and drawn but never focused. Once its
 * items have measured themselves, it stacks them centered in its width x height,
 * spacing apart, the stack moved by offset toward the bottom of the turned
 * screen (Layout.sharedKey: 0 upright, 1 turned 90 degrees, 2 turned 270).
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

    public final void enter(Callback callback) {
        super.enter(callback);
        int along = -spacing;
        for (TraversableNode item = firstChild; item != null; item = item.nextSibling) {
            along += item.getState() + spacing;
        }
        along = ((Layout.sharedKey == 0 ? height : width) - along) / 2 + offset;
        for (TraversableNode item = firstChild; item != null; item = item.nextSibling) {
            int itemWidth = item.getFrameCount();
            int itemHeight = item.getState();
            switch (Layout.sharedKey) {
            case 0:
                item.setState((width - itemWidth) / 2);
                item.setIndex(along);
                break;
            case 1:
                item.setState(width - along - itemHeight);
                item.setIndex((height - itemWidth) / 2);
                break;
            case 2:
                item.setState(along);
                item.setIndex((height + itemWidth) / 2);
                break;
            }
            along += itemHeight + spacing;
        }
    }

    public final boolean isActive() {
        return true;
    }

    public final int getState() {
        return height;
    }

    public final int getFrameCount() {
        return width;
    }

    public final int getIndex() {
        return 0;
    }

    public final int getDepth() {
        return 0;
    }

    public final void setState(int i) {
    }

    public final void setIndex(int i) {
    }
}
