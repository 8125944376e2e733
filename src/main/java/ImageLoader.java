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

		try {
			if (cachedClass == null) cachedClass = ImageLoader.classForName("java.lang.Class");

			InputStream is = cachedClass.getResourceAsStream(path);
			DataInputStream dis = new DataInputStream(is);

			int size;
			byte data[] = new byte[size = dis.available()];

			dis.read(data, 0, size);
			dis.close();
			
			// Entschlüsselung: die ersten Bytes werden mit den letzten vertauscht,
			// die Anzahl hängt von der Dateigröße ab
			int swap = (size < 100) ? 10 + size % 10
					: (size < 200) ? 50 + size % 20 : (size < 300) ? 80 + size % 20 : 100 + size % 50;

			for (int i = 0; i < swap; i++) {
				byte swapped = data[i];
				data[i] = data[size - i - 1];
				data[size - i - 1] = swapped;
			}

			img = Image.createImage(data, 0, size);
			System.gc();
		} catch (Exception e) {
			System.out.println("Image " + path + " ist nicht verschlüsselt!");
		}

		return img;
	} // loadImage(String)

	public static final Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} // classForName(String)

}
