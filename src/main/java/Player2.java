/*
 * Runs one player's movement, collision, animation, combo scoring and extra lives, once per frame
 * through update. Positions and velocities are fixed point with 4 fractional bits, so 16 units
 * make one pixel, and x and y are refreshed from posXFixed and posYFixed. Input flags inherited
 * from ScoreBoard must be set before each update, which reads them and then clears them. Landing
 * calls dropCombo, which turns the combo into score and effects. setPosition restarts the player
 * and also records the respawn point that a death returns to.
 */
import app.core.EffectQueue;
import app.game.ScoreBoard;
import app.game.TileMap;
import engine.GameCanvas;

public final class Player2 extends ScoreBoard {
	public int walkFrame;
	public int animIndex;
	public int bobOffset;
	private int bobStep;
	private int bobTimer;
	public int gravity;
	public int airTime;
	public boolean sprung;

	public int comboCount;

	/**
	 * Pixel position times 16; x and y are derived from it.
	 */
	private int posXFixed;
	public int posYFixed;

	/**
	 * Respawn point in the same units, moved while walking on the ground.
	 */
	private int startXFixed;
	private int startYFixed;

	boolean blinking;
	int blinkTimer;
	int powerTimer;
	int powerCooldown;

	public int[] starDigits;

	/**
	 * Static, so it is shared by every instance; update switches it between 80 and 128.
	 */
	private static int maxSpeed = 80;

	public Player2() {
		super(21);
	}

	public final void reset() {
		super.reset();
		facing = 1;
		lives = 3;
		// starDigits holds the star count as tens in index 0 and ones in index 1.
		this.starDigits = new int[2];
		int i = 2;
		while (--i >= 0) {
			this.starDigits[i] = 0;
		}
	}// end method reset

	public final void setPosition(int x, int y) {
		super.setPosition(x, y);

		actionTimer = 0;
		this.airTime = 0;

		this.posXFixed = x << 4;
		this.posYFixed = y << 4;
		this.startXFixed = this.posXFixed;
		this.startYFixed = this.posYFixed;
		this.x = x;
		this.y = y;

		this.comboCount = 0;
		this.walkFrame = 0;
		this.animIndex = 0;
		this.bobOffset = 0;
		this.bobStep = 10;
		this.sprung = false;
		// Blinking lasts blinkTimer frames, 32 here, and takeHit ignores hits while it is on.
		this.blinking = true;
		this.blinkTimer = 32;
		this.powerTimer = 0;
		this.powerCooldown = 0;

		onGround = true;
		this.sprung = false;
		this.gravity = 26;
	}// end method setPosition

	public final void takeHit() {
		// A hit is ignored while blinking, dying or powered up.
		if (this.blinking || deathTimer > 0 || invincible) {
			return;
		}
		if (!GameScreen.cheat) {
			lives--;
		}
		if (lives < 0) {
			lives = 0;
		}
		// Knocks the player upward with low gravity, then lets the dying branch of update move
		// them for 48 frames.
		velY = -82;
		this.gravity = 12;
		this.blinking = true;
		deathTimer = 48;
	}// end method takeHit

