package app.game;

public class ScoreBoard {
	public ScoreBoard(int level) {
    	itemWidth  = 21;
    	itemHeight = 28;
    	
   		digits     = new int[7];
   			
  		for (int i = 6;--i >= 0;) {
  			digits[i] = 0;
  		}
 	}
	
	
	
	
	
	public void reset() {
	  blinking   = false;
	  flashing   = false;
	  pulsing    = false;
	  locked     = false;
	  enabled    = false;
	  shown      = false;
      changed    = false;
	  for (int i = digits.length;--i >= 0;) {
		  digits[i] = 0;
  	  }
	}
	
	
	
	
	public void setPosition(int x, int y) {
		this.x 		= x;
		this.y 		= y;
		frame       = 0;
		timer		= 0;
        changed   = false;
		shown       = false;
	}
	
	

	
	
	
	// adds s to the decimal digits, last index is the lowest digit
	public final void addScore(int s) {
		for (int i = digits.length - 1;i > 0; i--) {
		    digits[i] += (s % 10);
		    s /= 10;
		    if (s == 0) i = 0;
		}
		
		for (int i = digits.length;--i >= 0;) {
		    while (digits[i] > 9) {
		    	digits[i] -= 10;
		    	if (i > 0)              digits[i - 1]++;
				else {	digits[i] = 0;}
		    }
		}
		
	}
		




	
	public  int       	x, y;
	public  int       	itemWidth, itemHeight;
	public  boolean     shown;

    public  int         timer;
	public  int         frame, speed;
	public  int         fadeTimer;

    public  int         offset;
    public  int         step;
	
    public  int         colorIndex;
    public  StringBuffer label = new StringBuffer();	
    public  boolean     changed;
	public  boolean     blinking;
	public  boolean     flashing;
	public  boolean     pulsing;
	public  boolean     locked;
	public  boolean     enabled;
	public  boolean     highlighted;
	
	public  int[]       digits;
}
