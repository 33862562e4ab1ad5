import app.core.EffectQueue;
import app.game.TileMap;
import engine.GameCanvas;

/**
 * One enemy or pickup spawned on a tile. pixelX/pixelY are in pixels, while originX, originY,
 * leftBound and rightBound are in 1/16-pixel fixed point. What each field means depends on type.
 */
public final class Mob {
	public int pixelX;
	public int pixelY;
	public int height;
	public int width;
	public int velX;
	public int velY;
	public int accelX;
	public int accelY;
	public int health;
	public int originX;
	public int originY;
	public int leftBound;
	public int baseY;
	public int rightBound;
	public int groundY;
	public int type;
	public int phase;
	public int spriteX;
	public int spriteY;
	public boolean dead = false;
	public boolean visible;
	public int frame;
	public int anim;
	public int variant;
	public boolean carriesBonus;
	private boolean pingPong;

	private int frameDelay;
	private int frameTimer;
	private int spriteMin;
	private int spriteMax;
	private int spriteStep;
	private boolean invulnerable;

	public Mob(int tx, int ty, int kind, int hp, int var) {
		this.type = kind;
		// Tiles are 16 pixels, so column 3 becomes pixel 48.
		this.pixelX = tx << 4;
		this.pixelY = ty << 4;

		// A tile 64 directly above the spawn tile makes this mob carry a bonus. The tile is
		// overwritten with 255 so the bonus is taken only once. The ty > 0 guard keeps row -1 from
		// being read.
		if (ty <= 0 || TileMap.getTile(tx, ty - 1) != 64) {
			this.carriesBonus = false;
		} else {
			this.carriesBonus = true;
			TileMap.setTile(tx, ty - 1, 255);
			GameScreen.bonusDrops++;
		}

		this.variant = var;
		this.health = hp;
		this.invulnerable = false;
		this.visible = true;

		this.frameDelay = 3;

		switch (this.type) {
			case 1:
				this.width = 20;
				this.height = 20;

				this.spriteX = GameCanvas.randomRange(0, 2) * 20;
				this.spriteStep = 20;
				this.spriteMax = 40;
				this.spriteMin = 0;
				this.pingPong = true;
				this.velX = -2;

				this.velY = 4;
				this.accelY = 4;
				this.accelX = -8;

				// Pixel position shifted into fixed point: pixel 48 becomes 768.
				this.originX = pixelX << 4;
				this.originY = pixelY << 4;
				this.baseY = originY;
				this.phase = GameCanvas.randomRange(0, 16);

				// Scans left along the spawn row for tile 37, stopping at column 0.
				while (tx > 0 && TileMap.getTile(tx, ty) != 37)
					tx--;

				if (tx < 0) {
					tx = 0;
				}

				// Column to pixels (<<4), then to fixed point (<<4): column 5 becomes 1280.
				this.leftBound = tx << 4 << 4;

				// Scans right for tile 35, capped at column 255.
				while (tx < 255 && TileMap.getTile(tx, ty) != 35)
					tx++;

				this.rightBound = tx << 4 << 4;
				break;

			case 3:
				this.spriteX = 60;
				this.spriteY = 0;
				this.width = 20;
				this.height = 20;
				// baseY must be taken before pixelY is replaced with 128, so originY is derived
				// from 128 (2048), not from the spawn row.
				this.baseY = pixelY << 4;
				this.pixelY = 128;
				this.frame = 0;
				this.anim = GameCanvas.randomRange(0, 16);
				this.originX = pixelX << 4;
				this.originY = pixelY << 4;
				this.groundY = originY;
				break;

			case 0:
				this.width = 20;
				this.height = 20;
				this.pixelY -= 4;

				this.spriteX = GameCanvas.randomRange(0, 2) * 20;
				this.spriteStep = 20;
				this.spriteMax = 40;
				this.spriteMin = 0;
				this.pingPong = true;
				this.velX = -2;

				this.baseY = this.pixelY;
				break;

			case 19:
				this.width = 24;
				this.height = 16;
				this.frame = 0;

				this.spriteX = 0;
				this.spriteY = 16;

				break;

			case 2:
				this.spriteMax = 40;
				this.spriteMin = 20;
				this.spriteX = 20;
				this.spriteStep = 20;
				this.pingPong = true;
				this.frameTimer = 4;

				// Worlds other than 1, 2 and 4 keep spriteY at 0.
				switch (GameCanvas.getWorld()) {
				case 1:
					this.spriteY = 0;
					break;
				case 2:
					this.spriteY = 20;
					break;
				case 4:
					this.spriteY = 40;
					break;
				}

				this.width = 20;
				this.height = 20;
				this.pixelY -= 4;

				this.originX = pixelX << 4;
				this.originY = pixelY << 4;

				this.baseY = this.originY;
				this.frame = 0;
				this.anim = GameCanvas.randomRange(24, 48);
				break;

			case 6:
				this.width = 20;
				this.height = 24;

				this.spriteX = 60;

				this.frame = 0;
				this.anim = GameCanvas.randomRange(16, 16);
				// hit() always returns false for this type.
				this.invulnerable = true;
				this.leftBound = pixelX;
				this.groundY = ty;

				// Walks down from the spawn row until a tile at or below lastFloorTile, or the
				// last map row.
				while (this.groundY < TileMap.mapRows - 1
						&& TileMap.getTile(tx, this.groundY) > TileMap.lastFloorTile) {
					this.groundY++;
				}

				// Row to pixels minus the 24-pixel height: row 10 gives 136.
				this.groundY = (this.groundY << 4) - 24;

				this.pixelY -= 8;
				this.baseY = this.pixelY;
				break;

			case 4:
				this.width = 20;
				this.height = 20;
				this.pixelY -= 4;

				this.spriteX = 60;
				this.spriteY = 0;

				this.frame = 0;
				this.anim = GameCanvas.randomRange(8, 16);
				break;

			case 5:
				this.width = 32;
				this.height = 48;
				this.pixelY -= 32;

				this.spriteX = 0;
				this.spriteY = 0;

				this.frame = 0;
				this.anim = GameCanvas.randomRange(8, 16);
				// Health is quadrupled, so hp 3 becomes 12.
				this.health <<= 2;
				break;

			case 20:
				this.leftBound = tx;
				this.baseY = ty;

				// Walks left over consecutive tile-25 cells, replacing each with the tile below
				// it, stopping at column 0.
				while (this.leftBound > 0
						&& TileMap.getTile(this.leftBound, this.baseY) == 25) {
					TileMap.setTile(this.leftBound, this.baseY,
							TileMap.getTile(this.leftBound, this.baseY + 1));
					this.leftBound--;
				}

				// The shift binds looser than the minus, so this is (tx - leftBound) * 16 - 18. tx
				// 10 with leftBound 7 gives width 30 and pixelX 138.
				this.width = (tx - this.leftBound << 4) - 18;
				this.pixelX = (this.leftBound << 4) + 26;
				this.pixelY += 16;
				break;

			case 18:
				this.spriteX = 0;
				this.spriteMin = 0;
				this.spriteMax = 48;
				this.spriteStep = 16;

				this.width = 16;
				this.height = 16;

				this.originX = this.pixelX << 4;
				this.originY = this.pixelY << 4;

				// Even columns start moving down, odd columns up.
				if ((this.pixelX >> 4) % 2 == 0) {
					this.velY = 4;
					this.accelY = 4;
				} else {
					this.velY = -4;
					this.accelY = -4;
				}

				// A health of 99 marks a special spawn placed 18 pixels above the player and
				// launched fast upward.
				if (this.health == 99) {
					this.spriteY = 32;
					this.velY = -128;
					this.pixelY = GameScreen.player.y - 18;
					this.originY = pixelY << 4;

					this.anim = 16;
				} else {
					this.spriteY = 0;
					this.anim = 0;
				}
				break;

			case 15:
				// Shifting by 8 centres the 32x32 box on its 16x16 tile.
				this.pixelX -= 8;
				this.pixelY -= 8;
				this.width = 32;
				this.height = 32;
				this.frame = variant;
				this.visible = false;
				this.anim = 16;
				break;
		}// end switch

	}// end constructor Mob

