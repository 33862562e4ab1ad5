import app.core.EffectQueue;
import app.core.GradientBackground;
import app.core.RecordStoreReader;
import app.core.RichTextRenderer;
import engine.GameCanvas;
import app.game.ScoreBoard;
import app.game.TileMap;
import ui.AnimatedFrame;
import ui.TextList;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameCanvas implements Runnable {
	private static TileMap level;
	public static Player2 player;
	private static Startup midlet;

	private static StringBuffer[] textBuffers = new StringBuffer[20];
	private StringBuffer buffer;
	private static int tally;
	private static int bonusCount;
	static int coinCount;
	static int lastY;
	static int frameCount;
	private static int hitCount;
	private static int saveVersion;
	private static int[] colors;
	private int menuPage;
	private static boolean paused;
	private static int[] enemySpeed;
	private static int[] spriteY;
	private static int[] spriteX;
	private static int score;
	private static int[] digits;
	private static Image[] images;
	static EffectQueue effects;
	private static EffectQueue bullets;
	private static EffectQueue hazards;
	private static int startX;
	private static int startY;
	private static int camX;
	private static int camY;

	//****Local preference settings & stats
	private static boolean soundOn = true;
	private static int frameDelay = 60;
	private static boolean soundOn2 = true;
	private static String playerName;
	private static int[] highScores;
	private static String[] highNames;
	private static boolean[] flags = new boolean[16];

	static public void begin() {
		GameCanvas.collectGarbage();
		releaseResources();
	}

	private static void releaseResources() {
		level = null;
		bullets.clear();
		hazards.clear();
		effects.clear();
		System.gc();
	}

	private static void drawCenteredText(String text, int x, int y) {
		int textWidth = GameCanvas.font.stringWidth(text);
		int left = (GameCanvas.width >> 1) - (textWidth >> 1);
		GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		GameCanvas.graphics.drawString(text, left, y, 20);
	}

	private static void loadSettings() {
		RecordStoreReader record = new RecordStoreReader("DKid3");

		try {
			saveVersion = 1;
			int colorIndex = 3;

			while(--colorIndex >= 0) {
				colors[colorIndex] = 0;
			}

			if(record.open()) {
				score = record.input.readInt();
				int entry = 0;

				while(entry < 5) {
					highScores[entry] = record.input.readInt();
					highNames[entry] = record.input.readUTF().toLowerCase();
					++entry;
				}

				playerName = record.input.readUTF();
				soundOn = record.input.readBoolean();
				frameDelay = record.input.readInt();
				soundOn2 = record.input.readBoolean();
				int flagIndex = 16;

				while(--flagIndex >= 0) {
					flags[flagIndex] = record.input.readBoolean();
				}

				saveVersion = record.input.readInt();
				int savedColor = 3;

				while(--savedColor >= 0) {
					colors[savedColor] = record.input.readInt();
				}

				record.close();
			} else {
				record.close();
				score = 0;

				for(int entry = 0; entry < 5; ++entry) {
					highScores[entry] = 0;
					highNames[entry] = "pixel";
				}

				playerName = "";
				int flagIndex = 16;

				while(--flagIndex >= 0) {
					flags[flagIndex] = false;
				}

				saveVersion = 1;
				saveSettings();
			}
		} catch (Exception e) {
			System.out.println("loadsettings error");
		}
	}

	private static void saveSettings() {
		RecordStoreReader record = new RecordStoreReader("DKid3");

		try {
			record.output.writeInt(score);

			for(int entry = 0; entry < 5; ++entry) {
				record.output.writeInt(highScores[entry]);
				record.output.writeUTF(highNames[entry]);
			}

			record.output.writeUTF(playerName);
			record.output.writeBoolean(soundOn);
			record.output.writeInt(frameDelay);
			record.output.writeBoolean(soundOn2);
			int flagIndex = 16;

			while(--flagIndex >= 0) {
				record.output.writeBoolean(flags[flagIndex]);
			}

			record.output.writeInt(saveVersion);
			int colorIndex = 3;

			while(--colorIndex >= 0) {
				record.output.writeInt(colors[colorIndex]);
			}

			try {
				try {
					byte[] data;
					RecordStore store;
					(store = RecordStore.openRecordStore(record.storeName, false)).setRecord(1, data = record.buffer.toByteArray(), 0, data.length);
					store.closeRecordStore();
				} catch (Exception e) {
					// no record yet: create the store and add it
					try {
						byte[] data;
						RecordStore store;
						(store = RecordStore.openRecordStore(record.storeName, true)).addRecord(data = record.buffer.toByteArray(), 0, data.length);
						store.closeRecordStore();
					} catch (Exception e2) {
					}
				}
			} finally {
				try {
					record.output.close();
					record.buffer.close();
				} catch (Exception e) {
				}

			}
		} catch (Exception e) {
			System.out.println("savesettings error");
		}

	}

	private void openMenu() {
		GameCanvas.setFrameCounter(300);
		fillDefaultPalette();
		this.buildMenu();
		AnimatedFrame.setTarget(10, 72, GameCanvas.width - 20, GameCanvas.height - (72 + GameCanvas.font.getHeight()));
		TextList.setBounds();
		GameCanvas.setFrameCounter(0);
		setMode(0, true);
		GameCanvas.state = 1;
		System.gc();
	}

	private void buildMenu() {
		TextList.clear();
		switch(menuPage) {
		case 0:
			for(int item = 1; item < 6; ++item) {
				TextList.add(new StringBuffer(readSegment("/mnu", item)), 0);
			}
			break;
		case 1:
			TextList.add(new StringBuffer(readSegment("/mnu", 8)), 0);
			textBuffers[0] = new StringBuffer(readSegment("/mnu", 9));
			if(soundOn2) {
				textBuffers[0].append(readSegment("/loc", 9));
			} else {
				textBuffers[0].append(readSegment("/loc", 10));
			}

			TextList.add(textBuffers[0], 0);
			textBuffers[0] = new StringBuffer(readSegment("/mnu", 10));
			if(soundOn) {
				textBuffers[0].append(readSegment("/loc", 9));
			} else {
				textBuffers[0].append(readSegment("/loc", 10));
			}

			TextList.add(textBuffers[0], 0);
			textBuffers[0] = new StringBuffer(readSegment("/mnu", 12));
			switch(frameDelay) {
			case 20:
				textBuffers[0].append("|");
				break;
			case 40:
				textBuffers[0].append("||");
				break;
			case 60:
				textBuffers[0].append("|||");
				break;
			case 100:
				textBuffers[0].append("||||");
			}

			TextList.add(textBuffers[0], 0);
			TextList.add(new StringBuffer(readSegment("/loc", 1)), 0);
			break;
		default:
			break;
		}

		GameCanvas.active = true;
	}

	private static void updateSprites() {
		int index = effects.size;

		while(--index >= 0) {
			Particle particle;
			if((particle = (Particle) effects.items[index]) == null) {
				continue;
			}

			if(!paused) {
				--particle.timer;
				if(particle.timer == 0) {
					particle.timer = particle.period;
					particle.travel += particle.phaseStep;
					switch(particle.kind) {
					case 0:
						if(particle.travel > 48) {
							particle.flipped = true;
						}
						break;
					case 4:
						if(particle.travel > 64) {
							particle.flipped = true;
						}
						break;
					case 5:
						if(particle.travel > 32) {
							particle.flipped = true;
						}
						break;
					case 10:
						if(particle.travel > 24) {
							particle.flipped = true;
						}
						break;
					case 12:
						if(particle.travel > 64) {
							particle.flipped = true;
						}
						break;
					case 14:
						particle.flipped = true;
						break;
					case 15:
						if(particle.travel > 40) {
							particle.flipped = true;
						}
						break;
					default:
						particle.flipped = true;
					}
				}

				switch(particle.kind) {
				case 3:
					if(particle.timer % 2 == 0) {
						if(particle.velY < 6) {
							++particle.velY;
						}

						if(particle.velX > 0) {
							--particle.velX;
						} else if(particle.velX < 0) {
							++particle.velX;
						}
					}
					break;
				case 4:
					if(particle.timer % 2 == 0) {
						if(particle.velY < 6) {
							++particle.velY;
						}

						if(particle.velX > 0) {
							--particle.velX;
						} else if(particle.velX < 0) {
							++particle.velX;
						}
					}
					break;
				case 10:
					particle.velX += particle.dir;
					if(particle.velX > 1 && particle.dir > 0) {
						particle.dir = -1;
					} else if(particle.velX < -1 && particle.dir < 0) {
						particle.dir = 1;
					}
					break;
				case 13:
					if(particle.timer % 2 == 0) {
						if(particle.velX > 0) {
							--particle.velX;
						} else if(particle.velX < 0) {
							++particle.velX;
						}

						if(particle.velY < 0) {
							++particle.velY;
						}

						if(particle.velX == 0 && particle.velY == 0) {
							particle.timer = 1;
						}
					}
				}

				particle.posX += particle.velX;
				particle.posY += particle.velY;
			}

			if(particle.flipped) {
				effects.items[index] = null;
			} else {
				int screenX = particle.posX - TileMap.drawX;
				int screenY;
				if((screenY = particle.posY - TileMap.drawY) >= -24 && screenY < GameCanvas.height && screenX > -24 && screenX < GameCanvas.width) {
					GameCanvas.graphics.setClip(screenX, screenY, particle.width, particle.height);
					if(particle.image == -9) {
						GameCanvas.graphics.drawImage(GameCanvas.imageOne, screenX - particle.travel, screenY - particle.anchorY, 20);
					} else {
						GameCanvas.graphics.drawImage(images[particle.image], screenX - particle.travel, screenY - particle.anchorY, 20);
					}
				}
			}
		}
	}

	private void showResults() {
		GameCanvas.playing = false;
		ScoreBoard board = player;
		int place = 1;
		int digit = 6;
		board.total = 0;
		board.totalText.delete(0, board.totalText.length());

		while(digit > 0) {
			board.total += board.counterDigits[digit] * place;
			board.totalText.insert(0, board.counterDigits[digit]);
			place *= 10;
			--digit;
		}

		this.openMenu();
		int value = score = player.total;
		int position = 5;

		while(--position >= 0) {
			digits[position] = 0;
		}

		// split the score into its decimal digits, leading zeros stay 0
		digits[5] = value % 10;
		int rest = value;
		if((rest /= 10) != 0) {
			digits[4] = rest % 10;
		}

		if((rest /= 10) != 0) {
			digits[3] = rest % 10;
		}

		if((rest /= 10) != 0) {
			digits[2] = rest % 10;
		}

		if((rest /= 10) != 0) {
			digits[1] = rest % 10;
		}

		if((rest /= 10) != 0) {
			digits[0] = rest % 10;
		}

		if(GameCanvas.height > 128) {
			AnimatedFrame.setTarget(0, 69, GameCanvas.width, GameCanvas.height - (GameCanvas.font.getHeight() + 56));
		} else {
			AnimatedFrame.setTarget(0, 4, GameCanvas.width, GameCanvas.height - (GameCanvas.font.getHeight() + 4));
		}

		RichTextRenderer.resetClip();
		RichTextRenderer.linkIndex = 0;
		GameCanvas.active = true;
		GameCanvas.state = 94;
	}

	private static void drawBackground() {
		int top = GameCanvas.height - (GameCanvas.font.getHeight() + 2);
		GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		GradientBackground.drawBackground(GameCanvas.graphics, top, GameCanvas.width, 200);
		GameCanvas.graphics.setColor(0, 0, 0);
		GameCanvas.graphics.fillRect(0, top, GameCanvas.width, GameCanvas.height - top);

		for(int x = 0; x < GameCanvas.width; x += 28) {
			GameCanvas.graphics.setClip(x, top - 16, 28, 16);
			GameCanvas.graphics.drawImage(GameCanvas.imageOne, x - 60, top - 16 - 30, 20);
		}

		GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
	}

	private void loadLevel() {
		int[] table;
		int count;
		int offset;

		releaseResources();
		level = new TileMap(GameCanvas.width, GameCanvas.height);
		TileMap.spriteX = 2;
		TileMap.spriteY = 5;
		TileMap.shift = 8;
		TileMap.lastCamX  = 6;
		TileMap.lastCamY = 7;
		TileMap.minTileType = 17;
		TileMap.maxTileType = 20;
		TileMap.solidLimit = 33;
		images[0] = GameCanvas.palette.loadImage("/dkf");
		images[1] = GameCanvas.palette.loadImage("/dkh");
		images[2] = GameCanvas.palette.loadImage("/dkc");
		this.buffer = new StringBuffer("World ");
		this.buffer.append(GameCanvas.getOffsetY());
		this.buffer.append(".");
		this.buffer.append(GameCanvas.getOffsetX() + 1);
		switch(GameCanvas.getOffsetY()) {
		case 2:
			table = tableB[GameCanvas.getOffsetX()];
			break;
		case 3:
			table = tableC[GameCanvas.getOffsetX()];
			break;
		case 4:
			table = tableD[GameCanvas.getOffsetX()];
			break;
		default:
			table = tableA[GameCanvas.getOffsetX()];
		}

		count = table[0];
		int index = 1;

		for(offset = 0; count > 0; index += 2) {
			TileMap.loadMap(midlet, (new StringBuffer()).append("/m").append(GameCanvas.getOffsetY()).append("0").toString(), table[index], offset, 0, 0, 256, 16, table[index + 1]);
			offset += table[index + 1];
			--count;
		}

		if(GameCanvas.getOffsetY() == 1) {
			for(int sprite = 3; --sprite >= 0; spriteX[sprite] = GameCanvas.randomRange(0, GameCanvas.width)) {
				enemySpeed[sprite] = -GameCanvas.randomRange(1, 4);
				spriteY[sprite] = GameCanvas.randomRange(-128, 128);
			}
		} else if(GameCanvas.getOffsetY() == 2) {
			for(int sprite = 3; --sprite >= 0; spriteX[sprite] = GameCanvas.randomRange(0, GameCanvas.width)) {
				enemySpeed[sprite] = -GameCanvas.randomRange(1, 4);
				spriteY[sprite] = GameCanvas.randomRange(-128, 128);
			}

			for(int sprite = 6; --sprite >= 0; spriteX[sprite + 4] = GameCanvas.randomRange(0, GameCanvas.width)) {
				enemySpeed[sprite + 4] = GameCanvas.randomRange(3, 8);
				spriteY[sprite + 4] = GameCanvas.randomRange(-128, 96);
			}
		} else if(GameCanvas.getOffsetY() == 4) {
			int sprite = 3;

			while(--sprite >= 0) {
				enemySpeed[sprite] = -GameCanvas.randomRange(2, 7);
				spriteX[sprite] = GameCanvas.randomRange(0, GameCanvas.width);
				spriteY[sprite] = 0;

				while(spriteY[sprite] < TileMap.mapRows - 1 && TileMap.getTile(spriteX[sprite] >> 4, spriteY[sprite]) > TileMap.spriteY) {
					++spriteY[sprite];
				}

				--spriteY[sprite];
				spriteY[sprite] <<= 4;
			}
		}

		int row = TileMap.mapRows;

		while(--row >= 0) {
			int column = TileMap.mapCols;

			while(--column >= 0) {
				if(TileMap.getTile(column, row) == 0) {
					TileMap.setTile(column, row, 255);
				}
			}
		}

		int startRow;

		for(startRow = 0; startRow < 15 && TileMap.getTile(1, startRow) > TileMap.spriteY; ++startRow) {
		}

		--startRow;
		player.setPosition(32, startRow << 4);
		row = TileMap.mapRows;

		while(--row >= 0) {
			int column = TileMap.mapCols;

			while(--column >= 0) {
				int tile;
				if((tile = TileMap.getTile(column, row)) == 33) {
					TileMap.setTile(column, row, TileMap.getTile(column + 1, row));
				}

				if(tile == 25) {
					bullets.add(new Mob(column, row, 20, 0, 4));
				}
			}
		}

		if(player.facing > 0) {
			startX = player.x + (GameCanvas.width >> 2);
		} else {
			startX = player.x - (GameCanvas.width >> 2);
		}

		if(!player.airborne) {
			startY = player.y;
		} else if(player.velY < 0) {
			startY = player.y + (GameCanvas.height >> 2);
		} else {
			startY = player.y - (GameCanvas.height >> 2);
		}

		if(player.y < 128 && startY > 48 - (GameCanvas.height - 128 >> 1)) {
			startY = 48 - (GameCanvas.height - 128 >> 1);
		}

		tally = 0;
		bonusCount = 0;
		coinCount = 0;
		lastY = 0;
		frameCount = 0;
		hitCount = 0;
		camX = startX;
		camY = startY;
		System.gc();
	}
}
