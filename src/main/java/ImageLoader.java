import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

	public static Class cachedClass;
	
	/**
	 * Setzt einen verschlüsselten Bildpfad in das entsprechende Image-Objekt um
	 *
	 * @param path Bildpfad auf der JAR
	 * @return Image-Objekt des Bildes, im Fehlerfall null
	 */
	public static final Image loadImage(String path) {
		Image img = null;

		// Any failure, a missing resource included, returns null.
		try {
			// Lookup goes through java.lang.Class, so a path without a leading slash resolves
			// relative to java/lang.
			if (cachedClass == null) cachedClass = ImageLoader.classForName("java.lang.Class");

			InputStream is = cachedClass.getResourceAsStream(path);
			DataInputStream dis = new DataInputStream(is);

			int p;
			// available() is taken as the full length and read only once.
			byte data[] = new byte[p = dis.available()];

			dis.read(data, 0, p);
			dis.close();
			
			// Entschlüsselung: die ersten Bytes werden mit den letzten vertauscht,
			// die Anzahl hängt von der Dateigröße ab
			int swap = (p < 100) ? 10 + p % 10
					: (p < 200) ? 50 + p % 20 : (p < 300) ? 80 + p % 20 : 100 + p % 50;

			// Swapping byte i with byte p-1-i is its own inverse. For example, p = 150 swaps the
			// first and last 60 bytes (50 + 150 % 20).
			for (int i = 0; i < swap; i++) {
				byte h = data[i];
				data[i] = data[p - i - 1];
				data[p - i - 1] = h;
			}

			img = Image.createImage(data, 0, p);
			System.gc();
		} catch (Exception e) {
			System.out.println("Image " + path + " ist nicht verschlüsselt!");
		}

		return img;
	} // loadImage(String)

	/**
	 * Turns the checked exception into an Error, which catch (Exception) blocks do not intercept.
	 */
	public static final Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} // classForName(String)

}
