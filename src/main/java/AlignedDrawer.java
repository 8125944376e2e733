/*
 * Positions images on a fixed-size drawing area by anchor masks, optionally rotating them by 90 or
 * 270 degrees through MIDP drawRegion. The class keeps one graphics context, size and current
 * anchor mask in static fields, so init must run before any drawAligned call, and every caller
 * draws to the same target. drawAligned ANDs the current mask with the requested one and picks the
 * case matching the result exactly; a value with no case draws the image unaligned at the given
 * offset. Offsets count inward from the chosen edge, or shift the image from its centered
 * position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A simple utility class for drawing anchor-aligned images, both rotated and non-rotated.
 * <br>Initialize of course first with dimensions and graphics, then enjoy by simply calling
 * drawAligned() and setAnchor().
 * 
 */
public final class AlignedDrawer {

    /**
     * Used by every drawAligned call; it stays null until init runs, so drawing before init throws
     * a NullPointerException.
     */
    private static Graphics graphics;
    /**
     * Size of the target area, used to place right, bottom and centered images; halving uses >> 1,
     * which rounds down, e.g. a width of 175 gives a center of 87.
     */
    private static int width, height;
    /**
     * Mask ANDed with each requested anchor; the result must equal a case value exactly for an
     * aligned draw.
     */
    private static int anchor;

    /**
     * Initializes the AlignedDrawer.
     * @param graphics The graphics context to draw to.
     * @param width The width of the graphics context.
     * @param height The height of the graphics context.
     */
    public static final void init(Graphics graphics, int width, int height) {
        AlignedDrawer.graphics = graphics;
        AlignedDrawer.width = width;
        AlignedDrawer.height = height;
        // 61455 is 0xF00F: it keeps the 0xF000 unrotated alignment bits but clears the 0xF0000 and
        // 0xF00000 rotated bits, so after init a rotated request such as 0x50000 ANDs to 0 and is
        // drawn unaligned until setAnchor widens the mask.
        anchor = 61455;
    }

    /**
     * Sets the current anchor manually.
     * @param anchorBitMask The bit mask of the anchors.
     */
    public static final void setAnchor(int anchorBitMask) {
        // Replaces the mask outright; a value with the rotated bits set is needed before any
        // rotated case can match.
        anchor = anchorBitMask;
    }

