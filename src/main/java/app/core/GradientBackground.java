/*
 * Paints horizontal 8-pixel bands upward from the bottom, each in the next-lower RGB triplet of
 * the static palette; only the constructor allocates that palette, so one instance must exist
 * first.
 */
package app.core;

import javax.microedition.lcdui.Graphics;

public final class GradientBackground {
		
	public GradientBackground() {
		palette = new int[303];
	}
	
	
	
	
	public static final void drawBackground(Graphics g, int h, int w, int clipHeight) {
		int c = 99;
		int y;
		for (y = (h>>3) + 2; --y >= 0;) {
    		g.setColor(palette[c*3],       palette[c*3 + 1],	palette[c*3 + 2]);
    		g.fillRect(0, y <<3, w, 8);
    		g.drawLine(0, (y <<3) + 10, w, (y <<3) + 10);
    		if (--c < 0) c = 0;
		}
		
	}
	
	
	
	
	
	
	
	
	public static int[] palette ;
}
