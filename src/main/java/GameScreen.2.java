import api.AchievementApi;
import api.RequestClient;
import api.ScoreApi;
import app.audio.SoundPlayer;
import app.core.EffectQueue;
import app.core.GradientBackground;
import app.core.MultiTapInput;
import app.core.RichTextRenderer;
import app.core.TrialGate;
import engine.GameCanvas;
import app.game.TileMap;
import java.io.IOException;
import javax.microedition.lcdui.Image;
import ui.AnimatedFrame;
import ui.HudRenderer;
import ui.TextList;

// Per-state drawing and input handling of the menus, the intro scenes and the online screens.
public final class GameScreen extends GameCanvas implements Runnable {
    public static Player2 player;
    private static Startup midlet;
    private static int[] CHEAT_INPUT;
    private static int cheatLength;
    public static boolean cheat;
    private static StringBuffer[] TIPS = new StringBuffer[20];
    private static StringBuffer[] OPTIONS = new StringBuffer[9];
    private static StringBuffer[] labels = new StringBuffer[7];
    private static int introTimer;
    static int frameCount;
    private static int saveVersion;
    private static int[] colors;
    private int menuPage;
    private int animOffset;
    private static Image logoImage;
    private static boolean paused;
    private static boolean dead;
    private static int levelId;
    private static int scrollLimit;
    private static int maxScroll;
    private static boolean busy;
    private static int[] enemySpeed;
    private static int[] spriteY;
    private static int[] spriteX;
    private static int score;
    private static int cursorPos;
    private static Image[] images;
    static EffectQueue effects;
    private static SoundPlayer menu;
    private static boolean sound_trial = true;
    private static int frameDelay = 60;
    private static boolean fromRoot = true;
    private static int returnState;
    private static String playerName;
    private static int[] highScores;
    private static String[] highNames;
    private static boolean[] flags = new boolean[16];
    private static StringBuffer[] WORDS = new StringBuffer[16];

