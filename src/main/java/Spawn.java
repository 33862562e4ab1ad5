import engine.GameCanvas;

public final class Spawn {
	public int xPos;
	public int yPos;
	public int spawnX;
	public int spawnY;
	public int width;
	public int height;
	public int speed;
	public byte kind;

	public int lives;
	public int timer;

	public boolean active = false;
	public int frames;

	public Spawn(byte type, int x, int y, int tx) {
		this.kind = type;
		lives = 1;
		this.spawnX = x;
		this.spawnY = y;

		switch (kind) {
			case 1:
				this.width = 16;
				this.height = 16;
				speed = 16;
				yPos = 0;
				timer = 99;
				frames = 3;
				xPos = tx;
				break;
			case 0:
				if (GameCanvas.getWorld() == 3)
					this.width = 80;
				else
					this.width = 0;
				this.height = 16;
				speed = 16;
				yPos = 0;
				timer = 99;
				break;
		}// end switch
	}// end method Spawn
}// end class Spawn
