import app.core.EffectQueue;
import app.core.GradientBackground;
import app.game.TileMap;

import javax.microedition.lcdui.Image;

// Game screen: draws the scene every frame and moves the objects in it.
public final class GameScreen extends app.game2.GameScreen implements Runnable {
    private static TileMap level;
    public static Player2 player;
    private static StringBuffer[] helpLines = new StringBuffer[9];
    private StringBuffer buffer;
    private static int introTimer;
    private static int bonusTotal;
    private static int bonusCount;
    static int coinCount;
    static int lastY;
    static int frameCount;
    private static int hitCount;
    private static boolean paused;
    private static int[] enemySpeed;
    private static int[] spriteY;
    private static int[] spriteX;
    private static Image[] images;
    static EffectQueue effects;
    private static EffectQueue bullets;
    private static EffectQueue hazards;
    private static int startX;
    private static int startY;
    private static int camX;
    private static int camY;
    private static boolean soundOn2 = true;

    public final void drawGame() {
        if (softLeftPressed && !softLeftBlocked || softRightPressed && !softRightBlocked) {
            if (softLeftPressed) {
                softLeftBlocked = true;
            } else if (softRightPressed) {
                softRightBlocked = true;
            }
            openMenu();
            return;
        }
        if (firePressed && !fireHeld) {
            fireHeld = true;
            player.fireRequested = true;
        }
        player.upInput = upPressed;
        player.downInput = downPressed;
        player.leftInput = leftPressed;
        player.rightInput = rightPressed;
        player.update(level, effects);
        try {
            if (active) {
                graphics.setClip(0, 0, width, height);
                if (player.phase == 0) {
                    if (player.accelY > 0) {
                        startX = player.pixelX + (width >> 2);
                    } else {
                        startX = player.pixelX - (width >> 2);
                    }
                    startY = player.pixelY;
                    if (camX < startX - 12) {
                        camX += 12;
                    } else if (camX > startX + 12) {
                        camX -= 12;
                    } else {
                        camX = startX;
                    }
                    if (camY < startY - 16) {
                        camY += 8;
                    } else if (camY > startY + 16) {
                        camY -= 8;
                    } else {
                        camY = startY;
                    }
                    TileMap.setCamera(camX, camY);
                    // Marker tiles that come into view are replaced by live objects.
                    int row = TileMap.tileRow + TileMap.viewRows + 2;
                    int rowsLeft = TileMap.viewRows + 4;
                    while (--rowsLeft >= 0) {
                        int col = TileMap.tileCol + TileMap.viewCols + 2;
                        int colsLeft = TileMap.viewCols + 4;
                        while (--colsLeft >= 0) {
                            int tile;
                            if (col >= 0 && row >= 0 && col < TileMap.mapCols && row < TileMap.mapRows
                                    && (tile = TileMap.getTile(col, row)) > 38 && tile < 255) {
                                if (tile == 39) {
                                    bullets.add(new Mob(col, row, 18, 1, 4));
                                    TileMap.setTile(col, row, 255);
                                    tile = 255;
                                    bonusTotal++;
                                }
                                if (tile == 40) {
                                    bullets.add(new Mob(col, row, 0, 1, 3));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 41) {
                                    bullets.add(new Mob(col, row, 19, 1, 4));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 42) {
                                    bullets.add(new Mob(col, row, 1, 1, 7));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 43) {
                                    bullets.add(new Mob(col, row, 2, 1, 8));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 44) {
                                    bullets.add(new Mob(col, row, 3, 1, 3));
                                    TileMap.setTile(col, row, TileMap.getTile(col, row + 1));
                                    tile = 255;
                                }
                                if (tile == 45) {
                                    bullets.add(new Mob(col, row, 4, 1, 7));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 46) {
                                    bullets.add(new Mob(col, row, 5, 1, 8));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 48) {
                                    bullets.add(new Mob(col, row, 6, 1, 7));
                                    TileMap.setTile(col, row, TileMap.getTile(col, row + 1));
                                    tile = 255;
                                }
                                if (tile > 38 && tile < 255) {
                                    TileMap.setTile(col, row, 255);
                                }
                            }
                            col--;
                        }
                        row--;
                    }
                }
                switch (getOffsetY()) {
                    case 1: {
                        int i = 128 - TileMap.drawY;
                        GradientBackground.drawBackground(graphics, i, width, 200);
                        int i1;
                        if ((i1 = 112 - (TileMap.drawY >> 1)) < height) {
                            int x = TileMap.offsetX2;
                            int i2 = (width >> 6) + 2;
                            while (--i2 >= 0) {
                                graphics.setClip(x, i1, 64, 39);
                                graphics.drawImage(TileMap.sprites[3], x, i1 - 25, 20);
                                x += 64;
                            }
                            int i3 = 3;
                            while (--i3 >= 0) {
                                spriteX[i3] += enemySpeed[i3];
                                if (spriteX[i3] < TileMap.drawX - 64 || spriteX[i3] > TileMap.drawX + width + 8) {
                                    enemySpeed[i3] = -randomRange(1, 4);
                                    spriteY[i3] = randomRange(-128, 128);
                                    if (player.accelY < 0) {
                                        spriteX[i3] = TileMap.drawX - randomRange(64, width >> 1);
                                    } else {
                                        spriteX[i3] = TileMap.drawX + width + randomRange(0, width >> 1);
                                    }
                                }
                                int i4 = spriteX[i3] - TileMap.drawX;
                                int i5 = spriteY[i3] - TileMap.drawY;
                                graphics.setClip(i4, i5, 60, 25);
                                graphics.drawImage(TileMap.sprites[3], i4, i5, 20);
                            }
                        }
                        break;
                    }
                    case 2: {
                        int i = 128 - TileMap.drawY;
                        GradientBackground.drawBackground(graphics, i, width, 200);
                        int i1;
                        if ((i1 = 112 - (TileMap.drawY >> 1)) < height) {
                            int x = TileMap.offsetX2;
                            int i2 = (width >> 6) + 2;
                            while (--i2 >= 0) {
                                graphics.setClip(x, i1, 64, 39);
                                graphics.drawImage(TileMap.sprites[3], x, i1 - 25, 20);
                                x += 64;
                            }
                            int i3 = 3;
                            while (--i3 >= 0) {
                                spriteX[i3] += enemySpeed[i3];
                                if (spriteX[i3] < TileMap.drawX - 64 || spriteX[i3] > TileMap.drawX + width + 8) {
                                    enemySpeed[i3] = -randomRange(1, 4);
                                    spriteY[i3] = randomRange(-128, 128);
                                    if (player.accelY < 0) {
                                        spriteX[i3] = TileMap.drawX - randomRange(64, width >> 1);
                                    } else {
                                        spriteX[i3] = TileMap.drawX + width + randomRange(0, width >> 1);
                                    }
                                }
                                int i4 = spriteX[i3] - TileMap.drawX;
                                int i5 = spriteY[i3] - TileMap.drawY;
                                graphics.setClip(i4, i5, 60, 25);
                                graphics.drawImage(TileMap.sprites[3], i4, i5, 20);
                            }
                        }
                        // rain drops
                        graphics.setColor(0, 0, 0);
                        graphics.setClip(0, 0, width, height);
                        int i2 = 6;
                        while (--i2 >= 0) {
                            int i3 = spriteX[i2 + 4] - TileMap.drawX;
                            int i4 = spriteY[i2 + 4] - TileMap.drawY;
                            graphics.drawLine(i3, i4, i3, i4 + enemySpeed[i2 + 4]);
                            spriteY[i2 + 4] += enemySpeed[i2 + 4] << 2;
                            int i5 = spriteX[i2 + 4] >> 4;
                            int i6;
                            if ((i6 = (spriteY[i2 + 4] + (enemySpeed[i2 + 4] >> 1)) >> 4) >= 0 && i5 >= 0 && i5 < 255
                                    && i6 < 16 && TileMap.getTile(i5, i6) < 32) {
                                if (TileMap.getTile(i5, i6) <= TileMap.spriteY) {
                                    effects.add(new Particle(i5 << 4, (i6 << 4) - 8, 5));
                                } else {
                                    effects.add(new Particle(i5 << 4, i6 << 4, 5));
                                }
                                spriteY[i2 + 4] = 256;
                            }
                            if (spriteX[i2 + 4] >= TileMap.drawX - 64 && spriteX[i2 + 4] <= TileMap.drawX + width + 8
                                    && spriteY[i2 + 4] <= 132) {
                                continue;
                            }
                            enemySpeed[i2 + 4] = randomRange(3, 8);
                            spriteY[i2 + 4] = randomRange(-128, 96);
                            spriteX[i2 + 4] = TileMap.drawX + randomRange(0, width);
                        }
                        break;
                    }
                    case 3: {
                        int i = 128 - TileMap.drawY;
                        GradientBackground.drawBackground(graphics, i, width, 200);
                        int i1;
                        if ((i1 = 112 - (TileMap.drawY >> 1)) < height) {
                            int x = TileMap.offsetX2;
                            int i2 = (width >> 6) + 2;
                            while (--i2 >= 0) {
                                graphics.drawImage(TileMap.sprites[3], x, i1 - 25, 20);
                                x += 64;
                            }
                        }
                        break;
                    }
                    case 4: {
                        int i = 128 - TileMap.drawY;
                        GradientBackground.drawBackground(graphics, i, width, 200);
                        if (112 - (TileMap.drawY >> 1) < height) {
                            int i1 = (width >> 1) + 20;
                            int i2 = (height >> 1) - 40;
                            graphics.setClip(i1, i2, 60, 62);
                            graphics.drawImage(TileMap.sprites[3], i1, i2, 20);
                            i1 -= 21;
                            i2 += 46;
                            graphics.setClip(i1, i2, 16, 16);
                            graphics.drawImage(TileMap.sprites[3], i1 - 60, i2, 20);
                            i1 -= 10;
                            i2 += 21;
                            graphics.setClip(i1, i2, 13, 13);
                            graphics.drawImage(TileMap.sprites[3], i1 - 60, i2 - 18, 20);
                            int i3 = 3;
                            while (--i3 >= 0) {
                                if (enemySpeed[i3] < 6) {
                                    enemySpeed[i3]++;
                                }
                                spriteY[i3] += enemySpeed[i3];
                                if (spriteY[i3] >> 4 < 12 && spriteX[i3] >> 4 > 0 && spriteY[i3] >> 4 > 0
                                        && TileMap.getTile(spriteX[i3] >> 4, spriteY[i3] >> 4) < TileMap.spriteY) {
                                    spriteY[i3] = spriteY[i3] >> 4 << 4;
                                    enemySpeed[i3] = -8;
                                }
                                spriteX[i3] -= randomRange(0, 6);
                                int i4 = spriteX[i3] - TileMap.drawX;
                                int i5 = spriteY[i3] - TileMap.drawY;
                                graphics.setClip(i4, i5, 16, 16);
                                graphics.drawImage(images[6], i4 - (getFrameCounter() % 4 << 4), i5 - 56, 20);
                                if (i4 >= -16 && i4 <= width + 48) {
                                    continue;
                                }
                                spriteX[i3] = (TileMap.tileCol << 4) + width + randomRange(0, 48);
                                spriteY[i3] = 0;
                                while (spriteY[i3] < TileMap.mapRows - 1
                                        && TileMap.getTile(spriteX[i3] >> 4, spriteY[i3]) > TileMap.spriteY) {
                                    spriteY[i3]++;
                                }
                                spriteY[i3]--;
                                spriteY[i3] = spriteY[i3] << 4;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                int i;
                if ((i = 128 - TileMap.drawY) < height) {
                    graphics.setClip(0, 0, width, height);
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, i, width, height - i);
                }
                TileMap.drawMap(graphics);
                if (getOffsetY() == 2) {
                    int col = TileMap.viewCols;
                    while (--col >= 0) {
                        int tile;
                        if ((tile = TileMap.getTile(TileMap.tileCol + col, 0)) > 16 && tile < 21) {
                            tile--;
                            int i1 = TileMap.offsetX + (col << 4) + TileMap.shakeX;
                            int i2 = TileMap.offsetY + (-TileMap.tileRow << 4) + TileMap.shakeY;
                            while (i2 >= 0) {
                                i2 -= 16;
                                graphics.setClip(i1, i2, 16, 16);
                                graphics.drawImage(TileMap.sprites[tile >> 3], i1 - ((tile & 7) << 4), i2, 20);
                            }
                        }
                        if (getFrameCounter() % 3 == 0) {
                            int row = 8;
                            while (--row >= 0) {
                                int animTile;
                                if ((animTile = TileMap.getTile(TileMap.tileCol + col, row)) > 20 && animTile < 25) {
                                    if (++animTile > 24) {
                                        animTile = 21;
                                    }
                                    TileMap.setTile(TileMap.tileCol + col, row, animTile);
                                }
                            }
                        }
                    }
                } else if (getOffsetY() == 3) {
                    int col = TileMap.viewCols;
                    while (--col >= 0) {
                        int tile;
                        if ((tile = TileMap.getTile(TileMap.tileCol + col, 0)) == 9) {
                            tile--;
                            int i1 = TileMap.offsetX + (col << 4) + TileMap.shakeX;
                            int i2 = TileMap.offsetY + (-TileMap.tileRow << 4) + TileMap.shakeY;
                            while (i2 >= 0) {
                                i2 -= 16;
                                graphics.setClip(i1, i2, 16, 16);
                                graphics.drawImage(TileMap.sprites[tile >> 3], i1 - ((tile & 7) << 4), i2, 20);
                            }
                        }
                    }
                }
                if (player.pixelY > 128 && player.phase == 0) {
                    int i1 = 0 - TileMap.drawX % 96;
                    int i2;
                    if ((i2 = 160 - TileMap.drawY) < height) {
                        int i3 = (width >> 6) + 2;
                        while (--i3 >= 0) {
                            graphics.setClip(i1, i2, 16, 16);
                            graphics.drawImage(images[4], i1 - (24 + (getFrameCounter() % 3 << 4)), i2 - 16, 20);
                            i1 += 96;
                        }
                    }
                }
                int index = bullets.count;
                while (--index >= 0) {
                    Mob mob;
                    if ((mob = (Mob) bullets.items[index]) != null) {
                        if (!paused) {
                            boolean touching = false;
                            if (player.phase == 0 && player.pixelX <= mob.pixelX + mob.height
                                    && player.pixelX + 21 >= mob.pixelX
                                    && player.pixelY <= mob.pixelY + mob.width && player.pixelY + 16 >= mob.pixelY) {
                                touching = true;
                            }
                            if (mob.pixelY >= 144 && (player.pixelY <= 128 || player.phase != 0)) {
                                mob.visible = false;
                            } else {
                                mob.visible = true;
                                switch (mob.type) {
                                    case 0:
                                        switch (mob.frame) {
                                            case 99:
                                                mob.dead = true;
                                                break;
                                            default: {
                                                mob.sway();
                                                if (mob.swayPos == 40) {
                                                    mob.velY = -2;
                                                }
                                                int i2;
                                                if (mob.dirX < 0) {
                                                    i2 = (mob.pixelX + mob.dirX) >> 4;
                                                } else {
                                                    i2 = (mob.pixelX + mob.height + mob.dirX) >> 4;
                                                }
                                                int i3 = (mob.pixelY + mob.velY + 14) >> 4;
                                                if (TileMap.getTile(i2, i3) == 35 && mob.dirX > 0) {
                                                    mob.dirX = -mob.dirX;
                                                } else if (TileMap.getTile(i2, i3) == 37 && mob.dirX < 0) {
                                                    mob.dirX = -mob.dirX;
                                                } else if (TileMap.getTile(i2, i3) < TileMap.spriteX) {
                                                    mob.dirX = -mob.dirX;
                                                } else if (mob.dirX < 0 && i2 > 0) {
                                                    if (TileMap.getTile(i2 - 1, i3 + 1) > TileMap.spriteY) {
                                                        mob.dirX = -mob.dirX;
                                                    }
                                                } else if (mob.dirX > 0 && i2 < 0
                                                        && TileMap.getTile(i2 + 1, i3 + 1) > TileMap.spriteY) {
                                                    mob.dirX = -mob.dirX;
                                                }
                                                if (mob.dirX > 0) {
                                                    mob.swayRange = 0;
                                                } else {
                                                    mob.swayRange = 20;
                                                }
                                                if (mob.velY < 4) {
                                                    mob.velY++;
                                                }
                                                mob.pixelX += mob.dirX;
                                                if (mob.pixelX < 0) {
                                                    mob.pixelX = 0;
                                                    mob.dirX = -mob.dirX;
                                                } else if (mob.pixelX > 4080) {
                                                    mob.pixelX = 4080;
                                                    mob.dirX = -mob.dirX;
                                                }
                                                mob.pixelY += mob.velY;
                                                if (mob.pixelY >= mob.baseY) {
                                                    mob.pixelY = mob.baseY;
                                                    mob.velY = -1;
                                                }
                                                if (touching) {
                                                    mob.collide(effects, player);
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    case 1:
                                        switch (mob.frame) {
                                            case 99:
                                                mob.dead = true;
                                                break;
                                            default:
                                                mob.sway();
                                                mob.pixelX = (mob.originX + mob.dirX) >> 4;
                                                mob.pixelY = (mob.originY + mob.velY) >> 4;
                                                if (mob.originX < mob.leftBound && mob.accelY < 0) {
                                                    mob.accelY = 8;
                                                } else if (mob.originX > mob.rightBound && mob.accelY > 0) {
                                                    mob.accelY = -8;
                                                }
                                                mob.dirX += mob.accelY;
                                                if (mob.dirX > 48) {
                                                    mob.dirX = 48;
                                                } else if (mob.dirX < -48) {
                                                    mob.dirX = -48;
                                                }
                                                if (mob.dirX > 0) {
                                                    mob.swayRange = 20;
                                                } else {
                                                    mob.swayRange = 0;
                                                }
                                                mob.originX += mob.dirX;
                                                mob.originY += mob.velY;
                                                if (mob.originY < mob.baseY && mob.accelX < 0) {
                                                    mob.accelX = 4;
                                                } else if (mob.originY > mob.baseY && mob.accelX > 0) {
                                                    mob.accelX = -4;
                                                }
                                                mob.velY += mob.accelX;
                                                if (mob.velY > 24) {
                                                    mob.velY = 24;
                                                } else if (mob.velY < -24) {
                                                    mob.velY = -24;
                                                }
                                                if (mob.phase > 0) {
                                                    mob.phase--;
                                                } else {
                                                    mob.phase = 32;
                                                    hazards.add(new Spawn((byte) 0, mob.pixelX, mob.pixelY + 12, 0));
                                                }
                                                mob.pixelX = mob.originX >> 4;
                                                mob.pixelY = mob.originY >> 4;
                                                if (touching) {
                                                    mob.collide(effects, player);
                                                }
                                                break;
                                        }
                                        break;
                                    case 2:
                                        switch (mob.frame) {
                                            case 0:
                                                mob.sway();
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                    break;
                                                }
                                                if (player.pixelX < mob.pixelX) {
                                                    mob.dirX = -64;
                                                    mob.swayPos = 0;
                                                } else {
                                                    mob.dirX = 64;
                                                    mob.swayPos = 60;
                                                }
                                                mob.pixelX = mob.originX >> 4;
                                                mob.pixelY = mob.originY >> 4;
                                                effects.add(new Particle(mob.pixelX + 2, mob.pixelY + 2, 0));
                                                mob.frame = 1;
                                                mob.velY = -128;
                                                break;
                                            case 1:
                                                if (mob.velY < 192) {
                                                    mob.velY += 12;
                                                }
                                                mob.pixelY = (((mob.originY + mob.velY) >> 4) + 16) >> 4;
                                                mob.pixelX = ((mob.originX + mob.dirX) >> 4) >> 4;
                                                if (mob.velY > 0 && mob.pixelY >= 0
                                                        && TileMap.getTile(mob.pixelX, mob.pixelY) <= TileMap.spriteY) {
                                                    mob.pixelY = (mob.pixelY << 4) - mob.width;
                                                    mob.originY = mob.pixelY << 4;
                                                    mob.velY = 0;
                                                    mob.frame = 0;
                                                    mob.swayPos = 20;
                                                    mob.anim = 16;
                                                }
                                                mob.pixelY = ((mob.originY + mob.velY) >> 4) >> 4;
                                                if (mob.dirX < 0 && mob.pixelY >= 0) {
                                                    mob.pixelX = ((mob.originX + mob.dirX) >> 4) >> 4;
                                                    if (mob.pixelX < 1 || TileMap.getTile(mob.pixelX, mob.pixelY) <= TileMap.spriteX) {
                                                        mob.pixelX = (mob.pixelX << 4) + 17;
                                                        mob.originX = mob.pixelX << 4;
                                                        mob.dirX = 0;
                                                    }
                                                } else if (mob.pixelY >= 0) {
                                                    mob.pixelX = (((mob.originX + mob.dirX) >> 4) + mob.height) >> 4;
                                                    if (mob.pixelX > TileMap.mapCols
                                                            || TileMap.getTile(mob.pixelX, mob.pixelY) <= TileMap.spriteX) {
                                                        mob.pixelX = (mob.pixelX << 4) - mob.height;
                                                        mob.originX = mob.pixelX << 4;
                                                        mob.dirX = 0;
                                                    }
                                                }
                                                mob.originX += mob.dirX;
                                                mob.originY += mob.velY;
                                                mob.pixelX = mob.originX >> 4;
                                                mob.pixelY = mob.originY >> 4;
                                                if (mob.pixelY > 128) {
                                                    mob.dead = true;
                                                }
                                                break;
                                            case 99:
                                                mob.dead = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (touching && mob.frame < 99) {
                                            mob.collide(effects, player);
                                        }
                                        break;
                                    case 3:
                                        if (player.pixelY < 96 && mob.pixelY < 112) {
                                            mob.visible = true;
                                        } else {
                                            mob.visible = false;
                                        }
                                        switch (mob.frame) {
                                            case 0:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 1;
                                                    mob.anim = 0;
                                                    mob.swayRange = 0;
                                                    mob.velY = 0;
                                                }
                                                break;
                                            case 1:
                                                if (mob.velY > -127) {
                                                    mob.velY -= 16;
                                                }
                                                mob.originY += mob.velY;
                                                if (mob.originY < mob.baseY + 80) {
                                                    mob.frame = 2;
                                                }
                                                if (getOffsetY() == 3 && mob.visible) {
                                                    if (mob.anim > 0) {
                                                        mob.anim--;
                                                    } else {
                                                        mob.anim = 2;
                                                        effects.add(new Particle(mob.originX >> 4, (mob.originY >> 4) + 16, 12));
                                                    }
                                                }
                                                break;
                                            case 2:
                                                if (mob.velY < 128) {
                                                    mob.velY += 16;
                                                }
                                                if (mob.velY >= 0) {
                                                    mob.swayRange = 20;
                                                }
                                                mob.originY += mob.velY;
                                                if (getOffsetY() == 3 && mob.visible) {
                                                    if (mob.anim > 0) {
                                                        mob.anim--;
                                                    } else {
                                                        mob.anim = 2;
                                                        effects.add(new Particle(mob.originX >> 4, mob.originY >> 4, 12));
                                                    }
                                                }
                                                if (mob.originY > mob.groundY) {
                                                    mob.frame = 0;
                                                    mob.anim = 16;
                                                    mob.originY = mob.groundY;
                                                }
                                                break;
                                            case 99:
                                                mob.dead = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (touching && mob.frame < 99) {
                                            mob.collide(effects, player);
                                        }
                                        mob.pixelY = mob.originY >> 4;
                                        break;
                                    case 4:
                                        switch (mob.frame) {
                                            case 0:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 1;
                                                    mob.anim = 16;
                                                    mob.swayRange = 20;
                                                }
                                                break;
                                            case 1:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 0;
                                                    mob.anim = 48;
                                                    mob.swayRange = 0;
                                                }
                                                if (mob.anim % 4 == 0) {
                                                    hazards.add(new Spawn((byte) 1, mob.pixelX, mob.pixelY + 4, -8));
                                                }
                                                break;
                                            case 99:
                                                mob.dead = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (touching && mob.frame < 99) {
                                            mob.collide(effects, player);
                                        }
                                        break;
                                    case 5:
                                        switch (mob.frame) {
                                            case 0:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 1;
                                                    mob.anim = 16;
                                                    mob.swayPos = 32;
                                                }
                                                break;
                                            case 1:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 0;
                                                    mob.anim = 48;
                                                    mob.swayPos = 0;
                                                }
                                                if (mob.anim % 4 == 0) {
                                                    hazards.add(new Spawn((byte) 1, mob.pixelX, mob.pixelY + 10, -8));
                                                }
                                                break;
                                            case 99:
                                                mob.dead = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (touching && mob.frame < 99) {
                                            mob.collide(effects, player);
                                        }
                                        break;
                                    case 6:
                                        switch (mob.frame) {
                                            case 0:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 1;
                                                    mob.anim = 12;
                                                }
                                                break;
                                            case 1:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 2;
                                                    mob.velY = 0;
                                                }
                                                mob.pixelX = mob.leftBound + randomRange(-8, 16);
                                                break;
                                            case 2:
                                                if (mob.velY < 12) {
                                                    mob.velY++;
                                                }
                                                mob.pixelY += mob.velY;
                                                if (mob.pixelY > mob.groundY) {
                                                    mob.pixelY = mob.groundY;
                                                    mob.frame = 3;
                                                    mob.anim = 8;
                                                    TileMap.shakeTimer = 8;
                                                    if (soundOn2) {
                                                        vibrate(500);
                                                    }
                                                    effects.add(new Particle(mob.pixelX - 8, mob.pixelY + 24, 0));
                                                    effects.add(new Particle(mob.pixelX + 16, mob.pixelY + 24, 0));
                                                }
                                                break;
                                            case 3:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 4;
                                                    mob.velY = 0;
                                                }
                                                break;
                                            case 4:
                                                if (mob.velY > -12) {
                                                    mob.velY--;
                                                }
                                                mob.pixelY += mob.velY;
                                                if (mob.pixelY < mob.baseY) {
                                                    mob.pixelY = mob.baseY;
                                                    mob.anim = randomRange(8, 16);
                                                    mob.frame = 0;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        if (touching && mob.frame < 99) {
                                            mob.collide(effects, player);
                                        }
                                        break;
                                    case 15:
                                        if (mob.anim > 0) {
                                            mob.anim--;
                                        } else if (touching) {
                                            mob.dead = true;
                                        }
                                        break;
                                    case 16:
                                        if (touching) {
                                            mob.dead = true;
                                        }
                                        break;
                                    case 17:
                                        if (touching && player.velY >= 0 && player.pixelY < mob.pixelY) {
                                            player.pixelY = mob.pixelY - 16 + mob.velY;
                                            player.pixelX += mob.dirX;
                                            player.velY = 0;
                                            player.stomped = true;
                                            player.bumped = true;
                                        }

                                        switch (mob.frame) {
                                            case 0: // waiting at the lower end
                                                if (player.pixelX > mob.pixelX - 32 && player.pixelX < mob.pixelX + 56) {
                                                    if (player.pixelY < mob.pixelY - 32) {
                                                        mob.frame = 1; // player above → move up
                                                    } else if (player.pixelY > mob.pixelY + 24) {
                                                        mob.frame = 3; // player below → move down
                                                    }
                                                }
                                                mob.velY = 0;
                                                mob.dirX = 0;
                                                if (touching) {
                                                    if (mob.anim > 0) mob.anim--;
                                                    else mob.frame = 1;
                                                } else {
                                                    mob.anim = 16;
                                                }
                                                break;
                                            case 1: // moving up
                                                if (TileMap.getTile(mob.pixelX >> 4, mob.pixelY >> 4) == 38) {
                                                    mob.frame = 2; // stop at the upper end
                                                    mob.anim = 24;
                                                    mob.velY = 0;
                                                } else {
                                                    mob.velY = -2;
                                                }
                                                break;
                                            case 2: // waiting at the upper end
                                                mob.velY = 0;
                                                if (player.pixelX > mob.pixelX - 32 && player.pixelX < mob.pixelX + 56) {
                                                    if (player.pixelY < mob.pixelY - 32) {
                                                        mob.frame = 1; // player above → move up
                                                    } else if (player.pixelY > mob.pixelY + 24) {
                                                        mob.frame = 3; // player below → move down
                                                    }
                                                }
                                                if (touching) {
                                                    if (mob.anim > 0) mob.anim--;
                                                    else mob.frame = 3;
                                                } else {
                                                    mob.anim = 16;
                                                }
                                                break;
                                            case 3: // moving down
                                                if (TileMap.getTile(mob.pixelX >> 4, mob.pixelY >> 4) == 36) {
                                                    mob.velY = 0;
                                                    mob.frame = 0;
                                                    mob.anim = 24;
                                                } else {
                                                    mob.velY = 2;
                                                }
                                                break;
                                            case 4: // waiting before moving left
                                                mob.dirX = 0;
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 5;
                                                }
                                                break;
                                            case 5: // moving left
                                                if (TileMap.getTile(mob.pixelX >> 4, mob.pixelY >> 4) == 37) {
                                                    mob.frame = 6; // stop at the left end
                                                    mob.anim = 24;
                                                    mob.dirX = 2;
                                                } else {
                                                    mob.dirX = -2;
                                                }
                                                break;
                                            case 6: // waiting before moving right
                                                mob.dirX = 0;
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 7;
                                                }
                                                break;
                                            case 7: // moving right
                                                if (TileMap.getTile(mob.pixelX >> 4, mob.pixelY >> 4) == 35) {
                                                    mob.dirX = -2;
                                                    mob.frame = 4; // stop at the right end
                                                    mob.anim = 24;
                                                } else {
                                                    mob.dirX = 2;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        mob.pixelX += mob.dirX;
                                        mob.pixelY += mob.velY;
                                        break;
                                    case 18:
                                        if (mob.mode == 99) {
                                            mob.originY += mob.velY;
                                            if (mob.velY < 96) {
                                                mob.velY += 8;
                                            }
                                            mob.pixelY = mob.originY >> 4;
                                            if (mob.pixelY > 240) {
                                                mob.dead = true;
                                            }
                                        } else {
                                            mob.velY += mob.accelX;
                                            if (mob.velY > 20 && mob.accelX > 0) {
                                                mob.accelX = -4;
                                            } else if (mob.velY < -20 && mob.accelX < 0) {
                                                mob.accelX = 4;
                                            }
                                            mob.originY += mob.velY;
                                            mob.pixelY = mob.originY >> 4;
                                        }
                                        mob.sway();
                                        if (mob.anim > 0) {
                                            mob.anim--;
                                        } else if (player.pixelX <= mob.pixelX + 20 && player.pixelX + 24 >= mob.pixelX
                                                && player.pixelY <= mob.pixelY + 20 && player.pixelY + 24 >= mob.pixelY) {
                                            effects.add(new Particle(mob.pixelX, mob.pixelY, 11));
                                            mob.dead = true;
                                            player.addScore2(1);
                                            if (mob.mode == 99) {
                                                player.bonusTimer = 160;
                                                hitCount++;
                                            } else {
                                                bonusCount++;
                                            }
                                        }
                                        break;
                                    case 19:
                                        switch (mob.frame) {
                                            case 0:
                                                if (touching && player.stomped) {
                                                    player.velY = -328;
                                                    player.jumpFrame = 12;
                                                    player.onFloor = true;
                                                    player.bouncing = true;
                                                    player.sparkTimer = 24;
                                                    player.stomped = false;
                                                    player.airTime = 12;
                                                    mob.anim = 12;
                                                    mob.frame = 1;
                                                    mob.pixelY += 7;
                                                    mob.width -= 7;
                                                }
                                                break;
                                            case 1:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 0;
                                                    mob.pixelY -= 7;
                                                    mob.width += 7;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 20:
                                        if (player.pixelX <= mob.pixelX + mob.height && player.pixelX + 21 >= mob.pixelX
                                                && player.pixelY <= mob.pixelY + mob.width && player.pixelY + 16 >= mob.pixelY) {
                                            player.onHit();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        int i1 = mob.pixelX - TileMap.drawX;
                        int i2 = mob.pixelY - TileMap.drawY;
                        if (mob.dead) {
                            if (mob.dead) {
                                if (mob.spawned) {
                                    if (player.lockTimer == 0 && player.bonusTimer == 0) {
                                        bullets.add(new Mob(mob.pixelX >> 4, mob.pixelY >> 4, 18, 99, 4));
                                    } else {
                                        frameCount--;
                                    }
                                }
                                bullets.items[index] = null;
                            }
                            continue;
                        }
                        if (mob.type == 21 && i2 + mob.width > 0 && i2 < height && i1 + mob.height > 0 && i1 < width) {
                            int i3 = mob.height;
                            int i5 = mob.width;
                            graphics.setClip(i1, i2, i3, i5);
                            int i4 = mob.originX - TileMap.drawX;
                            int i6 = mob.originY - TileMap.drawY;
                            int i8 = i3 + i4;
                            int i9 = i5 + i6;
                            for (; i6 < i9; i6 += 64) {
                                for (int i7 = mob.originX - TileMap.drawX; i7 < i8; i7 += 64) {
                                    graphics.drawImage(TileMap.sprites[4], i7, i6, 20);
                                }
                            }
                            continue;
                        }
                        if (mob.visible) {
                            if (i2 >= -256 && i2 < height + 256 && i1 > -256 && i1 < width + 256) {
                                graphics.setClip(i1, i2, mob.height, mob.width);
                                graphics.drawImage(images[mob.variant], i1 - mob.swayPos, i2 - mob.swayRange, 20);
                                if (mob.type == 5) {
                                    i2 += 24;
                                    graphics.setClip(i1, i2, 32, 24);
                                    graphics.drawImage(images[mob.variant], i1 - 64, i2, 20);
                                }
                                continue;
                            }
                            if (mob.type < 15) {
                                mob.dead = true;
                            }
                        }
                    }
                }
                int hazardIndex = hazards.count;
                while (--hazardIndex >= 0) {
                    Spawn spawn;
                    if ((spawn = (Spawn) hazards.items[hazardIndex]) != null) {
                        if (!paused) {
                            int i2 = (spawn.spawnX + (spawn.height >> 1) + spawn.xPos) >> 4;
                            int i3 = (spawn.spawnY + (spawn.speed >> 1) + spawn.yPos) >> 4;
                            if (spawn.timer > 0) {
                                spawn.timer--;
                                if (i3 <= 14 && i2 >= 0 && i2 < TileMap.mapCols) {
                                    switch (spawn.kind) {
                                        case 0:
                                            if (spawn.yPos < 10) {
                                                spawn.yPos++;
                                            }
                                            if (TileMap.getTile(i2, i3) <= TileMap.spriteY) {
                                                spawn.active = true;
                                                effects.add(new Particle(spawn.spawnX, (i3 << 4) - 8, 6));
                                            }
                                            spawn.spawnY += spawn.yPos;
                                            break;
                                        case 1:
                                            if (spawn.frames > 0) {
                                                spawn.frames--;
                                            } else {
                                                spawn.frames = 3;
                                                spawn.width += 16;
                                                if (spawn.width > 64) {
                                                    spawn.active = true;
                                                }
                                            }
                                            if (spawn.xPos < -1) {
                                                spawn.xPos++;
                                            }
                                            if (spawn.frames == 6 && spawn.yPos > -4) {
                                                spawn.yPos--;
                                            }
                                            spawn.spawnX += spawn.xPos;
                                            spawn.spawnY += spawn.yPos;
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    spawn.active = true;
                                }
                            } else {
                                spawn.active = true;
                            }
                        }
                        int i2 = player.pixelX - 2;
                        int i3 = player.pixelY - 12;
                        boolean hitsPlayer = false;
                        if (spawn.lives == 1) {
                            int right = spawn.spawnX + spawn.height;
                            int bottom = spawn.spawnY + spawn.speed;
                            if (i2 <= right && i2 + player.width >= spawn.spawnX
                                    && i3 <= bottom && i3 + player.height >= spawn.spawnY) {
                                hitsPlayer = true;
                            }
                        }
                        if (hitsPlayer) {
                            player.onHit();
                            spawn.active = true;
                        }
                        int mobIndex = bullets.count;
                        while (--mobIndex >= 0) {
                            Mob mob;
                            if ((mob = (Mob) bullets.items[mobIndex]) != null) {
                                boolean overlap;
                                if (spawn.lives != 1 && mob.type < 15) {
                                    overlap = spawn.spawnX <= mob.pixelX + mob.height
                                            && spawn.spawnX + spawn.height >= mob.pixelX
                                            && spawn.spawnY <= mob.pixelY + mob.width
                                            && spawn.spawnY + spawn.speed >= mob.pixelY;
                                } else {
                                    overlap = false;
                                }
                                if (overlap && mob.hit(effects, 0)) {
                                    spawn.active = true;
                                }
                            }
                        }
                        if (spawn.active) {
                            hazards.items[hazardIndex] = null;
                            continue;
                        }
                        int i11 = spawn.spawnX - TileMap.drawX;
                        int i12;
                        if ((i12 = spawn.spawnY - TileMap.drawY) >= -24 && i12 < height && i11 > -24 && i11 < width) {
                            graphics.setClip(i11, i12, spawn.height, spawn.speed);
                            graphics.drawImage(images[9], i11 - spawn.width, i12, 20);
                        }
                    }
                }
                if (player.sparkTimer > 0) {
                    effects.add(new Particle(player.pixelX + randomRange(-8, 32), player.pixelY + randomRange(-19, 32), 15));
                }
                int i1 = player.pixelX - TileMap.drawX - 4;
                int i2 = player.pixelY - TileMap.drawY + 3;
                graphics.setClip(i1, i2, 24, 13);
                if (player.dirX < 0) {
                    graphics.drawImage(images[0], i1 - 24, i2 - player.walkFrame, 20);
                } else {
                    graphics.drawImage(images[0], i1, i2 - player.walkFrame, 20);
                }
                i2 -= 19;
                if (player.walkFrame == 26 || player.walkFrame == 52) {
                    i2 += 2;
                }
                graphics.setClip(i1, i2, 24, 23);
                if (player.dirX < 0) {
                    if (player.animIndex == 0) {
                        graphics.setClip(i1, i2 + 10, 24, 13);
                        graphics.drawImage(images[1], i1 - 24, i2 + 10, 20);
                        graphics.setClip(i1, i2, 24, 10);
                        graphics.drawImage(images[2], i1 - 24, i2 - player.bobOffset, 20);
                    } else {
                        graphics.drawImage(images[1], i1 - 24, i2 - player.animIndex, 20);
                    }
                } else if (player.animIndex == 0) {
                    graphics.setClip(i1, i2 + 10, 24, 13);
                    graphics.drawImage(images[1], i1, i2 + 10, 20);
                    graphics.setClip(i1, i2, 24, 10);
                    graphics.drawImage(images[2], i1, i2 - player.bobOffset, 20);
                } else {
                    graphics.drawImage(images[1], i1, i2 - player.animIndex, 20);
                }
                if (player.bonusTimer > 0) {
                    i2 += 10;
                    if (player.dirX < 0) {
                        graphics.setClip(i1, i2, 24, 8);
                        graphics.drawImage(images[1], i1 - 24, i2 - 59, 20);
                    } else {
                        graphics.setClip(i1, i2, 24, 8);
                        graphics.drawImage(images[1], i1, i2 - 59, 20);
                    }
                }
                updateSprites();

                // lives
                drawHighlightBar(2, 10, 32, 16);
                graphics.setClip(2, 2, 24, 24);
                graphics.drawImage(images[5], 2, 2, 20);
                graphics.setClip(26, 10, 8, 16);
                graphics.drawImage(imageOne, 26 - (player.lives << 3), 10, 20);

                // time
                int i3;
                drawHighlightBar((i3 = (width >> 1) + 24) - 48, 9, 56, 16);
                int i4 = 7;
                while (--i4 >= 0) {
                    graphics.setClip(i3, 9 - i4 % 3, 8, 16);
                    graphics.drawImage(imageOne, i3 - (player.timeDigits[i4] << 3), 9 - i4 % 3, 20);
                    i3 -= 8;
                }

                // score
                int i5;
                int i6;
                if (width < 132) {
                    i5 = height - 24;
                    i6 = width - 25;
                } else {
                    i6 = width - 25;
                    i5 = 2;
                }
                drawHighlightBar(i6 - 16, 10, 41, 16);
                graphics.setClip(i6, i5, 24, 24);
                graphics.drawImage(images[5], i6 - 37, i5, 20);
                i6 -= 8;
                i5 += 8;
                int i7 = 2;
                while (--i7 >= 0) {
                    graphics.setClip(i6, i5 - i7 % 3, 8, 16);
                    graphics.drawImage(imageOne, i6 - (player.scoreDigits[i7] << 3), i5 - i7 % 3, 20);
                    i6 -= 8;
                }
                if (introTimer > 0) {
                    introTimer--;
                    graphics.setClip(0, 0, width, height);
                    graphics.setColor(255, 255, 255);
                    int i8 = height - (font.getHeight() << 1);
                    graphics.drawString(buffer.toString(), 16, i8, 20);
                }
            }
            if (player.phase > 0 && player.lives == 0) {
                int i = (width >> 1) - 20;
                int i1 = 16 + (48 - player.phase);
                graphics.setClip(i, i1, 39, 32);
                graphics.drawImage(images[11], i, i1, 20);
                if (player.phase == 2) {
                    showResults();
                }
            }
            int i = width - 10;
            int i1 = height - 7;
            graphics.setClip(i, i1, 8, 4);
            graphics.drawImage(imageOne, i - 72, i1 - 21, 20);
            if (player.pixelX > 4080 && player.phase == 0) {
                active = true;
                helpLines[0] = new StringBuffer(readSegment("/loc", 16));
                helpLines[1] = new StringBuffer(readSegment("/loc", 17));
                helpLines[2] = new StringBuffer("/");
                helpLines[2].insert(0, bonusCount);
                helpLines[2].append(bonusTotal);
                helpLines[3] = new StringBuffer(readSegment("/loc", 18));
                helpLines[4] = new StringBuffer("");
                helpLines[4].insert(0, coinCount);
                helpLines[5] = new StringBuffer(readSegment("/loc", 19));
                helpLines[6] = new StringBuffer("");
                helpLines[6].insert(0, lastY);
                helpLines[7] = new StringBuffer(readSegment("/loc", 20));
                helpLines[8] = new StringBuffer("/");
                helpLines[8].insert(0, hitCount);
                helpLines[8].append(frameCount);
                int i2 = 6;
                while (--i2 >= 0) {
                    enemySpeed[i2] = randomRange(0, 3);
                    spriteX[i2] = randomRange(0, width >> 4) << 4;
                    spriteY[i2] = randomRange(0, height);
                }
                setMode(3, false);
                state = 56;
                releaseResources();
            }
            return;
        } catch (Exception exception) {
            System.out.println(exception);
            return;
        }
    }
}
