/*
 * Builds one short-lived visual effect: the effect code picks the sprite cell (spriteX, spriteY),
 * the drawn size, the starting velocity and the lifetime, falling back to the defaults set first.
 * Debris codes 3, 4 and 13 get random velocities, and code 3 also chooses its sprite cell from the
 * direction of that velocity. Codes 2 and 11 store effect 1 after setting their own geometry. Code
 * 9 reads the combo count of GameScreen.player, so that player must exist before one is built.
 */
import engine.GameCanvas;

public final class Particle {
	public int posX;
	public int posY;
	public int velX;
	public int velY;
	public int width;
	public int height;
	public int lifetime;
	public int delay;
	public int spriteX;
	public int spriteSize;
	public int spriteY;
	public boolean done;
	public int swayDir;
	/**
	 * Starts at 6; only codes 9, 12 and 14 replace it.
	 */
	public int imageIndex = 6;
	public int effect;

	public Particle(int px, int py, int fx) {
		this.posX = px;
		this.posY = py;
		this.effect = fx;

		// Baseline for every code: any value a case leaves unset keeps these, and an unmatched
		// code also keeps width and height at zero.
		this.velY = 0;
		this.velX = 0;
		this.delay = 3;
		this.lifetime = 3;
		this.spriteSize = 16;

		switch (this.effect) {
			case 0: // Ground slide
				this.spriteY = 0;
				this.spriteSize = 16;
				this.spriteX = 0;
				this.lifetime = 3;
				this.width = 16;
				this.height = 16;
				break;
			case 1:
				this.width = 8;
				this.height = 16;
				this.spriteY = 40;
				this.spriteX = 8;
				this.velY = -3;
				this.lifetime = 10;
				break;
			case 2:
				this.width = 16;
				this.height = 16;
				this.spriteY = 40;
				this.spriteX = 8;
				this.velY = -3;
				// Same cell as code 1 but 16 wide, and from here on the particle reports effect 1.
				this.effect = 1;
				this.lifetime = 10;
				break;
			case 3: // Debris
				this.height = 8;
				this.width = 8;
				this.spriteX = 0;
				this.spriteY = 16;
				this.velX = (GameCanvas.randomRange(-8, 16));
				this.velY = (GameCanvas.randomRange(-8, 7));
				// The cell follows the direction of travel: for example velX 5 and velY -3 gives
				// spriteX 8, spriteY 24, while velX 0 keeps cell (0, 16).
				if (this.velX < 0 && this.velY > -8) {
					this.spriteY += 8;
				} else if (this.velX > 0) {
					this.spriteX += 8;
					if (this.velY > -8) {
						this.spriteY += 8;
					}
				}
				this.lifetime = 20;
				break;
			case 4:
				this.width = 8;
				this.height = 8;
				this.spriteX = 16;
				this.spriteY = 24;
				this.velX = (GameCanvas.randomRange(-8, 16));
				this.velY = (GameCanvas.randomRange(-8, 7));
				this.lifetime = 4;
				break;
			case 5:
				this.width = 8;
				this.height = 8;
				this.spriteX = 0;
				this.spriteSize = 8;
				this.spriteY = 32;
				this.lifetime = 3;
				break;
			case 6:
				this.width = 16;
				this.height = 8;
				this.spriteX = 32;
				this.spriteSize = 16;
				this.spriteY = 16;
				this.lifetime = 3;
				break;
			case 7:
				this.width = 48;
				this.height = 16;
				this.spriteX = 32;
				this.spriteY = 40;
				this.lifetime = 24;
				this.velY = -2;
				break;
			case 8:
				this.width = 24;
				this.height = 16;
				this.spriteX = 0;
				this.spriteY = 40;
				this.lifetime = 24;
				this.velY = -2;
				break;
			case 9: // The combo number
				this.width = 8;
				this.height = 16;
				this.imageIndex = -9;
				// Digits sit 8 pixels apart in the strip, so a combo of 4 selects spriteX 32.
				this.spriteX = GameScreen.player.comboCount << 3;
				this.spriteY = 0;
				this.lifetime = 24;
				this.velY = -2;
				break;
			case 10:
				this.width = 8;
				this.height = 8;
				this.spriteX = 16;
				this.spriteY = 16;
				this.velY = -2;
				this.velX = GameCanvas.randomRange(-2, 4);
				if (this.velX < 0) {
					// swayDir always takes the sign opposite to velX, with zero counting as
					// positive.
					this.swayDir = 1;
				} else {
					this.swayDir = -1;
				}
				this.lifetime = 8;
				break;
			case 11:
				this.width = 11;
				this.height = 10;
				this.spriteX = 64;
				this.spriteY = 0;
				this.velY = -3;
				this.effect = 1;
				this.lifetime = 10;
				break;
			case 12:
				this.width = 16;
				this.height = 16;
				this.spriteX = 16;
				// Sets no lifetime, so the default of 3 applies.
				this.imageIndex = 9;
				this.delay = 3;
				break;
			case 13:
				this.width = 8;
				this.height = 8;
				// Picks one of several 8-pixel cells starting at x 40.
				this.spriteX = 40 + (GameCanvas.randomRange(0, 3) << 3);
				this.spriteY = 32;
				this.lifetime = 32;
				this.velX = (GameCanvas.randomRange(-8, 16));
				this.velY = (GameCanvas.randomRange(-8, 7));
				// Scatters the start point up and to the right of the given position.
				this.posY -= GameCanvas.randomRange(0, 8);
				this.posX += GameCanvas.randomRange(0, 24);
				break;
			case 14: // "Bonus"
				this.imageIndex = 5;
				this.width = 37;
				this.height = 24;
				this.velY = -1;
				this.lifetime = 32;
				this.spriteY = 0;
				this.spriteX = 0;
				break;
			case 15:
				this.width = 8;
				this.height = 8;
				this.spriteY = 72;
				this.spriteSize = 8;
				break;
		}// end switch

		this.done = false;
	}// end constructor Particle
}// end class Particle
