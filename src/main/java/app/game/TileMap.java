/*
 * Keeps the level as a flat static tile array with a row stride of 1<<shift, fills it from a
 * resource byte stream, scrolls a camera over it and draws the visible 16-pixel tiles from sprite
 * sheets eight tiles wide. setCamera must run before each drawMap call: it works out the first
 * visible tile, the pixel offset inside that tile and an optional random shake. drawMap also steps
 * animated tiles in place and counts down the shake and animation timers.
 */
package app.game;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import app.core.ImageLoader;

public final class TileMap {

	
	public TileMap(int w, int h) {
		mapCols   = 256;
		mapRows   = 16;
		viewW     = w;
		viewH     = h;
		tiles     = new int[mapCols * mapRows];
		sprites   = new Image[7];
		random    = new Random(System.currentTimeMillis());
		updateView();
	}

    private static void updateView() {
 	    // Covers the view plus one tile for a partly scrolled edge, e.g. width 176 gives
 	    // (192>>4)+1 = 13 columns.
 	    viewCols   = (((viewW + tileSize) >> tileShift)) + 1;
 	    viewRows   = (((viewH + tileSize) >> tileShift)) + 1;
   	    shakeTimer = 0;
 	    shakeY     = 0;
 	    shakeX     = 0;
 	    offsetX    = -(camX & ((1 << tileShift) - 1));
 	    backgroundX   = -(camX & ((tileShift << 1) - 1));
 	    offsetY    = -(camY & ((1 << tileShift) - 1));
   	    animTick   = 0;
	}
    
    
	public static final void loadSprite(int i, String p, ImageLoader imageLoader) {
		sprites[i] = imageLoader.loadImage(p);
	}
	
	public static final void loadMap(MIDlet m, String path, int srcOffs, int dstOffs, int screenWidth, int infoLen, int mapW, int interval, int tileW) {
	    InputStream input;
	    int    data;
		int x = 0, y = dstOffs, xStart = srcOffs, yStart = 0, fill = 0;
		
	
		try {
			
			input = m.getClass().getResourceAsStream(path);

			// Each 256 bytes form one source row; from each of up to 16 rows, the tileW bytes
			// starting at srcOffs are stored at columns from dstOffs on, e.g. srcOffs 40, dstOffs
			// 0 and tileW 20 copy bytes 40-59 into columns 0-19.
			while ((data = input.read()) >= 0) {
				
				if ((fill >= xStart)
					&&
					(fill <  xStart + tileW)
					&&
					(yStart >= 0)
					&&
					(yStart <  16)
				) {
				tiles[y + (x << shift)] = data;
				y++;
				if (y == dstOffs + tileW) {y = dstOffs; }
				}
					
			    if (++fill == 256) {
			        y = dstOffs;
			        x++;
			        fill = 0;
			        yStart++;
			    }
				
			    if (yStart >= 16) {
			        break;
			    }
			}
			
			input.close();
			input  = null;
			
		} catch (IOException ex) {
			// A read error keeps whatever was loaded and still resets the view below.
			System.out.println(":ERR: OP_World_loadMapScreen(): " + ex);
		}
		
		updateView();
	}
	
	public static final int getTile(int tx, int ty) 		{
		// With shift 5, column tx of row ty sits at tx + 32*ty.
		return tiles[tx + (ty << shift)];
	}

	
	public static final void setTile(int tx, int ty, int tile) {
		tiles[tx + (ty << shift)] = tile;
	}

	public static final void setCamera(int centerX, int centerY) {
 	    // Hier den neuen Bildausschnitt berechnen
 	    camX        = centerX - (viewW>>1);
 	    camY        = centerY - (viewH>>1);
 	    
 	    // Grenzen prüfen
 	    if (camX  > (mapCols<<tileShift) - viewW) camX  = (mapCols<<tileShift) - viewW;
 	    if (camY  > (mapRows<<tileShift) - viewH) camY  = (mapRows<<tileShift) - viewH;
 	    // camY has no lower clamp; only camX is kept at 0 or more.
 	    if (camX  < 0)                   	   		   camX  = 0; 
 	    
 	    // Berechnen, welche Tiles gerade sichtbar sind
 	    tileCol     = camX >> 4;
 	    tileRow     = camY >> 4;
 	   
 	    
 	   // Zeichenoffset innerhalb des Tiles berechnen
 	    offsetX    = -(camX & ((1 << tileShift)       - 1));
 	    // The background scrolls at a quarter of camX, giving offsets from 0 to -63.
 	    backgroundX   = -(((camX>>2)&((1<<7)-1)) % (1<<(tileShift+2)));
 	    offsetY    = -(camY & ((1 << tileShift)       - 1));
 	    
 	   shakeY     = 0;
 	   shakeX     = 0;
 	   // The shift pair clears the sign bit, so the remainder is 0 to 7.
 	   if (shakeTimer>0)  	   shakeX     = (random.nextInt() << 1 >>> 1) % 8;
 	   if (shakeTimer>0)  	   shakeY     = (random.nextInt() << 1 >>> 1) % 8;
 	   // This works out to camX minus the shake offset.
 	   drawX      = (tileCol << tileShift) - offsetX - shakeX;
 	   drawY      = (tileRow << tileShift) - offsetY - shakeY;
	}
	
