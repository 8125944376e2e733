import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws the game's texts on Settings.graphics with Settings.font: upright, or
 * turned by 90 degrees (reading down from x, y) or 270 degrees (reading up from
 * x, y), in the color of a menu item's state.
 */
public final class TextUtil {

    /** The colors of the states: 0 enabled, 1 focused, 2 disabled. */
    private static final int[] COLORS = { 0xFFFFFF, 0xFFD040, 0xA0A0A0 };

    private static int color = COLORS[0];

    public static final void setColor(int state) {
        color = COLORS[state];
    }

    public static final void drawText(String text, int x, int y) {
        Settings.graphics.setFont(Settings.font);
        Settings.graphics.setColor(color);
        Settings.graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static final void drawTextVertical(String text, int x, int y) {
        drawTurned(text, x, y, Sprite.TRANS_ROT90);
    }

    public static final void drawTextVerticalMirrored(String text, int x, int y) {
        drawTurned(text, x, y - textWidth(text), Sprite.TRANS_ROT270);
    }

    public static final int textWidth(String text) {
        return Settings.font.stringWidth(text);
    }

    public static final int getLineHeight() {
        return Settings.font.getHeight();
    }

    private static void drawTurned(String text, int x, int y, int transform) {
        int width = textWidth(text);
        int height = getLineHeight();
        // draw upright on black, then turn it with black left out
        Image upright = Image.createImage(width, height);
        Graphics g = upright.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setFont(Settings.font);
        g.setColor(color);
        g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[width * height];
        upright.getRGB(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == 0) {
                pixels[i] = 0;
            }
        }
        Settings.graphics.drawRegion(Image.createRGBImage(pixels, width, height, true), 0, 0, width, height,
                transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
