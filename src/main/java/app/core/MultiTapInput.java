/*
 * Turns keypad presses into text by multi-tap: pressing the same key again within a second cycles
 * the last typed character through that key's letters, while a different key appends a new
 * character. All state is static and shared, reset starts an empty entry, and the constructor only
 * calls reset.
 */
package app.core;

import javax.microedition.lcdui.Canvas;

public final class MultiTapInput {

	
	
	
	public MultiTapInput() {
		reset();
	}
	
	
	
	public    static final void	reset()	{
		text     		= new StringBuffer();
		lastKeyTime     = System.currentTimeMillis();
		lastKey    		= -1;
		// -1 means no character yet; the first append moves it to index 0.
		cursor			= -1;
	}
	
	

	public static final void moveCursorToEnd() {
		cursor = text.length() - 1;
	}
	

	
	public static final void deleteChar() {
		if ((cursor > -1) 
		    &&
		    (cursor < text.length())) {
			text.deleteCharAt(cursor);
			cursor--;
			// -999 matches no key code, so the next accepted key starts a new character instead of
			// cycling the one before the deleted character.
			lastKey = -999;
		}
	}
	public static final int getCursor() {
		if (cursor < 0)	  return 0;
		return cursor;
	}
	

	
	public static final void onKey(int keyCode) {
		
		// Presses within 200 ms of the last accepted one are dropped without updating lastKeyTime.
		if (System.currentTimeMillis() - lastKeyTime < 200)                 return;
		
		if (System.currentTimeMillis() - lastKeyTime > 1000) 	lastKey = -999;
		lastKeyTime = System.currentTimeMillis();

		if (keyCode == lastKey) {
		  
	      // Wraps within the group: key 7 has five entries, so the sixth press returns to 'p'.
	      keyIndex = ++keyIndex % keyMap[keyGroup].length;
		  
		  // update char
		  text.setCharAt(cursor, keyMap[keyGroup][keyIndex]);
		  return;
		  
		}
		
		
   		switch (keyCode) {
   			case  Canvas.KEY_NUM0: keyGroup = 9;  break;
   			case  Canvas.KEY_NUM1: keyGroup = 0;  break;
   			case  Canvas.KEY_NUM2: keyGroup = 1;  break;
   			case  Canvas.KEY_NUM3: keyGroup = 2;  break;
   			case  Canvas.KEY_NUM4: keyGroup = 3;  break;
   			case  Canvas.KEY_NUM5: keyGroup = 4;  break;
   			case  Canvas.KEY_NUM6: keyGroup = 5;  break;
   			case  Canvas.KEY_NUM7: keyGroup = 6;  break;
   			case  Canvas.KEY_NUM8: keyGroup = 7;  break;
   			case  Canvas.KEY_NUM9: keyGroup = 8;  break;
   			case -8:        deleteChar(); 		  return;
   			default:                              return;
   		}
   		
   		lastKey    = keyCode;
   		keyIndex   = 0;
   		
   		text.append(keyMap[keyGroup][keyIndex]);
   		cursor++;  		

	}
	
	

	
	public  static StringBuffer text;
	private static int     lastKey;
	private static long    lastKeyTime;
	private static int     keyGroup;
	private static int     keyIndex;
	private static int     cursor;
	
	/**
	 * Row 9 belongs to key 0 and row k-1 to key k; each row ends with its own digit.
	 */
	private static  char[][] keyMap = {{'.', '?', '!', '1'}, 
		                               {'a', 'b', 'c', '2'},
		                               {'d', 'e', 'f', '3'}, 
		                               {'g', 'h', 'i', '4'},
		                               {'j', 'k', 'l', '5'},
		                               {'m', 'n', 'o', '6'}, 
		                               {'p', 'q', 'r', 's', '7'},
		                               {'t', 'u', 'v', '8'}, 
		                               {'w', 'x', 'y', 'z', '9'},
		                               {' ', '.', '0'}};
	
}