	/**
	 * Returns false and changes nothing for invulnerable mobs or ones already dying (frame 99), so
	 * a dying mob cannot be killed twice. frame 99 is the dying marker.
	 */
	public final boolean hit(EffectQueue effects, int damage) {
		if (this.invulnerable || frame == 99)
			return false;

		this.health -= damage; // Reduce health

		if (this.health <= 0) // If Mob has no more health
		{
			// Runs five times (i = 4..0).
			for (int i = 5; --i >= 0;) {
				effects.add(new Particle((pixelX), (pixelY), 4));
			}
			this.health = 0; // Clamp at 0
			this.frame = 99;
			this.velY = -6; // Knock hit mob upward
			this.anim = 20; // Use this as a counter
			this.velX = GameCanvas.randomRange(-8, 16); // Randomize this a bit
		} else // We have some health left
		{
			for (int i = 5; --i >= 0;) {
				effects.add(new Particle((pixelX), (pixelY), 13));
			}
		}

		return true;
	}// end method hit

	/**
	 * Advances spriteX by spriteStep once every frameDelay + 1 calls. With pingPong it bounces
	 * between the bounds, otherwise it wraps to spriteMin. Type 1 goes 20, 40, 20, 0, 20...
	 */
	final void animate() {
		if (this.frameTimer > 0) {
			this.frameTimer--;
			return;
		}

		this.frameTimer = this.frameDelay;
		this.spriteX += this.spriteStep;

		if (this.spriteX >= this.spriteMax) {
			if (this.pingPong) {
				this.spriteStep = -this.spriteStep;
				this.spriteX = this.spriteMax;
			} else {
				this.spriteX = this.spriteMin;
			}
		} else if (this.spriteX <= this.spriteMin) {
			this.spriteStep = -this.spriteStep;
			this.spriteX = this.spriteMin;
		}
	}

	/**
	 * A falling or invincible player stomps for 1 damage and raises the combo even if the hit is
	 * refused. Otherwise the player is hurt and the mob takes 250.
	 */
	public final void collide(EffectQueue effects, Player2 player) {
		if (player.velY > 0 || player.invincible) {
			hit(effects, 1);
			player.comboCount++;

			if (!player.invincible) {
				// Bounces the player and puts them 16 pixels above the mob, keeping fixed and
				// pixel y in step.
				player.velY = -112;
				player.posYFixed = (this.pixelY - 16) << 4;
				player.y = this.pixelY - 16;
			}
		} else {
			player.takeHit();
			hit(effects, 250);
		}
	}
}// end class Mob