    /**
     * Draws an image aligned by the current anchor masked with the given anchor.
     * @param image The image to draw.
     * @param px The x offset of the image.
     * @param py The y offset of the image.
     * @param selectedAnchor The anchor bit mask combined with the current anchor.
     */
    public static final void drawAligned(Image image, int px, int py,
            int selectedAnchor) {
        
        // Anchor masks: 0x1000 left, 0x2000 right, 0x3000 hcenter, 0x4000 top,
        // 0x8000 bottom, 0xC000 vcenter; the same bits shifted left by 4 select
        // a 90 degree rotation, shifted left by 8 a 270 degree rotation.
        switch (anchor & selectedAnchor) {
            // --- NORMAL ---
            case 24576: {
                // Right with top (0x2000 | 0x4000): px counts leftward from the right edge, e.g.
                // width 240, image 40 wide, px 10 gives x = 190. MIDP treats anchor 0 as top-left,
                // so x and y are the image corner. Left with top, 0x5000, has no case and reaches
                // the plain draw at the end, which gives the same placement.
                graphics.drawImage(image, width - image.getWidth() - px, py, 0);
                return;
            }
            case 28672: {
                // Centered horizontally: half the width minus half the image width, then shifted
                // by px, e.g. 120 - 20 + 10 = 110 for width 240, image 40, px 10.
                graphics.drawImage(image,
                        (width >> 1) - (image.getWidth() >> 1) + px, py, 0);
                return;
            }
            case 36864: {
                // Left with bottom (0x1000 | 0x8000): py counts upward from the bottom edge.
                graphics.drawImage(image, px, height - image.getHeight() - py, 0);
                return;
            }
            case 40960: {
                // Right with bottom: both offsets count inward from the lower right corner.
                graphics.drawImage(image, width - image.getWidth() - px,
                        height - image.getHeight() - py, 0);
                return;
            }
            case 45056: {
                graphics.drawImage(image,
                        (width >> 1) - (image.getWidth() >> 1) + px,
                        height - image.getHeight() - py, 0);
                return;
            }
            case 53248: {
                // Vertical centering mirrors the horizontal one: half the height minus half the
                // image height, plus py.
                graphics.drawImage(image, px,
                        (height >> 1) - (image.getHeight() >> 1) + py, 0);
                return;
            }
            case 57344: {
                graphics.drawImage(image, width - image.getWidth() - px,
                        (height >> 1) - (image.getHeight() >> 1) + py, 0);
                return;
            }
            case 61440: {
                graphics.drawImage(image,
                        (width >> 1) - (image.getWidth() >> 1) + px,
                        (height >> 1) - (image.getHeight() >> 1) + py, 0);
                return;
            }
            
            // --- ROTATED 90 ---
            case 327680: {
                // Rotated 90, left with top (0x10000 | 0x40000): the turned image is getHeight()
                // wide and getWidth() tall on screen, so the top anchor becomes the right screen
                // edge with py counting leftward from it, while the horizontal anchor becomes
                // screen y with px counting downward.
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90,
                        width - py - image.getHeight(), px, 0);
                return;
            }
            case 393216: {
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90,
                        width - py - image.getHeight(),
                        height - image.getWidth() - px, 0);
                return;
            }
            case 458752: {
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90,
                        width - py - image.getHeight(),
                        (height >> 1) - (image.getWidth() >> 1) + px, 0);
                return;
            }
            // Rotated 90 with bottom: the bottom anchor lands on the left screen edge, so x is
            // just py.
            case 589824: {
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90,
                        py, px, 0);
                return;
            }
            case 655360: {
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90,
                        py, height - image.getWidth() - px, 0);
                return;
            }
            case 720896: {
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90,
                        py,
                        (height >> 1) - (image.getWidth() >> 1) + px, 0);
                return;
            }
            // Rotated 90 with vcenter: the image is centered across the screen width using its
            // height, and py is subtracted, so a larger py moves it left.
            case 851968: {
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90,
                        (width >> 1) - (image.getHeight() >> 1) - py,
                        px, 0);
                return;
            }
            case 917504: {
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90,
                        (width >> 1) - (image.getHeight() >> 1) - py,
                        height - image.getWidth() - px, 0);
                return;
            }
            case 983040: {
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90,
                        (width >> 1) - (image.getHeight() >> 1) - py,
                        (height >> 1) - (image.getWidth() >> 1) + px, 0);
                return;
            }

            // --- ROTATED 270 ---
            case 5242880: {
                // Rotated 270 reverses the mapping: top lands on the left screen edge (x = py) and
                // left lands on the screen bottom with px counting upward, e.g. height 320, image
                // 40 wide, px 10 gives y = 270.
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT270,
                        py,
                        height - px - image.getWidth(), 0);
                return;
            }
            case 6291456: {
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT270,
                        py, px, 0);
                return;
            }
            // Rotated 270 with hcenter: px is subtracted from the centered y, so a larger px moves
            // the image up.
            case 7340032: {
                graphics.drawRegion(image, 0, 0,
                        image.getWidth(), image.getHeight(), Sprite.TRANS_ROT270,
                        py,
                        (height >> 1) - (image.getWidth() >> 1) - px, 0);
                return;
            }
            // Rotated 270 with bottom: the anchor lands on the right screen edge, with py counting
            // leftward.
            case 9437184: {
                graphics.drawRegion(image, 0, 0 ,
                         image.getWidth(), image.getHeight(),
                         Sprite.TRANS_ROT270, width - image.getHeight() - py,
                         height - px - image.getWidth(), 0);
                return;
            }
            case 10485760: {
                graphics.drawRegion(image, 0, 0 ,
                         image.getWidth(), image.getHeight(),
                         Sprite.TRANS_ROT270, width - image.getHeight() - py,
                         px, 0);
                return;
            }
            case 11534336: {
                graphics.drawRegion(image, 0, 0 ,
                         image.getWidth(), image.getHeight(),
                         Sprite.TRANS_ROT270, width - image.getHeight() - py,
                         (height >> 1) - (image.getWidth() >> 1) - px, 0);
                return;
            }
            // Rotated 270 with vcenter: unlike the 90 degree cases, py is added to the centered x,
            // so a larger py moves the image right.
            case 13631488: {
                graphics.drawRegion(image, 0, 0 ,
                         image.getWidth(), image.getHeight(),
                         Sprite.TRANS_ROT270,
                         (width >> 1) - (image.getHeight() >> 1) + py,
                         height - px - image.getWidth(), 0);
                return;
            }
            case 14680064: {
                graphics.drawRegion(image, 0, 0 ,
                         image.getWidth(), image.getHeight(),
                         Sprite.TRANS_ROT270,
                         (width >> 1) - (image.getHeight() >> 1) + py,
                         px, 0);
                return;
            }
            case 15728640: {
                graphics.drawRegion(image, 0, 0 ,
                         image.getWidth(), image.getHeight(),
                         Sprite.TRANS_ROT270,
                         (width >> 1) - (image.getHeight() >> 1) + py,
                         (height >> 1) - (image.getWidth() >> 1) - px, 0);
                return;
            }
        }
        
        // Default case: draw the unaligned image, since no alignment matched
        graphics.drawImage(image, px, py, 0);
    }
}
