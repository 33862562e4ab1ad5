import app.core.GradientBackground;
import app.core.RichTextRenderer;
import api.AchievementApi;
import api.RequestClient;
import api.ScoreApi;
import app.audio.SoundPlayer;
import ui.AnimatedFrame;

import javax.microedition.lcdui.Image;

public final class GameCanvas extends app.game2.GameScreen implements Runnable {
    private static StringBuffer[] textBuffers = new StringBuffer[20];
    private static StringBuffer[] hintLines = new StringBuffer[7];
    static int frameCount;
    private static boolean paused;
    private static boolean dollarFlag;
    private static int levelId;
    private static int animCode;

    private static int scrollStep;
    private static int scrollLimit;
    private static boolean busy;
    private static int[] enemySpeed;
    private static int[] spriteY;
    private static int[] spriteX;


    private static Image[] images;
    private static SoundPlayer menu;
    private static boolean soundOn = true;
    private static int frameDelay = 60;
    private static int currentScreen = -1;

    private static boolean soundOn2 = true;

    private static RequestClient recordStore;
    private static ScoreApi scoreTable;
    private static AchievementApi progress;

    private static int[] highScores;
    private static String[] highNames;

    private static StringBuffer[] levelNames = new StringBuffer[16];

    private static void fillDefaultPalette() {
        int red = 100, green = 200, blue = 255, index = 99;

        while (--index >= 0) {
            red -= 10;
            green -= 12;
            blue -= 6;

            if (red < 0) red = 0;
            if (green < 0) green = 0;
            if (blue < 0) blue = 0;

            GradientBackground.palette[index * 3] = red;
            GradientBackground.palette[index * 3 + 1] = green;
            GradientBackground.palette[index * 3 + 2] = blue;
        }
    }

    private static void applyPalette() {
        int red, green, blue, index;

        switch (app.game2.GameScreen.getOffsetY()) {
            case 1:
                red = 187;
                green = 213;
                blue = 208;
                index = 99;

                while (--index >= 0) {
                    red -= 4;
                    green -= 4;
                    blue -= 4;

                    if (red < 0) red = 0;
                    if (green < 0) green = 0;
                    if (blue < 0) blue = 0;

                    GradientBackground.palette[index * 3] = red;
                    GradientBackground.palette[index * 3 + 1] = green;
                    GradientBackground.palette[index * 3 + 2] = blue;
                }

                return;

            case 2:
                red = 140;
                green = 187;
                blue = 213;
                index = 99;

                while (--index >= 0) {
                    red -= 4;
                    green -= 4;
                    blue -= 4;

                    if (red < 0) red = 0;
                    if (green < 0) green = 0;
                    if (blue < 0) blue = 0;

                    GradientBackground.palette[index * 3] = red;
                    GradientBackground.palette[index * 3 + 1] = green;
                    GradientBackground.palette[index * 3 + 2] = blue;
                }

                return;

            case 3:
                red = 255;
                green = 200;
                blue = 100;
                index = 99;

                while (--index >= 0) {
                    red -= 6;
                    green -= 10;
                    blue -= 12;

                    if (red < 0) red = 0;
                    if (green < 0) green = 0;
                    if (blue < 0) blue = 0;

                    GradientBackground.palette[index * 3] = red;
                    GradientBackground.palette[index * 3 + 1] = green;
                    GradientBackground.palette[index * 3 + 2] = blue;
                }

                return;

            case 4:
                red = 253;
                green = 236;
                blue = 200;
                index = 99;

                while (--index >= 0) {
                    red -= 6;
                    green -= 6;
                    blue -= 8;

                    if (red < 0) red = 0;
                    if (green < 0) green = 0;
                    if (blue < 0) blue = 0;

                    GradientBackground.palette[index * 3] = red;
                    GradientBackground.palette[index * 3 + 1] = green;
                    GradientBackground.palette[index * 3 + 2] = blue;
                }

                return;

            case 5:
                red = 80;
                green = 88;
                blue = 112;
                index = 99;

                while (--index >= 0) {
                    red -= 2;
                    green -= 2;
                    blue -= 4;

                    if (red < 0) red = 0;
                    if (green < 0) green = 0;
                    if (blue < 0) blue = 0;

                    GradientBackground.palette[index * 3] = red;
                    GradientBackground.palette[index * 3 + 1] = green;
                    GradientBackground.palette[index * 3 + 2] = blue;
                }

                return;

            default:
                return;
        }
    }