	public final void update(TileMap map, EffectQueue effects) {
		if (this.blinkTimer > 0) {
			this.blinkTimer--;
		} else {
			this.blinking = false;
		}

		if (this.powerTimer > 0) {
			this.powerTimer--;

			// Emits a sparkle on every other frame of the last 24, which makes 12 particles.
			if (this.powerTimer < 24 && this.powerTimer % 2 == 0)
				effects.add(new Particle(
						(this.x + 16), (this.y - 14), 13));

			maxSpeed = 128;
			invincible = true;
			this.powerCooldown = 64;
		} else {
			if (this.powerCooldown > 0)
				this.powerCooldown--;
			invincible = false;
			maxSpeed = 80;
		}

		// Player is not dying
		if (deathTimer == 0) {
			if (jumpHeld) {
				// A jump starts only from the ground: -164 is about 10 pixels per frame upward,
				// and gravity stays at 12 while the button is held.
				if (this.onGround && !this.sprung) {
					this.velY = -164;
					this.gravity = 12;
					// Throw out jump particles
					if (GameCanvas.getWorld() == 1) {
						for (int i = 3; --i >= 0;) {
							effects.add(new Particle(x
									, (y + 16), 3));
						}// end for

					}
				}
				this.airTime++;
			} else if (this.airTime < 10) {
				this.gravity = 26;
			}

			if (actionHeld && actionTimer == 0) {
				actionTimer = 14;
			}

			// Fell offscreen
			if ((this.posYFixed >> 4) > 496) {
				// A deathTimer of 1 expires later in this same call, so the player respawns at
				// once without losing a life.
				deathTimer = 1;
			}

			// Goal flag
			if ((this.posXFixed >> 4) > 4048) {
				// Past pixel 4048 the player is driven right up to speed 128, and rightHeld is
				// forced on so the walk animation runs.
				if (this.velX < 128) {
					this.velX += 8;
				}
				rightHeld = true;
			} else {
				if (leftHeld) {
					// Speed changes by 8 per frame: from rest to -80 takes 10 frames.
					if (this.velX > -maxSpeed) {
						this.velX -= 8;
					}
					facing = -1;
					if (GameCanvas.getWorld() == 1)
						if (posXFixed % 12 == 0)
							if (this.onGround)
								effects.add(new Particle(
										x,
										y, 3));

					if (this.velX > 0) {
						// bobTimer only alternates between 1 and 0, so this test passes every
						// other frame.
						if ((this.bobTimer % 8) == 0) {
							if (this.onGround) {
								effects.add(new Particle(
										(x - 16), y,
										0));
								if (GameCanvas.getWorld() == 1)
									effects.add(new Particle(
											x,
											y,
											3));
							}
						}
					}
				} else if (rightHeld) {
					if (this.velX < maxSpeed) {
						this.velX += 8;
					}
					facing = 1;
					if (GameCanvas.getWorld() == 1) {
						if (posXFixed % 12 == 0) {
							if (this.onGround) {
								effects.add(new Particle(
										x,
										y, 3));
							}
						}
					}

					if (this.velX < 0) {
						if ((this.bobTimer % 8) == 0) {
							if (this.onGround) {
								effects.add(new Particle(
										(x - 16), y,
										0));
								if (GameCanvas.getWorld() == 1) {
									effects.add(new Particle(
											x,
											y, 3));
								}
							}
						}
					}
				} else if (this.velX > 0) {
					this.velX -= 8;
					if (this.velX < 0) {
						this.velX = 0;
					}
					if ((this.bobTimer % 8) == 0) {
						if (this.onGround) {
							effects.add(new Particle((x - 16),
									y, 0));
							if (GameCanvas.getWorld() == 1) {
								effects.add(new Particle(x,
										y, 3));
							}
						}
					}
				} else if (this.velX < 0) {
					this.velX += 8;
					if (this.velX > 0) {
						this.velX = 0;
					}
					if ((this.bobTimer % 8) == 0) {
						if (this.onGround) {
							effects.add(new Particle((x + 22),
									y, 0));
							if (GameCanvas.getWorld() == 1) {
								effects.add(new Particle(x,
										y, 3));
							}
						}
					}
				}
			}
		} else {
			// Player is dying
			leftHeld = false;
			rightHeld = false;
		}

		if (actionTimer > 0) {
			actionTimer--;
		}

		// Bobbing and walk animation
		if (this.bobTimer > 0) {
			this.bobTimer--;
		} else {
			this.bobTimer = 1;
			if (this.velX != 0) {
				this.bobOffset += this.bobStep;
				// The step flips unless the offset is exactly 10, so bobOffset cycles 10, 20, 10,
				// 0 while moving.
				if (this.bobOffset >= 10 && this.bobOffset <= 10) {
				} else {
					this.bobStep = -this.bobStep;
				}
			} else {
				this.bobOffset = 0;
				this.bobStep = 10;
			}

			if (this.onGround || supported) {
				if (this.velX != 0) {
					// Moving against the facing, or coasting with no direction held, shows the
					// skid frame.
					if ((facing < 0 && this.velX > 0)
							|| (facing > 0 && this.velX < 0)
							|| (!leftHeld && !rightHeld)) {
						this.walkFrame = 13 * 5;
						this.animIndex = 13;
					} else {
						this.walkFrame += 13;
						// Walk frames step 13, 26, 39, 52 and then wrap back to 13.
						if (this.walkFrame > 13 * 4)
							this.walkFrame = 13;
						this.animIndex = 0;
					}
				} else {
					if (this.onGround) {
						this.animIndex = 0;
						this.walkFrame = 0;
					}
				}
			} else {
				if (this.blinkTimer > 0) {
					this.walkFrame = 13 * 5;
					this.animIndex = 13;
				} else {
					this.animIndex = 13 * 2 + 10;
					this.walkFrame = 13 * 6;
				}
			}
		}

		// Player death Y-accel
		if (deathTimer > 0) {
			deathTimer--;
			if (this.velY < 164)
				this.velY += this.gravity;
			this.posXFixed += this.velX;
			this.posYFixed += this.velY;

			this.x = (this.posXFixed >> 4);
			this.y = (this.posYFixed >> 4);
			if (deathTimer == 0 && lives >= 0)
				setPosition(startXFixed >> 4, startYFixed >> 4);
			return;
		}

		// Standing still keeps the column the same; crossing into a new 16-pixel column stores the
		// previous pixel position as the respawn point.
		if (this.onGround) {
			if ((this.x >> 4) != ((this.posXFixed + this.velX) >> 4) >> 4) {
				this.startXFixed = this.x << 4;
				this.startYFixed = this.y << 4;
			}
		}

		// x and y are the provisional next position in pixels and are used for the tile probes
		// below.
		this.x = (this.posXFixed + this.velX) >> 4;
		this.y = (this.posYFixed + this.velY) >> 4;

		if (this.x < 0) {
			this.x = 0;
		}

		int collX = (this.x + 8) >> 4;
		int collY = (this.y + 14) >> 4;

		// Past column 254 only horizontal movement is applied, and the method returns.
		if (collX > 254) {
			this.posXFixed += this.velX;
			return;
		}

		int tile;

		// Rows outside the map read as tile 255.
		if (collY >= 0 && collY < TileMap.mapRows)
			tile = TileMap.getTile(collX, collY);
		else
			tile = 255;

		// Slopes catch the player only while they are falling or at rest vertically.
		if (tile >= TileMap.slopeUpTile && tile <= TileMap.slopeDownTile && this.velY >= 0) {
			if (collY >= 0) {
				if (tile == TileMap.slopeUpTile) {
					// Height follows the pixel column inside the tile: with collY 10 and an offset
					// of 4, y becomes 176 - 16 - 4 - 1 = 155.
					this.y = ((collY + 1) << 4) - 16 - ((this.x + 8 + this.velX) % 16) - 1;
					this.posYFixed = this.y << 4;
					dropCombo(effects);
					this.onGround = true;
					this.velY = 0;
				}

				if (tile == TileMap.slopeDownTile) {
					// Mirror of the rising slope: the same inputs give y = 176 - 16 - 12 - 1 =
					// 147.
					this.y = ((collY + 1) << 4) - 16 - (16 - ((this.x + 8 + this.velX) % 16)) - 1;
					this.posYFixed = this.y << 4;
					dropCombo(effects);
					this.onGround = true;
					this.velY = 0;
				}
			}
		} else {
			if (this.velY < 0) {
				int leftCol = this.x >> 4;
				int rightCol = (this.x + 15) >> 4;
				int headRow;
				if ((headRow = this.y >> 4) < 3 && this.sprung) {
					this.sprung = false;
					this.blinking = false;
					this.velY = -164;
				}

				if (headRow >= 0) {
					// Tiles above lastWallTile let the head pass; both top corners must be open.
					if (TileMap.getTile(leftCol, headRow) > TileMap.lastWallTile && TileMap.getTile(rightCol, headRow) > TileMap.lastWallTile) {
						this.onGround = false;
						if ((this.velY < 164) && !this.sprung) {
							this.velY += this.gravity;
						}
					} else {
						this.velY = 0;
						// Bumping a ceiling stops the rise and places the head just below that
						// tile.
						this.y = (headRow << 4) + 16 + 1;
						this.posYFixed = this.y << 4;
					}
				} else {
					this.onGround = false;
					if (this.velY < 164) {
						this.velY += this.gravity;
					}
				}
			} else {
				int footCol = (this.x + 8) >> 4;
				int footRow;
				if ((footRow = ((this.y + 16) >> 4)) >= 0) {
					int collider;
					if (downHeld) {
						// Holding down lowers the solid threshold to lastWallTile.
						collider = TileMap.lastWallTile;
					} else {
						collider = TileMap.lastFloorTile;
					}
					// Tile 5 is always treated as ground.
					if (TileMap.getTile(footCol, footRow) > collider && TileMap.getTile(footCol, footRow) != 5) {
						this.onGround = false;
						if (TileMap.getTile(footCol, footRow) > TileMap.lastWallTile && downHeld) {
							// Pushes the player 3 pixels down so the next frame probes below this
							// tile.
							this.posYFixed += 48;
						}
						if (this.velY < 164) {
							this.velY += this.gravity;
						}
					} else {
						dropCombo(effects);
						this.onGround = true;
						this.airTime = 0;
						this.velY = 0;
						// Gravity of 1 while grounded keeps velY near zero until the player leaves
						// the ground.
						this.gravity = 1;
						this.y = (footRow << 4) - 16;
						this.posYFixed = this.y << 4;
					}
				} else {
					this.onGround = false;
					if (this.velY < 164) {
						this.velY += this.gravity;
					}
				}
			}
			int midRow = (this.y + (height >> 1)) >> 4;

			// Stop at walls
			if (facing < 0) {
				int wallCol = this.x >> 4;
				if (midRow >= 0 && TileMap.getTile(wallCol, midRow) <= TileMap.lastWallTile) {
					this.velX = 0;
					this.x = (wallCol << 4) + 16;
					this.posXFixed = this.x << 4;
				}
			} else if (facing > 0) {
				int wallCol = (this.x + width) >> 4;
				if (midRow >= 0 && TileMap.getTile(wallCol, midRow) <= TileMap.lastWallTile) {
					this.velX = 0;
					this.x = (wallCol << 4) - 16;
					this.posXFixed = this.x << 4;
				}
			}
		}

		this.posXFixed += this.velX;
		this.posYFixed += this.velY;

		if (this.posXFixed < 0) {
			this.posXFixed = 0;
			if (this.velX < 0) {
				// Hitting the left edge reverses and halves the speed: -40 becomes 20.
				this.velX = -(this.velX >> 1);
			}
		}

		this.x = this.posXFixed >> 4;
		this.y = this.posYFixed >> 4;

		// Inputs last one frame and must be set again before the next update.
		jumpHeld = false;
		leftHeld = false;
		rightHeld = false;
		downHeld = false;
		actionHeld = false;
	}// end method update

