/*
 * Sets up an emulated phone for the tests and gives them helpers to read back what the game drew.
 * The first call builds the MicroEmulator context once, with a J2SE display, fonts and input, a
 * display component with no window, an in-memory record store and the Device class below. Every
 * call, that one included, then resets the game's statics: the loaders' resource class, a new
 * ScreenManager, a fresh 176 x 220 image with its Graphics, the font, Graphics3D and layout mode
 * 0. setUp must run before pixels of the screen, count or clear, which all use the image or its
 * Graphics.
 */
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.Transformable;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Sets up MicroEmulator's device as org.microemu.app.Headless does, and the
 * statics the game reads, with the game drawing on a 176 x 220 image.
 */
public final class Phone {

    /** The emulated device, which notes the vibration asked of it. */
    public static class Device extends J2SEDevice {
        /**
         * Last duration passed to vibrate; tests set it to 0 first, so 0 afterwards means no
         * vibration was asked for.
         */
        static int vibrated;

        /**
         * Records the request and reports success with no hardware behind it.
         */
        public boolean vibrate(int duration) {
            vibrated = duration;
            return true;
        }
    }

    static Image screen;

    static void setUp() {
        // The emulator is built only once, since screen is set below; later calls only reset the
        // game's statics.
        if (screen == null) {
            EmulatorContext context = new EmulatorContext() {
                private DeviceDisplay display = new J2SEDeviceDisplay(this);
                private FontManager fonts = new J2SEFontManager();
                private InputMethod input = new J2SEInputMethod();
                private DisplayComponent component = new NoUiDisplayComponent();

                public DisplayComponent getDisplayComponent() { return component; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return display; }
                public FontManager getDeviceFontManager() { return fonts; }
                // Names with a leading "/" resolve from the classpath root.
                public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
                public boolean platformRequest(String url) { return false; }
            };
            // The "--rms memory" argument asks for an in-memory record store, and Device.class
            // routes vibration requests to Device.vibrate above.
            new Common(context).initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory" })),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    Device.class);
        }
        // the emulator serves resources to Class.getResourceAsStream, the JVM only from the classpath
        ImageLoader.cachedClass = ImageLoader2.cachedClass = ModelLoader.cachedClass = Phone.class;
        // A new manager on every call, so no test inherits the screen state of an earlier one.
        Settings.screenManager = new ScreenManager();
        // A new mutable image starts all white, so nothing drawn by an earlier test is left on it.
        screen = Image.createImage(176, 220);
        Settings.graphics = screen.getGraphics();
        Settings.screenWidth = 176;
        Settings.screenHeight = 220;
        Settings.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Settings.graphics3D = Graphics3D.getInstance();
        Settings.applyLayoutMode((short) 0);
    }

    /**
     * Row-major ARGB with scan length equal to the width, so pixel (x, y) sits at y * width + x.
     */
    static int[] pixels(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    /** The number of pixels of the color (0xRRGGBB) in the box of the screen. */
    static int count(int color, int x, int y, int width, int height) {
        int[] pixels = pixels(screen);
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            int px = i % 176, py = i / 176;
            // Masking off alpha lets an opaque 0xFF3C6986 match 0x3C6986. Both box edges are
            // half-open: i = 177 gives px 1, py 1, which counts only if x <= 1 < x + width.
            if ((pixels[i] & 0xFFFFFF) == color && px >= x && px < x + width && py >= y && py < y + height) {
                n++;
            }
        }
        return n;
    }

    /** The node's transform, row-major. */
    static float[] matrixOf(Transformable node) {
        // Transform.get fills 16 floats row-major, so m[3], m[7] and m[11] hold the translation.
        Transform transform = new Transform();
        node.getTransform(transform);
        float[] m = new float[16];
        transform.get(m);
        return m;
    }

    static void clear() {
        // Paints the whole screen black, so a later count of any other color sees only what was
        // drawn after this.
        Settings.graphics.setColor(0);
        Settings.graphics.fillRect(0, 0, 176, 220);
    }
}
