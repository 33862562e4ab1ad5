package app.core;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

	// the images are plain PNG files in the folder named here ("/pal"), each under the name asked for:
	// a resource "/ui" could not stand beside the package ui at the root of the class path
	public ImageLoader(String folder) {
		this.folder = folder;
	}
	
	
	public final Image loadImage(String name) {
		try {
			return Image.createImage(folder + name);
		} catch (Exception ex) {
			System.out.println(ex);
		}
		return null;
	}
	
	
	private String folder;
}