	public static final void drawMap(Graphics g) {
 		 int x, y, sX, sY, tX, tY, tile, tmpVal;	 		 
 		
 		 try{
 		  // Rows and columns are walked from last to first, starting one tile past the far edge
 		  // and stepping back 16 pixels, so the bottom-right tile is drawn first.
 		  y  = offsetY + (viewRows<<tileShift) + shakeY;
 		  for (sY = viewRows; --sY >= 0;) {
 			  tY = sY + tileRow;
 			  y -= tileSize;
 			  if ((tY >= 0)
 			      &&
 			      (tY < mapRows))
 			  {

 			  x  = offsetX + (viewCols<<tileShift) + shakeX;
 	          for (sX = viewCols; --sX >= 0;) {
 	        	x -= tileSize;
 	        	tX = sX + tileCol;
 	        	
 	        	if ((tX < mapCols)
 	        		&&
 	        		(tX >= 0))
 	        	{
 	        	tile = tiles[tX + (tY << shift)];

 	        	// empty tile: choose the tile from the neighbouring 0xff tiles
 	        	if (tile == emptyTile) {

 	        	  // Neighbours are tested below, then right, then left; the first that is 0xff
 	        	  // decides the tile (8, 6 or 4), otherwise 5, and the choice is not written back.
 	        	  tmpVal = tiles[tX + ((tY + 1) << shift)];
 	        	  if (tmpVal == 0xff) {
 	        		  tile = 8;
 	        	  }else {  
      	        	  tmpVal = tiles[(tX + 1) + (tY << shift)];
      	        	  if (tmpVal == 0xff) {
      	        		  tile = 6;
      	        	  }else {  
      	        	  tmpVal = tiles[(tX - 1) + (tY << shift)];
      	        	  if (tmpVal == 0xff) {
      	        		  tile = 4;
      	        	  }else 
      	        		  {
      	          		  tile = 5;
      	        	  }
      	        	  
 	        	  }
 	        		  
 	        	}
 	        	} // end empty tile
 	        		
 	        	// animation
 	        	if ((tile >= minTileType)
 	        			&&
 	        			(tile <= maxTileType)) {
 	  	        	  // animTick runs from 99 down to 0, one step per drawMap call, so animated
 	  	        	  // tiles advance on every third call, wrap from maxTileType to minTileType
 	  	        	  // and are stored back.
 	  	        	  if ((animTick % 3) == 0) {
 	  	        		  tile++;
 	  	        		  tile = (tile > maxTileType) ? minTileType : tile;
 	  	        		tiles[tX + (tY << shift)] = tile;
 	  	        	  }
 	        	}
 	        	
 	        	if ((tile != 0)
 	        		&&
 	         	    (tile <  drawnTileLimit)
 	         	    )
 	        	{
 	        	 	// Tile numbers start at 1: tile 12 becomes 11, taken from sheet 1 at column 3,
 	        	 	// 48 pixels in.
 	        	 	tile--;
 	        	 	// The clip stays set to the last tile drawn.
 	        	 	g.setClip(x, y, tileSize, tileSize);
     	        	g.drawImage(sprites[tile>>3], (x) - ((tile & 7) << tileShift), y, Graphics.TOP|Graphics.LEFT);
 	        	}
 	        	} // if column
 	        	} // tile loop
 			  } // if row
 			} // row loop
 		    if (shakeTimer>0) shakeTimer--;
 		    if (animTick>0) animTick--;
 		    else animTick = 99;
 		 }catch (Exception ex) { System.out.println(ex); }
 	}
	
	
	
	
	
	
	
	
	
	
	private static int[] tiles;
	
	private static Random random;
	
	public  static Image[] sprites;
	private static int animTick;
	
	// level info and -data
	public  static int      mapCols;
	public  static int      mapRows;
	/**
	 * 999, here and in the fields below, matches no tile loaded from bytes (0-255), so the related
	 * feature stays off until the field is changed.
	 */
	public  static int lastWallTile = 999;
	public  static int lastFloorTile = 999;
	/**
	 * Tiles 1 to 40 are drawn, which is five sheets of eight.
	 */
	public  static int                drawnTileLimit = 8 * 5 + 1;
	private static int                emptyTile  = 999;
	public  static int       minTileType = 999;
	public  static int 			      maxTileType = 999;
	
	// map info
	public  static int                shift       = 5;
	public  static int                slopeUpTile = 999;
	public  static int                slopeDownTile = 999;

	/**
	 * tileShift and tileSize must agree: 16 = 1<<4.
	 */
	private static int                tileShift   = 4;
	private static int                tileSize    = 16;
	
	public  static int                viewRows; 
	public  static int                viewCols;
	private static int                viewW;
	private static int                viewH;
	
	public  static int                tileCol;
	public  static int                tileRow;
	
	public  static int                offsetX;
	public  static int                backgroundX;
	public  static int                offsetY;
	public  static int                drawX;
	public  static int                drawY;
	
	public  static int                shakeTimer;
	public  static int                shakeX;
	public  static int                shakeY;
	
	private static int                camX;
	private static int                camY;
	
	
	
}