	private void dropCombo(EffectQueue effects) {
		// A chain of two or more pays comboCount * 10 (3 gives 30) and spawns effects 7, 9 and 8;
		// effect 9 reads the combo before it is cleared below.
		if (this.comboCount > 1) {
			effects.add(new Particle(
					(this.posXFixed >> 4), (this.posYFixed >> 4),
					7));
			effects.add(new Particle(
					(this.posXFixed >> 4) + 20,
					(this.posYFixed >> 4) + 16, 9));
			effects.add(new Particle(
					(this.posXFixed >> 4) + 28,
					(this.posYFixed >> 4) + 16, 8));
			addScore(this.comboCount * 10);
			GameScreen.combos++;
			if (this.comboCount > GameScreen.bestCombo) {
				GameScreen.bestCombo = this.comboCount;
			}
		} else if (this.comboCount > 0) {
			effects.add(new Particle(
					(this.posXFixed >> 4),
					(this.posYFixed >> 4) - 8, 2));
			addScore(10);
		}
		this.comboCount = 0;
	}// end method dropCombo

	public final void addStar(int score) {
		// This loop runs exactly once, adding one star.
		for (int i = 1; i > 0; i--) {
			this.starDigits[1]++;
		}
		int i = 2;
		while (--i >= 0) {
			// Ones above 9 carry into tens, and tens above 9 wrap to 0.
			while (this.starDigits[i] > 9) {
				this.starDigits[i] -= 10;
				if (i > 0) {
					this.starDigits[0]++;
				} else {
					this.starDigits[0] = 0;
				}
			}
		}
		// More than 50 stars grants a life, capped at 9, and subtracts 50: 5,0 plus one star
		// becomes 5,1, and then 0,1.
		if (this.starDigits[0] * 10 + this.starDigits[1] > 50) {
			lives++;
			GameScreen.effects.add(new Particle(x, y, 14));
			if (lives > 9)
				lives = 9;
			this.starDigits[0] -= 5;
			this.starDigits[1] = this.starDigits[1];

			while (this.starDigits[1] < 0) {
				this.starDigits[0]--;
				this.starDigits[1] += 10;
			}
		}
	}// end method addStar

}// end class Player2