    // Loads a level text: a leading '&' carries a link index digit, a trailing '$' sets dollarFlag
    private void loadLevel(int i) {
        levelId = i;
        textBuffers[0] = null;
        textBuffers[0] = new StringBuffer(readSegment("/trx", levelId));

        if (textBuffers[0].charAt(0) == '&') {
            textBuffers[0].deleteCharAt(0);
            RichTextRenderer.linkIndex = textBuffers[0].charAt(0) - 48;
            textBuffers[0].deleteCharAt(0);
        } else RichTextRenderer.linkIndex = -1;

        AnimatedFrame.setTarget(4, 8, app.game2.GameScreen.width - 8, (app.game2.GameScreen.font.getHeight() << 2) + 16);
        RichTextRenderer.readPos = 0;
        RichTextRenderer.stackDepth = 0;
        RichTextRenderer.clipX = 4 + AnimatedFrame.bounds[0];
        RichTextRenderer.clipY = 2 + AnimatedFrame.bounds[1];
        RichTextRenderer.clipWidth = AnimatedFrame.bounds[2] - 4;
        RichTextRenderer.clipHeight = AnimatedFrame.bounds[3] - 4;
        paused = true;
        dollarFlag = false;

        if (textBuffers[0].charAt(textBuffers[0].length() - 1) == '$') {
            dollarFlag = true;
            textBuffers[0].deleteCharAt(textBuffers[0].length() - 1);
        }
    }

