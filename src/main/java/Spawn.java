/*
 * Sets up one spawned object by kind. Kind 1 moves horizontally at the given speed tx and has a
 * frame timer. Kind 0 stays still and uses frame 80 in world 3, otherwise frame 0. Any other kind
 * keeps zero size.
 */
import engine.GameCanvas;

public final class Spawn {
	public int velX;
	public int velY;
	public int x;
	public int y;
	public int frameX;
	public int width;
	public int height;
	public byte kind;

	public int lives;
	public int timer;

	public boolean done = false;
	public int frameTimer;

	public Spawn(byte type, int x, int y, int tx) {
		this.kind = type;
		lives = 1;
		this.x = x;
		this.y = y;

		switch (kind) {
			case 1:
				this.frameX = 16;
				this.width = 16;
				height = 16;
				velY = 0;
				timer = 99;
				frameTimer = 3;
				velX = tx;
				break;
			case 0:
				if (GameCanvas.getWorld() == 3)
					this.frameX = 80;
				else
					this.frameX = 0;
				this.width = 16;
				height = 16;
				velY = 0;
				timer = 99;
				break;
		}// end switch
	}// end method Spawn
}// end class Spawn
