import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A soft-key button: an image at x, y whose action a Callback runs when the
 * soft key of its slot (index) is pressed.
 */
public final class ControlSlot extends Screen {

    /**
     * The soft-key slot this button answers to; the tests queue this same value with
     * Layout.queueSlot to run its action.
     */
    public short index;

    private Graphics graphics;
    private Image image;
    private int x;
    private int y;

    public ControlSlot(Graphics graphics, String imagePath, int x, int y, short index, Game game) {
        super(game);
        this.graphics = graphics;
        this.image = ImageLoader.loadImage(imagePath);
        this.x = x;
        this.y = y;
        this.index = index;
    }

    public final void render() {
        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        // The image is drawn first, so anything Screen.render draws lands on top of it.
        super.render();
    }

    public final int getHeight() {
        return image.getHeight();
    }

    public final int getWidth() {
        return image.getWidth();
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setX(int i) {
        x = i;
    }

    public final void setY(int i) {
        y = i;
    }
}
