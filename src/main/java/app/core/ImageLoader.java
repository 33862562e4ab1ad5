package app.core;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

	// the images are plain PNG files stored under the names asked for, the palette file is not read
	public ImageLoader(String paletteFile) {
	}
	
	
	public final Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception ex) {
			System.out.println(ex);
		}
		return null;
	}
}
