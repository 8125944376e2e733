/*
 * Loads image resources whose first and last bytes are stored swapped, undoes the swap and decodes
 * them, and can resize images to fit the screen. setScreenSize must run first, because scaleX,
 * scaleY and loadScaledImage all depend on the screen size and its ratio to a 176 by 220 base.
 * Each loader catches its own errors and returns null or the last image it reached.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader2 {

    /**
     * Screen size divided by the base size. Both stay 0 until setScreenSize runs, so scaleX and
     * scaleY return 0 before then.
     */
    private static float scaleFactorX;
    private static float scaleFactorY;
    private static int screenWidth;
    private static int screenHeight;
    public static Class cachedClass;

    public final static void setScreenSize(int screenWidth, int screenHeight) {
        ImageLoader2.screenWidth = screenWidth;
        ImageLoader2.screenHeight = screenHeight;
        scaleFactorX = (float) ImageLoader2.screenWidth / 176.0F;
        scaleFactorY = (float) ImageLoader2.screenHeight / 220.0F;
    }

    public final static int scaleX(int sourceX)
    {
    	return (int) (scaleFactorX * sourceX);
    }

    public final static int scaleY(int sourceY)
    {
    	return (int) (scaleFactorY * sourceY);
    }

    public final static Image loadScaledImage(String path)
    {
    	Image result = null;
        try {
            // If scaling below throws, result already holds the unscaled image, so that image is
            // returned. If loading failed, calling getWidth on the null result throws and null is
            // returned.
            result = loadEncryptedImage(path);
            float originalWidth = (float) screenWidth / 176.0F;
            float originalHeight = (float) screenHeight / 220.0F;
            int width = result.getWidth();
            int height = result.getHeight();
            int [] source = new int[width * height];
            // With a 352 by 440 screen both ratios are 2.0, so a 20 by 10 image gets a 40 by 20
            // buffer.
            int [] scaled = new int[(int)(width * originalWidth) * (int)(height * originalHeight)];
            result.getRGB(source, 0, width, 0, 0, width, height);
            result = Image.createRGBImage(scalePixels(source, scaled, width, (int)(width * originalWidth)), (int)(width * originalWidth), (int)(height * originalHeight), true);
            System.gc();
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return result;
    }

    public final static int[] scalePixels(int[] source, int[] scaled, int sourceWidth, int scaledWidth) {
        int sourceHeight = source.length / sourceWidth;
        int scaledHeight = scaled.length / scaledWidth;
        for (int x = 0; x < scaledWidth; x++) {
            for (int y = 0; y < scaledHeight; y++) {
                // Nearest-neighbour lookup using integer division, so Math.floor changes nothing.
                // Scaling 20 columns to 40 maps x = 20 to 20*19/39 = 9. A scaled width or height
                // of 1 divides by zero.
                int pixel = (int) Math.floor((x * (sourceWidth - 1)) / (scaledWidth - 1))
                        + ((int) Math.floor((y * (sourceHeight - 1)) / (scaledHeight - 1)) * sourceWidth);
                scaled[(y * scaledWidth) + x] = source[pixel];
            }
        }
        return scaled;
    }

    public final static Image loadEncryptedImage(String path)
    {
    	DataInputStream dis = null;
        Image result = null;
        try {
            InputStream is = (cachedClass == null ? (cachedClass = classForName("java.lang.Class")) : cachedClass).getResourceAsStream(path);
            dis = new DataInputStream(is);
            int byteCount = dis.available();
            byte[] byteData = new byte[byteCount];
            dis.read(byteData, 0, byteCount);
            dis.close();
            // Number of bytes swapped between the start and the end of the file
            int reversed;
            // A 150-byte file gives 50 + 150 % 20 = 60 bytes swapped at each end. A file shorter
            // than the count indexes outside the array; the exception is caught and null is
            // returned.
            if (byteCount < 100) {
                reversed = 10 + byteCount % 10;
            } else if (byteCount < 200) {
                reversed = 50 + byteCount % 20;
            } else if (byteCount < 300) {
                reversed = 80 + byteCount % 20;
            } else {
                reversed = 100 + byteCount % 50;
            }
            byte buffer;
            for (int swapIndex = 0; swapIndex < reversed; swapIndex++) {
                buffer = byteData[swapIndex];
                byteData[swapIndex] = byteData[byteCount - swapIndex - 1];
                byteData[byteCount - swapIndex - 1] = buffer;
            }
            result = Image.createImage(byteData, 0, byteCount);
            System.gc();
        } catch (Exception exception) {
            System.out.println("Image " + path + " ist nicht verschlüsselt!");
        }
        return result;
    }

    public final static Class classForName(String i)
    {
    	try {
			return Class.forName(i);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
