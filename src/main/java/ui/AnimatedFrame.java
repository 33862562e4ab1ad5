/*
 * Draws a rectangular frame built from 8x8 tiles cut from one image, and can animate the frame
 * into place with a damped bounce. All state is static, so every instance shares one frame. bounds
 * holds the target rectangle in slots 0–3 and the drawn rectangle in slots 4–7. setTarget snaps
 * both to the same values and marks the frame settled. Each drawFrame call first moves the drawn
 * rectangle by the velocities while unsettled, then paints the frame. The constructor must run
 * first, since it allocates bounds.
 */
package ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedFrame {

	/* vars */
	private static int velocityX, velocityY;

	/* animation values bounds = x, y, width, height, currentX, currentY, currentWidth, currentHeight */
	public static int[] bounds;
	public static boolean settled;

	/* constructor */
	public AnimatedFrame() {
		bounds = new int[8];
	}


	public static final void setTarget(int x, int y, int width, int height) {
		bounds[0] = x;
		bounds[1] = y;
		bounds[2] = width;
		bounds[3] = height;
		bounds[4] = bounds[0];
		bounds[5] = bounds[1];
		bounds[6] = bounds[2];
		bounds[7] = bounds[3];
		settled = true;
	}


	public static final void drawFrame(final Graphics g, final Image img) {
		int i, dx, dy;

		if (settled == false) {

			// Moving the edge by v while shrinking the width by 2v keeps the centre fixed: x=10,
			// w=100, v=3 gives x=13, w=94, with the centre still at 60.
			bounds[4] += velocityX;
			bounds[6] -= (velocityX << 1);
			// Past the target while moving right, the direction reverses and the speed halves: v=6
			// becomes -6, then -3.
			if ((bounds[4] > bounds[0]) && (velocityX > 0)) {
				velocityX = -velocityX;
				if (velocityX < -1) velocityX >>= 1;
			}
			else if ((bounds[4] < bounds[0]) && (velocityX < 0)) {
				// Past the target while moving left, v=-6 becomes 8, then 4.
				velocityX = -(velocityX - 2);
				if (velocityX > 1) velocityX >>= 1;
			}
			else if ((bounds[4] == bounds[0]) && (velocityX < 2) && (velocityX > -2)) {
				velocityX = 0;
			}

			bounds[5] += velocityY;
			bounds[7] -= (velocityY << 1);
			if ((bounds[5] > bounds[1]) && (velocityY > 0)) {
				// Vertical overshoot halves the speed before the extra halving: v=8 becomes -4,
				// then -2.
				velocityY = -(velocityY >> 1);
				if (velocityY < -1) velocityY >>= 1;
			}
			else if ((bounds[5] < bounds[1]) && (velocityY < 0)) {
				velocityY = -(velocityY >> 1);
				if (velocityY > 1) velocityY >>= 1;
			}
			else if ((bounds[5] == bounds[1]) && (velocityY < 2) && (velocityY > -2)) {
				velocityY = 0;
			}

			if ((velocityX == 0) && (velocityY == 0))
				settled = true;
		}

		/* clear rectangle */
		g.setClip(bounds[4], bounds[5], bounds[6], bounds[7]);
		g.setColor(0);
		// Fills black inset 2 px on every side, leaving room for the border tiles.
		g.fillRect(bounds[4] + 2, bounds[5] + 2, bounds[6] - 4, bounds[7] - 4);

		/* draw top & bottom */
		dy = bounds[5] + bounds[7] - 8;
		dx = bounds[4] + 8;
		// Runs (w>>3)-1 times. The tile that would run into the right corner is narrowed: with
		// w=44, the fourth tile at x+32 gets a clip width of 4.
		for (i = (bounds[6] >> 3) - 1; --i >= 0; ) {
			int clipWidth = 8;
			if (dx + 8 > bounds[4] + bounds[6] - 8) {
				clipWidth = bounds[4] + bounds[6] - (dx + 8);
			}

			g.setClip(dx, bounds[5], clipWidth, 8);
			g.drawImage(img, dx, bounds[5], Graphics.LEFT | Graphics.TOP);
			g.setClip(dx, dy, clipWidth, 8);
			// The top edge shows image column 0 and the bottom edge image column 48.
			g.drawImage(img, dx - 48, dy, Graphics.LEFT | Graphics.TOP);
			dx += 8;
		}

		/* draw sides */
		dx = bounds[4] + bounds[6] - 8;
		dy = bounds[5] + 8;
		for (i = (bounds[7] >> 3) - 1; --i >= 0; ) {
			int clipHeight = 8;
			if (dy + 8 > bounds[5] + bounds[7] - 6) {
				clipHeight = (bounds[5] + bounds[7]) - (dy + 6);
			}
			g.setClip(bounds[4], dy, 8, clipHeight);
			g.drawImage(img, bounds[4] - 8, dy, Graphics.LEFT | Graphics.TOP);
			g.setClip(dx, dy, 8, clipHeight);
			// The left side shows image column 8 and the right side image column 56.
			g.drawImage(img, dx - 56, dy, Graphics.LEFT | Graphics.TOP);
			dy += 8;
		}

		// The corners show image columns 16, 24, 32 and 40: top-left, top-right, bottom-left and
		// bottom-right.
		g.setClip(bounds[4], bounds[5], 8, 8);
		g.drawImage(img, bounds[4] - 16, bounds[5], Graphics.LEFT | Graphics.TOP);
		g.setClip(bounds[4] + bounds[6] - 8, bounds[5], 8, 8);
		g.drawImage(img, bounds[4] + bounds[6] - 32, bounds[5], Graphics.LEFT | Graphics.TOP);
		g.setClip(bounds[4], bounds[5] + bounds[7] - 8, 8, 8);
		g.drawImage(img, bounds[4] - 32, bounds[5] + bounds[7] - 8, Graphics.LEFT | Graphics.TOP);
		g.setClip(bounds[4] + bounds[6] - 8, bounds[5] + bounds[7] - 8, 8, 8);
		g.drawImage(img, bounds[4] + bounds[6] - 48, bounds[5] + bounds[7] - 8, Graphics.LEFT | Graphics.TOP);

		g.setColor(0);
	}
}
