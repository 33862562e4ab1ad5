package ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A static list of up to 16 strings inside the frame target; flag 1 marks rows the cursor skips,
 * flag 2 rows drawn in the second text colour.
 */
public final class TextList {

	public static final StringBuffer[] items = new StringBuffer[16];
	private static int[] itemFlags = new int[16];

	private static int cursor, itemCount, topIndex, visibleRows;
	private static int listX, listY, listWidth, listHeight;
	private static Font font;

	public static final void setBounds() {
		// Inset 8 pixels from the frame target, the width of its border tiles.
		listX = AnimatedFrame.bounds[0] + 8;
		listY = AnimatedFrame.bounds[1] + 8;
		listWidth = AnimatedFrame.bounds[2] - 16;
		listHeight = AnimatedFrame.bounds[3] - 16;
	}


	public static final void clear() {
		// itemCount holds the last index, -1 when empty; call this before the first add, since the
		// field starts at 0.
		itemCount = -1;
	}


	public static final void add(final StringBuffer item, int flag) {
		// A 17th item overflows the 16 slots and throws ArrayIndexOutOfBoundsException.
		items[++itemCount] = item;
		itemFlags[itemCount] = flag;
		// Each add moves the cursor back to the top.
		cursor = topIndex = 0;
	}


	public static final int getCursor() {
		return cursor;
	}


	public static final int getItemCount() {
		// This is the last index, one less than the number of items.
		return itemCount;
	}


	public static final boolean moveUp() {
		if (--cursor < 0) cursor = 0;

		// Skipped rows are passed over recursively; at the top the cursor bounces down instead. At
		// least one row must have a flag other than 1, or the two methods keep calling each other.
		if (itemFlags[cursor] == 1) {
			if (cursor == 0) moveDown();
			else moveUp();
		}

		if (cursor > 0) return true; // can scroll more
		return false; // top of the list
	}


	public static final boolean moveDown() {
		if (++cursor >= itemCount) cursor = itemCount;

		if (itemFlags[cursor] == 1) {
			if (cursor == itemCount) moveUp();
			else moveDown();
		}

		if (cursor < itemCount) return true; // can scroll more
		return false; // bottom of the list
	}


	public static final int getCursorY() {
		int cursorY;
		font = Font.getDefaultFont();

		// Rows are font height plus 4 apart; listHeight 100 with a 16-pixel font gives (100-16)/20
		// = 4, and the draw loop shows 5 rows.
		visibleRows = (listHeight - font.getHeight())/(font.getHeight()+4);
		
		// Once the cursor passes visibleRows it stays on the bottom row.
		topIndex = cursor - visibleRows;
		if (topIndex < 0) topIndex = 0;

		cursorY = listY + ((cursor - topIndex) * (font.getHeight()+4));
		return cursorY;
	}


	/* draw the list */
	public static final void draw(final Graphics g) {
		int stringWidth;
		int drawY;
		font = Font.getDefaultFont();

		visibleRows = (listHeight - font.getHeight())/(font.getHeight()+4);
		
		drawY = listY;
		topIndex = cursor - visibleRows;
		if (topIndex < 0) topIndex = 0;
		g.setClip(listX, listY, listWidth+2, listHeight+2);

		/* draw items */
		for (int i = 0; drawY <= listY + listHeight - font.getHeight() &&
				topIndex + i <= itemCount; i++) {
			/* draw the text */
			stringWidth = font.stringWidth(items[topIndex + i].toString());
			drawCentered(g, items[topIndex + i].toString(), stringWidth, drawY);

			drawY += (font.getHeight()+4);
		}
	}


	/* draw the list */
	public static final void drawColored(final Graphics g, int tc, int tc1,
			int cc, int tc2) {
		int stringWidth;
		int drawY;

		font = Font.getDefaultFont();

		visibleRows = (listHeight - font.getHeight())/(font.getHeight()+4);
		
		drawY = listY;
		topIndex = cursor - visibleRows;
		if (topIndex < 0) topIndex = 0;
		g.setClip(listX, listY, listWidth+2, listHeight+2);

		/* draw items */
		for (int i = 0; drawY <= listY + listHeight - font.getHeight() &&
				topIndex + i <= itemCount; i++) {
			/* draw the text */
			stringWidth = font.stringWidth(items[topIndex + i].toString());
			if (topIndex + i == cursor) {
				// The cursor row is filled with the fixed colour 66 before its outline and text.
				g.setColor(66);
				g.fillRect(listX, drawY , listWidth, font.getHeight()+2);
			}
			g.setColor(cc);
			g.drawRect(listX, drawY , listWidth, font.getHeight()+2);
			if (itemFlags[topIndex+i] == 2) {
				g.setColor(tc2);
			}
			else
				g.setColor(tc);
			drawCentered(g, items[topIndex + i].toString(), stringWidth, drawY);

			drawY += (font.getHeight()+4);
		}
	}


	private static final void drawCentered(final Graphics g, final String text,
			int textWidth, int drawY) {
		textWidth = font.stringWidth(text);
		g.drawString(text, listX + (listWidth >> 1) - (textWidth >> 1), drawY, Graphics.LEFT | Graphics.TOP);
	}
}
