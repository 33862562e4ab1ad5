import app.core.EffectQueue;
import app.game.TileMap;
import engine.GameCanvas;

public final class Mob {
	public int pixelX;
	public int pixelY;
	public int width;
	public int height;
	public int dirX;
	public int velY;
	public int accelY;
	public int accelX;
	public int health;
	public int originX;
	public int originY;
	public int leftBound;
	public int baseY;
	public int rightBound;
	public int groundY;
	public int type;
	public int phase;
	public int swayPos;
	public int swayRange;
	public boolean dead = false;
	public boolean visible;
	public int frame;
	public int anim;
	public int variant;
	public boolean spawned;
	private boolean pingPong;

	private int swayInterval;
	private int swayCountdown;
	private int swayMin;
	private int swayMax;
	private int swayStep;
	private boolean invulnerable;

	public Mob(int tx, int ty, int kind, int hp, int var) {
		this.type = kind;
		this.pixelX = tx << 4;
		this.pixelY = ty << 4;

		if (ty <= 0 || TileMap.getTile(tx, ty - 1) != 64) {
			this.spawned = false;
		} else {
			this.spawned = true;
			TileMap.setTile(tx, ty - 1, 255);
			GameScreen.bonusDrops++;
		}

		this.variant = var;
		this.health = hp;
		this.invulnerable = false;
		this.visible = true;

		this.swayInterval = 3;

		switch (this.type) {
			case 1:
				this.height = 20;
				this.width = 20;

				this.swayPos = GameCanvas.randomRange(0, 2) * 20;
				this.swayStep = 20;
				this.swayMax = 40;
				this.swayMin = 0;
				this.pingPong = true;
				this.dirX = -2;

				this.velY = 4;
				this.accelX = 4;
				this.accelY = -8;

				this.originX = pixelX << 4;
				this.originY = pixelY << 4;
				this.baseY = originY;
				this.phase = GameCanvas.randomRange(0, 16);

				while (tx > 0 && TileMap.getTile(tx, ty) != 37)
					tx--;

				if (tx < 0) {
					tx = 0;
				}

				this.leftBound = tx << 4 << 4;

				while (tx < 255 && TileMap.getTile(tx, ty) != 35)
					tx++;

				this.rightBound = tx << 4 << 4;
				break;

			case 3:
				this.swayPos = 60;
				this.swayRange = 0;
				this.height = 20;
				this.width = 20;
				this.baseY = pixelY << 4;
				this.pixelY = 128;
				this.frame = 0;
				this.anim = GameCanvas.randomRange(0, 16);
				this.originX = pixelX << 4;
				this.originY = pixelY << 4;
				this.groundY = originY;
				break;

			case 0:
				this.height = 20;
				this.width = 20;
				this.pixelY -= 4;

				this.swayPos = GameCanvas.randomRange(0, 2) * 20;
				this.swayStep = 20;
				this.swayMax = 40;
				this.swayMin = 0;
				this.pingPong = true;
				this.dirX = -2;

				this.baseY = this.pixelY;
				break;

			case 19:
				this.height = 24;
				this.width = 16;
				this.frame = 0;

				this.swayPos = 0;
				this.swayRange = 16;

				break;

			case 2:
				this.swayMax = 40;
				this.swayMin = 20;
				this.swayPos = 20;
				this.swayStep = 20;
				this.pingPong = true;
				this.swayCountdown = 4;

				switch (GameCanvas.getWorld()) {
				case 1:
					this.swayRange = 0;
					break;
				case 2:
					this.swayRange = 20;
					break;
				case 4:
					this.swayRange = 40;
					break;
				}

				this.height = 20;
				this.width = 20;
				this.pixelY -= 4;

				this.originX = pixelX << 4;
				this.originY = pixelY << 4;

				this.baseY = this.originY;
				this.frame = 0;
				this.anim = GameCanvas.randomRange(24, 48);
				break;

			case 6:
				this.height = 20;
				this.width = 24;

				this.swayPos = 60;

				this.frame = 0;
				this.anim = GameCanvas.randomRange(16, 16);
				this.invulnerable = true;
				this.leftBound = pixelX;
				this.groundY = ty;

				while (this.groundY < TileMap.mapRows - 1
						&& TileMap.getTile(tx, this.groundY) > TileMap.lastFloorTile) {
					this.groundY++;
				}

				this.groundY = (this.groundY << 4) - 24;

				this.pixelY -= 8;
				this.baseY = this.pixelY;
				break;

			case 4:
				this.height = 20;
				this.width = 20;
				this.pixelY -= 4;

				this.swayPos = 60;
				this.swayRange = 0;

				this.frame = 0;
				this.anim = GameCanvas.randomRange(8, 16);
				break;

			case 5:
				this.height = 32;
				this.width = 48;
				this.pixelY -= 32;

				this.swayPos = 0;
				this.swayRange = 0;

				this.frame = 0;
				this.anim = GameCanvas.randomRange(8, 16);
				this.health <<= 2;
				break;

			case 20:
				this.leftBound = tx;
				this.baseY = ty;

				while (this.leftBound > 0
						&& TileMap.getTile(this.leftBound, this.baseY) == 25) {
					TileMap.setTile(this.leftBound, this.baseY,
							TileMap.getTile(this.leftBound, this.baseY + 1));
					this.leftBound--;
				}

				this.height = (tx - this.leftBound << 4) - 18;
				this.pixelX = (this.leftBound << 4) + 26;
				this.pixelY += 16;
				break;

			case 18:
				this.swayPos = 0;
				this.swayMin = 0;
				this.swayMax = 48;
				this.swayStep = 16;

				this.height = 16;
				this.width = 16;

				this.originX = this.pixelX << 4;
				this.originY = this.pixelY << 4;

				if ((this.pixelX >> 4) % 2 == 0) {
					this.velY = 4;
					this.accelX = 4;
				} else {
					this.velY = -4;
					this.accelX = -4;
				}

				if (this.health == 99) {
					this.swayRange = 32;
					this.velY = -128;
					this.pixelY = GameScreen.player.y - 18;
					this.originY = pixelY << 4;

					this.anim = 16;
				} else {
					this.swayRange = 0;
					this.anim = 0;
				}
				break;

			case 15:
				this.pixelX -= 8;
				this.pixelY -= 8;
				this.height = 32;
				this.width = 32;
				this.frame = variant;
				this.visible = false;
				this.anim = 16;
				break;
		}// end switch

	}// end constructor Mob

