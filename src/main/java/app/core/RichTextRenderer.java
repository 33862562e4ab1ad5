package app.core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.AnimatedFrame;

public final class RichTextRenderer {
	
	public RichTextRenderer() {
		linkIndex   = -1;
		nextLink    = -1;
		linkStack   = new int[100];
		linkStack[0] = 0;
		stackDepth   = 0;
	}
	
	
	public static final void resetClip() {
		readPos    = 0;
		stackDepth = 0;
		clipX      = AnimatedFrame.bounds[0] + 8;
		clipY      = AnimatedFrame.bounds[1] + 8;
		clipWidth  = AnimatedFrame.bounds[2] - 16;
		clipHeight = AnimatedFrame.bounds[3] - 16;
	}
	
	
	public static final boolean canPop() {
		if (stackDepth>0) return true;
		return false;
	}	
	public static final boolean hasLink() {
		if (nextLink>=0) return true;
		return false;
	}	
	
	public static final void pop() {
		if (stackDepth>0) {
		    stackDepth--;
		    readPos = linkStack[stackDepth];
		}
	}
	
	public static final void push() {
		if (nextLink>=0) {
			stackDepth++;
		    linkStack[stackDepth] = nextLink;
		    readPos = linkStack[stackDepth];
		}
	}
	
	
	
	// Draws one page of text from readPos: '#n' draws an icon, '~n' a marker,
	// ';' breaks the line and '%' ends the page.
	public static final void drawText(StringBuffer text, Graphics g, Image linkImage, Image markers) {
		
		int textLen;
		int x = clipX;
		int y = clipY;
		int withPic = x;
		final Font f  = Font.getDefaultFont();
		int w  = g.getClipWidth();
		int h   = g.getClipHeight();
		textLen     = text.length() - 1;
		
		int showChars  = 0;
		char[]    word = new char[32];
		int   wordStart,
		      wordEnd;
		wordStart = wordEnd = readPos;
		boolean stop = false;


		
   		if (linkIndex>=0) {
   		    g.setClip(x, y + 4, 24, 24);
     	    g.drawImage(linkImage, x - 24 * (linkIndex % 4), y+4 - 24 * (linkIndex / 4), Graphics.TOP|Graphics.LEFT);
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
		    

		    if ((text.charAt(wordEnd) != ';')
			&&
			(text.charAt(wordEnd) != '%')
			&&
		    (wordEnd <= textLen)) wordEnd++;
		    
		    // copy word
		    text.getChars(wordStart, wordEnd, word, 0);
		    
   		    if (word[0] == '#') {	
				showChars = word[1] - '0';
	     	    g.setClip(x - 24 - 2, y, 24, 24);
     	        g.drawImage(linkImage, (x - 24 - 2) - 24 * (showChars & 3), y - 24 * (showChars >> 2), Graphics.TOP|Graphics.LEFT);
     	        g.setClip(0,0,w,h);
			}else
   		    if (word[0] == '~') {	
				showChars = word[1] - '0';
				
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
	     	    if (showChars < 5)
	     	    g.drawImage(markers, x - 12 * (showChars), (y + ((f.getHeight()>>1) - 4)) - 28, Graphics.TOP|Graphics.LEFT);
	     	    else
	     	    g.drawImage(markers, x - 12 * (showChars - 5), (y + ((f.getHeight()>>1) - 4)) - 37, Graphics.TOP|Graphics.LEFT);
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
		
		
		if (wordEnd >= textLen) {
		    nextLink = -1;
	        return;		
		}

		
		nextLink = wordEnd;
	}

	

	
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;
	
	public static int readPos;
	public static int linkIndex;
	
	private static int   nextLink;
	private static int[] linkStack;
	public static int    stackDepth;
	
	
	
	
	
	
	
}
