/*
 * Holds a player's position, velocity and held-input flags, plus a seven-digit score kept as one
 * decimal digit per slot. reset clears the flags and the score but keeps the position; setPosition
 * moves the player and stops it.
 */
package app.game;

public class ScoreBoard {
	public ScoreBoard(int level) {
    	width  = 21;
    	height = 28;
    	
   		digits     = new int[7];
   			
  		for (int i = 6;--i >= 0;) {
  			digits[i] = 0;
  		}
 	}
	
	
	
	
	
	public void reset() {
	  jumpHeld   = false;
	  leftHeld   = false;
	  rightHeld    = false;
	  downHeld     = false;
	  actionHeld    = false;
	  onGround      = false;
      supported    = false;
	  for (int i = digits.length;--i >= 0;) {
		  digits[i] = 0;
  	  }
	}
	
	
	
	
	public void setPosition(int x, int y) {
		this.x 		= x;
		this.y 		= y;
		velY       = 0;
		velX		= 0;
        supported   = false;
		onGround       = false;
	}
	
	

	
	
	
	// adds s to the decimal digits, last index is the lowest digit
	public final void addScore(int s) {
		// Slots 6 down to 1 each take one digit of s, stopping once s runs out; carries are left
		// for the next loop.
		for (int i = digits.length - 1;i > 0; i--) {
		    digits[i] += (s % 10);
		    s /= 10;
		    if (s == 0) i = 0;
		}
		
		for (int i = digits.length;--i >= 0;) {
		    // E.g. slots ending 0,9,5 plus 17 first become 0,10,12, then the carries make them
		    // 1,1,2, which is 112; a carry out of slot 0 is dropped.
		    while (digits[i] > 9) {
		    	digits[i] -= 10;
		    	if (i > 0)              digits[i - 1]++;
				else {	digits[i] = 0;}
		    }
		}
		
	}
		




	
	public  int       	x, y;
	public  int       	width, height;
	public  boolean     onGround;

    public  int         velX;
	public  int         velY, facing;
	public  int         lives;

    public  int         actionTimer;
    public  int         deathTimer;
	
    public  int         total;
    public  StringBuffer totalText = new StringBuffer();	
    public  boolean     supported;
	public  boolean     jumpHeld;
	public  boolean     leftHeld;
	public  boolean     rightHeld;
	public  boolean     downHeld;
	public  boolean     actionHeld;
	public  boolean     invincible;
	
	public  int[]       digits;
}