	public final boolean hit(EffectQueue effects, int damage) {
		if (this.invulnerable || frame == 99)
			return false;

		this.health -= damage; // Reduce health

		if (this.health <= 0) // If Mob has no more health
		{
			for (int i = 5; --i >= 0;) {
				effects.add(new Particle((pixelX), (pixelY), 4));
			}
			this.health = 0; // Clamp at 0
			this.frame = 99;
			this.velY = -6; // Knock hit mob upward
			this.anim = 20; // Use this as a counter
			this.dirX = GameCanvas.randomRange(-8, 16); // Randomize this a bit
		} else // We have some health left
		{
			for (int i = 5; --i >= 0;) {
				effects.add(new Particle((pixelX), (pixelY), 13));
			}
		}

		return true;
	}// end method hit

	final void sway() {
		if (this.swayCountdown > 0) {
			this.swayCountdown--;
			return;
		}

		this.swayCountdown = this.swayInterval;
		this.swayPos += this.swayStep;

		if (this.swayPos >= this.swayMax) {
			if (this.pingPong) {
				this.swayStep = -this.swayStep;
				this.swayPos = this.swayMax;
			} else {
				this.swayPos = this.swayMin;
			}
		} else if (this.swayPos <= this.swayMin) {
			this.swayStep = -this.swayStep;
			this.swayPos = this.swayMin;
		}
	}

	public final void collide(EffectQueue effects, Player2 player) {
		if (player.frame > 0 || player.invincible) {
			hit(effects, 1);
			player.comboCount++;

			if (!player.invincible) {
				player.frame = -112;
				player.posYFixed = (this.pixelY - 16) << 4;
				player.y = this.pixelY - 16;
			}
		} else {
			player.takeHit();
			hit(effects, 250);
		}
	}
}// end class Mob
