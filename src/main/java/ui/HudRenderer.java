/*
 * Draws a bottom status bar inside the current clip size, measured from 0,0. Each side can show a
 * 12x12 icon cut from a strip in img, with text beside it. drawStatusBarFlags does the same and
 * adds up to two centred 8x4 markers. For either side, an icon id of -1 skips that side and -2
 * shows only the text. Each icon is cut out by clipping to its cell and shifting the image by
 * iconOffset. The default font is loaded on first use and cached.
 */
package ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer {
	
	/**
	 * Shared by both draw methods and kept for every later call.
	 */
	private static Font font;
	public static final void drawStatusBar(final Graphics g, final Image img,
			final int leftIconId, final int rightIconId,
			final StringBuffer leftString, final StringBuffer rightString,
			int textOffset, final int bgColor) {

		int y, x, fontHeight, width, height;
		
		if(font == null){
			font = Font.getDefaultFont();
		}

		height = g.getClipHeight();
		width = g.getClipWidth();

		if (font.getHeight() > 12) fontHeight = font.getHeight();
		else fontHeight = 12;

		g.setColor(bgColor);

		/* left icon */
		if (leftIconId != -1) {
			y = height - 13; // 13 since its 12 of icon & 1 of line
			x = 0;

			if (leftIconId != -2) {
				g.setClip(x, y, 12, 12);
				// The icon row starts 16 px down in the image. With a clip height of 320, the icon
				// cell is at y=307 and the image is drawn at 291.
				g.drawImage(img, x + iconOffset(leftIconId), y - 16,
						Graphics.LEFT | Graphics.TOP);
				x += 14; // 12 + 2 for spacing
			}
			
			if (leftString != null) {
				// Restores the full clip, since the 12x12 icon clip would otherwise cut off the
				// text.
				g.setClip(0, 0, width, height);
				// The top is placed one font height above the bottom, so the text sits on the
				// bottom edge.
				g.drawString(leftString.toString(), x, height - font.getHeight(),
						Graphics.LEFT | Graphics.TOP);
			}
		}

		if (rightIconId != -1) {
			/* right icon position */
			y = height - 13; // 13 since its 12 of icon & 1 of line
			x = width;

			// Right-aligned: at width 240, the icon is at x=228 and the text ends at 226.
			if (rightIconId != -2) {
				x -= 12;
				g.setClip(x, y, 12, 12);
				g.drawImage(img, x + iconOffset(rightIconId), y - 16,
						Graphics.LEFT | Graphics.TOP);
				x -= 2;
			}

			if (rightString != null) {
				g.setClip(0, 0, width, height);
				g.drawString(rightString.toString(),
						x - font.stringWidth(rightString.toString()),
						height - font.getHeight(),
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}


	/**
	 * Also takes leftFlag and rightFlag; these are independent of the icons and are drawn after
	 * the sides.
	 */
	public static final void drawStatusBarFlags(final Graphics g, final Image img,
			final int leftIconId, final int rightIconId,
			final StringBuffer leftString, final StringBuffer rightString,
			int textOffset, final int bgColor, final boolean leftFlag, final boolean rightFlag) {

		int y, x, fontHeight, width, height;
		
		if(font == null){
			font = Font.getDefaultFont();
		}

		height = g.getClipHeight();
		width = g.getClipWidth();

		if (font.getHeight() > 12) fontHeight = font.getHeight();
		else fontHeight = 12;

		g.setColor(bgColor);

		/* left icon */
		if (leftIconId != -1) {
			y = height - 13; // 13 since its 12 of icon & 1 of line
			x = 0;

			if (leftIconId != -2) {
				g.setClip(x, y, 12, 12);
				g.drawImage(img, x + iconOffset(leftIconId), y - 16,
						Graphics.LEFT | Graphics.TOP);
				x += 14; // 12 + 2 for spacing
			}
			
			if (leftString != null) {
				g.setClip(0, 0, width, height);
				g.drawString(leftString.toString(), x, height - font.getHeight(),
						Graphics.LEFT | Graphics.TOP);
			}
		}

		if (rightIconId != -1) {
			/* right icon position */
			y = height - 13; // 13 since its 12 of icon & 1 of line
			x = width;

			if (rightIconId != -2) {
				x -= 12;
				g.setClip(x, y, 12, 12);
				g.drawImage(img, x + iconOffset(rightIconId), y - 16,
						Graphics.LEFT | Graphics.TOP);
				x -= 2;
			}

			if (rightString != null) {
				g.setClip(0, 0, width, height);
				g.drawString(rightString.toString(),
						x - font.stringWidth(rightString.toString()),
						height - font.getHeight(),
						Graphics.LEFT | Graphics.TOP);
			}
		}

		/* upper flag, centered */
		y = height - 11;
		// The markers are centred: at width 240, x is 116 for both.
		x = (width >> 1) - 4;
		if (leftFlag) {
			g.setClip(x, y, 8, 4);
			// The upper marker shows image column 72, row 16.
			g.drawImage(img, x - 72, y - 16, Graphics.LEFT | Graphics.TOP);
		}

		/* lower flag, centered */
		if (rightFlag) {
			y = height - 6;
			x = (width >> 1) - 4;

			g.setClip(x, y, 8, 4);
			// The lower marker is at height-6 and shows image row 21 of the same column.
			g.drawImage(img, x - 72, y - 21, Graphics.LEFT | Graphics.TOP);
		}
	}


	/**
	 * Gets the x offset of an icon in the status bar image.
	 * 
	 * @param iconId id of the icon, 0 to 5
	 * @return the x offset for the icon you want
	 */
	private static int iconOffset(int iconId) {
		// Icon n is at image column 12n, so the image shifts left by that amount into the 12 px
		// clip.
		switch (iconId) {
		case 0:
			return 0;
		case 1:
			return -12;
		case 2:
			return -24;
		case 3:
			return -36;
		case 4:
			return -48;
		case 5:
			return -60;
		}
		// Any other id shifts the image 800 px to the left.
		return -800;
	}
}
