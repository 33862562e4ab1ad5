/*
 * Lays out a marked-up StringBuffer page by page inside a clip rectangle taken from
 * AnimatedFrame.bounds, wrapping words and drawing 24-pixel icons and 12-pixel markers from sprite
 * sheets. drawText renders from readPos and records where the next page begins. nextPage and
 * previousPage move readPos through a list of page starts, so earlier pages can be shown again.
 * resetClip must run first to set the area and go back to the first page.
 */
package app.core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.AnimatedFrame;

public final class RichTextRenderer {
	
	public RichTextRenderer() {
		pictureIndex   = -1;
		nextPageStart    = -1;
		// Start offsets of the pages already shown, indexed by page; it holds at most 100 entries.
		pageStarts   = new int[100];
		pageStarts[0] = 0;
		page   = 0;
	}
	
	
	public static final void resetClip() {
		readPos    = 0;
		page = 0;
		// Text is inset 8 pixels from the frame bounds on each side.
		clipX      = AnimatedFrame.bounds[0] + 8;
		clipY      = AnimatedFrame.bounds[1] + 8;
		clipWidth  = AnimatedFrame.bounds[2] - 16;
		clipHeight = AnimatedFrame.bounds[3] - 16;
	}
	
	
	public static final boolean hasPreviousPage() {
		if (page>0) return true;
		return false;
	}	
	public static final boolean hasNextPage() {
		if (nextPageStart>=0) return true;
		return false;
	}	
	
	public static final void previousPage() {
		if (page>0) {
		    page--;
		    readPos = pageStarts[page];
		}
	}
	
	public static final void nextPage() {
		if (nextPageStart>=0) {
			page++;
		    // nextPageStart comes from the last drawText call, so a page must be drawn before the
		    // view can advance.
		    pageStarts[page] = nextPageStart;
		    readPos = pageStarts[page];
		}
	}
	
	
	
	// Draws one page of text from readPos: '#n' draws an icon, '~n' a marker,
	// ';' breaks the line and '%' ends the page.
	public static final void drawText(StringBuffer text, Graphics g, Image pictures, Image markers) {
		
		int textLen;
		int x = clipX;
		int y = clipY;
		int withPic = x;
		final Font f  = Font.getDefaultFont();
		int w  = g.getClipWidth();
		int h   = g.getClipHeight();
		// This is the last valid index, not the length; the word scans stop there.
		textLen     = text.length() - 1;
		
		int iconIndex  = 0;
		char[]    word = new char[32];
		int   wordStart,
		      wordEnd;
		wordStart = wordEnd = readPos;
		boolean stop = false;


		
   		if (pictureIndex>=0) {
   		    g.setClip(x, y + 4, 24, 24);
     	    // pictureIndex picks a 24x24 cell from a sheet four cells wide, e.g. 5 is column 1,
     	    // row 1; every line then starts 26 pixels further right.
     	    g.drawImage(pictures, x - 24 * (pictureIndex % 4), y+4 - 24 * (pictureIndex / 4), Graphics.TOP|Graphics.LEFT);
   	        g.setClip(0,0,w,h);
   		    withPic = x + 24 + 2;
   		    x = withPic;
   		}

		
		while (stop == false) {
			// find word end
		    for (;wordEnd < textLen; wordEnd++) {
		    	if (text.charAt(wordEnd) != ' ' 
		    		&&
		    		text.charAt(wordEnd) != ';'
					&&
					text.charAt(wordEnd) != '%'
					) continue;
		    	break;
		    }
		    

		    // A trailing space joins the word so that its width moves x; ';' and '%' are left for
		    // the checks further down.
		    if ((text.charAt(wordEnd) != ';')
			&&
			(text.charAt(wordEnd) != '%')
			&&
		    (wordEnd <= textLen)) wordEnd++;
		    
		    // copy word
		    text.getChars(wordStart, wordEnd, word, 0);
		    
   		    if (word[0] == '#') {	
				iconIndex = word[1] - '0';
	     	    g.setClip(x - 24 - 2, y, 24, 24);
     	        // Only one digit is read, so '#n' covers icons 0 to 9, drawn in the 26-pixel gap
     	        // left of x.
     	        g.drawImage(pictures, (x - 24 - 2) - 24 * (iconIndex & 3), y - 24 * (iconIndex >> 2), Graphics.TOP|Graphics.LEFT);
     	        g.setClip(0,0,w,h);
			}else
   		    if (word[0] == '~') {	
				iconIndex = word[1] - '0';
				
				// word doesnt fits into line -> line break next
				if ((x + 14 ) > (clipX + clipWidth) ) { 
						y += f.getHeight(); 
						x = withPic; 
				}
				// text: out of lines -> next page starts before this word
				if (y+f.getHeight() > clipY + clipHeight) {
					stop = true;
					wordEnd = wordStart - 1;
				} else {
	     	    g.setClip(x, y + ((f.getHeight()>>1) - 4), 12, 9);
	     	    // Markers are 12x9 cells: 0 to 4 sit in one sheet row at y 28, and 5 to 9 in the
	     	    // next row at y 37.
	     	    if (iconIndex < 5)
	     	    g.drawImage(markers, x - 12 * (iconIndex), (y + ((f.getHeight()>>1) - 4)) - 28, Graphics.TOP|Graphics.LEFT);
	     	    else
	     	    g.drawImage(markers, x - 12 * (iconIndex - 5), (y + ((f.getHeight()>>1) - 4)) - 37, Graphics.TOP|Graphics.LEFT);
     	        g.setClip(0,0,w,h);
     	        x += 12 + 2;
				}
			}else 
		    {
		    // word doesnt fits into line -> line break next
		    if ((x + f.charsWidth(word, 0, wordEnd-wordStart)) > (clipX + clipWidth) ) { 
		    		y += f.getHeight(); 
		    		x = withPic; 
		    }
		    	
		    // text: out of lines -> next page starts before this word
		    if (y+f.getHeight() > clipY + clipHeight) {
		    	stop = true;
		    	// Stepping back before this word ends the loop with nextPageStart just ahead of
		    	// it, so the word that did not fit opens the next page.
		    	wordEnd = wordStart - 1;
		    } else {
			g.drawChars(word, 0, wordEnd-wordStart, x, y, Graphics.TOP|Graphics.LEFT);
			x += f.charsWidth(word, 0, wordEnd-wordStart);
		    }
		    }
		    
		    if (wordEnd < textLen)
		    if (text.charAt(wordEnd) == ';') {	 
		    	x = withPic;
		    	y += f.getHeight(); 
		    	if (wordEnd < textLen) wordEnd++;
		    }
		    
		    
		    if (wordEnd < textLen)
		    if (text.charAt(wordEnd) == '%') {	 
		    	if (wordEnd < textLen) wordEnd++;
		    	stop = true;
		    }
		    if ((y + f.getHeight() > clipY + clipHeight) 
		    	||
		    	(wordEnd >= textLen)) stop = true;
		    
		    	wordStart = wordEnd;
		}
		
		
		// Reaching the last index ends paging, so hasNextPage then returns false.
		if (wordEnd >= textLen) {
		    nextPageStart = -1;
	        return;		
		}

		
		nextPageStart = wordEnd;
	}

	

	
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;
	
	public static int readPos;
	public static int pictureIndex;
	
	private static int   nextPageStart;
	private static int[] pageStarts;
	public static int    page;
	
	
	
	
	
	
	
}