    private void initScene() {
        AnimatedFrame.setTarget(4, 64, app.game2.GameScreen.width - 8, app.game2.GameScreen.height - (64 + (app.game2.GameScreen.font.getHeight() << 1)));

        switch (app.game2.GameScreen.getOffsetY()) {
            case 1:
                images[5] = app.game2.GameScreen.palette.loadImage("/an01");

                int j = 4;

                while (--j >= 0) {

                    enemySpeed[j] = app.game2.GameScreen.randomRange(0, 3);
                    spriteX[j] = j << 4;
                    spriteY[j] = app.game2.GameScreen.randomRange(0, 24);
                }
                spriteX[8] = -48;
                spriteY[8] = 14;
                scrollStep = 1;
                scrollLimit = 8;
                break;

            case 2:
                j = 2;

                while (--j >= 0) {
                    enemySpeed[j] = app.game2.GameScreen.randomRange(0, 3);
                    spriteX[j] = app.game2.GameScreen.randomRange(0, app.game2.GameScreen.width >> 4) << 4;
                    spriteY[j] = app.game2.GameScreen.randomRange(0, 24);
                }

                enemySpeed[2] = 20 * app.game2.GameScreen.randomRange(0, 2);
                enemySpeed[3] = 20 * app.game2.GameScreen.randomRange(0, 2);
                j = 2;

                while (--j >= 0) {
                    spriteX[j + 4] = app.game2.GameScreen.randomRange(app.game2.GameScreen.width >> 1, app.game2.GameScreen.width >> 1);
                    spriteY[j + 4] = app.game2.GameScreen.randomRange(-32, 64);
                }

                spriteY[9] = 70;
                scrollStep = 9;
                scrollLimit = 12;
                break;

            case 3:
                j = 2;

                while (--j >= 0) {
                    enemySpeed[j] = app.game2.GameScreen.randomRange(0, 3);
                    spriteX[j] = app.game2.GameScreen.randomRange(0, app.game2.GameScreen.width >> 4) << 4;
                    spriteY[j] = app.game2.GameScreen.randomRange(0, 24);
                }

                enemySpeed[2] = 20 * app.game2.GameScreen.randomRange(0, 2);
                enemySpeed[3] = 20 * app.game2.GameScreen.randomRange(0, 2);
                spriteY[3] = 64;
                spriteY[4] = -64;
                j = 2;

                while (--j >= 0) {
                    spriteX[j + 5] = app.game2.GameScreen.randomRange(app.game2.GameScreen.width >> 1, app.game2.GameScreen.width >> 1);
                    spriteY[j + 5] = 64 + app.game2.GameScreen.randomRange(0, 16);
                    enemySpeed[j + 5] = -16;
                }

                scrollStep = 13;
                scrollLimit = 16;
                break;

            case 4:
                spriteX[0] = (app.game2.GameScreen.width >> 1) - 30;
                spriteY[0] = 64;
                spriteX[1] = app.game2.GameScreen.width + 16;

                spriteX[2] = app.game2.GameScreen.width - 48;
                scrollStep = 17;
                scrollLimit = 20;

                break;

            case 5:
                images[5] = app.game2.GameScreen.palette.loadImage("/an01");
                spriteX[0] = (app.game2.GameScreen.width >> 1) - 30;
                spriteY[0] = 64;
                spriteX[1] = ((app.game2.GameScreen.width >> 1) - 62) + app.game2.GameScreen.width;
                spriteY[1] = 43;
                spriteX[2] = ((app.game2.GameScreen.width >> 1) - 11) + app.game2.GameScreen.width;
                spriteY[2] = 43;
                spriteX[3] = ((app.game2.GameScreen.width >> 1) + 42) + app.game2.GameScreen.width;
                spriteY[3] = 43;
                spriteX[4] = (app.game2.GameScreen.width >> 1) - 64;
                spriteX[5] = (app.game2.GameScreen.width >> 1) - 48;
                spriteY[5] = -39;
                enemySpeed[5] = app.game2.GameScreen.randomRange(0, 3);
                spriteX[6] = (app.game2.GameScreen.width >> 1) - 64;
                spriteY[6] = -22;
                enemySpeed[6] = app.game2.GameScreen.randomRange(0, 3);
                spriteX[7] = (app.game2.GameScreen.width >> 1) + 42;
                spriteY[7] = -39;
                enemySpeed[7] = app.game2.GameScreen.randomRange(0, 3);
                spriteX[8] = (app.game2.GameScreen.width >> 1) + 42;
                spriteY[8] = -22;
                enemySpeed[8] = app.game2.GameScreen.randomRange(0, 3);
                scrollStep = 21;
                scrollLimit = 24;
                break;

        }

        app.game2.GameScreen.state = 53;
        setMode(2, false);
        applyPalette();
        busy = false;
        playAnimation(scrollStep);
    }

    private static void drawPanel(int x, int y, int card, int variant) {
        int offsetX = 0, offsetY = 0;

        switch (card) {
            case 1:
                offsetX = 13;
                break;
            case 2:
                offsetX = 65;
                offsetY = 13;
                break;
            case 3:
                offsetX = 78;
                offsetY = 36;
                break;
            default:
                break;
        }

        x -= 4;
        y += 19;
        app.game2.GameScreen.graphics.setClip(x, y, 24, 13);
        app.game2.GameScreen.graphics.drawImage(images[0], x, y - offsetX, 20);
        y -= 19;
        app.game2.GameScreen.graphics.setClip(x, y, 24, 23);

        if (offsetY == 0) {
            app.game2.GameScreen.graphics.setClip(x, y + 10, 24, 13);
            app.game2.GameScreen.graphics.drawImage(images[1], x, y + 10, 20);
            app.game2.GameScreen.graphics.setClip(x, y, 24, 10);
            app.game2.GameScreen.graphics.drawImage(images[2], x, y, 20);
        } else {
            app.game2.GameScreen.graphics.drawImage(images[1], x, y - offsetY, 20);
        }
    }