    public final void updateState() {
        switch (GameCanvas.state) {
            case 1: {
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                if (GameCanvas.active) {
                    drawBackground();
                    GameCanvas.graphics.drawImage(logoImage, (GameCanvas.width >> 1) - 63, 0, 20);
                    int maxItemWidth = GameCanvas.font.stringWidth(TextList.items[TextList.getCursor()].toString());
                    int cursorY = TextList.getCursorY();
                    GameCanvas.graphics.setClip((GameCanvas.width >> 1) - ((maxItemWidth >> 1) + 14), cursorY, 12, 12);
                    GameCanvas.graphics.drawImage(GameCanvas.imageOne, (GameCanvas.width >> 1) - ((maxItemWidth >> 1) + 14) - 12, cursorY - 16, 20);
                    GameCanvas.graphics.setClip((GameCanvas.width >> 1) + ((maxItemWidth >> 1) + 2), cursorY, 12, 12);
                    GameCanvas.graphics.drawImage(GameCanvas.imageOne, (GameCanvas.width >> 1) + ((maxItemWidth >> 1) + 2), cursorY - 16, 20);
                    GameCanvas.graphics.setColor(255, 255, 255);
                    TextList.draw(GameCanvas.graphics);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    if (menuPage == 0) {
                        HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, 5, TIPS[5], TIPS[15], -1, 16777215, TextList.getCursor() > 0, TextList.getCursor() < TextList.getItemCount());
                    } else {
                        HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, 5, TIPS[5], TIPS[1], -1, 16777215, TextList.getCursor() > 0, TextList.getCursor() < TextList.getItemCount());
                    }
                    GameCanvas.active = false;
                }
                // digits typed on the menu and confirmed with 0 are checked against the cheat codes
                if (super.keyPressedFlag) {
                    if (super.lastKeyCode == 48) {
                        if (cheatLength > 0) {
                            if (CHEAT_INPUT[0] == 6 && CHEAT_INPUT[1] == 6 && CHEAT_INPUT[2] == 6 && CHEAT_INPUT[3] == 2) {
                                cheat = true;
                                GameCanvas.vibrate(100);
                            }
                            if (CHEAT_INPUT[0] == 7 && CHEAT_INPUT[1] == 6 && CHEAT_INPUT[2] == 6 && CHEAT_INPUT[3] == 7) {
                                saveVersion = 4;
                                int i = 4;
                                while (--i >= 0) {
                                    colors[i] = 4;
                                }
                                GameCanvas.vibrate(100);
                            }
                            cheatLength = 0;
                        }
                    } else if (super.lastKeyCode >= 48 && super.lastKeyCode <= 57) {
                        CHEAT_INPUT[cheatLength] = super.lastKeyCode - 48;
                        cheatLength++;
                    }
                    super.keyPressedFlag = false;
                }
                if (GameCanvas.upPressed) {
                    GameCanvas.upHeld = true;
                    TextList.moveUp();
                    GameCanvas.active = true;
                }
                if (GameCanvas.downPressed) {
                    GameCanvas.downHeld = true;
                    TextList.moveDown();
                    GameCanvas.active = true;
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    if (menuPage == 0) {
                        saveSettings();
                        midlet.quit();
                    } else {
                        menuPage = 0;
                        buildMenu();
                    }
                }
                if ((GameCanvas.firePressed && !GameCanvas.fireHeld) || (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked)) {
                    if (GameCanvas.firePressed) {
                        GameCanvas.fireHeld = true;
                    } else {
                        GameCanvas.leftSoftBlocked = true;
                    }
                    if (GameCanvas.keyDown[5]) {
                        GameCanvas.keyLocked[5] = true;
                    }
                    switch (menuPage) {
                        case 0:
                            switch (TextList.getCursor()) {
                                case 0:
                                    if (!GameCanvas.initialized) {
                                        player.reset();
                                        GameCanvas.setOffsetX(0);
                                        GameCanvas.setOffsetY(1);
                                        introTimer = 48;
                                        GameCanvas.setFrameCounter(0);
                                        // reset loading bar
                                        TrialGate.reset();
                                        images[0] = GameCanvas.palette.loadImage("/mslct");
                                        GameCanvas.setOffsetY(1);
                                        animOffset = 0;
                                        TIPS[0] = new StringBuffer("wind");
                                        GameCanvas.state = 54;
                                    } else {
                                        applyPalette();
                                        setMode(1, false);
                                        GameCanvas.state = 2;
                                    }
                                    GameCanvas.active = true;
                                    break;
                                case 1:
                                    AnimatedFrame.setTarget(0, 0, GameCanvas.width, GameCanvas.height - (GameCanvas.font.getHeight() << 1));
                                    RichTextRenderer.resetClip();
                                    RichTextRenderer.linkIndex = -1;
                                    TIPS[0] = new StringBuffer(readSegment("/loc", 7));
                                    GameCanvas.state = 4;
                                    GameCanvas.active = true;
                                    break;
                                case 2:
                                    AnimatedFrame.setTarget(20, (GameCanvas.font.getHeight() << 1) - 4, GameCanvas.width - 40, GameCanvas.font.getHeight() * 5);
                                    GameCanvas.state = 59;
                                    GameCanvas.active = true;
                                    break;
                                case 3:
                                    menuPage = 1;
                                    buildMenu();
                                    break;
                                case 4:
                                    if (menu != null) {
                                        menu.stop();
                                    }
                                    saveSettings();
                                    midlet.quit();
                                    break;
                            }
                            break;

                        case 1:
                            switch (TextList.getCursor()) {
                                case 0: {
                                    TextList.clear();
                                    boolean hasFlags = false;
                                    for (int i = 0; i < 16; i++) {
                                        if (flags[i]) {
                                            TextList.add(WORDS[i], 0);
                                            hasFlags = true;
                                        } else {
                                            TextList.add(WORDS[i], 2);
                                        }
                                    }
                                    if (!hasFlags) {
                                        TextList.clear();
                                        TextList.add(new StringBuffer(readSegment("/loc", 13)), 0);
                                    }
                                    int offset = (GameCanvas.height >> 1) - 64;
                                    if (GameCanvas.height > 195 && offset < 60) {
                                        offset = 60;
                                    }
                                    AnimatedFrame.setTarget(2, offset, GameCanvas.width - 4, GameCanvas.height - (GameCanvas.font.getHeight() + offset));
                                    TextList.setBounds();
                                    GameCanvas.state = 96;
                                    GameCanvas.active = true;
                                    break;
                                }
                                case 1:
                                    fromRoot = !fromRoot;
                                    buildMenu();
                                    break;
                                case 2:
                                    sound_trial = !sound_trial;
                                    if (!sound_trial) {
                                        menu.stop();
                                    } else {
                                        setMode(0, false);
                                    }
                                    buildMenu();
                                    break;
                                case 3:
                                    if (sound_trial) {
                                        TIPS[0] = new StringBuffer(readSegment("/mnu", 12));
                                        switch (frameDelay) {
                                            case 20:
                                                frameDelay = 40;
                                                TIPS[0].append("||");
                                                break;
                                            case 40:
                                                frameDelay = 60;
                                                TIPS[0].append("|||");
                                                break;
                                            case 60:
                                                frameDelay = 100;
                                                TIPS[0].append("||||");
                                                break;
                                            case 100:
                                                frameDelay = 20;
                                                TIPS[0].append("|");
                                                break;
                                        }
                                        TextList.items[3] = TIPS[0];
                                        GameCanvas.active = true;
                                        menu.setVolume(frameDelay);
                                    }
                                    break;
                                case 4:
                                    menuPage = 0;
                                    buildMenu();
                                    break;
                            }
                    }
                }
                break;
            }
            case 3: {
                drawBackground();
                GameCanvas.graphics.drawImage(logoImage, (GameCanvas.width >> 1) - 64, 0, 20);
                int x = (GameCanvas.width >> 1) - 32;
                int y = GameCanvas.height - 18;
                GameCanvas.graphics.setColor(255, 255, 255);
                drawCenteredText(TIPS[4].toString(), -1, 100);
                if (TrialGate.tick()) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    GameCanvas.graphics.setColor(255, 128, 0);
                    GameCanvas.graphics.fillRect(x, y + 1, TrialGate.result, 3);
                    GameCanvas.graphics.setColor(215, 78, 0);
                    GameCanvas.graphics.fillRect(x, y + 3, TrialGate.result, 3);
                    GameCanvas.graphics.setColor(0, 0, 0);
                    GameCanvas.graphics.drawRect(x, y, 64, 6);
                    // load the resources of the current loading step
                    switch (TrialGate.attempts) {
                        case 1:
                            switch (GameCanvas.getOffsetY()) {
                                case 0:
                                    images[0] = GameCanvas.palette.loadImage("/dkf");
                                    images[1] = GameCanvas.palette.loadImage("/dkh");
                                    images[2] = GameCanvas.palette.loadImage("/dkc");
                                    break;
                                default:
                                    loadLevel();
                                    break;
                            }
                            break;
                        case 2:
                            switch (GameCanvas.getOffsetY()) {
                                case 0:
                                    images[4] = GameCanvas.palette.loadImage("/a02");
                                    break;
                                case 2:
                                    images[3] = GameCanvas.palette.loadImage("/a07");
                                    break;
                                case 3:
                                    images[3] = GameCanvas.palette.loadImage("/a06");
                                    break;
                                case 4:
                                    images[3] = GameCanvas.palette.loadImage("/a11");
                                    break;
                                default:
                                    images[3] = GameCanvas.palette.loadImage("/a01");
                                    break;
                            }
                            break;

                        case 3:
                            switch (GameCanvas.getOffsetY()) {
                                case 0:
                                    images[5] = GameCanvas.palette.loadImage("/status");
                                    images[6] = GameCanvas.palette.loadImage("/fx");
                                    break;
                                default:
                                    TileMap.loadSprite(0, new StringBuffer().append("/t").append(GameCanvas.getOffsetY()).append("1").toString(), GameCanvas.palette);
                                    TileMap.loadSprite(1, new StringBuffer().append("/t").append(GameCanvas.getOffsetY()).append("2").toString(), GameCanvas.palette);
                                    if (GameCanvas.getOffsetY() != 1) {
                                        TileMap.loadSprite(2, new StringBuffer().append("/t").append(GameCanvas.getOffsetY()).append("3").toString(), GameCanvas.palette);
                                    }
                                    TileMap.loadSprite(3, new StringBuffer().append("/p").append(GameCanvas.getOffsetY()).toString(), GameCanvas.palette);
                                    break;
                            }
                            break;
                        case 4:
                            switch (GameCanvas.getOffsetY()) {
                                case 2:
                                    images[7] = GameCanvas.palette.loadImage("/a08");
                                    break;
                                case 3:
                                    images[7] = GameCanvas.palette.loadImage("/a10");
                                    break;
                                case 4:
                                    images[7] = GameCanvas.palette.loadImage("/a04");
                                    break;
                                default:
                                    images[7] = GameCanvas.palette.loadImage("/a03");
                                    break;
                            }
                            break;

                        case 5:
                            switch (GameCanvas.getOffsetY()) {
                                case 3:
                                    images[8] = GameCanvas.palette.loadImage("/a09");
                                    break;
                                default:
                                    images[8] = GameCanvas.palette.loadImage("/a05");
                                    break;
                            }
                            break;
                        case 6:
                            switch (GameCanvas.getOffsetY()) {
                                case 0:
                                    images[9] = GameCanvas.palette.loadImage("/bs");
                                    images[11] = GameCanvas.palette.loadImage("/wrd");
                                    break;
                            }
                            break;
                    }
                    return;
                }
                GameCanvas.active = true;
                if (GameCanvas.firePressed) {
                    GameCanvas.fireHeld = true;
                } else {
                    GameCanvas.fireHeld = false;
                }
                if (GameCanvas.getOffsetY() < 1) {
                    GameCanvas.state = 51;
                } else if (GameCanvas.getOffsetX() == 0) {
                    initScene();
                } else {
                    GameCanvas.state = 52;
                }
                break;
            }
            case 4:
                if (GameCanvas.active) {
                    drawBackground();
                    GameCanvas.graphics.setColor(255, 255, 255);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    RichTextRenderer.drawText(TIPS[0], GameCanvas.graphics, images[5], GameCanvas.imageOne);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, 0, TIPS[2], TIPS[1], -1, 16777215, RichTextRenderer.canPop(), RichTextRenderer.hasLink());
                    GameCanvas.active = false;
                }
                if (GameCanvas.upPressed && RichTextRenderer.canPop()) {
                    GameCanvas.upHeld = true;
                    RichTextRenderer.pop();
                    GameCanvas.active = true;
                }
                if (GameCanvas.downPressed && RichTextRenderer.hasLink()) {
                    GameCanvas.downHeld = true;
                    RichTextRenderer.push();
                    GameCanvas.active = true;
                }
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    if (RichTextRenderer.hasLink()) {
                        RichTextRenderer.push();
                        GameCanvas.active = true;
                    } else {
                        openMenu();
                    }
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    GameCanvas.active = true;
                    if (RichTextRenderer.canPop()) {
                        RichTextRenderer.pop();
                    } else {
                        openMenu();
                    }
                }
                break;
            case 51: {
                if (GameCanvas.active) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    drawBackground();
                    int x = GameCanvas.width >> 1;
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    GameCanvas.graphics.drawImage(logoImage, x - 60, 0, 20);
                    x -= 12;
                    int y = (GameCanvas.height >> 1) - 2;
                    GameCanvas.graphics.setClip(x, y, 24, 24);
                    GameCanvas.graphics.drawImage(images[5], x - 37, y, 20);
                    y = (GameCanvas.height >> 1) + 24;
                    GameCanvas.graphics.setColor(255, 255, 255);
                    drawCenteredText(TIPS[12].toString(), -1, y);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, 5, TIPS[9], TIPS[10], -1, 16777215, false, false);
                    GameCanvas.active = false;
                }
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    GameCanvas.active = true;
                    sound_trial = true;
                    openMenu();
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    GameCanvas.active = true;
                    sound_trial = false;
                    openMenu();
                }
                break;
            }
            case 52:
                System.gc();
                GameCanvas.initialized = true;
                GameCanvas.setFrameCounter(99);
                applyPalette();
                GameCanvas.setFrameCounter(0);
                images[5] = GameCanvas.palette.loadImage("/status");
                setMode(1, true);
                GameCanvas.state = 2;
                GameCanvas.active = true;
                saveSettings();
                break;
            case 53:
                // intro scene of the current world, advanced step by step
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                switch (GameCanvas.getOffsetY()) {
                    case 1: {
                        GradientBackground.drawBackground(GameCanvas.graphics, 64, GameCanvas.width, 200);
                        int y = 48;
                        int j = 0;
                        int xpos = (GameCanvas.width >> 4) + 1;
                        while (--xpos >= 0) {
                            GameCanvas.graphics.setClip(j, y, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], j - 16, y, 20);
                            j += 16;
                        }
                        GameCanvas.graphics.setClip(8, 41, 22, 21);
                        GameCanvas.graphics.drawImage(images[5], 8, 41, 20);
                        GameCanvas.graphics.setClip(33, 41, 22, 21);
                        GameCanvas.graphics.drawImage(images[5], 33, 41, 20);
                        if (scrollLimit > 3) {
                            int i = 3;
                            while (--i >= 0) {
                                GameCanvas.graphics.setClip(spriteX[i], spriteY[i], 16, 16);
                                GameCanvas.graphics.drawImage(images[4], spriteX[i] - (enemySpeed[i] << 4), spriteY[i], 20);
                                if (GameCanvas.getFrameCounter() % 3 == 0) {
                                    enemySpeed[i]++;
                                    if (enemySpeed[i] > 3) {
                                        enemySpeed[i] = 0;
                                    }
                                }
                            }
                        }
                        if (scrollLimit > 5) {
                            spriteX[8] += (GameCanvas.width >> 1) - 24 - spriteX[8] >> 1;
                            int x = spriteX[8];
                            int y2 = 14;
                            GameCanvas.graphics.setClip(x, y2, 60, 25);
                            GameCanvas.graphics.drawImage(TileMap.sprites[3], x, y2, 20);
                            if (GameCanvas.getFrameCounter() % 8 == 0) {
                                effects.add(new Particle(GameCanvas.randomRange(0, GameCanvas.width), 58, 3));
                            }
                            if (!busy) {
                                int i = 3;
                                while (--i >= 0) {
                                    spriteX[i + 3] = spriteX[i] + (GameCanvas.width >> 1) + 24;
                                }
                            } else {
                                int i = 3;
                                while (--i >= 0) {
                                    if (spriteX[i] < spriteX[i + 3]) {
                                        spriteX[i] += 4;
                                    }
                                }
                            }
                        }
                        if (scrollLimit > 7) {
                            int x = (GameCanvas.width >> 1) - 22;
                            int y3 = 40;
                            GameCanvas.graphics.setClip(x, y3, 64, 16);
                            GameCanvas.graphics.drawImage(images[6], x, y3, 20);
                            GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                            GameCanvas.graphics.setColor(0, 0, 0);
                            GameCanvas.graphics.fillRect((GameCanvas.width >> 1) - 14, 0, 5, 64);
                            int i = 3;
                            while (--i >= 0) {
                                if (spriteX[i] < GameCanvas.width) {
                                    spriteX[i] += 4;
                                }
                            }
                            drawPanel((GameCanvas.width >> 1) + 42, 30, 1, 1);
                        }
                        updateSprites();
                        break;
                    }
                    case 2: {
                        GradientBackground.drawBackground(GameCanvas.graphics, 64, GameCanvas.width, 200);
                        int xpos = (GameCanvas.width >> 1) - 24;
                        GameCanvas.graphics.setClip(xpos, 48, 16, 16);
                        GameCanvas.graphics.drawImage(TileMap.sprites[1], xpos - 16, 48, 20);
                        GameCanvas.graphics.setClip(xpos, 32, 16, 16);
                        GameCanvas.graphics.drawImage(TileMap.sprites[1], xpos - 16, 32, 20);
                        GameCanvas.graphics.setClip(xpos, 16, 16, 16);
                        GameCanvas.graphics.drawImage(TileMap.sprites[1], xpos, 16, 20);
                        int xpos4 = (GameCanvas.width >> 1) - 12;
                        GameCanvas.graphics.setClip(xpos4, 48, 16, 16);
                        GameCanvas.graphics.drawImage(TileMap.sprites[1], xpos4 - 16, 48, 20);
                        GameCanvas.graphics.setClip(xpos4, 32, 16, 16);
                        GameCanvas.graphics.drawImage(TileMap.sprites[1], xpos4, 32, 20);
                        int xpos6 = (GameCanvas.width >> 1) - (GameCanvas.width >> 1 >> 1);
                        GameCanvas.graphics.setClip(xpos6, 48, 24, 16);
                        GameCanvas.graphics.drawImage(images[4], xpos6, 32, 20);
                        if (scrollLimit == 9) {
                            drawPanel(4, 32, 1, 1);
                        }
                        GameCanvas.graphics.setClip(4, 48, 16, 16);
                        GameCanvas.graphics.drawImage(TileMap.sprites[1], -60, 48, 20);
                        GameCanvas.graphics.setClip(36, 48, 16, 16);
                        GameCanvas.graphics.drawImage(TileMap.sprites[1], 36, 48, 20);
                        if (scrollLimit == 10) {
                            drawPanel(36, 4, 3, 1);
                        }
                        if (scrollLimit > 10) {
                            if (scrollLimit == 11 && !busy) {
                                effects.add(new Particle(36, 36, 0));
                            }
                            int i = 2;
                            while (--i >= 0) {
                                GameCanvas.graphics.setClip(spriteX[i + 4], spriteY[i + 4], 64, 25);
                                GameCanvas.graphics.drawImage(TileMap.sprites[3], spriteX[i + 4], spriteY[i + 4], 20);
                                spriteY[i + 4] += 4 + (i << 1);
                                if (spriteY[i + 4] > 64) {
                                    spriteX[i + 4] = GameCanvas.randomRange(GameCanvas.width >> 1, GameCanvas.width >> 1);
                                    spriteY[i + 4] = -25;
                                }
                            }
                            drawPanel((GameCanvas.width >> 1) + 24, spriteY[9], 3, 1);
                            if (spriteY[9] > 24) {
                                spriteY[9] -= 2;
                            }
                            int x = (GameCanvas.width >> 1) - 4;
                            GameCanvas.graphics.setClip(x, 10, 20, 20);
                            GameCanvas.graphics.drawImage(images[7], x - enemySpeed[2], -10, 20);
                            int x2 = GameCanvas.width - 18;
                            GameCanvas.graphics.setClip(x2, 48, 20, 20);
                            GameCanvas.graphics.drawImage(images[7], x2 - enemySpeed[2], 48, 20);
                            if (GameCanvas.getFrameCounter() % 4 == 0) {
                                enemySpeed[2] += enemySpeed[3];
                                if (enemySpeed[2] > 20) {
                                    enemySpeed[3] = -20;
                                } else if (enemySpeed[2] < 20) {
                                    enemySpeed[3] = 20;
                                }
                            }
                            GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                            GameCanvas.graphics.setColor(0, 0, 0);
                            GameCanvas.graphics.fillRect((GameCanvas.width >> 1) - 14, 0, 5, 64);
                        }
                        updateSprites();
                        break;
                    }
                    case 3: {
                        GradientBackground.drawBackground(GameCanvas.graphics, 64, GameCanvas.width, 200);
                        if (scrollLimit > 13) {
                            int x = 0;
                            int y = spriteY[3];
                            while (x < GameCanvas.width) {
                                GameCanvas.graphics.setClip(x, y, 64, 64);
                                GameCanvas.graphics.drawImage(TileMap.sprites[3], x, y, 20);
                                x += 64;
                            }
                            if (spriteY[3] > 0) {
                                spriteY[3]--;
                            }
                        }
                        if (scrollLimit > 14) {
                            int x = (GameCanvas.width >> 1) + 24;
                            int y = spriteY[4];
                            int j = 3;
                            while (--j >= 0) {
                                GameCanvas.graphics.setClip(x, y, 16, 16);
                                GameCanvas.graphics.drawImage(TileMap.sprites[1], x, y, 20);
                                y += 16;
                            }
                            if (spriteY[4] < 0) {
                                spriteY[4]++;
                            }
                            GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                            GameCanvas.graphics.setColor(0, 0, 0);
                            GameCanvas.graphics.fillRect((GameCanvas.width >> 1) - 2, 0, 5, 64);
                        }
                        if (scrollLimit > 15) {
                            if (enemySpeed[5] < 12) {
                                enemySpeed[5] += 2;
                            }
                            spriteY[5] += enemySpeed[5];
                            if (spriteY[5] > 64) {
                                spriteY[5] = 64 + GameCanvas.randomRange(0, 16);
                                spriteX[5] = GameCanvas.randomRange(0, GameCanvas.width);
                                enemySpeed[5] = -16;
                            }
                            int x = spriteX[5];
                            int y = spriteY[5];
                            GameCanvas.graphics.setClip(x, y, 20, 20);
                            GameCanvas.graphics.drawImage(images[3], x - 60, y, 20);
                            if (GameCanvas.getFrameCounter() % 2 == 0) {
                                effects.add(new Particle(x, y + 16, 12));
                            }
                        }
                        int i = 3;
                        while (--i >= 0) {
                            GameCanvas.graphics.setClip(spriteX[i], spriteY[i], 16, 16);
                            GameCanvas.graphics.drawImage(images[4], spriteX[i] - (enemySpeed[i] << 4), spriteY[i], 20);
                            if (GameCanvas.getFrameCounter() % 3 == 0) {
                                enemySpeed[i]++;
                                if (enemySpeed[i] > 3) {
                                    enemySpeed[i] = 0;
                                }
                                spriteY[i] += i + 1;
                                if (spriteY[i] > 64) {
                                    spriteY[i] = -16;
                                    spriteX[i] = GameCanvas.randomRange(0, (GameCanvas.width >> 1) - 16);
                                }
                            }
                        }
                        updateSprites();
                        int xpos9 = (GameCanvas.width >> 4) + 1;
                        while (--xpos9 >= 0) {
                            GameCanvas.graphics.setClip(xpos9 << 4, 48, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], (xpos9 << 4) - 64, 48, 20);
                        }
                        break;
                    }
                    case 4: {
                        GradientBackground.drawBackground(GameCanvas.graphics, 64, GameCanvas.width, 200);
                        int xpos = spriteX[2];
                        int y = 48;
                        int i = 3;
                        while (--i >= 0) {
                            GameCanvas.graphics.setClip(xpos, y, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[0], xpos - 80, y, 20);
                            GameCanvas.graphics.setColor(0, 0, 0);
                            GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                            GameCanvas.graphics.fillRect(xpos, y + 16, 16, 64 - (y + 16));
                            xpos += 16;
                            y -= 16;
                        }
                        drawPanel(spriteX[2] + 16, 16, 1, 1);
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                        GameCanvas.graphics.setColor(0, 0, 0);
                        GameCanvas.graphics.fillRect(spriteX[2] + 48, 0, 5, 64);
                        if (scrollLimit > 18) {
                            if (spriteX[2] > 2) {
                                spriteX[2] -= spriteX[2] - 2 >> 1;
                            }
                            if (spriteY[0] > 24) {
                                spriteY[0]--;
                            }
                            GameCanvas.graphics.setClip(spriteX[0], spriteY[0], 60, 62);
                            GameCanvas.graphics.drawImage(TileMap.sprites[3], spriteX[0], spriteY[0], 20);
                            int x2 = spriteX[1];
                            GameCanvas.graphics.setClip(x2, 48, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], x2, 48, 20);
                            GameCanvas.graphics.setClip(x2, 32, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], x2 - 80, 32, 20);
                            int x3 = x2 - 16;
                            GameCanvas.graphics.setClip(x3, 36, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], x3 - 16, 36, 20);
                            int x4 = x3 + 32;
                            GameCanvas.graphics.setClip(x4, 40, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], x4 - 32, 40, 20);
                            if (spriteX[1] > (GameCanvas.width >> 1) + (GameCanvas.width >> 1 >> 1)) {
                                spriteX[1]--;
                            }
                        }
                        int xpos2 = (GameCanvas.width >> 4) + 1;
                        while (--xpos2 >= 0) {
                            GameCanvas.graphics.setClip(xpos2 << 4, 48, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], (xpos2 << 4) - 64, 48, 20);
                        }
                        break;
                    }
                    case 5: {
                        GradientBackground.drawBackground(GameCanvas.graphics, 64, GameCanvas.width, 200);
                        if (spriteY[0] > 4) {
                            spriteY[0] -= 2;
                        }
                        GameCanvas.graphics.setClip(spriteX[0], spriteY[0], 60, 62);
                        GameCanvas.graphics.drawImage(TileMap.sprites[3], spriteX[0], spriteY[0], 20);
                        drawPanel(spriteX[4] + 16, 32, 0, 1);
                        if (scrollLimit > 21) {
                            GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                            if (spriteX[1] > (GameCanvas.width >> 1) - 62) {
                                spriteX[1] -= 2;
                                spriteX[2] -= 2;
                                spriteX[3] -= 2;
                            }
                            GameCanvas.graphics.drawImage(images[5], spriteX[1], spriteY[1], 20);
                            GameCanvas.graphics.drawImage(images[5], spriteX[2], spriteY[2], 20);
                            GameCanvas.graphics.drawImage(images[5], spriteX[3], spriteY[3], 20);
                        }
                        if (scrollLimit > 22) {
                            if (spriteY[5] < 9) {
                                spriteY[5] += 2;
                                spriteY[6] += 2;
                                spriteY[7] += 2;
                                spriteY[8] += 2;
                            }
                            int i = 3;
                            while (--i >= 0) {
                                GameCanvas.graphics.setClip(spriteX[i + 5], spriteY[i + 5], 16, 16);
                                GameCanvas.graphics.drawImage(images[4], spriteX[i + 5] - (enemySpeed[i + 5] << 4), spriteY[i + 5], 20);
                                if (GameCanvas.getFrameCounter() % 3 == 0) {
                                    enemySpeed[i + 5]++;
                                    if (enemySpeed[i + 5] > 3) {
                                        enemySpeed[i + 5] = 0;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                GameCanvas.graphics.setColor(0, 0, 0);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                GameCanvas.graphics.fillRect(0, 64, GameCanvas.width, GameCanvas.height - 64);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, 5, TIPS[2], TIPS[6], -1, 16777215, false, false);
                GameCanvas.graphics.setColor(255, 255, 255);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                RichTextRenderer.drawText(TIPS[0], GameCanvas.graphics, null, GameCanvas.imageOne);
                busy = true;
                if ((GameCanvas.firePressed && !GameCanvas.fireHeld) || (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked)) {
                    if (GameCanvas.firePressed) {
                        GameCanvas.fireHeld = true;
                    } else {
                        GameCanvas.leftSoftBlocked = true;
                    }
                    effects.clear();
                    if (RichTextRenderer.hasLink()) {
                        RichTextRenderer.push();
                    } else {
                        scrollLimit++;
                        busy = false;
                        if (scrollLimit > maxScroll) {
                            if (GameCanvas.getOffsetY() == 5) {
                                showResults();
                                saveSettings();
                            } else {
                                GameCanvas.state = 52;
                            }
                        } else {
                            playAnimation(scrollLimit);
                        }
                    }
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    if (GameCanvas.getOffsetY() == 5) {
                        showResults();
                        saveSettings();
                    } else {
                        GameCanvas.state = 52;
                    }
                }
                break;
            case 54: {
                drawBackground();
                if (GameCanvas.height > 128) {
                    GameCanvas.graphics.drawImage(logoImage, (GameCanvas.width >> 1) - 63, 0, 20);
                }
                int x = (GameCanvas.width >> 1) + 40;
                int y = 24;
                int i = 4;
                while (--i >= 0) {
                    int iconY = (GameCanvas.height > 128) ? 70 : 24;
                    if (animOffset < 0) {
                        animOffset++;
                    } else {
                        animOffset = -4;
                    }
                    if (GameCanvas.getOffsetY() == i + 1) {
                        iconY += animOffset;
                    }
                    GameCanvas.graphics.setClip(x, iconY, 24, 24);
                    switch (i) {
                        case 0:
                            GameCanvas.graphics.drawImage(images[0], x, iconY, 20);
                            break;
                        case 1:
                            GameCanvas.graphics.drawImage(images[0], x - 24, iconY, 20);
                            break;
                        case 2:
                            GameCanvas.graphics.drawImage(images[0], x, iconY - 24, 20);
                            break;
                        case 3:
                            GameCanvas.graphics.drawImage(images[0], x - 24, iconY - 24, 20);
                            break;
                    }
                    x += 8;
                    y = (GameCanvas.height > 128) ? 95 : 49;
                    GameCanvas.graphics.setClip(x, y, 9, 11);
                    if (saveVersion > i) {
                        GameCanvas.graphics.drawImage(images[0], x - 48, y - 35, 20);
                    } else {
                        GameCanvas.graphics.drawImage(images[0], x - 48, y - 24, 20);
                    }
                    x -= 40;
                }
                y += 16;
                int textX = (GameCanvas.width >> 1) - (GameCanvas.font.stringWidth(TIPS[0].toString()) >> 1);
                GameCanvas.graphics.setColor(255, 255, 255);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                GameCanvas.graphics.drawString(TIPS[0].toString(), textX, y, 20);
                int arrowY = y + ((GameCanvas.font.getHeight() >> 1) - 11);
                // draw the left arrow
                GameCanvas.graphics.setClip(2, arrowY, 7, 22);
                GameCanvas.graphics.drawImage(images[0], -46, arrowY - 1, 20);
                // draw the right arrow
                int rightX = GameCanvas.width - 9;
                GameCanvas.graphics.setClip(rightX, arrowY, 7, 22);
                GameCanvas.graphics.drawImage(images[0], rightX - 55, arrowY - 1, 20);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, 5, TIPS[5], TIPS[1], -1, 16777215, false, false);
                if (GameCanvas.leftPressed) {
                    GameCanvas.leftHeld = true;
                    GameCanvas.setOffsetY(GameCanvas.getOffsetY() - 1);
                    if (GameCanvas.getOffsetY() < 1) {
                        GameCanvas.setOffsetY(1);
                    }
                    TIPS[0].delete(0, TIPS[0].length());
                    switch (GameCanvas.getOffsetY()) {
                        case 1:
                            TIPS[0].append("Wind");
                            break;
                        case 2:
                            TIPS[0].append("Water");
                            break;
                        case 3:
                            TIPS[0].append("Fire");
                            break;
                        case 4:
                            TIPS[0].append("Earth");
                            break;
                    }
                }
                if (GameCanvas.rightPressed) {
                    GameCanvas.rightHeld = true;
                    GameCanvas.setOffsetY(GameCanvas.getOffsetY() + 1);
                    if (GameCanvas.getOffsetY() > 4) {
                        GameCanvas.setOffsetY(4);
                    }
                    TIPS[0].delete(0, TIPS[0].length());
                    switch (GameCanvas.getOffsetY()) {
                        case 1:
                            TIPS[0].append("Wind");
                            break;
                        case 2:
                            TIPS[0].append("Water");
                            break;
                        case 3:
                            TIPS[0].append("Fire");
                            break;
                        case 4:
                            TIPS[0].append("Earth");
                            break;
                    }
                }
                if ((GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) || GameCanvas.firePressed) {
                    if (GameCanvas.firePressed) {
                        GameCanvas.fireHeld = true;
                    } else {
                        GameCanvas.leftSoftBlocked = true;
                    }
                    if (saveVersion >= GameCanvas.getOffsetY()) {
                        TextList.clear();
                        TextList.add(new StringBuffer(readSegment("/mnu", 13)), 0);
                        TextList.items[TextList.getItemCount()].append(1);
                        TextList.add(new StringBuffer(readSegment("/mnu", 13)), 0);
                        TextList.items[TextList.getItemCount()].append(2);
                        TextList.add(new StringBuffer(readSegment("/mnu", 13)), 0);
                        TextList.items[TextList.getItemCount()].append(3);
                        TextList.add(new StringBuffer(readSegment("/mnu", 13)), 0);
                        TextList.items[TextList.getItemCount()].append(4);
                        AnimatedFrame.setTarget(64, 32, GameCanvas.font.stringWidth(TextList.items[1].toString()) + 16, GameCanvas.height - (GameCanvas.font.getHeight() + 32));
                        TextList.setBounds();
                        TIPS[0].delete(0, TIPS[0].length());
                        switch (GameCanvas.getOffsetY()) {
                            case 1:
                                TIPS[0].append("Wind");
                                break;
                            case 2:
                                TIPS[0].append("Water");
                                break;
                            case 3:
                                TIPS[0].append("Fire");
                                break;
                            case 4:
                                TIPS[0].append("Earth");
                                break;
                        }
                        GameCanvas.setOffsetX(0);
                        GameCanvas.state = 55;
                    }
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    openMenu();
                }
                break;
            }
            case 55: {
                drawBackground();
                GameCanvas.graphics.setClip(2, 24, 24, 24);
                switch (GameCanvas.getOffsetY()) {
                    case 1:
                        GameCanvas.graphics.drawImage(images[0], 2, 24, 20);
                        break;
                    case 2:
                        GameCanvas.graphics.drawImage(images[0], -22, 24, 20);
                        break;
                    case 3:
                        GameCanvas.graphics.drawImage(images[0], 2, 0, 20);
                        break;
                    case 4:
                        GameCanvas.graphics.drawImage(images[0], -22, 0, 20);
                        break;
                }
                GameCanvas.graphics.setColor(255, 255, 255);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                GameCanvas.graphics.drawString(TIPS[0].toString(), 32, 24, 20);
                int y = 32 + GameCanvas.font.getHeight();
                for (int i = 0; i < 4; i++) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    GameCanvas.graphics.drawString(TextList.items[i].toString(), 40, y, 20);
                    if (i == GameCanvas.getOffsetX()) {
                        int x = 40 + GameCanvas.font.stringWidth(TextList.items[TextList.getCursor()].toString());
                        GameCanvas.graphics.setClip(x, y, 12, 12);
                        GameCanvas.graphics.drawImage(GameCanvas.imageOne, x, y - 16, 20);
                    }
                    GameCanvas.graphics.setClip(30, y, 9, 11);
                    if (colors[GameCanvas.getOffsetY() - 1] >= i) {
                        GameCanvas.graphics.drawImage(images[0], -18, y - 35, 20);
                    } else {
                        GameCanvas.graphics.drawImage(images[0], -18, y - 24, 20);
                    }
                    y += GameCanvas.font.getHeight();
                }
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, 5, TIPS[5], TIPS[1], -1, 16777215, false, false);
                if (GameCanvas.upPressed) {
                    GameCanvas.upHeld = true;
                    if (GameCanvas.getOffsetX() > 0) {
                        GameCanvas.setOffsetX(GameCanvas.getOffsetX() - 1);
                    }
                    GameCanvas.active = true;
                }
                if (GameCanvas.downPressed) {
                    GameCanvas.downHeld = true;
                    if (GameCanvas.getOffsetX() < 3) {
                        GameCanvas.setOffsetX(GameCanvas.getOffsetX() + 1);
                    }
                    GameCanvas.active = true;
                }
                if ((GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) || GameCanvas.firePressed) {
                    if (GameCanvas.firePressed) {
                        GameCanvas.fireHeld = true;
                    } else {
                        GameCanvas.leftSoftBlocked = true;
                    }
                    if (colors[GameCanvas.getOffsetY() - 1] >= GameCanvas.getOffsetX()) {
                        GameCanvas.state = 3;
                    }
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    animOffset = 0;
                    TIPS[0] = new StringBuffer("wind");
                    GameCanvas.state = 54;
                }
                break;
            }
            case 56: {
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                GradientBackground.drawBackground(GameCanvas.graphics, GameCanvas.height, GameCanvas.width, 200);
                switch (GameCanvas.getOffsetY()) {
                    case 1: {
                        int groundY = GameCanvas.height - 32;
                        int tile = (GameCanvas.width >> 5) + 2;
                        while (--tile >= 0) {
                            GameCanvas.graphics.setClip(tile << 5, groundY, 32, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], tile << 5, groundY, 20);
                        }
                        break;
                    }
                    case 2: {
                        int groundY = GameCanvas.height - 32;
                        int tile = (GameCanvas.width >> 4) + 2;
                        while (--tile >= 0) {
                            GameCanvas.graphics.setClip(tile << 4, groundY, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], (tile << 4) - 64, groundY, 20);
                        }
                        for (int x = 24; x < GameCanvas.width; x += 32) {
                            GameCanvas.graphics.setClip(x, groundY - 16, 16, 32);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], x - 16, groundY, 20);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], x, groundY - 16, 20);
                        }
                        break;
                    }
                    case 3: {
                        int groundY = GameCanvas.height - 32;
                        int tile = (GameCanvas.width >> 4) + 2;
                        while (--tile >= 0) {
                            GameCanvas.graphics.setClip(tile << 4, groundY, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], (tile << 4) - 64, groundY, 20);
                        }
                        for (int x = 24; x < GameCanvas.width; x += 32) {
                            GameCanvas.graphics.setClip(x, groundY - 16, 16, 32);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], x - 16, groundY, 20);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], x - 16, groundY - 16, 20);
                        }
                        break;
                    }
                    case 4: {
                        int groundY = GameCanvas.height - 32;
                        int tile = (GameCanvas.width >> 5) + 2;
                        while (--tile >= 0) {
                            GameCanvas.graphics.setClip(tile << 5, groundY, 32, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], (tile << 5) - 48, groundY, 20);
                        }
                        for (int x = 24; x < GameCanvas.width; x += 46) {
                            GameCanvas.graphics.setClip(x, groundY - 16, 16, 32);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], x, groundY, 20);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], x - 80, groundY - 16, 20);
                        }
                        break;
                    }
                }
                drawPanel((GameCanvas.width >> 1) - 16, GameCanvas.height - 32 - 16, 0, 1);
                int i = 6;
                while (--i >= 0) {
                    GameCanvas.graphics.setClip(spriteX[i], spriteY[i], 16, 16);
                    GameCanvas.graphics.drawImage(images[4], spriteX[i] - (enemySpeed[i] << 4), spriteY[i], 20);
                    if (GameCanvas.getFrameCounter() % 3 == 0) {
                        enemySpeed[i]++;
                        if (enemySpeed[i] > 3) {
                            enemySpeed[i] = 0;
                        }
                    }
                    spriteY[i] += i + 1 << 1;
                    if (spriteY[i] > GameCanvas.height - 16) {
                        enemySpeed[i] = GameCanvas.randomRange(0, 3);
                        spriteX[i] = GameCanvas.randomRange(0, GameCanvas.width >> 4) << 4;
                        spriteY[i] = -20;
                    }
                }
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                GameCanvas.graphics.setColor(0, 0, 0);
                GameCanvas.graphics.fillRect(0, GameCanvas.height - 16, GameCanvas.width, 16);
                drawHighlightBar((GameCanvas.width >> 1) - 64 + 1, 16, 126, GameCanvas.font.getHeight());
                GameCanvas.graphics.setColor(255, 255, 25);
                drawCenteredText(OPTIONS[0].toString(), -1, 16);
                int y = 24 + GameCanvas.font.getHeight();
                GameCanvas.graphics.drawString(OPTIONS[1].toString(), 0, y, 20);
                GameCanvas.graphics.drawString(OPTIONS[2].toString(), GameCanvas.width - GameCanvas.font.stringWidth(OPTIONS[2].toString()), y, 20);
                y += GameCanvas.font.getHeight();
                GameCanvas.graphics.drawString(OPTIONS[3].toString(), 0, y, 20);
                GameCanvas.graphics.drawString(OPTIONS[4].toString(), GameCanvas.width - GameCanvas.font.stringWidth(OPTIONS[4].toString()), y, 20);
                y += GameCanvas.font.getHeight();
                GameCanvas.graphics.drawString(OPTIONS[5].toString(), 0, y, 20);
                GameCanvas.graphics.drawString(OPTIONS[6].toString(), GameCanvas.width - GameCanvas.font.stringWidth(OPTIONS[6].toString()), y, 20);
                y += GameCanvas.font.getHeight();
                GameCanvas.graphics.drawString(OPTIONS[7].toString(), 0, y, 20);
                GameCanvas.graphics.drawString(OPTIONS[8].toString(), GameCanvas.width - GameCanvas.font.stringWidth(OPTIONS[8].toString()), y, 20);
                // score digits, drawn right to left from the digit sprites
                int digitX = (GameCanvas.width >> 1) + 24;
                int digitY = y + (GameCanvas.font.getHeight() + 2);
                int digit = 7;
                while (--digit >= 0) {
                    GameCanvas.graphics.setClip(digitX, digitY - digit % 3, 8, 16);
                    GameCanvas.graphics.drawImage(GameCanvas.imageOne, digitX - (player.scoreDigits[digit] << 3), digitY - digit % 3, 20);
                    digitX -= 8;
                }
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, -1, TIPS[3], null, -1, 16777215, false, false);
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    int line = 8;
                    while (--line >= 0) {
                        OPTIONS[line] = null;
                    }
                    GameCanvas.state = 92;
                }
                break;
            }
            case 59: {
                if (GameCanvas.active) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    drawBackground();
                    int y = (GameCanvas.height >> 1) - 64;
                    if (GameCanvas.height > 195) {
                        if (y < 60) {
                            y = 60;
                        }
                        int x2 = GameCanvas.width >> 1;
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                        GameCanvas.graphics.drawImage(logoImage, x2 - 60, 0, 20);
                    }
                    GameCanvas.graphics.setColor(0, 0, 66);
                    GameCanvas.graphics.fillRect(0, y, GameCanvas.width, GameCanvas.font.getHeight() * 5);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    for (int i = 0; i < 5; i++) {
                        GameCanvas.graphics.setColor(255, 255, 255);
                        GameCanvas.graphics.drawString(highNames[i], 2, y - 1, 20);
                        TIPS[0] = new StringBuffer();
                        TIPS[0].append(highScores[i]);
                        while (TIPS[0].length() < 6) {
                            TIPS[0].insert(0, 0);
                        }
                        int x = GameCanvas.width - (4 + GameCanvas.font.stringWidth(TIPS[0].toString()));
                        GameCanvas.graphics.drawString(TIPS[0].toString(), x, y - 1, 20);
                        y += GameCanvas.font.getHeight();
                        if (i < 5) {
                            GameCanvas.graphics.setColor(64, 64, 64);
                            GameCanvas.graphics.drawLine(1, y - 1, GameCanvas.width - 2, y - 1);
                        }
                    }
                    TIPS[0] = new StringBuffer();
                    TIPS[0].append(score);
                    while (TIPS[0].length() < 6) {
                        TIPS[0].insert(0, 0);
                    }
                    GameCanvas.graphics.setColor(255, 255, 255);
                    drawCenteredText(TIPS[8].toString(), -1, y);
                    drawCenteredText(TIPS[0].toString(), -1, y + GameCanvas.font.getHeight());
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, 0, labels[4], TIPS[1], -1, 16777215, false, false);
                    GameCanvas.active = false;
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    GameCanvas.active = true;
                    openMenu();
                }
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    GameCanvas.active = true;
                    ScoreApi.fetchScores(0);
                    GameCanvas.state = 97;
                }
                if (GameCanvas.firePressed && !GameCanvas.fireHeld) {
                    GameCanvas.active = true;
                    GameCanvas.fireHeld = true;
                    if (!RichTextRenderer.hasLink()) {
                        RichTextRenderer.push();
                        openMenu();
                    }
                }
                break;
            }
            case 92:
                if (!paused) {
                    // unlock the word of the finished stage, then move on to the next stage
                    int index = ((GameCanvas.getOffsetY() - 1) << 2) + GameCanvas.getOffsetX();
                    boolean unlocked;
                    if (!flags[index]) {
                        flags[index] = true;
                        showDialog(7);
                        TIPS[0].append(WORDS[index]);
                        unlocked = true;
                    } else {
                        unlocked = false;
                    }
                    if (!unlocked) {
                        GameCanvas.setOffsetX(GameCanvas.getOffsetX() + 1);
                        if (GameCanvas.getOffsetX() > 3) {
                            colors[GameCanvas.getOffsetY() - 1] = 4;
                            GameCanvas.setOffsetX(0);
                            GameCanvas.setOffsetY(GameCanvas.getOffsetY() + 1);
                            saveVersion = GameCanvas.getOffsetY();
                            TrialGate.reset();
                            if (GameCanvas.getOffsetY() < 5) {
                                GameCanvas.state = 3;
                            } else {
                                initScene();
                            }
                        } else {
                            colors[GameCanvas.getOffsetY() - 1] = GameCanvas.getOffsetX();
                            TrialGate.reset();
                            GameCanvas.state = 3;
                        }
                        saveSettings();
                        return;
                    }
                    break;
                }
                if (paused) {
                    if (GameCanvas.active) {
                        drawBackground();
                        GameCanvas.graphics.setColor(42, 63, 192);
                        AnimatedFrame.drawFrame(GameCanvas.graphics, GameCanvas.imageTwo);
                        if (AnimatedFrame.settled) {
                            GameCanvas.graphics.setColor(255, 255, 255);
                            GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                            RichTextRenderer.drawText(TIPS[0], GameCanvas.graphics, images[5], GameCanvas.imageOne);
                            if (RichTextRenderer.hasLink()) {
                                int x = AnimatedFrame.bounds[0] + AnimatedFrame.bounds[2] - 16;
                                int y = AnimatedFrame.bounds[1] + AnimatedFrame.bounds[3] - 16;
                                GameCanvas.graphics.setClip(x, y, 8, 8);
                                GameCanvas.graphics.drawImage(GameCanvas.imageTwo, x - 72, y, 20);
                            }
                            GameCanvas.active = false;
                            GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                            HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, -1, TIPS[3], null, -1, 16777215, false, false);
                        }
                    }
                    if (AnimatedFrame.settled && GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                        GameCanvas.leftSoftBlocked = true;
                        GameCanvas.active = true;
                        if (RichTextRenderer.hasLink()) {
                            RichTextRenderer.push();
                            return;
                        }
                        if (dead) {
                            levelId++;
                            showDialog(levelId);
                            return;
                        }
                        RichTextRenderer.linkIndex = -1;
                        paused = false;
                        return;
                    }
                }
                break;
            case 93: {
                if (GameCanvas.active) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    drawBackground();
                    int x2 = GameCanvas.width >> 1;
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    GameCanvas.graphics.drawImage(logoImage, x2 - 60, 0, 20);
                    int y = GameCanvas.height >> 1;
                    GameCanvas.graphics.setColor(255, 255, 255);
                    drawCenteredText(labels[5].toString(), -1, y);
                    y += GameCanvas.font.getHeight() << 1;
                    int x = (GameCanvas.width >> 1) - 64;
                    GameCanvas.graphics.setColor(4, 12, 96);
                    GameCanvas.graphics.fillRect(x, y - 1, 128, GameCanvas.font.getHeight() + 2);
                    GameCanvas.graphics.setColor(0, 0, 66);
                    GameCanvas.graphics.drawRect(x, y - 1, 128, GameCanvas.font.getHeight() + 2);
                    GameCanvas.graphics.setColor(255, 255, 255);
                    drawCenteredText(TIPS[0].toString(), -1, y);
                    x = (GameCanvas.width >> 1) - (GameCanvas.font.stringWidth(TIPS[0].toString()) >> 1) + GameCanvas.font.stringWidth(TIPS[0].toString().substring(0, cursorPos));
                    GameCanvas.graphics.fillRect(x, y, GameCanvas.font.charWidth('0'), GameCanvas.font.getHeight());
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    if (TIPS[0].length() > 0) {
                        HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.imageOne, 4, 0, TIPS[3], TIPS[1], -1, 16777215);
                    } else {
                        HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.imageOne, -1, 0, null, TIPS[1], -1, 16777215);
                    }
                    GameCanvas.active = false;
                }
                if (GameCanvas.keyDown[0] && !GameCanvas.keyLocked[0]) {
                    GameCanvas.keyLocked[0] = true;
                    TIPS[0].setCharAt(cursorPos, '0');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[0]) {
                    GameCanvas.keyLocked[0] = false;
                }
                if (GameCanvas.keyDown[1] && !GameCanvas.keyLocked[1]) {
                    GameCanvas.keyLocked[1] = true;
                    TIPS[0].setCharAt(cursorPos, '1');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[1]) {
                    GameCanvas.keyLocked[1] = false;
                }
                if (GameCanvas.keyDown[2] && !GameCanvas.keyLocked[2]) {
                    GameCanvas.keyLocked[2] = true;
                    TIPS[0].setCharAt(cursorPos, '2');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[2]) {
                    GameCanvas.keyLocked[2] = false;
                }
                if (GameCanvas.keyDown[3] && !GameCanvas.keyLocked[3]) {
                    GameCanvas.keyLocked[3] = true;
                    TIPS[0].setCharAt(cursorPos, '3');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[3]) {
                    GameCanvas.keyLocked[3] = false;
                }
                if (GameCanvas.keyDown[4] && !GameCanvas.keyLocked[4]) {
                    GameCanvas.keyLocked[4] = true;
                    TIPS[0].setCharAt(cursorPos, '4');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[4]) {
                    GameCanvas.keyLocked[4] = false;
                }
                if (GameCanvas.keyDown[5] && !GameCanvas.keyLocked[5]) {
                    GameCanvas.keyLocked[5] = true;
                    TIPS[0].setCharAt(cursorPos, '5');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[5]) {
                    GameCanvas.keyLocked[5] = false;
                }
                if (GameCanvas.keyDown[6] && !GameCanvas.keyLocked[6]) {
                    GameCanvas.keyLocked[6] = true;
                    TIPS[0].setCharAt(cursorPos, '6');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[6]) {
                    GameCanvas.keyLocked[6] = false;
                }
                if (GameCanvas.keyDown[7] && !GameCanvas.keyLocked[7]) {
                    GameCanvas.keyLocked[7] = true;
                    TIPS[0].setCharAt(cursorPos, '7');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[7]) {
                    GameCanvas.keyLocked[7] = false;
                }
                if (GameCanvas.keyDown[8] && !GameCanvas.keyLocked[8]) {
                    GameCanvas.keyLocked[8] = true;
                    TIPS[0].setCharAt(cursorPos, '8');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[8]) {
                    GameCanvas.keyLocked[8] = false;
                }
                if (GameCanvas.keyDown[9] && !GameCanvas.keyLocked[9]) {
                    GameCanvas.keyLocked[9] = true;
                    TIPS[0].setCharAt(cursorPos, '9');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[9]) {
                    GameCanvas.keyLocked[9] = false;
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    if (cursorPos > 0) {
                        cursorPos--;
                        TIPS[0].setCharAt(cursorPos, ' ');
                        GameCanvas.active = true;
                    } else {
                        openMenu();
                    }
                }
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    if (returnState == 96) {
                        // cut everything from the first '.' on
                        playerName = TIPS[0].toString();
                        for (int k = playerName.lastIndexOf('.'); k != -1; k = playerName.lastIndexOf('.')) {
                            playerName = playerName.substring(0, k);
                        }
                        TIPS[0] = new StringBuffer();
                        int i = 16;
                        while (--i >= 0) {
                            if (flags[i]) {
                                TIPS[0].append(i);
                                TIPS[0].append(";");
                            }
                        }
                        AchievementApi.submitAchievement(playerName, TIPS[0].toString());
                        saveSettings();
                        GameCanvas.state = 97;
                        return;
                    }
                }
                break;
            }
            case 94:
                if (GameCanvas.active) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    drawBackground();
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    if (GameCanvas.height > 128) {
                        int x = GameCanvas.width >> 1;
                        GameCanvas.graphics.drawImage(logoImage, x - 60, 0, 20);
                    }
                    GameCanvas.graphics.setColor(255, 255, 255);
                    RichTextRenderer.drawText(labels[2], GameCanvas.graphics, images[5], GameCanvas.imageOne);
                    if (RichTextRenderer.hasLink()) {
                        HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.imageOne, 4, 5, TIPS[2], TIPS[1], -1, 16777215);
                    } else {
                        HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.imageOne, 4, 5, TIPS[9], TIPS[10], -1, 16777215);
                    }
                    GameCanvas.active = false;
                }
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    GameCanvas.active = true;
                    if (RichTextRenderer.hasLink()) {
                        RichTextRenderer.push();
                    } else {
                        MultiTapInput.reset();
                        MultiTapInput.text = new StringBuffer(playerName);
                        MultiTapInput.moveCursorToEnd();
                        GameCanvas.state = 95;
                    }
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    GameCanvas.active = true;
                    if (RichTextRenderer.canPop()) {
                        RichTextRenderer.pop();
                    } else {
                        openMenu();
                    }
                }
                break;
            case 95: {
                if (GameCanvas.active) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    drawBackground();
                    int x = GameCanvas.width >> 1;
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    GameCanvas.graphics.drawImage(logoImage, x - 60, 0, 20);
                    GameCanvas.graphics.setColor(255, 255, 255);
                    int y = 60;
                    drawCenteredText(labels[5].toString(), -1, y);
                    y += GameCanvas.font.getHeight();
                    drawCenteredText(labels[6].toString(), -1, y);
                    y += GameCanvas.font.getHeight() << 1;
                    x = (GameCanvas.width >> 1) - 64;
                    GameCanvas.graphics.setColor(4, 12, 96);
                    GameCanvas.graphics.fillRect(x, y - 1, 128, GameCanvas.font.getHeight() + 2);
                    GameCanvas.graphics.setColor(0, 0, 66);
                    GameCanvas.graphics.drawRect(x, y - 1, 128, GameCanvas.font.getHeight() + 2);
                    GameCanvas.graphics.setColor(90, 90, 90);
                    x = (GameCanvas.width >> 1) - (GameCanvas.font.stringWidth(MultiTapInput.text.toString()) >> 1) + GameCanvas.font.stringWidth(MultiTapInput.text.toString().substring(0, MultiTapInput.getCursor()));
                    GameCanvas.graphics.fillRect(x, y, GameCanvas.font.charWidth('w'), GameCanvas.font.getHeight());
                    GameCanvas.graphics.setColor(255, 255, 255);
                    drawCenteredText(MultiTapInput.text.toString(), -1, y);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    if (MultiTapInput.text.length() > 0) {
                        HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, 4, 0, TIPS[3], TIPS[1], -1, 16777215, false, false);
                    } else {
                        HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.imageOne, -1, 0, null, TIPS[11], -1, 16777215, false, false);
                    }
                    GameCanvas.active = false;
                }
                if (super.keyPressedFlag) {
                    GameCanvas.active = true;
                    MultiTapInput.onKey(super.lastKeyCode);
                }
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    GameCanvas.active = true;
                    if (MultiTapInput.text.length() > 0) {
                        playerName = MultiTapInput.text.toString();
                        saveSettings();
                        ScoreApi.submitScore(MultiTapInput.text.toString(), player.totalScore, player.details.toString());
                        GameCanvas.state = 97;
                    } else {
                        openMenu();
                    }
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    if (MultiTapInput.text.length() > 0) {
                        MultiTapInput.deleteChar();
                    } else {
                        openMenu();
                    }
                }
                break;
            }
            case 96:
                if (GameCanvas.active) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    drawBackground();
                    if (GameCanvas.height > 195) {
                        int x = GameCanvas.width >> 1;
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                        GameCanvas.graphics.drawImage(logoImage, x - 60, 0, 20);
                    }
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    GameCanvas.graphics.setColor(0, 0, 66);
                    TextList.drawColored(GameCanvas.graphics, 16777215, 66, 2720478, 2720478);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.imageOne, 4, 0, labels[1], TIPS[1], -1, 16777215);
                    GameCanvas.active = false;
                }
                if (GameCanvas.upPressed) {
                    GameCanvas.upHeld = true;
                    TextList.moveUp();
                    GameCanvas.active = true;
                }
                if (GameCanvas.downPressed) {
                    GameCanvas.downHeld = true;
                    TextList.moveDown();
                    GameCanvas.active = true;
                }
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    returnState = GameCanvas.state;
                    cursorPos = 0;
                    TIPS[0] = new StringBuffer(playerName);
                    while (TIPS[0].length() < 9) {
                        TIPS[0].append(" ");
                    }
                    GameCanvas.state = 93;
                    GameCanvas.active = true;
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    GameCanvas.active = true;
                    openMenu();
                }
                break;
            case 97: {
                switch (RequestClient.state) {
                    case 1:
                        switch (RequestClient.tag) {
                            case 1: {
                                RequestClient.close2();
                                TIPS[0] = new StringBuffer();
                                int i = 16;
                                while (--i >= 0) {
                                    if (flags[i]) {
                                        TIPS[0].append(i);
                                        TIPS[0].append(";");
                                    }
                                }
                                AchievementApi.submitAchievement(playerName, TIPS[0].toString());
                                return;
                            }
                            case 2:
                                if (RequestClient.statusCode == 0) {
                                    try {
                                        for (int i = 0; i < 5; i++) {
                                            highScores[i] = Integer.parseInt(ScoreApi.getEntryValue(i));
                                            highNames[i] = ScoreApi.getEntryName(i).toUpperCase();
                                            if (highNames[i].length() > 6) {
                                                highNames[i] = highNames[i].substring(0, 6);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                saveSettings();
                                GameCanvas.active = true;
                                GameCanvas.state = 59;
                                RequestClient.close2();
                                RequestClient.stop();
                                return;
                            case 7:
                                RequestClient.close2();
                                RequestClient.stop();
                                GameCanvas.active = true;
                                if (returnState == 96) {
                                    GameCanvas.state = 96;
                                } else {
                                    openMenu();
                                }
                                return;
                        }
                        return;
                }
                drawBackground();
                // blinking request indicator
                if (GameCanvas.getFrameCounter() % 8 < 4) {
                    int x = (GameCanvas.width >> 1) - 8;
                    int y = GameCanvas.height >> 1;
                    GameCanvas.graphics.setClip(x, y, 16, 16);
                    GameCanvas.graphics.drawImage(images[5], x - 61, y, 20);
                }
                GameCanvas.graphics.setColor(255, 255, 255);
                drawCenteredText("GAMESITE.EXAMPLE", -1, GameCanvas.height - 56);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.imageOne, -1, 5, null, TIPS[11], -1, 16777215);
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    openMenu();
                    RequestClient.close2();
                    RequestClient.stop();
                }
                break;
            }
        }
    }

    public final void drawSplash() {
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        GameCanvas.graphics.setColor(0, 0, 0);
        try {
            GameCanvas.graphics.drawImage(Image.createImage("/spl"), (GameCanvas.width >> 1) - 50, (GameCanvas.height >> 1) - 22, 20);
        } catch (IOException e) {
        }
    }
}