    private void playAnimation(int i) {
        textBuffers[0] = null;
        textBuffers[0] = new StringBuffer(readSegment("/ani", i));

        if (textBuffers[0].charAt(0) == '&') {
            textBuffers[0].deleteCharAt(0);
            animCode = textBuffers[0].charAt(0) - 48;
            textBuffers[0].deleteCharAt(0);

            if (animCode == 9) {
                if (soundOn2) {
                    app.game2.GameScreen.vibrate(2000);
                }
                app.game2.GameScreen.flashBacklight();
            }
        } else
            animCode = -1;

        app.game2.GameScreen.setFrameCounter(22);
        RichTextRenderer.resetClip();
        RichTextRenderer.linkIndex = -1;
    }

    private static void drawHighlightBar(int x, int y, int w, int h) {
        switch (app.game2.GameScreen.getOffsetY()) {
            case 1:
                app.game2.GameScreen.graphics.setColor(71, 85, 82);
                break;
            case 2:
                app.game2.GameScreen.graphics.setColor(20, 36, 48);
                break;
            case 3:
                app.game2.GameScreen.graphics.setColor(90, 4, 4);
                break;
            case 4:
                app.game2.GameScreen.graphics.setColor(72, 61, 0);
                break;
        }

        app.game2.GameScreen.graphics.setClip(0, 0, app.game2.GameScreen.width, app.game2.GameScreen.height);
        app.game2.GameScreen.graphics.drawLine(x, y - 1, x + w, y - 1);
        app.game2.GameScreen.graphics.fillRect(x - 1, y, w + 3, h + 1);
        app.game2.GameScreen.graphics.drawLine(x, y + h + 1, x + w, y + h + 1);
    }

    private void initData() {
        if (recordStore == null)
            recordStore = new RequestClient();
        else
            recordStore.startWorker();

        RequestClient.initClient();
        RequestClient.setPassword("YOUR_PASSWORD");
        RequestClient.initGame();
        levelNames[0] = new StringBuffer("Small star");
        levelNames[1] = new StringBuffer("Small star gold");
        levelNames[2] = new StringBuffer("Medium star");
        levelNames[3] = new StringBuffer("Medium star gold");
        levelNames[4] = new StringBuffer("Fuzz hero");
        levelNames[5] = new StringBuffer("Fuzz superhero");
        levelNames[6] = new StringBuffer("Fuzz legend");
        levelNames[7] = new StringBuffer("Fuzz myth");
        levelNames[8] = new StringBuffer("Fire star");
        levelNames[9] = new StringBuffer("Fire star big");
        levelNames[10] = new StringBuffer("Inferno star");
        levelNames[11] = new StringBuffer("Fire runner");
        levelNames[12] = new StringBuffer("Sand runner");
        levelNames[13] = new StringBuffer("Sand star");
        levelNames[14] = new StringBuffer("Sand star gold");
        levelNames[15] = new StringBuffer("Sun star");

        if (scoreTable == null)
            scoreTable = new ScoreApi(recordStore);
        if (progress == null)
            progress = new AchievementApi(recordStore);

        int n = 1;

        do
            hintLines[n] = new StringBuffer(readSegment("/trx", n));
        while (++n < 7);

        highNames = new String[6];
        highScores = new int[6];
        int i = 6;

        while (--i >= 0) {
            highNames[i] = "Pixel";
            highScores[i] = 0;
        }
    }

    private static void setMode(int screen, boolean restart) {

        if (screen == currentScreen && !restart) return;

        if (menu != null) {
            menu.stop();
        }

        if (!soundOn || !menu.isReady()) return;
        currentScreen = screen;
        int chosen;
        switch (screen) {
            case 1:
                chosen = 1;
                break;
            case 2:
                chosen = 2;
                break;
            case 3:
                chosen = 3;
                break;
            case 0:
                menu.stop();
                return;
            default:
                chosen = screen;
                break;
        }
        switch (chosen) {
            case 1:
                menu.load(new StringBuffer().append("/t").
                        append(app.game2.GameScreen.getOffsetX()).toString(), (byte) 0);
                break;
            case 3:
                menu.load("/c1", (byte) 0);
                break;
            case 2:
                menu.load("/s1", (byte) 0);
                break;
        }

        while (!menu.isReady()) ;

        menu.setVolume(frameDelay);

        // only track 3 plays once, all others loop
        menu.play(chosen != 3 ? -1 : 1);
    }


}
