/*
 * Runs every screen of the game on top of GameCanvas: onMenuTick sets up shared state once,
 * drawDefault draws and polls input for the menu, loading, scene, results and online states picked
 * by GameCanvas.state, and drawGame runs one frame of play. Nearly all state is static and shared,
 * such as sprite arrays reused by each scene and world, texts[0] as scratch text, and three
 * EffectQueue lists of mobs, hazards and particles. Stages are stitched from column ranges of a
 * world map, settings round-trip through one record store in a fixed field order, and online
 * requests are polled in state 97.
 */
import app.core.EffectQueue;
import app.core.GradientBackground;
import app.core.MultiTapInput;
import app.core.RecordStoreReader;
import app.core.RichTextRenderer;
import app.core.TrialGate;
import app.game.TileMap;
import app.audio.SoundPlayer;
import api.AchievementApi;
import api.RequestClient;
import api.ScoreApi;
import engine.GameCanvas;
import ui.AnimatedFrame;
import ui.HudRenderer;
import ui.TextList;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Almost every field is static, so the static helpers (saveSettings, updateSprites, playMusic,
 * drawPanel) and the instance paths read and write the same values; only the menu page, the
 * banner, the bounce offset and the four stage tables belong to the instance.
 */
public final class GameScreen extends GameCanvas implements Runnable {
    /**
     * Set to a fresh TileMap by loadLevel and dropped by releaseResources; the rest of the code
     * reaches the map through TileMap's static members, not through this reference.
     */
    private static TileMap level;
    /**
     * Shared with drawGame, which copies the direction and fire flags into it each frame, reads
     * its position, facing and timers, and draws its score and star digits in the HUD.
     */
    public static Player2 player;
    /**
     * Kept static so the quit paths and the map loader in loadLevel can reach the MIDlet from
     * static and instance code alike.
     */
    private static Startup midlet;
    /**
     * Ring of six digits typed on the main menu; only slots 0 to 3 are compared when key 0
     * confirms.
     */
    private static int[] cheatInput;
    /**
     * Next slot of cheatInput to write; it wraps from 5 back to 0 and is reset to 0 after every
     * confirmation with key 0.
     */
    private static int cheatLength;
    /**
     * Becomes true when the menu ring holds 6, 6, 6, 2 in slots 0 to 3 at the moment key 0 is
     * pressed.
     */
    public static boolean cheat;
    /**
     * Slots 1 to 15 hold /loc segments loaded once in onMenuTick and used as captions and soft key
     * labels; slot 0 is scratch text that menus, scenes, dialogs and name entry overwrite in turn.
     */
    private static StringBuffer[] texts = new StringBuffer[20];
    /**
     * Stage summary shown in state 56: slot 0 is the title, odd slots are labels drawn at the left
     * edge and even slots from 2 on are the matching values drawn flush right.
     */
    private static StringBuffer[] resultLines = new StringBuffer[9];
    /**
     * Slots 1 to 6 hold /trx segments 1 to 6, filled by initData and used as captions and soft key
     * labels on the online screens.
     */
    private static StringBuffer[] labels = new StringBuffer[7];
    /**
     * Text such as "World 2.3", built by loadLevel from the world number and the stage index plus
     * one.
     */
    private StringBuffer banner;
    /**
     * Frames left to show the banner in drawGame; armed to 48 only when a new game starts from the
     * main menu.
     */
    private static int introTimer;
    /**
     * Number of tile-39 markers turned into mobs in the current stage, reset to 0 by loadLevel and
     * shown as the denominator of the star line.
     */
    private static int starTotal;
    /**
     * Stars picked up in the current stage, not counting bonus drops; shown as the numerator over
     * starTotal.
     */
    private static int starCount;
    /**
     * Reset to 0 by loadLevel and printed on the results screen as the combo count.
     */
    static int combos;
    /**
     * Reset to 0 by loadLevel and printed on the results screen beside combos.
     */
    static int bestCombo;
    /**
     * Bonus drop count of the stage; it is decremented when a bonus-carrying mob dies while the
     * player's power timer or cooldown is running, so no drop appears.
     */
    static int bonusDrops;
    /**
     * Bonus drops the player picked up in this stage; shown as the numerator over bonusDrops.
     */
    private static int bonusDropsTaken;
    /**
     * Highest world number the world select accepts: world w can be entered only while
     * worldsUnlocked >= w; it starts at 1 and becomes the next world after each finished world.
     */
    private static int worldsUnlocked;
    /**
     * Per world (index world - 1) the highest stage index that can be chosen in stage select; 4
     * marks a finished world.
     */
    private static int[] stageProgress;
    /**
     * 0 for the main menu items, 1 for the options items; buildMenu and the select handler in
     * state 1 switch on it.
     */
    private int menuPage;
    /**
     * Vertical bounce of the selected world icon in state 54, stepping from -4 up to -1 and
     * wrapping back to -4 after reaching 0.
     */
    private int animOffset;
    /**
     * Title image loaded once in onMenuTick and drawn at the top of most menu screens.
     */
    private static Image logoImage;
    /**
     * True while a dialog from showDialog is open; drawGame and updateSprites then skip all
     * movement but keep drawing, and state 92 shows the dialog instead of advancing.
     */
    private static boolean paused;
    /**
     * Set when the current dialog text ended with '$'; dismissing it then opens dialog dialogId +
     * 1 instead of closing.
     */
    private static boolean dialogContinues;
    /**
     * Segment number of the /trx dialog now on screen, advanced by one when a dialog chains to the
     * next.
     */
    private static int dialogId;
    /**
     * Digit that followed a leading '&' in the current scene text, or -1 when there was none; only
     * 9 triggers an effect, in showSceneText.
     */
    private static int sceneCode;
    /**
     * Global /ani segment number of the scene text now shown; each world's intro uses its own
     * range, set by initScene.
     */
    private static int sceneStep;
    /**
     * Last step of the current world's intro; stepping past it ends the scene.
     */
    private static int lastSceneStep;
    /**
     * False on the first frame of a scene step and true afterwards, so one-time setup inside the
     * step (target positions, a single particle) runs once.
     */
    private static boolean sceneStepShown;
    /**
     * Twelve slots of per-sprite speed or frame; the slots are reused with different meanings by
     * each intro scene, by the world backgrounds in drawGame and by the falling sprites of the
     * results screen.
     */
    private static int[] spriteSpeed;
    /**
     * Y positions for the same reused sprite slots; in play they are world pixels, in scenes
     * screen pixels.
     */
    private static int[] spriteY;
    /**
     * X positions for the same reused sprite slots, with the same world or screen meaning as
     * spriteY.
     */
    private static int[] spriteX;
    /**
     * Total of the last finished game, set in showResults, saved with the settings and shown under
     * the high score table.
     */
    private static int score;
    /**
     * Six decimal digits of score, most significant first, filled by showResults with leading
     * zeros left as 0.
     */
    private static int[] digits;
    /**
     * Write position in the nine-character name buffer of state 93; it stops advancing at 8.
     */
    private static int cursorPos;
    /**
     * Seventeen image slots whose contents depend on the phase: the menu-side loading pass,
     * loadLevel and initScene each load different images into slots such as 0 and 5.
     */
    private static Image[] images;
    /**
     * Particles drawn and advanced by updateSprites; finished ones leave a null slot, and
     * releaseResources clears the whole queue.
     */
    static EffectQueue effects;
    /**
     * Mobs spawned from marker tiles and bonus drops; drawGame updates, collides and draws them
     * and nulls a slot when its mob dies.
     */
    private static EffectQueue mobs;
    /**
     * Projectile Spawn objects fired by mobs; drawGame moves them, tests them against the player
     * or against mobs, and nulls a slot when one is done.
     */
    private static EffectQueue hazards;
    /**
     * Camera target X: the player position plus or minus a quarter of the screen width in the
     * facing direction.
     */
    private static int camTargetX;
    /**
     * Camera target Y, the player's Y while alive.
     */
    private static int camTargetY;
    /**
     * Camera X eased toward camTargetX by 12 pixels per frame in drawGame and passed to
     * TileMap.setCamera.
     */
    private static int camX;
    /**
     * Camera Y eased toward camTargetY by 8 pixels per frame.
     */
    private static int camY;
    /**
     * Created once in onMenuTick; playMusic loads one resource at a time into it and stops it
     * before loading the next.
     */
    private static SoundPlayer music;

    //****Local preference settings & stats
    private static boolean soundOn = true;
    /**
     * One of 20, 40, 60 or 100; the options menu steps through them in that order and buildMenu
     * draws one to four bars to match.
     */
    private static int volume = 60;
    /**
     * Track last started by playMusic; -1 means none, so the first call for any track never
     * matches and always loads.
     */
    private static int currentTrack = -1;
    private static boolean vibrationOn = true;
    /**
     * Created once in initData; later calls to initData restart its worker instead of building a
     * new one.
     */
    private static RequestClient requestClient;
    private static ScoreApi scoreApi;
    private static AchievementApi achievementApi;
    /**
     * State that opened the digit name entry of state 93; only 96 leads to the achievement submit
     * there, and after the reply state 97 returns to 96 or to the menu by this value.
     */
    private static int returnState;
    /**
     * Name used for online submits; saved with the settings and pre-filled into both name entry
     * screens.
     */
    private static String playerName;
    /**
     * Six slots allocated in initData; only the first five are loaded, saved, shown and replaced
     * by downloaded scores.
     */
    private static int[] highScores;
    /**
     * Names for the same five entries; the downloaded ones are upper-cased and cut to six
     * characters.
     */
    private static String[] highNames;
    /**
     * Sixteen unlock flags indexed as (world - 1) * 4 + stage, set in state 92 when a stage is
     * finished for the first time.
     */
    private static boolean[] achievements = new boolean[16];
    /**
     * Display names of the sixteen flags, filled by initData and listed on the achievement screen.
     */
    private static StringBuffer[] achievementNames = new StringBuffer[16];
    // One row per stage: a count of pairs, then each pair's first map column and width, cut from the world's map.
    private int[][] windStages;
    /**
     * Stage tables for world 2; in row 1 the eleven widths add up to 256, the same total as the
     * wind rows.
     */
    private int[][] waterStages;
    /**
     * Stage tables for world 3; in row 1 the nine widths 34+32+33+28+40+29+34+17+9 add up to 256.
     */
    private int[][] fireStages;
    /**
     * Stage tables for world 4; row 1 lists fourteen pairs whose widths add up to 256.
     */
    private int[][] earthStages;

    public GameScreen(Startup midlet) {
        // Row 0 of every table is the single pair (0, 256), the whole map copied in place; in wind
        // row 1 the eight widths 36+50+53+31+48+14+15+9 add up to 256, so each stitched stage
        // fills the 256 columns that loadLevel lays out, matching the 4080 pixel right edge
        // drawGame uses to end a stage.
        this.windStages = new int[][]{new int[]{1, 0, 256}, new int[]{8, 114, 36, 206, 50, 0, 53, 90, 31, 195, 48, 242, 14, 241, 15, 12, 9}, new int[]{9, 217, 39, 6, 16, 6, 16, 75, 22, 192, 45, 42, 45, 124, 24, 20, 43, 70, 6}, new int[]{10, 120, 30, 63, 24, 206, 36, 7, 35, 231, 7, 169, 23, 63, 48, 242, 14, 63, 24, 6, 15}};
        this.waterStages = new int[][]{new int[]{1, 0, 256}, new int[]{11, 30, 24, 84, 26, 53, 32, 161, 16, 0, 22, 148, 36, 28, 25, 91, 20, 91, 20, 250, 6, 120, 29}, new int[]{9, 107, 32, 211, 24, 5, 17, 64, 28, 100, 25, 147, 34, 147, 32, 81, 44, 236, 20}, new int[]{12, 233, 15, 18, 14, 110, 24, 149, 28, 196, 18, 45, 33, 149, 28, 211, 28, 9, 17, 113, 12, 80, 32, 236, 7}};
        this.fireStages = new int[][]{new int[]{1, 0, 256}, new int[]{9, 119, 34, 175, 32, 0, 33, 93, 28, 206, 40, 60, 29, 119, 34, 206, 17, 0, 9}, new int[]{9, 34, 35, 164, 46, 3, 33, 96, 29, 140, 20, 206, 40, 77, 19, 123, 26, 248, 8}, new int[]{10, 206, 32, 158, 34, 93, 27, 3, 30, 148, 23, 33, 45, 175, 32, 8, 21, 99, 10, 102, 2}};
        this.earthStages = new int[][]{new int[]{1, 0, 256}, new int[]{14, 41, 11, 41, 11, 217, 16, 217, 39, 4, 11, 72, 22, 125, 30, 151, 14, 179, 26, 211, 22, 151, 14, 76, 19, 4, 12, 122, 9}, new int[]{10, 120, 23, 159, 20, 97, 20, 145, 20, 180, 25, 211, 45, 13, 38, 217, 18, 156, 22, 95, 25}, new int[]{13, 103, 17, 103, 12, 154, 24, 65, 30, 14, 36, 218, 20, 90, 21, 53, 19, 76, 19, 0, 14, 134, 12, 222, 12, 159, 20}};
        // Stored in a static field so the static save and quit paths and loadLevel's map loading
        // can reach it.
        GameScreen.midlet = midlet;
    }

    /**
     * Sets GameCanvas.hidden on every call, but only in state 2, the play state entered by the
     * resume path and by state 52, does it stop the music, switch to the main menu and, when
     * pauseOnHide is set, raise pausePending.
     */
    protected final void hideNotify() {
        GameCanvas.hidden = true;
        if (GameCanvas.state == 2) {
            if (soundOn) {
                // music is only stopped when sound is on, because with sound off nothing was
                // started through playMusic.
                music.stop();
            }
            // openMenu sets state 1 while GameCanvas.playing stays true, so the first main menu
            // item resumes the running game instead of starting a new one.
            openMenu();
            if (GameCanvas.pauseOnHide) {
                GameCanvas.pausePending = true;
            }
        }
    }

    public final void onMenuTick() {
        // Allocates seventeen image slots before any loading step writes into them.
        images = new Image[17];
        // These constructors are called only for their side effects; the objects are not kept, and
        // all later use goes through the classes' static members.
        new TrialGate();
        new AnimatedFrame();
        player = new Player2();
        player.reset();
        new TextList();
        new HudRenderer();
        new RichTextRenderer();
        new GradientBackground();
        new MultiTapInput();
        // Gives GradientBackground a palette before the first menu background is drawn.
        fillDefaultPalette();
        // Six slots for the decimal digits of the last total, filled by showResults.
        digits = new int[6];
        cheatLength = 0;
        // Six-slot ring for menu cheat digits, matching the modulo in the state 1 key handler.
        cheatInput = new int[6];
        // Twelve slots for the reused sprite arrays; the highest index any caller writes is 9.
        spriteSpeed = new int[12];
        spriteY = new int[12];
        spriteX = new int[12];
        // One entry per world 1 to 4, indexed by world - 1.
        stageProgress = new int[4];
        logoImage = GameCanvas.loader.loadImage("/tit");
        GameCanvas.uiImage = GameCanvas.loader.loadImage("/ui");
        GameCanvas.borderImage = GameCanvas.loader.loadImage("/brdr");
        mobs = new EffectQueue();
        hazards = new EffectQueue();
        effects = new EffectQueue();
        // Fills texts 1 to 15 from /loc; slot 0 is left for scratch text and slots 16 to 19 are
        // not filled here.
        for (int i = 1; i < 16; i++) {
            texts[i] = new StringBuffer(readSegment("/loc", i));
        }
        // initData must run before loadSettings, because it allocates highScores and highNames,
        // which loadSettings then writes.
        initData();
        music = new SoundPlayer();
        // Reads the saved record, or writes defaults when none exists; stageProgress was allocated
        // above for this.
        loadSettings();
        // World 0 marks the menu-side loading pass: each step of state 3 then loads the world-0
        // images, and when loading ends getWorld() < 1 sends the screen to the sound prompt of
        // state 51.
        GameCanvas.setStage(0);
        GameCanvas.setWorld(0);
        GameCanvas.state = 3;
    }

    // Per-state drawing and input handling of the menus, the intro scenes and the online screens.
    public final void drawDefault() {
        // Each case draws and polls input for one value of GameCanvas.state; most cases repaint
        // only while GameCanvas.active is true and clear it after drawing, so a still screen is
        // painted once and repainted after an input changes it.
        switch (GameCanvas.state) {
            // Main menu (menuPage 0) and options (menuPage 1) share this case; the list content
            // comes from buildMenu.
            case 1: {
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                if (GameCanvas.active) {
                    drawBackground();
                    GameCanvas.graphics.drawImage(logoImage, (GameCanvas.width >> 1) - 63, 0, 20);
                    // The two cursor markers sit just outside the selected item's text width,
                    // centred on the screen.
                    int maxItemWidth = GameCanvas.font.stringWidth(TextList.items[TextList.getCursor()].toString());
                    int cursorY = TextList.getCursorY();
                    // Each marker is a 12x12 window into uiImage: the left one shows the cell at
                    // 12,16 of the image and the right one the cell at 0,16.
                    GameCanvas.graphics.setClip((GameCanvas.width >> 1) - ((maxItemWidth >> 1) + 14), cursorY, 12, 12);
                    GameCanvas.graphics.drawImage(GameCanvas.uiImage, (GameCanvas.width >> 1) - ((maxItemWidth >> 1) + 14) - 12, cursorY - 16, 20);
                    GameCanvas.graphics.setClip((GameCanvas.width >> 1) + ((maxItemWidth >> 1) + 2), cursorY, 12, 12);
                    GameCanvas.graphics.drawImage(GameCanvas.uiImage, (GameCanvas.width >> 1) + ((maxItemWidth >> 1) + 2), cursorY - 16, 20);
                    GameCanvas.graphics.setColor(255, 255, 255);
                    TextList.draw(GameCanvas.graphics);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    // The right soft key is labelled with texts[15] on the main page and texts[1]
                    // on options; the two flags are the cursor compared with the list bounds.
                    if (menuPage == 0) {
                        HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, 5, texts[5], texts[15], -1, 16777215, TextList.getCursor() > 0, TextList.getCursor() < TextList.getItemCount());
                    } else {
                        HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, 5, texts[5], texts[1], -1, 16777215, TextList.getCursor() > 0, TextList.getCursor() < TextList.getItemCount());
                    }
                    GameCanvas.active = false;
                }
                // digits typed on the menu and confirmed with 0 are checked against the cheat codes
                if (super.keyPressedFlag) {
                    // Key 0 confirms only when at least one digit was typed; slots 0 to 3 are
                    // compared regardless of how many digits came after, so typing 6, 6, 6, 2 then
                    // 0 sets cheat and 7, 6, 6, 7 then 0 unlocks everything, and either way the
                    // ring restarts at slot 0.
                    if (super.lastKeyCode == GameCanvas.KEY_NUM0) {
                        if (cheatLength > 0) {
                            if (cheatInput[0] == 6 && cheatInput[1] == 6 && cheatInput[2] == 6 && cheatInput[3] == 2) {
                                cheat = true;
                                GameCanvas.vibrate(100);
                            }
                            if (cheatInput[0] == 7 && cheatInput[1] == 6 && cheatInput[2] == 6 && cheatInput[3] == 7) {
                                // Marks all four worlds as open and stores 4, the finished value
                                // state 92 uses, in each stage progress entry; the change reaches
                                // the record store only on the next saveSettings.
                                worldsUnlocked = 4;
                                int i = 4;
                                while (--i >= 0) {
                                    stageProgress[i] = 4;
                                }
                                GameCanvas.vibrate(100);
                            }
                            cheatLength = 0;
                        }
                    } else if (super.lastKeyCode >= GameCanvas.KEY_NUM0 && super.lastKeyCode <= GameCanvas.KEY_NUM9) {
                        cheatInput[cheatLength] = super.lastKeyCode - GameCanvas.KEY_NUM0;
                        cheatLength = (cheatLength + 1) % cheatInput.length;
                    }
                    super.keyPressedFlag = false;
                }
                // Moving the list cursor marks the screen for a repaint; the Held flag is set
                // alongside the move.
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
                // On the main page the right soft key saves and quits; on options it returns to
                // the main page, and rightSoftBlocked keeps a single press from acting twice.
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
                // Fire and left soft both select; whichever was pressed is latched so holding it
                // down does not repeat the selection.
                if ((GameCanvas.firePressed && !GameCanvas.fireHeld) || (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked)) {
                    if (GameCanvas.firePressed) {
                        GameCanvas.fireHeld = true;
                    } else {
                        GameCanvas.leftSoftBlocked = true;
                    }
                    // If key 5 is down it is locked too, so the digit handlers of state 93, which
                    // act only on unlocked keys, ignore it until it is released.
                    if (GameCanvas.keyDown[5]) {
                        GameCanvas.keyLocked[5] = true;
                    }
                    switch (menuPage) {
                        case 0:
                            switch (TextList.getCursor()) {
                                case 0:
                                    // Without a running game, item 0 resets the player, picks
                                    // world 1 stage 0, arms the 48-frame banner, loads the
                                    // world-select image and goes to state 54; with a game running
                                    // it reapplies the world palette, resumes the level music and
                                    // returns to play in state 2.
                                    if (!GameCanvas.playing) {
                                        player.reset();
                                        GameCanvas.setStage(0);
                                        GameCanvas.setWorld(1);
                                        introTimer = 48;
                                        GameCanvas.setFrameCounter(0);
                                        // reset loading bar
                                        TrialGate.reset();
                                        // Slot 0 holds the world-select sheet here; loadLevel
                                        // later puts a player image into the same slot.
                                        images[0] = GameCanvas.loader.loadImage("/mslct");
                                        GameCanvas.setWorld(1);
                                        animOffset = 0;
                                        // The world name shown under the icons; it starts
                                        // lower-case here, while the arrow keys of state 54 write
                                        // capitalised names.
                                        texts[0] = new StringBuffer("wind");
                                        GameCanvas.state = 54;
                                    } else {
                                        applyPalette();
                                        playMusic(1, false);
                                        GameCanvas.state = 2;
                                    }
                                    GameCanvas.active = true;
                                    break;
                                // Item 1 shows /loc segment 7 as paged rich text in state 4, in a
                                // frame that leaves two text lines free at the bottom;
                                // pictureIndex -1 is also what showDialog sets for text without a
                                // picture code.
                                case 1:
                                    AnimatedFrame.setTarget(0, 0, GameCanvas.width, GameCanvas.height - (GameCanvas.font.getHeight() << 1));
                                    RichTextRenderer.resetClip();
                                    RichTextRenderer.pictureIndex = -1;
                                    texts[0] = new StringBuffer(readSegment("/loc", 7));
                                    GameCanvas.state = 4;
                                    GameCanvas.active = true;
                                    break;
                                // Item 2 opens the high score table of state 59 inside a five-line
                                // frame.
                                case 2:
                                    AnimatedFrame.setTarget(20, (GameCanvas.font.getHeight() << 1) - 4, GameCanvas.width - 40, GameCanvas.font.getHeight() * 5);
                                    GameCanvas.state = 59;
                                    GameCanvas.active = true;
                                    break;
                                // Item 3 switches the list to the options page.
                                case 3:
                                    menuPage = 1;
                                    buildMenu();
                                    break;
                                // Item 4 stops the music, saves and quits, as the right soft key
                                // does on this page.
                                case 4:
                                    if (music != null) {
                                        music.stop();
                                    }
                                    saveSettings();
                                    midlet.quit();
                                    break;
                            }
                            break;

                        case 1:
                            switch (TextList.getCursor()) {
                                // Each of the sixteen names is listed with style 0 when unlocked
                                // and style 2 when locked; if none is unlocked the list is
                                // replaced by /loc segment 13 alone.
                                case 0: {
                                    TextList.clear();
                                    boolean hasFlags = false;
                                    for (int i = 0; i < 16; i++) {
                                        if (achievements[i]) {
                                            TextList.add(achievementNames[i], 0);
                                            hasFlags = true;
                                        } else {
                                            TextList.add(achievementNames[i], 2);
                                        }
                                    }
                                    if (!hasFlags) {
                                        TextList.clear();
                                        TextList.add(new StringBuffer(readSegment("/loc", 13)), 0);
                                    }
                                    // Frame top is half the height minus 64, raised to 60 on
                                    // screens taller than 195: a 208-pixel screen gives 40, which
                                    // becomes 60.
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
                                // The list is rebuilt so the item text picks the on or off segment
                                // for the new value.
                                case 1:
                                    vibrationOn = !vibrationOn;
                                    buildMenu();
                                    break;
                                // Turning sound off stops the music at once; turning it on goes
                                // through playMusic with track 0.
                                case 2:
                                    soundOn = !soundOn;
                                    if (!soundOn) {
                                        music.stop();
                                    } else {
                                        playMusic(0, false);
                                    }
                                    buildMenu();
                                    break;
                                // Only with sound on: volume steps 20 to 40 to 60 to 100 and back
                                // to 20, and item 3 is replaced with the caption plus one bar per
                                // step, so 60 becomes 100 shown as four bars; a stored value
                                // outside these four keeps its value and shows no bars.
                                case 3:
                                    if (soundOn) {
                                        texts[0] = new StringBuffer(readSegment("/mnu", 12));
                                        switch (volume) {
                                            case 20:
                                                volume = 40;
                                                texts[0].append("||");
                                                break;
                                            case 40:
                                                volume = 60;
                                                texts[0].append("|||");
                                                break;
                                            case 60:
                                                volume = 100;
                                                texts[0].append("||||");
                                                break;
                                            case 100:
                                                volume = 20;
                                                texts[0].append("|");
                                                break;
                                        }
                                        TextList.items[3] = texts[0];
                                        GameCanvas.active = true;
                                        // The new volume goes straight to the player, so the
                                        // change is heard without restarting the track.
                                        music.setVolume(volume);
                                    }
                                    break;
                                // Item 4 of options returns to the main page.
                                case 4:
                                    menuPage = 0;
                                    buildMenu();
                                    break;
                            }
                    }
                }
                break;
            }
            // Loading screen: while TrialGate.tick() reports another step, the bar of width
            // TrialGate.result is drawn inside a 64x6 outline, the resources of step
            // TrialGate.attempts are loaded, and the method returns, so one step runs per frame.
            case 3: {
                drawBackground();
                GameCanvas.graphics.drawImage(logoImage, (GameCanvas.width >> 1) - 64, 0, 20);
                int x = (GameCanvas.width >> 1) - 32;
                int y = GameCanvas.height - 18;
                GameCanvas.graphics.setColor(255, 255, 255);
                // texts[4] is /loc segment 4; drawCenteredText ignores its x argument and centres
                // on the screen width.
                drawCenteredText(texts[4].toString(), -1, 100);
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
                        // Step 1 loads the three player images for the menu pass; for a real world
                        // loadLevel builds the map and loads the same three images itself.
                        case 1:
                            switch (GameCanvas.getWorld()) {
                                case 0:
                                    images[0] = GameCanvas.loader.loadImage("/dkf");
                                    images[1] = GameCanvas.loader.loadImage("/dkh");
                                    images[2] = GameCanvas.loader.loadImage("/dkc");
                                    break;
                                default:
                                    loadLevel();
                                    break;
                            }
                            break;
                        // Step 2 fills slot 4 for the menu pass and slot 3 by world; the default
                        // branch covers world 1.
                        case 2:
                            switch (GameCanvas.getWorld()) {
                                case 0:
                                    images[4] = GameCanvas.loader.loadImage("/a02");
                                    break;
                                case 2:
                                    images[3] = GameCanvas.loader.loadImage("/a07");
                                    break;
                                case 3:
                                    images[3] = GameCanvas.loader.loadImage("/a06");
                                    break;
                                case 4:
                                    images[3] = GameCanvas.loader.loadImage("/a11");
                                    break;
                                default:
                                    images[3] = GameCanvas.loader.loadImage("/a01");
                                    break;
                            }
                            break;

                        // Step 3 loads the status and effect images for the menu pass, or the tile
                        // sheets for a world: for world 2 the names become /t21, /t22, /t23 and
                        // /p2, and world 1 has no third tile sheet.
                        case 3:
                            switch (GameCanvas.getWorld()) {
                                case 0:
                                    images[5] = GameCanvas.loader.loadImage("/status");
                                    images[6] = GameCanvas.loader.loadImage("/fx");
                                    break;
                                default:
                                    TileMap.loadSprite(0, new StringBuffer().append("/t").append(GameCanvas.getWorld()).append("1").toString(), GameCanvas.loader);
                                    TileMap.loadSprite(1, new StringBuffer().append("/t").append(GameCanvas.getWorld()).append("2").toString(), GameCanvas.loader);
                                    if (GameCanvas.getWorld() != 1) {
                                        TileMap.loadSprite(2, new StringBuffer().append("/t").append(GameCanvas.getWorld()).append("3").toString(), GameCanvas.loader);
                                    }
                                    TileMap.loadSprite(3, new StringBuffer().append("/p").append(GameCanvas.getWorld()).toString(), GameCanvas.loader);
                                    break;
                            }
                            break;
                        // Step 4 fills slot 7 by world, with world 1 taking the default.
                        case 4:
                            switch (GameCanvas.getWorld()) {
                                case 2:
                                    images[7] = GameCanvas.loader.loadImage("/a08");
                                    break;
                                case 3:
                                    images[7] = GameCanvas.loader.loadImage("/a10");
                                    break;
                                case 4:
                                    images[7] = GameCanvas.loader.loadImage("/a04");
                                    break;
                                default:
                                    images[7] = GameCanvas.loader.loadImage("/a03");
                                    break;
                            }
                            break;

                        // Step 5 fills slot 8; only world 3 uses a different image.
                        case 5:
                            switch (GameCanvas.getWorld()) {
                                case 3:
                                    images[8] = GameCanvas.loader.loadImage("/a09");
                                    break;
                                default:
                                    images[8] = GameCanvas.loader.loadImage("/a05");
                                    break;
                            }
                            break;
                        // Step 6 only loads images for the menu pass: the hazard sheet in slot 9
                        // and the game-over image in slot 11 that drawGame uses.
                        case 6:
                            switch (GameCanvas.getWorld()) {
                                case 0:
                                    images[9] = GameCanvas.loader.loadImage("/bs");
                                    images[11] = GameCanvas.loader.loadImage("/wrd");
                                    break;
                            }
                            break;
                    }
                    return;
                }
                // Loading is over; copying firePressed into fireHeld stops a fire press still held
                // from the selection from acting on the next screen.
                GameCanvas.active = true;
                if (GameCanvas.firePressed) {
                    GameCanvas.fireHeld = true;
                } else {
                    GameCanvas.fireHeld = false;
                }
                // World 0 ends at the sound prompt, a world at stage 0 starts its intro scene, and
                // any later stage goes straight to play through state 52.
                if (GameCanvas.getWorld() < 1) {
                    GameCanvas.state = 51;
                } else if (GameCanvas.getStage() == 0) {
                    initScene();
                } else {
                    GameCanvas.state = 52;
                }
                break;
            }
            // Paged text screen opened by main menu item 1.
            case 4:
                if (GameCanvas.active) {
                    drawBackground();
                    GameCanvas.graphics.setColor(255, 255, 255);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    RichTextRenderer.drawText(texts[0], GameCanvas.graphics, images[5], GameCanvas.uiImage);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, 0, texts[2], texts[1], -1, 16777215, RichTextRenderer.hasPreviousPage(), RichTextRenderer.hasNextPage());
                    GameCanvas.active = false;
                }
                // Up and down page through the text only when a page exists in that direction.
                if (GameCanvas.upPressed && RichTextRenderer.hasPreviousPage()) {
                    GameCanvas.upHeld = true;
                    RichTextRenderer.previousPage();
                    GameCanvas.active = true;
                }
                if (GameCanvas.downPressed && RichTextRenderer.hasNextPage()) {
                    GameCanvas.downHeld = true;
                    RichTextRenderer.nextPage();
                    GameCanvas.active = true;
                }
                // Left soft pages forward and leaves from the last page; right soft pages back and
                // leaves from the first page.
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    if (RichTextRenderer.hasNextPage()) {
                        RichTextRenderer.nextPage();
                        GameCanvas.active = true;
                    } else {
                        openMenu();
                    }
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    GameCanvas.active = true;
                    if (RichTextRenderer.hasPreviousPage()) {
                        RichTextRenderer.previousPage();
                    } else {
                        openMenu();
                    }
                }
                break;
            // Prompt reached after the menu-side loading pass: left soft turns sound on, right
            // soft turns it off, and both open the main menu.
            case 51: {
                if (GameCanvas.active) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    drawBackground();
                    int x = GameCanvas.width >> 1;
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    GameCanvas.graphics.drawImage(logoImage, x - 60, 0, 20);
                    x -= 12;
                    int y = (GameCanvas.height >> 1) - 2;
                    // Shows the 24x24 cell of images[5] that starts 37 pixels in, the same cell
                    // drawGame uses for the star counter.
                    GameCanvas.graphics.setClip(x, y, 24, 24);
                    GameCanvas.graphics.drawImage(images[5], x - 37, y, 20);
                    y = (GameCanvas.height >> 1) + 24;
                    GameCanvas.graphics.setColor(255, 255, 255);
                    drawCenteredText(texts[12].toString(), -1, y);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, 5, texts[9], texts[10], -1, 16777215, false, false);
                    GameCanvas.active = false;
                }
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    GameCanvas.active = true;
                    soundOn = true;
                    openMenu();
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    GameCanvas.active = true;
                    soundOn = false;
                    openMenu();
                }
                break;
            }
            // Start of play after loading: playing becomes true so menu item 0 resumes instead of
            // restarting, the palette of the world is applied, the status image is reloaded into
            // slot 5 because initScene may have put a scene image there, level music restarts and
            // settings are saved.
            case 52:
                System.gc();
                GameCanvas.playing = true;
                GameCanvas.setFrameCounter(99);
                applyPalette();
                GameCanvas.setFrameCounter(0);
                images[5] = GameCanvas.loader.loadImage("/status");
                playMusic(1, true);
                GameCanvas.state = 2;
                GameCanvas.active = true;
                saveSettings();
                break;
            case 53:
                // intro scene of the current world, advanced step by step
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                // Every scene draws only in the top 64 rows; after this switch the rest of the
                // screen is blacked out and carries the scene text.
                switch (GameCanvas.getWorld()) {
                    case 1: {
                        // Gradient sky down to row 64 in the current palette, set by initScene
                        // through applyPalette.
                        GradientBackground.drawBackground(GameCanvas.graphics, 64, GameCanvas.width, 200);
                        int y = 48;
                        int j = 0;
                        // One row of 16-pixel tiles at y 48 across the full width, one extra tile
                        // covering a partial last column.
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
                        // From step 4, three 16x16 sprites cycle through four frames of images[4];
                        // spriteSpeed holds the frame index, advanced every third frame and
                        // wrapped from 3 to 0.
                        if (sceneStep > 3) {
                            int i = 3;
                            while (--i >= 0) {
                                GameCanvas.graphics.setClip(spriteX[i], spriteY[i], 16, 16);
                                GameCanvas.graphics.drawImage(images[4], spriteX[i] - (spriteSpeed[i] << 4), spriteY[i], 20);
                                if (GameCanvas.getFrameCounter() % 3 == 0) {
                                    spriteSpeed[i]++;
                                    if (spriteSpeed[i] > 3) {
                                        spriteSpeed[i] = 0;
                                    }
                                }
                            }
                        }
                        if (sceneStep > 5) {
                            // Moves spriteX[8] half the remaining distance to width/2 - 24 each
                            // frame: on a 176-pixel screen it goes -48, 8, 36, 50, 57 toward 64.
                            spriteX[8] += (GameCanvas.width >> 1) - 24 - spriteX[8] >> 1;
                            int x = spriteX[8];
                            int y2 = 14;
                            GameCanvas.graphics.setClip(x, y2, 60, 25);
                            GameCanvas.graphics.drawImage(TileMap.sprites[3], x, y2, 20);
                            if (GameCanvas.getFrameCounter() % 8 == 0) {
                                // Adds a particle at a random x on the ground line every eighth
                                // frame.
                                effects.add(new Particle(GameCanvas.randomRange(0, GameCanvas.width), 58, 3));
                            }
                            // On the first frame of the step each sprite's target x is stored in
                            // the slot three above it; later frames move the sprite 4 pixels
                            // toward that target until it is reached.
                            if (!sceneStepShown) {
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
                        // From step 8 the sprites leave to the right at 4 pixels per frame until
                        // they pass the screen width.
                        if (sceneStep > 7) {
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
                            // drawPanel draws a figure built from the three player images at this
                            // spot.
                            drawPanel((GameCanvas.width >> 1) + 42, 30, 1, 1);
                        }
                        // Particles added in this scene are advanced and drawn here, over the
                        // scene.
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
                        // Step 9 shows one figure; step 10 shows another at a different spot.
                        if (sceneStep == 9) {
                            drawPanel(4, 32, 1, 1);
                        }
                        GameCanvas.graphics.setClip(4, 48, 16, 16);
                        GameCanvas.graphics.drawImage(TileMap.sprites[1], -60, 48, 20);
                        GameCanvas.graphics.setClip(36, 48, 16, 16);
                        GameCanvas.graphics.drawImage(TileMap.sprites[1], 36, 48, 20);
                        if (sceneStep == 10) {
                            drawPanel(36, 4, 3, 1);
                        }
                        if (sceneStep > 10) {
                            // sceneStepShown is false only on the first frame of a step, so
                            // exactly one particle is added when step 11 starts.
                            if (sceneStep == 11 && !sceneStepShown) {
                                effects.add(new Particle(36, 36, 0));
                            }
                            // Two sprites fall at 4 and 6 pixels per frame and restart 25 pixels
                            // above the top once they pass y 64.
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
                            // This figure rises from spriteY[9], set to 70 by initScene, by 2
                            // pixels per frame until it is no longer above 24.
                            drawPanel((GameCanvas.width >> 1) + 24, spriteY[9], 3, 1);
                            if (spriteY[9] > 24) {
                                spriteY[9] -= 2;
                            }
                            int x = (GameCanvas.width >> 1) - 4;
                            GameCanvas.graphics.setClip(x, 10, 20, 20);
                            GameCanvas.graphics.drawImage(images[7], x - spriteSpeed[2], -10, 20);
                            int x2 = GameCanvas.width - 18;
                            GameCanvas.graphics.setClip(x2, 48, 20, 20);
                            GameCanvas.graphics.drawImage(images[7], x2 - spriteSpeed[2], 48, 20);
                            // Every fourth frame spriteSpeed[3] is added to the image offset, and
                            // the step turns negative above 20 and positive below 20: starting
                            // from 0 with a step of 20 the offset goes 0, 20, 40, 20, 0 and
                            // repeats.
                            if (GameCanvas.getFrameCounter() % 4 == 0) {
                                spriteSpeed[2] += spriteSpeed[3];
                                if (spriteSpeed[2] > 20) {
                                    spriteSpeed[3] = -20;
                                } else if (spriteSpeed[2] < 20) {
                                    spriteSpeed[3] = 20;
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
                        // From step 14 a ground strip slides up from y 64 by one pixel per frame
                        // until it reaches 0.
                        if (sceneStep > 13) {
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
                        // From step 15 a three-tile column drops from y -64 toward 0 by one pixel
                        // per frame.
                        if (sceneStep > 14) {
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
                        if (sceneStep > 15) {
                            // From step 16 one sprite accelerates by 2 per frame up to 12, and on
                            // passing y 64 restarts at a random x with a speed of -16, so it flies
                            // up and falls back while trailing particles every second frame.
                            if (spriteSpeed[5] < 12) {
                                spriteSpeed[5] += 2;
                            }
                            spriteY[5] += spriteSpeed[5];
                            if (spriteY[5] > 64) {
                                spriteY[5] = 64 + GameCanvas.randomRange(0, 16);
                                spriteX[5] = GameCanvas.randomRange(0, GameCanvas.width);
                                spriteSpeed[5] = -16;
                            }
                            int x = spriteX[5];
                            int y = spriteY[5];
                            GameCanvas.graphics.setClip(x, y, 20, 20);
                            GameCanvas.graphics.drawImage(images[3], x - 60, y, 20);
                            if (GameCanvas.getFrameCounter() % 2 == 0) {
                                effects.add(new Particle(x, y + 16, 12));
                            }
                        }
                        // Three sprites drift down i + 1 pixels every third frame and restart
                        // above the top at a random x in the left half of the screen.
                        int i = 3;
                        while (--i >= 0) {
                            GameCanvas.graphics.setClip(spriteX[i], spriteY[i], 16, 16);
                            GameCanvas.graphics.drawImage(images[4], spriteX[i] - (spriteSpeed[i] << 4), spriteY[i], 20);
                            if (GameCanvas.getFrameCounter() % 3 == 0) {
                                spriteSpeed[i]++;
                                if (spriteSpeed[i] > 3) {
                                    spriteSpeed[i] = 0;
                                }
                                spriteY[i] += i + 1;
                                if (spriteY[i] > 64) {
                                    spriteY[i] = -16;
                                    spriteX[i] = GameCanvas.randomRange(0, (GameCanvas.width >> 1) - 16);
                                }
                            }
                        }
                        updateSprites();
                        // The ground row is drawn after the sprites and particles, so it covers
                        // anything below y 48.
                        int tile = (GameCanvas.width >> 4) + 1;
                        while (--tile >= 0) {
                            GameCanvas.graphics.setClip(tile << 4, 48, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], (tile << 4) - 64, 48, 20);
                        }
                        break;
                    }
                    case 4: {
                        GradientBackground.drawBackground(GameCanvas.graphics, 64, GameCanvas.width, 200);
                        // A staircase of three tiles, each 16 pixels higher and further right,
                        // with black filled below each tile down to y 64.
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
                        if (sceneStep > 18) {
                            if (spriteX[2] > 2) {
                                // From step 19 spriteX[2] moves half the distance toward 2 each
                                // frame: from 128 it goes 65, 34, 18, 10, 6, 4 and then stays at
                                // 3, where the halved step becomes 0.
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
                            // Slides left by one pixel per frame until it reaches three quarters
                            // of the width.
                            if (spriteX[1] > (GameCanvas.width >> 1) + (GameCanvas.width >> 1 >> 1)) {
                                spriteX[1]--;
                            }
                        }
                        int tile = (GameCanvas.width >> 4) + 1;
                        while (--tile >= 0) {
                            GameCanvas.graphics.setClip(tile << 4, 48, 16, 16);
                            GameCanvas.graphics.drawImage(TileMap.sprites[1], (tile << 4) - 64, 48, 20);
                        }
                        break;
                    }
                    case 5: {
                        GradientBackground.drawBackground(GameCanvas.graphics, 64, GameCanvas.width, 200);
                        // The large sprite rises 2 pixels per frame until it is no higher than y
                        // 4.
                        if (spriteY[0] > 4) {
                            spriteY[0] -= 2;
                        }
                        GameCanvas.graphics.setClip(spriteX[0], spriteY[0], 60, 62);
                        GameCanvas.graphics.drawImage(TileMap.sprites[3], spriteX[0], spriteY[0], 20);
                        drawPanel(spriteX[4] + 16, 32, 0, 1);
                        if (sceneStep > 21) {
                            GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                            // From step 22 three images slide left 2 pixels per frame together
                            // until the first reaches width/2 - 62.
                            if (spriteX[1] > (GameCanvas.width >> 1) - 62) {
                                spriteX[1] -= 2;
                                spriteX[2] -= 2;
                                spriteX[3] -= 2;
                            }
                            GameCanvas.graphics.drawImage(images[5], spriteX[1], spriteY[1], 20);
                            GameCanvas.graphics.drawImage(images[5], spriteX[2], spriteY[2], 20);
                            GameCanvas.graphics.drawImage(images[5], spriteX[3], spriteY[3], 20);
                        }
                        if (sceneStep > 22) {
                            // From step 23 the sprites in slots 5 to 8 drop 2 pixels per frame
                            // while slot 5 is above 9; slots 5 to 7 are drawn and animated every
                            // third frame.
                            if (spriteY[5] < 9) {
                                spriteY[5] += 2;
                                spriteY[6] += 2;
                                spriteY[7] += 2;
                                spriteY[8] += 2;
                            }
                            int i = 3;
                            while (--i >= 0) {
                                GameCanvas.graphics.setClip(spriteX[i + 5], spriteY[i + 5], 16, 16);
                                GameCanvas.graphics.drawImage(images[4], spriteX[i + 5] - (spriteSpeed[i + 5] << 4), spriteY[i + 5], 20);
                                if (GameCanvas.getFrameCounter() % 3 == 0) {
                                    spriteSpeed[i + 5]++;
                                    if (spriteSpeed[i + 5] > 3) {
                                        spriteSpeed[i + 5] = 0;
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
                HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, 5, texts[2], texts[6], -1, 16777215, false, false);
                GameCanvas.graphics.setColor(255, 255, 255);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                // Scene text goes into the frame set by initScene, which starts at y 64.
                RichTextRenderer.drawText(texts[0], GameCanvas.graphics, null, GameCanvas.uiImage);
                sceneStepShown = true;
                // Fire or left soft turns the text page, or on the last page moves to the next
                // step; effects is cleared first so particles from the step just shown do not
                // carry over.
                if ((GameCanvas.firePressed && !GameCanvas.fireHeld) || (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked)) {
                    if (GameCanvas.firePressed) {
                        GameCanvas.fireHeld = true;
                    } else {
                        GameCanvas.leftSoftBlocked = true;
                    }
                    effects.clear();
                    if (RichTextRenderer.hasNextPage()) {
                        RichTextRenderer.nextPage();
                    } else {
                        sceneStep++;
                        sceneStepShown = false;
                        // Past the world's last step, world 5, the closing scene, leads to results
                        // and a save, and any other world goes to play.
                        if (sceneStep > lastSceneStep) {
                            if (GameCanvas.getWorld() == 5) {
                                showResults();
                                saveSettings();
                            } else {
                                GameCanvas.state = 52;
                            }
                        } else {
                            showSceneText(sceneStep);
                        }
                    }
                }
                // Right soft skips the rest of the scene with the same outcome as finishing it.
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    if (GameCanvas.getWorld() == 5) {
                        showResults();
                        saveSettings();
                    } else {
                        GameCanvas.state = 52;
                    }
                }
                break;
            // World select: four icons, lock markers, the current world name and arrows; worlds
            // are clamped to 1 to 4.
            case 54: {
                drawBackground();
                if (GameCanvas.height > 128) {
                    GameCanvas.graphics.drawImage(logoImage, (GameCanvas.width >> 1) - 63, 0, 20);
                }
                int x = (GameCanvas.width >> 1) + 40;
                int y = 24;
                // animOffset steps toward 0 once per icon, so four times per frame, and restarts
                // at -4 after reaching 0, making the selected world's icon bob by up to 4 pixels.
                int i = 4;
                while (--i >= 0) {
                    int iconY = (GameCanvas.height > 128) ? 70 : 24;
                    if (animOffset < 0) {
                        animOffset++;
                    } else {
                        animOffset = -4;
                    }
                    if (GameCanvas.getWorld() == i + 1) {
                        iconY += animOffset;
                    }
                    GameCanvas.graphics.setClip(x, iconY, 24, 24);
                    // The icons are a 2x2 grid of 24-pixel cells in images[0]: world 1 top left,
                    // world 2 top right, world 3 bottom left, world 4 bottom right.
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
                    // The lock marker is a 9x11 window of images[0] at column 48, row 35 for an
                    // open world and row 24 for a locked one; world i + 1 is open when
                    // worldsUnlocked > i.
                    x += 8;
                    y = (GameCanvas.height > 128) ? 95 : 49;
                    GameCanvas.graphics.setClip(x, y, 9, 11);
                    if (worldsUnlocked > i) {
                        GameCanvas.graphics.drawImage(images[0], x - 48, y - 35, 20);
                    } else {
                        GameCanvas.graphics.drawImage(images[0], x - 48, y - 24, 20);
                    }
                    // Net movement is 32 pixels left per icon, so world 4 is drawn rightmost and
                    // world 1 leftmost.
                    x -= 40;
                }
                // y ends at the marker row of the last icon, and the world name is drawn 16 pixels
                // below it.
                y += 16;
                int textX = (GameCanvas.width >> 1) - (GameCanvas.font.stringWidth(texts[0].toString()) >> 1);
                GameCanvas.graphics.setColor(255, 255, 255);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                GameCanvas.graphics.drawString(texts[0].toString(), textX, y, 20);
                // The two arrows are 7x22 windows of images[0] at columns 46 and 55, drawn at the
                // screen edges and centred on the name line.
                int arrowY = y + ((GameCanvas.font.getHeight() >> 1) - 11);
                // draw the left arrow
                GameCanvas.graphics.setClip(2, arrowY, 7, 22);
                GameCanvas.graphics.drawImage(images[0], -46, arrowY - 1, 20);
                // draw the right arrow
                int rightX = GameCanvas.width - 9;
                GameCanvas.graphics.setClip(rightX, arrowY, 7, 22);
                GameCanvas.graphics.drawImage(images[0], rightX - 55, arrowY - 1, 20);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, 5, texts[5], texts[1], -1, 16777215, false, false);
                // Left and right change the world by one, clamped to 1 to 4, and rewrite the name
                // in place.
                if (GameCanvas.leftPressed) {
                    GameCanvas.leftHeld = true;
                    GameCanvas.setWorld(GameCanvas.getWorld() - 1);
                    if (GameCanvas.getWorld() < 1) {
                        GameCanvas.setWorld(1);
                    }
                    texts[0].delete(0, texts[0].length());
                    switch (GameCanvas.getWorld()) {
                        case 1:
                            texts[0].append("Wind");
                            break;
                        case 2:
                            texts[0].append("Water");
                            break;
                        case 3:
                            texts[0].append("Fire");
                            break;
                        case 4:
                            texts[0].append("Earth");
                            break;
                    }
                }
                if (GameCanvas.rightPressed) {
                    GameCanvas.rightHeld = true;
                    GameCanvas.setWorld(GameCanvas.getWorld() + 1);
                    if (GameCanvas.getWorld() > 4) {
                        GameCanvas.setWorld(4);
                    }
                    texts[0].delete(0, texts[0].length());
                    switch (GameCanvas.getWorld()) {
                        case 1:
                            texts[0].append("Wind");
                            break;
                        case 2:
                            texts[0].append("Water");
                            break;
                        case 3:
                            texts[0].append("Fire");
                            break;
                        case 4:
                            texts[0].append("Earth");
                            break;
                    }
                }
                // Fire or left soft is accepted only for an open world: the list is refilled with
                // four stage entries, each /mnu segment 13 followed by a number from 1 to 4, the
                // frame width comes from item 1, the stage resets to 0 and stage select opens.
                if ((GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) || GameCanvas.firePressed) {
                    if (GameCanvas.firePressed) {
                        GameCanvas.fireHeld = true;
                    } else {
                        GameCanvas.leftSoftBlocked = true;
                    }
                    if (worldsUnlocked >= GameCanvas.getWorld()) {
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
                        texts[0].delete(0, texts[0].length());
                        switch (GameCanvas.getWorld()) {
                            case 1:
                                texts[0].append("Wind");
                                break;
                            case 2:
                                texts[0].append("Water");
                                break;
                            case 3:
                                texts[0].append("Fire");
                                break;
                            case 4:
                                texts[0].append("Earth");
                                break;
                        }
                        GameCanvas.setStage(0);
                        GameCanvas.state = 55;
                    }
                }
                // Right soft returns to the main menu.
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    openMenu();
                }
                break;
            }
            case 55: {
                drawBackground();
                GameCanvas.graphics.setClip(2, 24, 24, 24);
                // The selected world's icon from the same 2x2 grid is drawn at the top left beside
                // its name.
                switch (GameCanvas.getWorld()) {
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
                GameCanvas.graphics.drawString(texts[0].toString(), 32, 24, 20);
                int y = 32 + GameCanvas.font.getHeight();
                // Four stage rows: a marker sits after the row of the current stage, and a lock
                // marker shows open when stageProgress of this world is at least the row index.
                for (int i = 0; i < 4; i++) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    GameCanvas.graphics.drawString(TextList.items[i].toString(), 40, y, 20);
                    if (i == GameCanvas.getStage()) {
                        int x = 40 + GameCanvas.font.stringWidth(TextList.items[TextList.getCursor()].toString());
                        GameCanvas.graphics.setClip(x, y, 12, 12);
                        GameCanvas.graphics.drawImage(GameCanvas.uiImage, x, y - 16, 20);
                    }
                    GameCanvas.graphics.setClip(30, y, 9, 11);
                    if (stageProgress[GameCanvas.getWorld() - 1] >= i) {
                        GameCanvas.graphics.drawImage(images[0], -18, y - 35, 20);
                    } else {
                        GameCanvas.graphics.drawImage(images[0], -18, y - 24, 20);
                    }
                    y += GameCanvas.font.getHeight();
                }
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, 5, texts[5], texts[1], -1, 16777215, false, false);
                // Up and down move the current stage within 0 to 3 and request a repaint.
                if (GameCanvas.upPressed) {
                    GameCanvas.upHeld = true;
                    if (GameCanvas.getStage() > 0) {
                        GameCanvas.setStage(GameCanvas.getStage() - 1);
                    }
                    GameCanvas.active = true;
                }
                if (GameCanvas.downPressed) {
                    GameCanvas.downHeld = true;
                    if (GameCanvas.getStage() < 3) {
                        GameCanvas.setStage(GameCanvas.getStage() + 1);
                    }
                    GameCanvas.active = true;
                }
                // Only an open stage starts loading: with stageProgress 2 for the world, stages 0
                // to 2 lead to state 3 and stage 3 does nothing.
                if ((GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) || GameCanvas.firePressed) {
                    if (GameCanvas.firePressed) {
                        GameCanvas.fireHeld = true;
                    } else {
                        GameCanvas.leftSoftBlocked = true;
                    }
                    if (stageProgress[GameCanvas.getWorld() - 1] >= GameCanvas.getStage()) {
                        GameCanvas.state = 3;
                    }
                }
                // Right soft goes back to world select, resetting the bounce and the name.
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    animOffset = 0;
                    texts[0] = new StringBuffer("wind");
                    GameCanvas.state = 54;
                }
                break;
            }
            // Stage results: a scene of the world's ground, falling sprites, the summary lines and
            // the score digits.
            case 56: {
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                GradientBackground.drawBackground(GameCanvas.graphics, GameCanvas.height, GameCanvas.width, 200);
                switch (GameCanvas.getWorld()) {
                    case 1: {
                        // Each world draws its ground 32 pixels above the bottom with its own tile
                        // offsets and spacing.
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
                // A figure made of the player images stands on the ground in the middle.
                drawPanel((GameCanvas.width >> 1) - 16, GameCanvas.height - 32 - 16, 0, 1);
                // Six sprites fall (i + 1) * 2 pixels per frame, so slot 5 falls 12, and restart
                // 20 pixels above the top on a 16-pixel column grid with a random frame.
                int i = 6;
                while (--i >= 0) {
                    GameCanvas.graphics.setClip(spriteX[i], spriteY[i], 16, 16);
                    GameCanvas.graphics.drawImage(images[4], spriteX[i] - (spriteSpeed[i] << 4), spriteY[i], 20);
                    if (GameCanvas.getFrameCounter() % 3 == 0) {
                        spriteSpeed[i]++;
                        if (spriteSpeed[i] > 3) {
                            spriteSpeed[i] = 0;
                        }
                    }
                    spriteY[i] += i + 1 << 1;
                    if (spriteY[i] > GameCanvas.height - 16) {
                        spriteSpeed[i] = GameCanvas.randomRange(0, 3);
                        spriteX[i] = GameCanvas.randomRange(0, GameCanvas.width >> 4) << 4;
                        spriteY[i] = -20;
                    }
                }
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                GameCanvas.graphics.setColor(0, 0, 0);
                GameCanvas.graphics.fillRect(0, GameCanvas.height - 16, GameCanvas.width, 16);
                // A bar in the world's colour behind the title line.
                drawHighlightBar((GameCanvas.width >> 1) - 64 + 1, 16, 126, GameCanvas.font.getHeight());
                GameCanvas.graphics.setColor(255, 255, 25);
                drawCenteredText(resultLines[0].toString(), -1, 16);
                // Four rows, each with a label at the left edge and its value flush right.
                int y = 24 + GameCanvas.font.getHeight();
                GameCanvas.graphics.drawString(resultLines[1].toString(), 0, y, 20);
                GameCanvas.graphics.drawString(resultLines[2].toString(), GameCanvas.width - GameCanvas.font.stringWidth(resultLines[2].toString()), y, 20);
                y += GameCanvas.font.getHeight();
                GameCanvas.graphics.drawString(resultLines[3].toString(), 0, y, 20);
                GameCanvas.graphics.drawString(resultLines[4].toString(), GameCanvas.width - GameCanvas.font.stringWidth(resultLines[4].toString()), y, 20);
                y += GameCanvas.font.getHeight();
                GameCanvas.graphics.drawString(resultLines[5].toString(), 0, y, 20);
                GameCanvas.graphics.drawString(resultLines[6].toString(), GameCanvas.width - GameCanvas.font.stringWidth(resultLines[6].toString()), y, 20);
                y += GameCanvas.font.getHeight();
                GameCanvas.graphics.drawString(resultLines[7].toString(), 0, y, 20);
                GameCanvas.graphics.drawString(resultLines[8].toString(), GameCanvas.width - GameCanvas.font.stringWidth(resultLines[8].toString()), y, 20);
                // score digits, drawn right to left from the digit sprites
                int digitX = (GameCanvas.width >> 1) + 24;
                // The y offset digit % 3 staggers the digits by 0, 1 or 2 pixels; each digit is an
                // 8x16 window of uiImage at column digit * 8.
                int digitY = y + (GameCanvas.font.getHeight() + 2);
                int digit = 7;
                while (--digit >= 0) {
                    GameCanvas.graphics.setClip(digitX, digitY - digit % 3, 8, 16);
                    GameCanvas.graphics.drawImage(GameCanvas.uiImage, digitX - (player.digits[digit] << 3), digitY - digit % 3, 20);
                    digitX -= 8;
                }
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                // Only the left soft key is labelled on this screen.
                HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, -1, texts[3], null, -1, 16777215, false, false);
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    int line = 8;
                    while (--line >= 0) {
                        resultLines[line] = null;
                    }
                    GameCanvas.state = 92;
                }
                break;
            }
            // High score table: five rows in a coloured block, then the last own total.
            case 59: {
                if (GameCanvas.active) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    drawBackground();
                    // Block top is half the height minus 64, raised to 60 on screens taller than
                    // 195, where the logo is also drawn.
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
                    // Each score is padded with leading zeros to six digits: 420 is shown as
                    // 000420.
                    for (int i = 0; i < 5; i++) {
                        GameCanvas.graphics.setColor(255, 255, 255);
                        GameCanvas.graphics.drawString(highNames[i], 2, y - 1, 20);
                        texts[0] = new StringBuffer();
                        texts[0].append(highScores[i]);
                        while (texts[0].length() < 6) {
                            texts[0].insert(0, 0);
                        }
                        int x = GameCanvas.width - (4 + GameCanvas.font.stringWidth(texts[0].toString()));
                        GameCanvas.graphics.drawString(texts[0].toString(), x, y - 1, 20);
                        y += GameCanvas.font.getHeight();
                        if (i < 5) {
                            GameCanvas.graphics.setColor(64, 64, 64);
                            GameCanvas.graphics.drawLine(1, y - 1, GameCanvas.width - 2, y - 1);
                        }
                    }
                    // The last own total, padded the same way, is drawn centred below the table
                    // under texts[8].
                    texts[0] = new StringBuffer();
                    texts[0].append(score);
                    while (texts[0].length() < 6) {
                        texts[0].insert(0, 0);
                    }
                    GameCanvas.graphics.setColor(255, 255, 255);
                    drawCenteredText(texts[8].toString(), -1, y);
                    drawCenteredText(texts[0].toString(), -1, y + GameCanvas.font.getHeight());
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, 0, labels[4], texts[1], -1, 16777215, false, false);
                    GameCanvas.active = false;
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    GameCanvas.active = true;
                    openMenu();
                }
                // Left soft requests the online score list and waits for the reply in state 97.
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    GameCanvas.active = true;
                    ScoreApi.fetchScores(0);
                    GameCanvas.state = 97;
                }
                // Fire returns to the menu once RichTextRenderer reports no further page.
                if (GameCanvas.firePressed && !GameCanvas.fireHeld) {
                    GameCanvas.active = true;
                    GameCanvas.fireHeld = true;
                    if (!RichTextRenderer.hasNextPage()) {
                        RichTextRenderer.nextPage();
                        openMenu();
                    }
                }
                break;
            }
            case 92:
                // When no dialog is open this branch records the stage result; a dialog opened
                // here sets paused, and the branch below then shows it.
                if (!paused) {
                    // unlock the word of the finished stage, then move on to the next stage
                    int index = ((GameCanvas.getWorld() - 1) << 2) + GameCanvas.getStage();
                    boolean unlocked;
                    // A first-time finish opens dialog 7 with the name appended and stops; once
                    // that dialog is dismissed paused is false again, the flag is already set, and
                    // the next frame moves on to the next stage.
                    if (!achievements[index]) {
                        achievements[index] = true;
                        showDialog(7);
                        texts[0].append(achievementNames[index]);
                        unlocked = true;
                    } else {
                        unlocked = false;
                    }
                    // Advances to the next stage, or after stage index 3 to the next world.
                    if (!unlocked) {
                        GameCanvas.setStage(GameCanvas.getStage() + 1);
                        // Finishing stage 3 marks the world done with 4, moves to the next world
                        // at stage 0 and makes that the highest open world.
                        if (GameCanvas.getStage() > 3) {
                            stageProgress[GameCanvas.getWorld() - 1] = 4;
                            GameCanvas.setStage(0);
                            GameCanvas.setWorld(GameCanvas.getWorld() + 1);
                            worldsUnlocked = GameCanvas.getWorld();
                            TrialGate.reset();
                            // Worlds 1 to 4 go through loading again; world 5 has no map and only
                            // plays the closing scene.
                            if (GameCanvas.getWorld() < 5) {
                                GameCanvas.state = 3;
                            } else {
                                initScene();
                            }
                        } else {
                            // The next stage index is stored as this world's progress, and loading
                            // restarts for it.
                            stageProgress[GameCanvas.getWorld() - 1] = GameCanvas.getStage();
                            TrialGate.reset();
                            GameCanvas.state = 3;
                        }
                        // Progress is saved right away, and the method returns before the dialog
                        // branch below.
                        saveSettings();
                        return;
                    }
                    break;
                }
                // Dialog mode: the frame animates until settled, then the text page is drawn once
                // with a next-page marker when more text follows.
                if (paused) {
                    if (GameCanvas.active) {
                        drawBackground();
                        GameCanvas.graphics.setColor(42, 63, 192);
                        AnimatedFrame.drawFrame(GameCanvas.graphics, GameCanvas.borderImage);
                        if (AnimatedFrame.settled) {
                            GameCanvas.graphics.setColor(255, 255, 255);
                            GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                            RichTextRenderer.drawText(texts[0], GameCanvas.graphics, images[5], GameCanvas.uiImage);
                            if (RichTextRenderer.hasNextPage()) {
                                // The next-page marker is the 8x8 cell at column 72 of the border
                                // image, placed 16 pixels inside the frame's bottom right corner.
                                int x = AnimatedFrame.bounds[0] + AnimatedFrame.bounds[2] - 16;
                                int y = AnimatedFrame.bounds[1] + AnimatedFrame.bounds[3] - 16;
                                GameCanvas.graphics.setClip(x, y, 8, 8);
                                GameCanvas.graphics.drawImage(GameCanvas.borderImage, x - 72, y, 20);
                            }
                            GameCanvas.active = false;
                            GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                            HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, -1, texts[3], null, -1, 16777215, false, false);
                        }
                    }
                    // Only a settled frame accepts left soft: first the remaining pages, then the
                    // next chained dialog, and finally closing the dialog, which clears paused.
                    if (AnimatedFrame.settled && GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                        GameCanvas.leftSoftBlocked = true;
                        GameCanvas.active = true;
                        if (RichTextRenderer.hasNextPage()) {
                            RichTextRenderer.nextPage();
                            return;
                        }
                        if (dialogContinues) {
                            dialogId++;
                            showDialog(dialogId);
                            return;
                        }
                        RichTextRenderer.pictureIndex = -1;
                        paused = false;
                        return;
                    }
                }
                break;
            // Digit name entry opened from the achievement list: a nine-character buffer with a
            // cursor.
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
                    drawCenteredText(texts[0].toString(), -1, y);
                    // Cursor x is the left edge of the centred text plus the width of the
                    // characters before cursorPos.
                    x = (GameCanvas.width >> 1) - (GameCanvas.font.stringWidth(texts[0].toString()) >> 1) + GameCanvas.font.stringWidth(texts[0].toString().substring(0, cursorPos));
                    GameCanvas.graphics.fillRect(x, y, GameCanvas.font.charWidth('0'), GameCanvas.font.getHeight());
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    // The left soft key is only labelled when the buffer holds characters.
                    if (texts[0].length() > 0) {
                        HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.uiImage, 4, 0, texts[3], texts[1], -1, 16777215);
                    } else {
                        HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.uiImage, -1, 0, null, texts[1], -1, 16777215);
                    }
                    GameCanvas.active = false;
                }
                // Each number key writes its digit at the cursor and moves it right, stopping at
                // position 8; keyLocked keeps a held key from writing again until it is released
                // and its lock cleared.
                if (GameCanvas.keyDown[0] && !GameCanvas.keyLocked[0]) {
                    GameCanvas.keyLocked[0] = true;
                    texts[0].setCharAt(cursorPos, '0');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[0]) {
                    GameCanvas.keyLocked[0] = false;
                }
                if (GameCanvas.keyDown[1] && !GameCanvas.keyLocked[1]) {
                    GameCanvas.keyLocked[1] = true;
                    texts[0].setCharAt(cursorPos, '1');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[1]) {
                    GameCanvas.keyLocked[1] = false;
                }
                if (GameCanvas.keyDown[2] && !GameCanvas.keyLocked[2]) {
                    GameCanvas.keyLocked[2] = true;
                    texts[0].setCharAt(cursorPos, '2');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[2]) {
                    GameCanvas.keyLocked[2] = false;
                }
                if (GameCanvas.keyDown[3] && !GameCanvas.keyLocked[3]) {
                    GameCanvas.keyLocked[3] = true;
                    texts[0].setCharAt(cursorPos, '3');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[3]) {
                    GameCanvas.keyLocked[3] = false;
                }
                if (GameCanvas.keyDown[4] && !GameCanvas.keyLocked[4]) {
                    GameCanvas.keyLocked[4] = true;
                    texts[0].setCharAt(cursorPos, '4');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[4]) {
                    GameCanvas.keyLocked[4] = false;
                }
                if (GameCanvas.keyDown[5] && !GameCanvas.keyLocked[5]) {
                    GameCanvas.keyLocked[5] = true;
                    texts[0].setCharAt(cursorPos, '5');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[5]) {
                    GameCanvas.keyLocked[5] = false;
                }
                if (GameCanvas.keyDown[6] && !GameCanvas.keyLocked[6]) {
                    GameCanvas.keyLocked[6] = true;
                    texts[0].setCharAt(cursorPos, '6');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[6]) {
                    GameCanvas.keyLocked[6] = false;
                }
                if (GameCanvas.keyDown[7] && !GameCanvas.keyLocked[7]) {
                    GameCanvas.keyLocked[7] = true;
                    texts[0].setCharAt(cursorPos, '7');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[7]) {
                    GameCanvas.keyLocked[7] = false;
                }
                if (GameCanvas.keyDown[8] && !GameCanvas.keyLocked[8]) {
                    GameCanvas.keyLocked[8] = true;
                    texts[0].setCharAt(cursorPos, '8');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[8]) {
                    GameCanvas.keyLocked[8] = false;
                }
                if (GameCanvas.keyDown[9] && !GameCanvas.keyLocked[9]) {
                    GameCanvas.keyLocked[9] = true;
                    texts[0].setCharAt(cursorPos, '9');
                    if (cursorPos < 8) {
                        cursorPos++;
                    }
                    GameCanvas.active = true;
                } else if (!GameCanvas.keyDown[9]) {
                    GameCanvas.keyLocked[9] = false;
                }
                // Right soft moves the cursor back and blanks that character; at position 0 it
                // leaves to the menu.
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    if (cursorPos > 0) {
                        cursorPos--;
                        texts[0].setCharAt(cursorPos, ' ');
                        GameCanvas.active = true;
                    } else {
                        openMenu();
                    }
                }
                // Left soft only acts when entry came from the achievement list.
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    if (returnState == 96) {
                        // cut everything from the first '.' on
                        playerName = texts[0].toString();
                        for (int k = playerName.lastIndexOf('.'); k != -1; k = playerName.lastIndexOf('.')) {
                            playerName = playerName.substring(0, k);
                        }
                        // The flag list is written from index 15 down as "index;": with flags 0
                        // and 3 set it reads "3;0;".
                        texts[0] = new StringBuffer();
                        int i = 16;
                        while (--i >= 0) {
                            if (achievements[i]) {
                                texts[0].append(i);
                                texts[0].append(";");
                            }
                        }
                        // The name and flag list are sent, settings saved and the screen waits for
                        // the reply in state 97.
                        AchievementApi.submitAchievement(playerName, texts[0].toString());
                        saveSettings();
                        GameCanvas.state = 97;
                        return;
                    }
                }
                break;
            }
            // Results text shown after a finished game, with picture 0 set by showResults.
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
                    RichTextRenderer.drawText(labels[2], GameCanvas.graphics, images[5], GameCanvas.uiImage);
                    // On the last page the soft keys take the labels texts[9] and texts[10]
                    // instead of texts[2] and texts[1].
                    if (RichTextRenderer.hasNextPage()) {
                        HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.uiImage, 4, 5, texts[2], texts[1], -1, 16777215);
                    } else {
                        HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.uiImage, 4, 5, texts[9], texts[10], -1, 16777215);
                    }
                    GameCanvas.active = false;
                }
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    GameCanvas.active = true;
                    if (RichTextRenderer.hasNextPage()) {
                        RichTextRenderer.nextPage();
                    } else {
                        // After the last page the multi-tap editor starts with the saved name and
                        // the cursor at its end.
                        MultiTapInput.reset();
                        MultiTapInput.text = new StringBuffer(playerName);
                        MultiTapInput.moveCursorToEnd();
                        GameCanvas.state = 95;
                    }
                }
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    GameCanvas.active = true;
                    if (RichTextRenderer.hasPreviousPage()) {
                        RichTextRenderer.previousPage();
                    } else {
                        openMenu();
                    }
                }
                break;
            // Multi-tap name entry for the score submit.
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
                    // A grey block one 'w' wide marks the cursor, drawn before the text so the
                    // letters stay on top.
                    x = (GameCanvas.width >> 1) - (GameCanvas.font.stringWidth(MultiTapInput.text.toString()) >> 1) + GameCanvas.font.stringWidth(MultiTapInput.text.toString().substring(0, MultiTapInput.getCursor()));
                    GameCanvas.graphics.fillRect(x, y, GameCanvas.font.charWidth('w'), GameCanvas.font.getHeight());
                    GameCanvas.graphics.setColor(255, 255, 255);
                    drawCenteredText(MultiTapInput.text.toString(), -1, y);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                    if (MultiTapInput.text.length() > 0) {
                        HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, 4, 0, texts[3], texts[1], -1, 16777215, false, false);
                    } else {
                        HudRenderer.drawStatusBarFlags(GameCanvas.graphics, GameCanvas.uiImage, -1, 0, null, texts[11], -1, 16777215, false, false);
                    }
                    GameCanvas.active = false;
                }
                // Raw key codes go to the multi-tap editor, which builds the name text.
                if (super.keyPressedFlag) {
                    GameCanvas.active = true;
                    MultiTapInput.onKey(super.lastKeyCode);
                }
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    GameCanvas.active = true;
                    // A non-empty name is stored, saved and sent with the player's total and its
                    // digit text, then the screen waits in state 97; an empty name returns to the
                    // menu.
                    if (MultiTapInput.text.length() > 0) {
                        playerName = MultiTapInput.text.toString();
                        saveSettings();
                        ScoreApi.submitScore(MultiTapInput.text.toString(), player.total, player.totalText.toString());
                        GameCanvas.state = 97;
                    } else {
                        openMenu();
                    }
                }
                // Right soft deletes a character, or leaves to the menu when nothing is left.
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
            // Achievement list built by options item 0, drawn with its own colours.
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
                    HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.uiImage, 4, 0, labels[1], texts[1], -1, 16777215);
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
                // Left soft opens the digit entry with returnState 96 and the saved name padded
                // with spaces to nine characters, so a two-letter name gains seven spaces.
                if (GameCanvas.leftSoftPressed && !GameCanvas.leftSoftBlocked) {
                    GameCanvas.leftSoftBlocked = true;
                    returnState = GameCanvas.state;
                    cursorPos = 0;
                    texts[0] = new StringBuffer(playerName);
                    while (texts[0].length() < 9) {
                        texts[0].append(" ");
                    }
                    GameCanvas.state = 93;
                    GameCanvas.active = true;
                }
                // Right soft returns to the menu.
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    GameCanvas.active = true;
                    openMenu();
                }
                break;
            // Waiting for an online request: while RequestClient.state is 1 the reply is handled
            // by RequestClient.tag, otherwise a blinking marker is drawn.
            case 97: {
                switch (RequestClient.state) {
                    case 1:
                        switch (RequestClient.tag) {
                            // Tag 1 closes the connection and sends the achievement flags with the
                            // saved name, in the same "index;" format as state 93.
                            case 1: {
                                RequestClient.close();
                                texts[0] = new StringBuffer();
                                int i = 16;
                                while (--i >= 0) {
                                    if (achievements[i]) {
                                        texts[0].append(i);
                                        texts[0].append(";");
                                    }
                                }
                                AchievementApi.submitAchievement(playerName, texts[0].toString());
                                return;
                            }
                            // Tag 2 carries the score list: with statusCode 0 the first five
                            // entries replace the table, names upper-cased and cut to six
                            // characters; a parse failure keeps the entries already replaced.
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
                                RequestClient.close();
                                RequestClient.stop();
                                return;
                            // Tag 7 closes the connection and goes back to the achievement list
                            // when that started the request, otherwise to the menu.
                            case 7:
                                RequestClient.close();
                                RequestClient.stop();
                                GameCanvas.active = true;
                                if (returnState == 96) {
                                    GameCanvas.state = 96;
                                } else {
                                    openMenu();
                                }
                                return;
                        }
                        // Any other tag returns without drawing.
                        return;
                }
                drawBackground();
                // blinking request indicator
                if (GameCanvas.getFrameCounter() % 8 < 4) {
                    // The marker is shown for four frames out of every eight.
                    int x = (GameCanvas.width >> 1) - 8;
                    int y = GameCanvas.height >> 1;
                    GameCanvas.graphics.setClip(x, y, 16, 16);
                    GameCanvas.graphics.drawImage(images[5], x - 61, y, 20);
                }
                GameCanvas.graphics.setColor(255, 255, 255);
                drawCenteredText("GAMESITE.EXAMPLE", -1, GameCanvas.height - 56);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                HudRenderer.drawStatusBar(GameCanvas.graphics, GameCanvas.uiImage, -1, 5, null, texts[11], -1, 16777215);
                // Right soft abandons the request: menu first, then the connection is closed and
                // stopped.
                if (GameCanvas.rightSoftPressed && !GameCanvas.rightSoftBlocked) {
                    GameCanvas.rightSoftBlocked = true;
                    openMenu();
                    RequestClient.close();
                    RequestClient.stop();
                }
                break;
            }
        }
    }

    /**
     * Splash screen: white fill with the splash image centred; a failed load leaves the screen
     * white.
     */
    public final void drawMenu() {
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        GameCanvas.graphics.setColor(0, 0, 0);
        try {
            GameCanvas.graphics.drawImage(Image.createImage("/spl"), (GameCanvas.width >> 1) - 50, (GameCanvas.height >> 1) - 22, 20);
        } catch (IOException e) {
        }
    }

    // Game screen: draws the scene every frame and moves the objects in it.
    public final void drawGame() {
        // Either soft key leaves play for the menu at once, latching the key so it does not act on
        // the menu too.
        if (leftSoftPressed && !leftSoftBlocked || rightSoftPressed && !rightSoftBlocked) {
            if (leftSoftPressed) {
                leftSoftBlocked = true;
            } else if (rightSoftPressed) {
                rightSoftBlocked = true;
            }
            openMenu();
            return;
        }
        // Fire is passed on only on a new press, through actionHeld; the direction flags are
        // copied every frame.
        if (firePressed && !fireHeld) {
            fireHeld = true;
            player.actionHeld = true;
        }
        player.jumpHeld = upPressed;
        player.downHeld = downPressed;
        player.leftHeld = leftPressed;
        player.rightHeld = rightPressed;
        // The player moves before the camera and drawing, so this frame's picture shows the new
        // position.
        player.update(level, effects);
        try {
            // All drawing sits inside the active check; the game-over, end-of-stage and
            // corner-marker code after this block runs every frame.
            if (active) {
                graphics.setClip(0, 0, width, height);
                // The camera follows only while the player is alive, so it stays still during a
                // death.
                if (player.deathTimer == 0) {
                    // The camera target leads the player by a quarter screen in the facing
                    // direction.
                    if (player.facing > 0) {
                        camTargetX = player.x + (width >> 2);
                    } else {
                        camTargetX = player.x - (width >> 2);
                    }
                    camTargetY = player.y;
                    // Horizontal easing moves 12 pixels per frame and snaps within 12: from 0
                    // toward 30 it goes 12, 24, then 30.
                    if (camX < camTargetX - 12) {
                        camX += 12;
                    } else if (camX > camTargetX + 12) {
                        camX -= 12;
                    } else {
                        camX = camTargetX;
                    }
                    // Vertical easing moves 8 pixels per frame and snaps within 16: from 0 toward
                    // 40 it goes 8, 16, 24, then 40.
                    if (camY < camTargetY - 16) {
                        camY += 8;
                    } else if (camY > camTargetY + 16) {
                        camY -= 8;
                    } else {
                        camY = camTargetY;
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
                            // Only cells inside the map with values 39 to 254 are markers; 255 is
                            // an empty cell.
                            if (col >= 0 && row >= 0 && col < TileMap.mapCols && row < TileMap.mapRows
                                    && (tile = TileMap.getTile(col, row)) > 38 && tile < 255) {
                                // A tile-39 marker becomes a mob, counts toward starTotal and
                                // leaves an empty cell.
                                if (tile == 39) {
                                    mobs.add(new Mob(col, row, 18, 1, 4));
                                    TileMap.setTile(col, row, 255);
                                    tile = 255;
                                    starTotal++;
                                }
                                // Other markers take the value of the cell to their right, or
                                // below for 44 and 48, so the ground under the spawned mob stays
                                // drawn.
                                if (tile == 40) {
                                    mobs.add(new Mob(col, row, 0, 1, 3));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 41) {
                                    mobs.add(new Mob(col, row, 19, 1, 4));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 42) {
                                    mobs.add(new Mob(col, row, 1, 1, 7));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 43) {
                                    mobs.add(new Mob(col, row, 2, 1, 8));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 44) {
                                    mobs.add(new Mob(col, row, 3, 1, 3));
                                    TileMap.setTile(col, row, TileMap.getTile(col, row + 1));
                                    tile = 255;
                                }
                                if (tile == 45) {
                                    mobs.add(new Mob(col, row, 4, 1, 7));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 46) {
                                    mobs.add(new Mob(col, row, 5, 1, 8));
                                    TileMap.setTile(col, row, TileMap.getTile(col + 1, row));
                                    tile = 255;
                                }
                                if (tile == 48) {
                                    mobs.add(new Mob(col, row, 6, 1, 7));
                                    TileMap.setTile(col, row, TileMap.getTile(col, row + 1));
                                    tile = 255;
                                }
                                // tile is set to 255 after each spawn, so this last step only
                                // clears marker values with no spawn, such as 47.
                                if (tile > 38 && tile < 255) {
                                    TileMap.setTile(col, row, 255);
                                }
                            }
                            col--;
                        }
                        row--;
                    }
                }
                // Background per world, drawn before the map so tiles cover it.
                switch (getWorld()) {
                    case 1: {
                        // The sky gradient ends at world row 128, the map's horizon, shifted by
                        // the camera.
                        int horizonY = 128 - TileMap.drawY;
                        GradientBackground.drawBackground(graphics, horizonY, width, 200);
                        int backY;
                        // The far strip scrolls vertically at half the camera speed and is skipped
                        // once it would start below the screen.
                        if ((backY = 112 - (TileMap.drawY >> 1)) < height) {
                            int x = TileMap.backgroundX;
                            int strip = (width >> 6) + 2;
                            while (--strip >= 0) {
                                graphics.setClip(x, backY, 64, 39);
                                graphics.drawImage(TileMap.sprites[3], x, backY - 25, 20);
                                x += 64;
                            }
                            // Three cloud sprites drift left 1 to 4 pixels per frame in world
                            // space and respawn on the side the player faces once they leave the
                            // view.
                            int sprite = 3;
                            while (--sprite >= 0) {
                                spriteX[sprite] += spriteSpeed[sprite];
                                if (spriteX[sprite] < TileMap.drawX - 64 || spriteX[sprite] > TileMap.drawX + width + 8) {
                                    spriteSpeed[sprite] = -randomRange(1, 4);
                                    spriteY[sprite] = randomRange(-128, 128);
                                    if (player.facing < 0) {
                                        spriteX[sprite] = TileMap.drawX - randomRange(64, width >> 1);
                                    } else {
                                        spriteX[sprite] = TileMap.drawX + width + randomRange(0, width >> 1);
                                    }
                                }
                                int screenX = spriteX[sprite] - TileMap.drawX;
                                int screenY = spriteY[sprite] - TileMap.drawY;
                                graphics.setClip(screenX, screenY, 60, 25);
                                graphics.drawImage(TileMap.sprites[3], screenX, screenY, 20);
                            }
                        }
                        break;
                    }
                    case 2: {
                        int horizonY = 128 - TileMap.drawY;
                        GradientBackground.drawBackground(graphics, horizonY, width, 200);
                        int backY;
                        if ((backY = 112 - (TileMap.drawY >> 1)) < height) {
                            int x = TileMap.backgroundX;
                            int strip = (width >> 6) + 2;
                            while (--strip >= 0) {
                                graphics.setClip(x, backY, 64, 39);
                                graphics.drawImage(TileMap.sprites[3], x, backY - 25, 20);
                                x += 64;
                            }
                            int sprite = 3;
                            while (--sprite >= 0) {
                                spriteX[sprite] += spriteSpeed[sprite];
                                if (spriteX[sprite] < TileMap.drawX - 64 || spriteX[sprite] > TileMap.drawX + width + 8) {
                                    spriteSpeed[sprite] = -randomRange(1, 4);
                                    spriteY[sprite] = randomRange(-128, 128);
                                    if (player.facing < 0) {
                                        spriteX[sprite] = TileMap.drawX - randomRange(64, width >> 1);
                                    } else {
                                        spriteX[sprite] = TileMap.drawX + width + randomRange(0, width >> 1);
                                    }
                                }
                                int screenX = spriteX[sprite] - TileMap.drawX;
                                int screenY = spriteY[sprite] - TileMap.drawY;
                                graphics.setClip(screenX, screenY, 60, 25);
                                graphics.drawImage(TileMap.sprites[3], screenX, screenY, 20);
                            }
                        }
                        // rain drops
                        graphics.setColor(0, 0, 0);
                        graphics.setClip(0, 0, width, height);
                        // Six rain drops in slots 4 to 9: each is a line as long as its speed and
                        // falls four times its speed per frame.
                        int drop = 6;
                        while (--drop >= 0) {
                            int screenX = spriteX[drop + 4] - TileMap.drawX;
                            int screenY = spriteY[drop + 4] - TileMap.drawY;
                            graphics.drawLine(screenX, screenY, screenX, screenY + spriteSpeed[drop + 4]);
                            spriteY[drop + 4] += spriteSpeed[drop + 4] << 2;
                            int col = spriteX[drop + 4] >> 4;
                            int row;
                            // A drop whose lower end enters a solid cell below 32 makes a splash,
                            // 8 pixels higher on floor tiles; moving it to y 256 makes the check
                            // below respawn it.
                            if ((row = (spriteY[drop + 4] + (spriteSpeed[drop + 4] >> 1)) >> 4) >= 0 && col >= 0 && col < 255
                                    && row < 16 && TileMap.getTile(col, row) < 32) {
                                if (TileMap.getTile(col, row) <= TileMap.lastFloorTile) {
                                    effects.add(new Particle(col << 4, (row << 4) - 8, 5));
                                } else {
                                    effects.add(new Particle(col << 4, row << 4, 5));
                                }
                                spriteY[drop + 4] = 256;
                            }
                            // Drops still inside the view and above y 132 keep falling; the rest
                            // restart at a random height and x with a new speed.
                            if (spriteX[drop + 4] >= TileMap.drawX - 64 && spriteX[drop + 4] <= TileMap.drawX + width + 8
                                    && spriteY[drop + 4] <= 132) {
                                continue;
                            }
                            spriteSpeed[drop + 4] = randomRange(3, 8);
                            spriteY[drop + 4] = randomRange(-128, 96);
                            spriteX[drop + 4] = TileMap.drawX + randomRange(0, width);
                        }
                        break;
                    }
                    // World 3 draws only the far strip, without clouds.
                    case 3: {
                        int horizonY = 128 - TileMap.drawY;
                        GradientBackground.drawBackground(graphics, horizonY, width, 200);
                        int backY;
                        if ((backY = 112 - (TileMap.drawY >> 1)) < height) {
                            int x = TileMap.backgroundX;
                            int strip = (width >> 6) + 2;
                            while (--strip >= 0) {
                                graphics.drawImage(TileMap.sprites[3], x, backY - 25, 20);
                                x += 64;
                            }
                        }
                        break;
                    }
                    case 4: {
                        int horizonY = 128 - TileMap.drawY;
                        GradientBackground.drawBackground(graphics, horizonY, width, 200);
                        // World 4 draws a fixed background picture plus three bouncing sprites
                        // while the horizon is on screen.
                        if (112 - (TileMap.drawY >> 1) < height) {
                            int x = (width >> 1) + 20;
                            int y = (height >> 1) - 40;
                            graphics.setClip(x, y, 60, 62);
                            graphics.drawImage(TileMap.sprites[3], x, y, 20);
                            x -= 21;
                            y += 46;
                            graphics.setClip(x, y, 16, 16);
                            graphics.drawImage(TileMap.sprites[3], x - 60, y, 20);
                            x -= 10;
                            y += 21;
                            graphics.setClip(x, y, 13, 13);
                            graphics.drawImage(TileMap.sprites[3], x - 60, y - 18, 20);
                            int sprite = 3;
                            while (--sprite >= 0) {
                                // Each sprite falls, accelerating up to 6 pixels per frame, and
                                // bounces with speed -8 when it enters a solid cell; it is also
                                // snapped to that cell's top.
                                if (spriteSpeed[sprite] < 6) {
                                    spriteSpeed[sprite]++;
                                }
                                spriteY[sprite] += spriteSpeed[sprite];
                                if (spriteY[sprite] >> 4 < 12 && spriteX[sprite] >> 4 > 0 && spriteY[sprite] >> 4 > 0
                                        && TileMap.getTile(spriteX[sprite] >> 4, spriteY[sprite] >> 4) < TileMap.lastFloorTile) {
                                    spriteY[sprite] = spriteY[sprite] >> 4 << 4;
                                    spriteSpeed[sprite] = -8;
                                }
                                // Random drift left of 0 to 6 pixels per frame, with the frame
                                // chosen by the frame counter from a four-frame strip.
                                spriteX[sprite] -= randomRange(0, 6);
                                int screenX = spriteX[sprite] - TileMap.drawX;
                                int screenY = spriteY[sprite] - TileMap.drawY;
                                graphics.setClip(screenX, screenY, 16, 16);
                                graphics.drawImage(images[6], screenX - (getFrameCounter() % 4 << 4), screenY - 56, 20);
                                // A sprite leaving the view restarts just past the right edge,
                                // resting on the first floor cell below it.
                                if (screenX >= -16 && screenX <= width + 48) {
                                    continue;
                                }
                                spriteX[sprite] = (TileMap.tileCol << 4) + width + randomRange(0, 48);
                                spriteY[sprite] = 0;
                                while (spriteY[sprite] < TileMap.mapRows - 1
                                        && TileMap.getTile(spriteX[sprite] >> 4, spriteY[sprite]) > TileMap.lastFloorTile) {
                                    spriteY[sprite]++;
                                }
                                spriteY[sprite]--;
                                spriteY[sprite] = spriteY[sprite] << 4;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Everything below the horizon is filled black before the map is drawn over it.
                int horizonY;
                if ((horizonY = 128 - TileMap.drawY) < height) {
                    graphics.setClip(0, 0, width, height);
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, horizonY, width, height - horizonY);
                }
                TileMap.drawMap(graphics);
                // In world 2, columns whose top cell is 17 to 20 are extended above the map's top
                // edge with copies of tile value - 1, drawn upward until the screen top.
                if (getWorld() == 2) {
                    int col = TileMap.viewCols;
                    while (--col >= 0) {
                        int tile;
                        if ((tile = TileMap.getTile(TileMap.tileCol + col, 0)) > 16 && tile < 21) {
                            tile--;
                            int x = TileMap.offsetX + (col << 4) + TileMap.shakeX;
                            int y = TileMap.offsetY + (-TileMap.tileRow << 4) + TileMap.shakeY;
                            while (y >= 0) {
                                y -= 16;
                                graphics.setClip(x, y, 16, 16);
                                // The tile value picks a sheet with tile >> 3 and a 16-pixel
                                // column with tile & 7: value 17 after the decrement is sheet 2,
                                // column 1.
                                graphics.drawImage(TileMap.sprites[tile >> 3], x - ((tile & 7) << 4), y, 20);
                            }
                        }
                        // Every third frame, cells 21 to 24 in the first eight rows of visible
                        // columns advance one value, wrapping 24 back to 21; cells outside the
                        // view do not change.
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
                } else if (getWorld() == 3) {
                    // World 3 extends columns topped with tile 9 the same way, using value 8.
                    int col = TileMap.viewCols;
                    while (--col >= 0) {
                        int tile;
                        if ((tile = TileMap.getTile(TileMap.tileCol + col, 0)) == 9) {
                            tile--;
                            int x = TileMap.offsetX + (col << 4) + TileMap.shakeX;
                            int y = TileMap.offsetY + (-TileMap.tileRow << 4) + TileMap.shakeY;
                            while (y >= 0) {
                                y -= 16;
                                graphics.setClip(x, y, 16, 16);
                                graphics.drawImage(TileMap.sprites[tile >> 3], x - ((tile & 7) << 4), y, 20);
                            }
                        }
                    }
                }
                // While the player is below world row 128 and alive, an animated three-frame strip
                // is repeated every 96 pixels at world y 160.
                if (player.y > 128 && player.deathTimer == 0) {
                    int x = 0 - TileMap.drawX % 96;
                    int y;
                    if ((y = 160 - TileMap.drawY) < height) {
                        int strip = (width >> 6) + 2;
                        while (--strip >= 0) {
                            graphics.setClip(x, y, 16, 16);
                            graphics.drawImage(images[4], x - (24 + (getFrameCounter() % 3 << 4)), y - 16, 20);
                            x += 96;
                        }
                    }
                }
                // Mobs are updated from the last slot down; movement is skipped while paused, but
                // drawing and removal still run.
                int index = mobs.count;
                while (--index >= 0) {
                    Mob mob;
                    if ((mob = (Mob) mobs.items[index]) != null) {
                        if (!paused) {
                            boolean touching = false;
                            // Contact box: the player is 21 wide and 16 tall, tested against the
                            // mob's pixel box.
                            if (player.deathTimer == 0 && player.x <= mob.pixelX + mob.width
                                    && player.x + 21 >= mob.pixelX
                                    && player.y <= mob.pixelY + mob.height && player.y + 16 >= mob.pixelY) {
                                touching = true;
                            }
                            // Mobs at or below y 144 are hidden while the player is at or above
                            // 128 or dying, so lower-level mobs only show when the player is down
                            // there.
                            if (mob.pixelY >= 144 && (player.y <= 128 || player.deathTimer != 0)) {
                                mob.visible = false;
                            } else {
                                mob.visible = true;
                                switch (mob.type) {
                                    case 0:
                                        switch (mob.frame) {
                                            // Frame 99 marks a mob that is finished; it is removed
                                            // below.
                                            case 99:
                                                mob.dead = true;
                                                break;
                                            default: {
                                                mob.animate();
                                                // Type 0 walks and hops: a hop starts when its
                                                // animation reaches sprite column 40.
                                                if (mob.spriteX == 40) {
                                                    mob.velY = -2;
                                                }
                                                // The probe column is the edge the mob is moving
                                                // toward, one step ahead; the probe row is 14 pixels
                                                // below its top.
                                                int col;
                                                if (mob.velX < 0) {
                                                    col = (mob.pixelX + mob.velX) >> 4;
                                                } else {
                                                    col = (mob.pixelX + mob.width + mob.velX) >> 4;
                                                }
                                                int row = (mob.pixelY + mob.velY + 14) >> 4;
                                                // The mob turns at tile 35 when moving right, at
                                                // tile 37 when moving left, at walls, and before a
                                                // ledge with no floor under the next column.
                                                if (TileMap.getTile(col, row) == 35 && mob.velX > 0) {
                                                    mob.velX = -mob.velX;
                                                } else if (TileMap.getTile(col, row) == 37 && mob.velX < 0) {
                                                    mob.velX = -mob.velX;
                                                } else if (TileMap.getTile(col, row) < TileMap.lastWallTile) {
                                                    mob.velX = -mob.velX;
                                                } else if (mob.velX < 0 && col > 0) {
                                                    if (TileMap.getTile(col - 1, row + 1) > TileMap.lastFloorTile) {
                                                        mob.velX = -mob.velX;
                                                    }
                                                } else if (mob.velX > 0 && col < TileMap.mapCols - 1
                                                        && TileMap.getTile(col + 1, row + 1) > TileMap.lastFloorTile) {
                                                    mob.velX = -mob.velX;
                                                }
                                                // Sprite row 0 faces right and row 20 faces left.
                                                if (mob.velX > 0) {
                                                    mob.spriteY = 0;
                                                } else {
                                                    mob.spriteY = 20;
                                                }
                                                // Gravity adds 1 per frame up to 4, and the mob
                                                // stays between x 0 and 4080, the last map column.
                                                if (mob.velY < 4) {
                                                    mob.velY++;
                                                }
                                                mob.pixelX += mob.velX;
                                                if (mob.pixelX < 0) {
                                                    mob.pixelX = 0;
                                                    mob.velX = -mob.velX;
                                                } else if (mob.pixelX > 4080) {
                                                    mob.pixelX = 4080;
                                                    mob.velX = -mob.velX;
                                                }
                                                mob.pixelY += mob.velY;
                                                // baseY acts as the floor: landing there sets a
                                                // small upward speed, giving a constant bounce.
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
                                    // Type 1 flies in fixed point, origin in sixteenths of a
                                    // pixel: it swings between leftBound and rightBound with
                                    // acceleration 8 and speed capped at 48, 3 pixels per frame.
                                    case 1:
                                        switch (mob.frame) {
                                            case 99:
                                                mob.dead = true;
                                                break;
                                            default:
                                                mob.animate();
                                                mob.pixelX = (mob.originX + mob.velX) >> 4;
                                                mob.pixelY = (mob.originY + mob.velY) >> 4;
                                                if (mob.originX < mob.leftBound && mob.accelX < 0) {
                                                    mob.accelX = 8;
                                                } else if (mob.originX > mob.rightBound && mob.accelX > 0) {
                                                    mob.accelX = -8;
                                                }
                                                mob.velX += mob.accelX;
                                                if (mob.velX > 48) {
                                                    mob.velX = 48;
                                                } else if (mob.velX < -48) {
                                                    mob.velX = -48;
                                                }
                                                if (mob.velX > 0) {
                                                    mob.spriteY = 20;
                                                } else {
                                                    mob.spriteY = 0;
                                                }
                                                mob.originX += mob.velX;
                                                mob.originY += mob.velY;
                                                // Vertically it swings around baseY with
                                                // acceleration 4 and speed capped at 24, 1.5 pixels
                                                // per frame.
                                                if (mob.originY < mob.baseY && mob.accelY < 0) {
                                                    mob.accelY = 4;
                                                } else if (mob.originY > mob.baseY && mob.accelY > 0) {
                                                    mob.accelY = -4;
                                                }
                                                mob.velY += mob.accelY;
                                                if (mob.velY > 24) {
                                                    mob.velY = 24;
                                                } else if (mob.velY < -24) {
                                                    mob.velY = -24;
                                                }
                                                // phase counts 32 down to 0, so a falling Spawn of
                                                // kind 0 is dropped every 33 frames.
                                                if (mob.phase > 0) {
                                                    mob.phase--;
                                                } else {
                                                    mob.phase = 32;
                                                    hazards.add(new Spawn((byte) 0, mob.pixelX, mob.pixelY + 12, 0));
                                                }
                                                // Pixel position is taken from the fixed-point
                                                // origin after the move.
                                                mob.pixelX = mob.originX >> 4;
                                                mob.pixelY = mob.originY >> 4;
                                                if (touching) {
                                                    mob.collide(effects, player);
                                                }
                                                break;
                                        }
                                        break;
                                    // Type 2 jumps at the player: it waits anim frames, then leaps
                                    // toward the player's side.
                                    case 2:
                                        switch (mob.frame) {
                                            case 0:
                                                mob.animate();
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                    break;
                                                }
                                                // The leap sets 4 pixels per frame sideways and 8
                                                // up, both in sixteenths, and leaves a particle
                                                // where it started.
                                                if (player.x < mob.pixelX) {
                                                    mob.velX = -64;
                                                    mob.spriteX = 0;
                                                } else {
                                                    mob.velX = 64;
                                                    mob.spriteX = 60;
                                                }
                                                mob.pixelX = mob.originX >> 4;
                                                mob.pixelY = mob.originY >> 4;
                                                effects.add(new Particle(mob.pixelX + 2, mob.pixelY + 2, 0));
                                                mob.frame = 1;
                                                mob.velY = -128;
                                                break;
                                            case 1:
                                                // In the air gravity adds 12 up to 192, 12 pixels
                                                // per frame, and landing on a floor cell puts the
                                                // mob on that cell's top with a 16-frame wait.
                                                if (mob.velY < 192) {
                                                    mob.velY += 12;
                                                }
                                                mob.pixelY = (((mob.originY + mob.velY) >> 4) + 16) >> 4;
                                                mob.pixelX = ((mob.originX + mob.velX) >> 4) >> 4;
                                                if (mob.velY > 0 && mob.pixelY >= 0
                                                        && TileMap.getTile(mob.pixelX, mob.pixelY) <= TileMap.lastFloorTile) {
                                                    mob.pixelY = (mob.pixelY << 4) - mob.height;
                                                    mob.originY = mob.pixelY << 4;
                                                    mob.velY = 0;
                                                    mob.frame = 0;
                                                    mob.spriteX = 20;
                                                    mob.anim = 16;
                                                }
                                                mob.pixelY = ((mob.originY + mob.velY) >> 4) >> 4;
                                                // Walls stop the sideways speed and push the mob
                                                // flush against the wall cell.
                                                if (mob.velX < 0 && mob.pixelY >= 0) {
                                                    mob.pixelX = ((mob.originX + mob.velX) >> 4) >> 4;
                                                    if (mob.pixelX < 1 || TileMap.getTile(mob.pixelX, mob.pixelY) <= TileMap.lastWallTile) {
                                                        mob.pixelX = (mob.pixelX << 4) + 17;
                                                        mob.originX = mob.pixelX << 4;
                                                        mob.velX = 0;
                                                    }
                                                } else if (mob.pixelY >= 0) {
                                                    mob.pixelX = (((mob.originX + mob.velX) >> 4) + mob.width) >> 4;
                                                    if (mob.pixelX > TileMap.mapCols
                                                            || TileMap.getTile(mob.pixelX, mob.pixelY) <= TileMap.lastWallTile) {
                                                        mob.pixelX = (mob.pixelX << 4) - mob.width;
                                                        mob.originX = mob.pixelX << 4;
                                                        mob.velX = 0;
                                                    }
                                                }
                                                mob.originX += mob.velX;
                                                mob.originY += mob.velY;
                                                mob.pixelX = mob.originX >> 4;
                                                mob.pixelY = mob.originY >> 4;
                                                // A mob that falls below y 128 dies.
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
                                    // Type 3 leaps up and falls back: it is shown only while the
                                    // player is above 96 and the mob above 112.
                                    case 3:
                                        if (player.y < 96 && mob.pixelY < 112) {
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
                                                    mob.spriteY = 0;
                                                    mob.velY = 0;
                                                }
                                                break;
                                            // Rising, the speed grows by -16 per frame until it
                                            // passes -127: 0, -16 and so on down to -128, which is
                                            // 8 pixels per frame; it turns to falling above baseY
                                            // + 80.
                                            case 1:
                                                if (mob.velY > -127) {
                                                    mob.velY -= 16;
                                                }
                                                mob.originY += mob.velY;
                                                if (mob.originY < mob.baseY + 80) {
                                                    mob.frame = 2;
                                                }
                                                // In world 3 it trails a particle every third frame
                                                // while visible.
                                                if (getWorld() == 3 && mob.visible) {
                                                    if (mob.anim > 0) {
                                                        mob.anim--;
                                                    } else {
                                                        mob.anim = 2;
                                                        effects.add(new Particle(mob.originX >> 4, (mob.originY >> 4) + 16, 12));
                                                    }
                                                }
                                                break;
                                            case 2:
                                                // Falling adds 16 per frame up to 128, and the
                                                // sprite switches to row 20 once it moves down.
                                                if (mob.velY < 128) {
                                                    mob.velY += 16;
                                                }
                                                if (mob.velY >= 0) {
                                                    mob.spriteY = 20;
                                                }
                                                mob.originY += mob.velY;
                                                if (getWorld() == 3 && mob.visible) {
                                                    if (mob.anim > 0) {
                                                        mob.anim--;
                                                    } else {
                                                        mob.anim = 2;
                                                        effects.add(new Particle(mob.originX >> 4, mob.originY >> 4, 12));
                                                    }
                                                }
                                                // Reaching groundY it rests 16 frames before rising
                                                // again.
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
                                    // Type 4 alternates waiting 48 frames and firing for 16:
                                    // during firing a Spawn of kind 1 is added whenever anim is a
                                    // multiple of 4, at 12, 8, 4, 0 and at the reset to 48, so
                                    // five per burst.
                                    case 4:
                                        switch (mob.frame) {
                                            case 0:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 1;
                                                    mob.anim = 16;
                                                    mob.spriteY = 20;
                                                }
                                                break;
                                            case 1:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 0;
                                                    mob.anim = 48;
                                                    mob.spriteY = 0;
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
                                    // Type 5 fires on the same cycle, with its shot 10 pixels
                                    // lower and the firing look chosen by spriteX instead of
                                    // spriteY.
                                    case 5:
                                        switch (mob.frame) {
                                            case 0:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 1;
                                                    mob.anim = 16;
                                                    mob.spriteX = 32;
                                                }
                                                break;
                                            case 1:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 0;
                                                    mob.anim = 48;
                                                    mob.spriteX = 0;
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
                                    // Type 6 crushes: it waits, shakes for 12 frames, drops, rests
                                    // 8 frames at the bottom, then rises back to baseY.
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
                                                // While shaking its x jumps to a random spot from 8
                                                // pixels left to 16 right of leftBound.
                                                mob.pixelX = mob.leftBound + randomRange(-8, 16);
                                                break;
                                            case 2:
                                                // It falls accelerating by 1 up to 12 pixels per
                                                // frame; hitting groundY shakes the map for 8
                                                // frames, vibrates when allowed and adds two dust
                                                // particles.
                                                if (mob.velY < 12) {
                                                    mob.velY++;
                                                }
                                                mob.pixelY += mob.velY;
                                                if (mob.pixelY > mob.groundY) {
                                                    mob.pixelY = mob.groundY;
                                                    mob.frame = 3;
                                                    mob.anim = 8;
                                                    TileMap.shakeTimer = 8;
                                                    if (vibrationOn) {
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
                                                // It rises accelerating up to 12 pixels per frame
                                                // and waits 8 to 16 random frames at baseY.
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
                                    // Type 15 can be picked up only after its anim countdown ends.
                                    case 15:
                                        if (mob.anim > 0) {
                                            mob.anim--;
                                        } else if (touching) {
                                            mob.dead = true;
                                        }
                                        break;
                                    // Type 16 disappears on any contact.
                                    case 16:
                                        if (touching) {
                                            mob.dead = true;
                                        }
                                        break;
                                    // Type 17 carries a player who lands on it while falling or
                                    // standing: the player is put on its top, moved with it and
                                    // marked as on ground.
                                    case 17:
                                        if (touching && player.velY >= 0 && player.y < mob.pixelY) {
                                            player.y = mob.pixelY - 16 + mob.velY;
                                            player.x += mob.velX;
                                            player.velY = 0;
                                            player.onGround = true;
                                            player.supported = true;
                                        }

                                        switch (mob.frame) {
                                            case 0: // waiting at the lower end
                                                if (player.x > mob.pixelX - 32 && player.x < mob.pixelX + 56) {
                                                    if (player.y < mob.pixelY - 32) {
                                                        mob.frame = 1; // player above → move up
                                                    } else if (player.y > mob.pixelY + 24) {
                                                        mob.frame = 3; // player below → move down
                                                    }
                                                }
                                                mob.velY = 0;
                                                mob.velX = 0;
                                                // Standing on it for 16 frames starts it even
                                                // without the player being above or below; stepping
                                                // off resets the count.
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
                                                if (player.x > mob.pixelX - 32 && player.x < mob.pixelX + 56) {
                                                    if (player.y < mob.pixelY - 32) {
                                                        mob.frame = 1; // player above → move up
                                                    } else if (player.y > mob.pixelY + 24) {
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
                                                mob.velX = 0;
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
                                                    mob.velX = 2;
                                                } else {
                                                    mob.velX = -2;
                                                }
                                                break;
                                            case 6: // waiting before moving right
                                                mob.velX = 0;
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 7;
                                                }
                                                break;
                                            case 7: // moving right
                                                if (TileMap.getTile(mob.pixelX >> 4, mob.pixelY >> 4) == 35) {
                                                    mob.velX = -2;
                                                    mob.frame = 4; // stop at the right end
                                                    mob.anim = 24;
                                                } else {
                                                    mob.velX = 2;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // The lift moves by its own speed after the state switch
                                        // chose it.
                                        mob.pixelX += mob.velX;
                                        mob.pixelY += mob.velY;
                                        break;
                                    case 18:
                                        // A bonus drop, marked by health 99, falls accelerating by
                                        // 8 up to 96, 6 pixels per frame, and disappears below y
                                        // 240.
                                        if (mob.health == 99) {
                                            mob.originY += mob.velY;
                                            if (mob.velY < 96) {
                                                mob.velY += 8;
                                            }
                                            mob.pixelY = mob.originY >> 4;
                                            if (mob.pixelY > 240) {
                                                mob.dead = true;
                                            }
                                        } else {
                                            // Ordinary stars bob: acceleration 4 flips sign once
                                            // speed passes 20.
                                            mob.velY += mob.accelY;
                                            if (mob.velY > 20 && mob.accelY > 0) {
                                                mob.accelY = -4;
                                            } else if (mob.velY < -20 && mob.accelY < 0) {
                                                mob.accelY = 4;
                                            }
                                            mob.originY += mob.velY;
                                            mob.pixelY = mob.originY >> 4;
                                        }
                                        mob.animate();
                                        // Pick-up uses a 20x20 box around the star and a 24x24 box
                                        // around the player; a bonus grants 160 frames of power
                                        // and counts as a taken drop, anything else counts as a
                                        // star.
                                        if (mob.anim > 0) {
                                            mob.anim--;
                                        } else if (player.x <= mob.pixelX + 20 && player.x + 24 >= mob.pixelX
                                                && player.y <= mob.pixelY + 20 && player.y + 24 >= mob.pixelY) {
                                            effects.add(new Particle(mob.pixelX, mob.pixelY, 11));
                                            mob.dead = true;
                                            player.addStar(1);
                                            if (mob.health == 99) {
                                                player.powerTimer = 160;
                                                bonusDropsTaken++;
                                            } else {
                                                starCount++;
                                            }
                                        }
                                        break;
                                    // Type 19 launches a grounded player touching it, then stays
                                    // pressed 7 pixels lower for 12 frames before springing back.
                                    case 19:
                                        switch (mob.frame) {
                                            case 0:
                                                if (touching && player.onGround) {
                                                    player.velY = -328;
                                                    player.gravity = 12;
                                                    player.sprung = true;
                                                    player.blinking = true;
                                                    player.blinkTimer = 24;
                                                    player.onGround = false;
                                                    player.airTime = 12;
                                                    mob.anim = 12;
                                                    mob.frame = 1;
                                                    mob.pixelY += 7;
                                                    mob.height -= 7;
                                                }
                                                break;
                                            case 1:
                                                if (mob.anim > 0) {
                                                    mob.anim--;
                                                } else {
                                                    mob.frame = 0;
                                                    mob.pixelY -= 7;
                                                    mob.height += 7;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    // Type 20 hurts the player on contact and never dies from it.
                                    case 20:
                                        if (player.x <= mob.pixelX + mob.width && player.x + 21 >= mob.pixelX
                                                && player.y <= mob.pixelY + mob.height && player.y + 16 >= mob.pixelY) {
                                            player.takeHit();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        int screenX = mob.pixelX - TileMap.drawX;
                        int screenY = mob.pixelY - TileMap.drawY;
                        // A dead mob that carries a bonus spawns a bonus star only when the player
                        // has no power active or cooling down; otherwise the drop is taken off the
                        // stage's bonus count.
                        if (mob.dead) {
                            if (mob.carriesBonus) {
                                if (player.powerCooldown == 0 && player.powerTimer == 0) {
                                    mobs.add(new Mob(mob.pixelX >> 4, mob.pixelY >> 4, 18, 99, 4));
                                } else {
                                    bonusDrops--;
                                }
                            }
                            // The slot is nulled, not compacted, so later indices keep their mobs
                            // this frame.
                            mobs.items[index] = null;
                            continue;
                        }
                        // Type 21 is drawn by tiling 64x64 images across its box, clipped to the
                        // box.
                        if (mob.type == 21 && screenY + mob.height > 0 && screenY < height && screenX + mob.width > 0 && screenX < width) {
                            int w = mob.width;
                            int h = mob.height;
                            graphics.setClip(screenX, screenY, w, h);
                            int left = mob.originX - TileMap.drawX;
                            int tileY = mob.originY - TileMap.drawY;
                            int right = w + left;
                            int bottom = h + tileY;
                            for (; tileY < bottom; tileY += 64) {
                                for (int tileX = mob.originX - TileMap.drawX; tileX < right; tileX += 64) {
                                    graphics.drawImage(TileMap.sprites[4], tileX, tileY, 20);
                                }
                            }
                            continue;
                        }
                        if (mob.visible) {
                            // Visible mobs are drawn within 256 pixels of the screen; type 5 gets
                            // a second 32x24 part below its first.
                            if (screenY >= -256 && screenY < height + 256 && screenX > -256 && screenX < width + 256) {
                                graphics.setClip(screenX, screenY, mob.width, mob.height);
                                graphics.drawImage(images[mob.variant], screenX - mob.spriteX, screenY - mob.spriteY, 20);
                                if (mob.type == 5) {
                                    screenY += 24;
                                    graphics.setClip(screenX, screenY, 32, 24);
                                    graphics.drawImage(images[mob.variant], screenX - 64, screenY, 20);
                                }
                                continue;
                            }
                            // A visible mob below type 15 that is more than 256 pixels off screen
                            // is removed.
                            if (mob.type < 15) {
                                mob.dead = true;
                            }
                        }
                    }
                }
                // Hazards are updated from the last slot down, moved only when not paused, then
                // tested against the player or the mobs.
                int hazardIndex = hazards.count;
                while (--hazardIndex >= 0) {
                    Spawn spawn;
                    if ((spawn = (Spawn) hazards.items[hazardIndex]) != null) {
                        if (!paused) {
                            // The probe cell is the hazard's centre one step ahead.
                            int col = (spawn.x + (spawn.width >> 1) + spawn.velX) >> 4;
                            int row = (spawn.y + (spawn.height >> 1) + spawn.velY) >> 4;
                            if (spawn.timer > 0) {
                                spawn.timer--;
                                // A hazard ends when its timer runs out or it leaves the map at
                                // the bottom or sides.
                                if (row <= 14 && col >= 0 && col < TileMap.mapCols) {
                                    switch (spawn.kind) {
                                        case 0:
                                            // Kind 0 falls, accelerating by 1 up to 10, and ends
                                            // with a splash on the first floor cell it enters.
                                            if (spawn.velY < 10) {
                                                spawn.velY++;
                                            }
                                            if (TileMap.getTile(col, row) <= TileMap.lastFloorTile) {
                                                spawn.done = true;
                                                effects.add(new Particle(spawn.x, (row << 4) - 8, 6));
                                            }
                                            spawn.y += spawn.velY;
                                            break;
                                        case 1:
                                            // Kind 1 advances its image 16 pixels every fourth
                                            // frame and ends once it passes 64, while its sideways
                                            // speed slows toward -1.
                                            if (spawn.frameTimer > 0) {
                                                spawn.frameTimer--;
                                            } else {
                                                spawn.frameTimer = 3;
                                                spawn.frameX += 16;
                                                if (spawn.frameX > 64) {
                                                    spawn.done = true;
                                                }
                                            }
                                            if (spawn.velX < -1) {
                                                spawn.velX++;
                                            }
                                            if (spawn.frameTimer == 6 && spawn.velY > -4) {
                                                spawn.velY--;
                                            }
                                            spawn.x += spawn.velX;
                                            spawn.y += spawn.velY;
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    spawn.done = true;
                                }
                            } else {
                                spawn.done = true;
                            }
                        }
                        // The player's hurt box for hazards starts 2 pixels left and 12 above its
                        // position and uses the player's own size.
                        int playerLeft = player.x - 2;
                        int playerTop = player.y - 12;
                        boolean hitsPlayer = false;
                        // Only hazards with lives 1 hurt the player; the others can only hit mobs
                        // below type 15, and a hit that mob.hit accepts ends the hazard.
                        if (spawn.lives == 1) {
                            int right = spawn.x + spawn.width;
                            int bottom = spawn.y + spawn.height;
                            if (playerLeft <= right && playerLeft + player.width >= spawn.x
                                    && playerTop <= bottom && playerTop + player.height >= spawn.y) {
                                hitsPlayer = true;
                            }
                        }
                        if (hitsPlayer) {
                            player.takeHit();
                            spawn.done = true;
                        }
                        int mobIndex = mobs.count;
                        while (--mobIndex >= 0) {
                            Mob mob;
                            if ((mob = (Mob) mobs.items[mobIndex]) != null) {
                                boolean overlap;
                                if (spawn.lives != 1 && mob.type < 15) {
                                    overlap = spawn.x <= mob.pixelX + mob.width
                                            && spawn.x + spawn.width >= mob.pixelX
                                            && spawn.y <= mob.pixelY + mob.height
                                            && spawn.y + spawn.height >= mob.pixelY;
                                } else {
                                    overlap = false;
                                }
                                if (overlap && mob.hit(effects, 0)) {
                                    spawn.done = true;
                                }
                            }
                        }
                        if (spawn.done) {
                            hazards.items[hazardIndex] = null;
                            continue;
                        }
                        // Hazards are drawn only inside the screen plus a 24-pixel margin at the
                        // top and left.
                        int screenX = spawn.x - TileMap.drawX;
                        int screenY;
                        if ((screenY = spawn.y - TileMap.drawY) >= -24 && screenY < height && screenX > -24 && screenX < width) {
                            graphics.setClip(screenX, screenY, spawn.width, spawn.height);
                            graphics.drawImage(images[9], screenX - spawn.frameX, screenY, 20);
                        }
                    }
                }
                // While blinking, the player throws one sparkle per frame at a random spot around
                // it.
                if (player.blinkTimer > 0) {
                    effects.add(new Particle(player.x + randomRange(-8, 32), player.y + randomRange(-19, 32), 15));
                }
                // Legs are a 24x13 window of images[0] at row walkFrame, body and head sit 19
                // pixels higher, and facing left uses column 24 of each sheet.
                int x = player.x - TileMap.drawX - 4;
                int y = player.y - TileMap.drawY + 3;
                graphics.setClip(x, y, 24, 13);
                if (player.facing < 0) {
                    graphics.drawImage(images[0], x - 24, y - player.walkFrame, 20);
                } else {
                    graphics.drawImage(images[0], x, y - player.walkFrame, 20);
                }
                y -= 19;
                // At walkFrame 26 or 52 the upper body drops 2 pixels.
                if (player.walkFrame == 26 || player.walkFrame == 52) {
                    y += 2;
                }
                graphics.setClip(x, y, 24, 23);
                if (player.facing < 0) {
                    // With animIndex 0 the body is built from images[1] and a head from images[2]
                    // offset by bobOffset; otherwise one 23-row window of images[1] at animIndex
                    // is drawn.
                    if (player.animIndex == 0) {
                        graphics.setClip(x, y + 10, 24, 13);
                        graphics.drawImage(images[1], x - 24, y + 10, 20);
                        graphics.setClip(x, y, 24, 10);
                        graphics.drawImage(images[2], x - 24, y - player.bobOffset, 20);
                    } else {
                        graphics.drawImage(images[1], x - 24, y - player.animIndex, 20);
                    }
                } else if (player.animIndex == 0) {
                    graphics.setClip(x, y + 10, 24, 13);
                    graphics.drawImage(images[1], x, y + 10, 20);
                    graphics.setClip(x, y, 24, 10);
                    graphics.drawImage(images[2], x, y - player.bobOffset, 20);
                } else {
                    graphics.drawImage(images[1], x, y - player.animIndex, 20);
                }
                // During power time an 8-pixel overlay from row 59 of the body sheet is drawn over
                // the waist.
                if (player.powerTimer > 0) {
                    y += 10;
                    if (player.facing < 0) {
                        graphics.setClip(x, y, 24, 8);
                        graphics.drawImage(images[1], x - 24, y - 59, 20);
                    } else {
                        graphics.setClip(x, y, 24, 8);
                        graphics.drawImage(images[1], x, y - 59, 20);
                    }
                }
                // Particles are drawn after the player, so effects appear on top of it.
                updateSprites();

                // lives
                drawHighlightBar(2, 10, 32, 16);
                // The lives icon, then one digit from uiImage chosen by player.lives times 8.
                graphics.setClip(2, 2, 24, 24);
                graphics.drawImage(images[5], 2, 2, 20);
                graphics.setClip(26, 10, 8, 16);
                graphics.drawImage(uiImage, 26 - (player.lives << 3), 10, 20);

                // score
                int scoreX;
                // The score bar ends 24 pixels right of centre, and its seven digits are drawn
                // right to left with the same 0 to 2 pixel stagger as the results screen.
                drawHighlightBar((scoreX = (width >> 1) + 24) - 48, 9, 56, 16);
                int scoreDigit = 7;
                while (--scoreDigit >= 0) {
                    graphics.setClip(scoreX, 9 - scoreDigit % 3, 8, 16);
                    graphics.drawImage(uiImage, scoreX - (player.digits[scoreDigit] << 3), 9 - scoreDigit % 3, 20);
                    scoreX -= 8;
                }

                // stars
                int starY;
                int starX;
                // On screens narrower than 132 the star counter moves to the bottom right; its bar
                // stays at the top.
                if (width < 132) {
                    starY = height - 24;
                    starX = width - 25;
                } else {
                    starX = width - 25;
                    starY = 2;
                }
                drawHighlightBar(starX - 16, 10, 41, 16);
                graphics.setClip(starX, starY, 24, 24);
                graphics.drawImage(images[5], starX - 37, starY, 20);
                starX -= 8;
                starY += 8;
                int starDigit = 2;
                // Two star digits from player.starDigits, drawn right to left.
                while (--starDigit >= 0) {
                    graphics.setClip(starX, starY - starDigit % 3, 8, 16);
                    graphics.drawImage(uiImage, starX - (player.starDigits[starDigit] << 3), starY - starDigit % 3, 20);
                    starX -= 8;
                }
                // The banner shows for the frames left in introTimer, two text lines above the
                // bottom.
                if (introTimer > 0) {
                    introTimer--;
                    graphics.setClip(0, 0, width, height);
                    graphics.setColor(255, 255, 255);
                    int bannerY = height - (font.getHeight() << 1);
                    graphics.drawString(banner.toString(), 16, bannerY, 20);
                }
            }
            // On the last life the game-over image moves down one pixel per tick as deathTimer
            // falls, and at deathTimer 2 the results flow starts.
            if (player.deathTimer > 0 && player.lives == 0) {
                int x = (width >> 1) - 20;
                int y = 16 + (48 - player.deathTimer);
                graphics.setClip(x, y, 39, 32);
                graphics.drawImage(images[11], x, y, 20);
                if (player.deathTimer == 2) {
                    showResults();
                }
            }
            // A small marker from uiImage sits in the bottom right corner on every frame.
            int x = width - 10;
            int y = height - 7;
            graphics.setClip(x, y, 8, 4);
            graphics.drawImage(uiImage, x - 72, y - 21, 20);
            // Passing x 4080 alive ends the stage: the result lines are built, the results sprites
            // are seeded, results music plays once, state 56 is set and the level is released.
            if (player.x > 4080 && player.deathTimer == 0) {
                active = true;
                resultLines[0] = new StringBuffer(readSegment("/loc", 16));
                resultLines[1] = new StringBuffer(readSegment("/loc", 17));
                // Each value line is a slash with the count inserted before it and the total
                // appended: 7 stars of 10 reads "7/10".
                resultLines[2] = new StringBuffer("/");
                resultLines[2].insert(0, starCount);
                resultLines[2].append(starTotal);
                resultLines[3] = new StringBuffer(readSegment("/loc", 18));
                resultLines[4] = new StringBuffer("");
                resultLines[4].insert(0, combos);
                resultLines[5] = new StringBuffer(readSegment("/loc", 19));
                resultLines[6] = new StringBuffer("");
                resultLines[6].insert(0, bestCombo);
                resultLines[7] = new StringBuffer(readSegment("/loc", 20));
                resultLines[8] = new StringBuffer("/");
                resultLines[8].insert(0, bonusDropsTaken);
                resultLines[8].append(bonusDrops);
                int sprite = 6;
                while (--sprite >= 0) {
                    spriteSpeed[sprite] = randomRange(0, 3);
                    spriteX[sprite] = randomRange(0, width >> 4) << 4;
                    spriteY[sprite] = randomRange(0, height);
                }
                playMusic(3, false);
                state = 56;
                releaseResources();
            }
            return;
        } catch (Exception exception) {
            System.out.println(exception);
            return;
        }
    }

    /**
     * Stops the canvas loop, then drops the level and empties the queues.
     */
    static public void shutdown() {
        GameCanvas.stop();
        releaseResources();
    }

    /**
     * Empties the three queues and drops the map reference; loadLevel calls it before building a
     * new map, and the end of a stage calls it before results.
     */
    private static void releaseResources() {
        level = null;
        mobs.clear();
        hazards.clear();
        effects.clear();
        System.gc();
    }

    /**
     * Centres the text on the screen width; x is ignored and y is the text's top edge.
     */
    private static void drawCenteredText(String text, int x, int y) {
        int textWidth = GameCanvas.font.stringWidth(text);
        int left = (GameCanvas.width >> 1) - (textWidth >> 1);
        GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        GameCanvas.graphics.drawString(text, left, y, 20);
    }

    /**
     * Reads settings in the same field order saveSettings writes them; when no record exists it
     * sets defaults and saves them, so the next start finds one.
     */
    private static void loadSettings() {
        RecordStoreReader record = new RecordStoreReader("DKid3");

        try {
            // Defaults are set before reading, so worldsUnlocked and stageProgress keep them if a
            // read fails partway.
            worldsUnlocked = 1;
            int colorIndex = 4;

            while(--colorIndex >= 0) {
                stageProgress[colorIndex] = 0;
            }

            if(record.open()) {
                score = record.input.readInt();
                int entry = 0;

                while(entry < 5) {
                    highScores[entry] = record.input.readInt();
                    // Names are kept lower-case after loading.
                    highNames[entry] = record.input.readUTF().toLowerCase();
                    ++entry;
                }

                playerName = record.input.readUTF();
                soundOn = record.input.readBoolean();
                volume = record.input.readInt();
                vibrationOn = record.input.readBoolean();
                int flagIndex = 16;

                // Flags are read from index 15 down, matching the write order in saveSettings.
                while(--flagIndex >= 0) {
                    achievements[flagIndex] = record.input.readBoolean();
                }

                worldsUnlocked = record.input.readInt();
                int savedColor = 4;

                while(--savedColor >= 0) {
                    stageProgress[savedColor] = record.input.readInt();
                }

                record.close();
            } else {
                // No record: zero total, five "pixel" entries, an empty name, no flags and world 1
                // open, then an immediate save.
                record.close();
                score = 0;

                for(int entry = 0; entry < 5; ++entry) {
                    highScores[entry] = 0;
                    highNames[entry] = "pixel";
                }

                playerName = "";
                int flagIndex = 16;

                while(--flagIndex >= 0) {
                    achievements[flagIndex] = false;
                }

                worldsUnlocked = 1;
                saveSettings();
            }
        } catch (Exception e) {
            System.out.println("loadsettings error");
        }
    }

    /**
     * Field order is the record format: total, five score and name pairs, name, sound, volume,
     * vibration, sixteen flags from 15 down, worlds open and four progress values from 3 down;
     * loadSettings must match it.
     */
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
            record.output.writeInt(volume);
            record.output.writeBoolean(vibrationOn);
            int flagIndex = 16;

            while(--flagIndex >= 0) {
                record.output.writeBoolean(achievements[flagIndex]);
            }

            record.output.writeInt(worldsUnlocked);
            int colorIndex = 4;

            while(--colorIndex >= 0) {
                record.output.writeInt(stageProgress[colorIndex]);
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
                // The stream and its buffer are closed whether or not the store write worked.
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

    /**
     * Goes to the main menu: resets the sky palette, rebuilds the list for the current page, sizes
     * the frame below the logo and stops music through track 0.
     */
    private void openMenu() {
        // The frame counter is set to 300 before setup and back to 0 after it.
        GameCanvas.setFrameCounter(300);
        fillDefaultPalette();
        this.buildMenu();
        AnimatedFrame.setTarget(10, 72, GameCanvas.width - 20, GameCanvas.height - (72 + GameCanvas.font.getHeight()));
        TextList.setBounds();
        GameCanvas.setFrameCounter(0);
        playMusic(0, true);
        GameCanvas.state = 1;
        System.gc();
    }

    /**
     * Refills the list for menuPage and marks the screen for a repaint.
     */
    private void buildMenu() {
        TextList.clear();
        switch(menuPage) {
        case 0:
            // The main page is /mnu segments 1 to 5, in the order handled by cursor cases 0 to 4
            // in state 1.
            for(int item = 1; item < 6; ++item) {
                TextList.add(new StringBuffer(readSegment("/mnu", item)), 0);
            }
            break;
        case 1:
            // Options: item 0 lists achievements, items 1 and 2 add the on or off segment for
            // vibration and sound, and item 3 shows one to four volume bars.
            TextList.add(new StringBuffer(readSegment("/mnu", 8)), 0);
            texts[0] = new StringBuffer(readSegment("/mnu", 9));
            if(vibrationOn) {
                texts[0].append(readSegment("/loc", 9));
            } else {
                texts[0].append(readSegment("/loc", 10));
            }

            TextList.add(texts[0], 0);
            texts[0] = new StringBuffer(readSegment("/mnu", 10));
            if(soundOn) {
                texts[0].append(readSegment("/loc", 9));
            } else {
                texts[0].append(readSegment("/loc", 10));
            }

            TextList.add(texts[0], 0);
            texts[0] = new StringBuffer(readSegment("/mnu", 12));
            switch(volume) {
            case 20:
                texts[0].append("|");
                break;
            case 40:
                texts[0].append("||");
                break;
            case 60:
                texts[0].append("|||");
                break;
            case 100:
                texts[0].append("||||");
            }

            TextList.add(texts[0], 0);
            // The last option is /loc segment 1, the same text as the right soft label on this
            // page.
            TextList.add(new StringBuffer(readSegment("/loc", 1)), 0);
            break;
        default:
            break;
        }

        GameCanvas.active = true;
    }

    /**
     * Advances and draws every particle: frames step when lifetime reaches 0, per-effect motion
     * runs each frame, and finished ones free their slot.
     */
    private static void updateSprites() {
        int index = effects.count;

        while(--index >= 0) {
            Particle particle;
            if((particle = (Particle) effects.items[index]) == null) {
                continue;
            }

            if(!paused) {
                // When lifetime reaches 0 it restarts at delay and the image window moves by
                // spriteSize; each effect ends after its own last frame, so effect 5 with 16-pixel
                // frames from 0 ends on the step past 32.
                --particle.lifetime;
                if(particle.lifetime == 0) {
                    particle.lifetime = particle.delay;
                    particle.spriteX += particle.spriteSize;
                    switch(particle.effect) {
                    case 0:
                        if(particle.spriteX > 48) {
                            particle.done = true;
                        }
                        break;
                    case 4:
                        if(particle.spriteX > 64) {
                            particle.done = true;
                        }
                        break;
                    case 5:
                        if(particle.spriteX > 32) {
                            particle.done = true;
                        }
                        break;
                    case 10:
                        if(particle.spriteX > 24) {
                            particle.done = true;
                        }
                        break;
                    case 12:
                        if(particle.spriteX > 64) {
                            particle.done = true;
                        }
                        break;
                    case 14:
                        particle.done = true;
                        break;
                    case 15:
                        if(particle.spriteX > 40) {
                            particle.done = true;
                        }
                        break;
                    // Effects without an entry, such as 3 and 11, end at their first frame step.
                    default:
                        particle.done = true;
                    }
                }

                // Effects 3 and 4 fall under gravity up to 6 and lose sideways speed every second
                // frame; 10 sways between -2 and 2; 13 slows to a stop.
                switch(particle.effect) {
                case 3:
                    if(particle.lifetime % 2 == 0) {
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
                    if(particle.lifetime % 2 == 0) {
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
                    particle.velX += particle.swayDir;
                    if(particle.velX > 1 && particle.swayDir > 0) {
                        particle.swayDir = -1;
                    } else if(particle.velX < -1 && particle.swayDir < 0) {
                        particle.swayDir = 1;
                    }
                    break;
                case 13:
                    if(particle.lifetime % 2 == 0) {
                        if(particle.velX > 0) {
                            --particle.velX;
                        } else if(particle.velX < 0) {
                            ++particle.velX;
                        }

                        if(particle.velY < 0) {
                            ++particle.velY;
                        }

                        // Once effect 13 stops, lifetime is set to 1, so the next frame steps its
                        // frame, and with no end rule it is then finished.
                        if(particle.velX == 0 && particle.velY == 0) {
                            particle.lifetime = 1;
                        }
                    }
                }

                particle.posX += particle.velX;
                particle.posY += particle.velY;
            }

            // Paused particles are still drawn and removed, only not moved.
            if(particle.done) {
                effects.items[index] = null;
            } else {
                int screenX = particle.posX - TileMap.drawX;
                int screenY;
                if((screenY = particle.posY - TileMap.drawY) >= -24 && screenY < GameCanvas.height && screenX > -24 && screenX < GameCanvas.width) {
                    GameCanvas.graphics.setClip(screenX, screenY, particle.width, particle.height);
                    // Image index -9 draws from uiImage instead of the images slots.
                    if(particle.imageIndex == -9) {
                        GameCanvas.graphics.drawImage(GameCanvas.uiImage, screenX - particle.spriteX, screenY - particle.spriteY, 20);
                    } else {
                        GameCanvas.graphics.drawImage(images[particle.imageIndex], screenX - particle.spriteX, screenY - particle.spriteY, 20);
                    }
                }
            }
        }
    }

    /**
     * Ends a game: the total is built from the player's digits, stored as score, split into six
     * digits, and the results text in state 94 is opened.
     */
    private void showResults() {
        GameCanvas.playing = false;
        int place = 1;
        int digit = 6;
        player.total = 0;
        player.totalText.delete(0, player.totalText.length());

        // Only digits 6 down to 1 count, digit 6 being the ones: digits {0,0,1,2,3,4,5} give 5 +
        // 40 + 300 + 2000 + 10000 = 12345 and the text "012345".
        while(digit > 0) {
            player.total += player.digits[digit] * place;
            player.totalText.insert(0, player.digits[digit]);
            place *= 10;
            --digit;
        }

        // openMenu sets state 1 and a new frame, but state 94 is set at the end, so the results
        // text shows first.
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

        // Screens taller than 128 leave room for the logo above the frame.
        if(GameCanvas.height > 128) {
            AnimatedFrame.setTarget(0, 69, GameCanvas.width, GameCanvas.height - (GameCanvas.font.getHeight() + 56));
        } else {
            AnimatedFrame.setTarget(0, 4, GameCanvas.width, GameCanvas.height - (GameCanvas.font.getHeight() + 4));
        }

        RichTextRenderer.resetClip();
        // pictureIndex 0 makes the results text show picture 0.
        RichTextRenderer.pictureIndex = 0;
        GameCanvas.active = true;
        GameCanvas.state = 94;
    }

    /**
     * Menu background: gradient down to the soft key bar, black bar, and a row of 28-pixel tiles
     * from uiImage along its top edge.
     */
    private static void drawBackground() {
        int top = GameCanvas.height - (GameCanvas.font.getHeight() + 2);
        GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        GradientBackground.drawBackground(GameCanvas.graphics, top, GameCanvas.width, 200);
        GameCanvas.graphics.setColor(0, 0, 0);
        GameCanvas.graphics.fillRect(0, top, GameCanvas.width, GameCanvas.height - top);

        for(int x = 0; x < GameCanvas.width; x += 28) {
            GameCanvas.graphics.setClip(x, top - 16, 28, 16);
            GameCanvas.graphics.drawImage(GameCanvas.uiImage, x - 60, top - 16 - 30, 20);
        }

        GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }

    /**
     * Builds the current stage: new map, tile constants, player images, banner, stitched columns,
     * ambient sprites, empty and marker cells, player start, camera and per-stage counters.
     */
    private void loadLevel() {
        int[] table;
        int count;
        int offset;

        // The previous map and all queues are released first, so nothing from the last stage
        // carries over.
        releaseResources();
        level = new TileMap(GameCanvas.width, GameCanvas.height);
        // Tile values up to 2 are walls and up to 5 are floors for the movement and probe checks
        // elsewhere.
        TileMap.lastWallTile = 2;
        TileMap.lastFloorTile = 5;
        TileMap.shift = 8;
        TileMap.slopeUpTile  = 6;
        TileMap.slopeDownTile = 7;
        TileMap.minTileType = 17;
        TileMap.maxTileType = 20;
        TileMap.drawnTileLimit = 33;
        images[0] = GameCanvas.loader.loadImage("/dkf");
        images[1] = GameCanvas.loader.loadImage("/dkh");
        images[2] = GameCanvas.loader.loadImage("/dkc");
        // Banner text such as "World 2.3" for world 2, stage index 2.
        this.banner = new StringBuffer("World ");
        this.banner.append(GameCanvas.getWorld());
        this.banner.append(".");
        this.banner.append(GameCanvas.getStage() + 1);
        // World 1, and any other value, uses the wind tables.
        switch(GameCanvas.getWorld()) {
        case 2:
            table = waterStages[GameCanvas.getStage()];
            break;
        case 3:
            table = fireStages[GameCanvas.getStage()];
            break;
        case 4:
            table = earthStages[GameCanvas.getStage()];
            break;
        default:
            table = windStages[GameCanvas.getStage()];
        }

        count = table[0];
        int index = 1;

        // Each pair copies a run of columns from the world map to the next free offset: with wind
        // row 1 columns 114 to 149 land at 0 to 35, then 206 to 255 at 36 to 85, and so on up to
        // 256.
        for(offset = 0; count > 0; index += 2) {
            TileMap.loadMap(midlet, (new StringBuffer()).append("/m").append(GameCanvas.getWorld()).append("0").toString(), table[index], offset, 0, 0, 256, 16, table[index + 1]);
            offset += table[index + 1];
            --count;
        }

        // World 1 seeds three clouds, world 2 clouds and six rain drops, and world 4 three sprites
        // resting on the first floor cell below their column.
        if(GameCanvas.getWorld() == 1) {
            for(int sprite = 3; --sprite >= 0; spriteX[sprite] = GameCanvas.randomRange(0, GameCanvas.width)) {
                spriteSpeed[sprite] = -GameCanvas.randomRange(1, 4);
                spriteY[sprite] = GameCanvas.randomRange(-128, 128);
            }
        } else if(GameCanvas.getWorld() == 2) {
            for(int sprite = 3; --sprite >= 0; spriteX[sprite] = GameCanvas.randomRange(0, GameCanvas.width)) {
                spriteSpeed[sprite] = -GameCanvas.randomRange(1, 4);
                spriteY[sprite] = GameCanvas.randomRange(-128, 128);
            }

            for(int sprite = 6; --sprite >= 0; spriteX[sprite + 4] = GameCanvas.randomRange(0, GameCanvas.width)) {
                spriteSpeed[sprite + 4] = GameCanvas.randomRange(3, 8);
                spriteY[sprite + 4] = GameCanvas.randomRange(-128, 96);
            }
        } else if(GameCanvas.getWorld() == 4) {
            int sprite = 3;

            while(--sprite >= 0) {
                spriteSpeed[sprite] = -GameCanvas.randomRange(2, 7);
                spriteX[sprite] = GameCanvas.randomRange(0, GameCanvas.width);
                spriteY[sprite] = 0;

                while(spriteY[sprite] < TileMap.mapRows - 1 && TileMap.getTile(spriteX[sprite] >> 4, spriteY[sprite]) > TileMap.lastFloorTile) {
                    ++spriteY[sprite];
                }

                --spriteY[sprite];
                spriteY[sprite] <<= 4;
            }
        }

        // Cells of value 0 become 255, the empty value the marker scan and probes treat as open.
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

        // Runs after 0 became 255: the first floor or wall cell in column 1 sets the start, so a
        // floor at row 11 puts the player on row 10, y 160.
        for(startRow = 0; startRow < 15 && TileMap.getTile(1, startRow) > TileMap.lastFloorTile; ++startRow) {
        }

        --startRow;
        player.setPosition(32, startRow << 4);
        row = TileMap.mapRows;

        while(--row >= 0) {
            int column = TileMap.mapCols;

            while(--column >= 0) {
                int tile;
                // Cell 33 takes its right neighbour's value; cell 25 gets a type 20 mob placed on
                // it.
                if((tile = TileMap.getTile(column, row)) == 33) {
                    TileMap.setTile(column, row, TileMap.getTile(column + 1, row));
                }

                if(tile == 25) {
                    mobs.add(new Mob(column, row, 20, 0, 4));
                }
            }
        }

        // The camera starts on its target, so the first frame does no easing.
        if(player.facing > 0) {
            camTargetX = player.x + (GameCanvas.width >> 2);
        } else {
            camTargetX = player.x - (GameCanvas.width >> 2);
        }

        if(!player.sprung) {
            camTargetY = player.y;
        } else if(player.velY < 0) {
            camTargetY = player.y + (GameCanvas.height >> 2);
        } else {
            camTargetY = player.y - (GameCanvas.height >> 2);
        }

        // Near the top of the map the vertical target is capped: on a 208-pixel screen it may not
        // exceed 48 - 40 = 8.
        if(player.y < 128 && camTargetY > 48 - (GameCanvas.height - 128 >> 1)) {
            camTargetY = 48 - (GameCanvas.height - 128 >> 1);
        }

        // Per-stage counters for the results screen start from 0.
        starTotal = 0;
        starCount = 0;
        combos = 0;
        bestCombo = 0;
        bonusDrops = 0;
        bonusDropsTaken = 0;
        camX = camTargetX;
        camY = camTargetY;
        System.gc();
    }

    /**
     * Menu sky palette: entry 98 is 90,188,249 and each lower entry loses 10 red, 12 green and 6
     * blue, so red is 0 from entry 89, green from 82 and blue from 56.
     */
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

    /**
     * World palettes with their own start colour and step; world 1 begins at 183,209,204 in entry
     * 98 and loses 4 per entry, black below entry 45; other values keep the current palette.
     */
    private static void applyPalette() {
        int red, green, blue, index;

        switch (GameCanvas.getWorld()) {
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

    // Opens dialog text id of /trx: a leading '&' carries a picture index digit, a trailing '$' sets dialogContinues
    private void showDialog(int id) {
        // "&2Text$" opens with picture 2, text "Text" and a chained next dialog.
        dialogId = id;
        texts[0] = new StringBuffer(readSegment("/trx", dialogId));

        if (texts[0].charAt(0) == '&') {
            texts[0].deleteCharAt(0);
            RichTextRenderer.pictureIndex = texts[0].charAt(0) - '0';
            texts[0].deleteCharAt(0);
        } else RichTextRenderer.pictureIndex = -1;

        // A four-line frame near the top; the text clip is 4 pixels inside it horizontally and 2
        // vertically.
        AnimatedFrame.setTarget(4, 8, GameCanvas.width - 8, (GameCanvas.font.getHeight() << 2) + 16);
        RichTextRenderer.readPos = 0;
        RichTextRenderer.page = 0;
        RichTextRenderer.clipX = 4 + AnimatedFrame.bounds[0];
        RichTextRenderer.clipY = 2 + AnimatedFrame.bounds[1];
        RichTextRenderer.clipWidth = AnimatedFrame.bounds[2] - 4;
        RichTextRenderer.clipHeight = AnimatedFrame.bounds[3] - 4;
        // paused freezes play until the dialog is dismissed in state 92.
        paused = true;
        dialogContinues = false;

        if (texts[0].charAt(texts[0].length() - 1) == '$') {
            dialogContinues = true;
            texts[0].deleteCharAt(texts[0].length() - 1);
        }
    }

    /**
     * Sets up a world's intro scene: sprite starting positions, the first and last step, state 53,
     * scene music, the world palette and the first text.
     */
    private void initScene() {
        AnimatedFrame.setTarget(4, 64, GameCanvas.width - 8, GameCanvas.height - (64 + (GameCanvas.font.getHeight() << 1)));

        // The step ranges are 1 to 8, 9 to 12, 13 to 16, 17 to 20 and 21 to 24 for worlds 1 to 5,
        // indexing /ani segments.
        switch (GameCanvas.getWorld()) {
            case 1:
                images[5] = GameCanvas.loader.loadImage("/an01");

                int j = 4;

                while (--j >= 0) {

                    spriteSpeed[j] = GameCanvas.randomRange(0, 3);
                    // Four sprites start 16 pixels apart with random frames and heights; the ship
                    // in slot 8 starts off screen at -48.
                    spriteX[j] = j << 4;
                    spriteY[j] = GameCanvas.randomRange(0, 24);
                }
                spriteX[8] = -48;
                spriteY[8] = 14;
                sceneStep = 1;
                lastSceneStep = 8;
                break;

            case 2:
                j = 2;

                while (--j >= 0) {
                    spriteSpeed[j] = GameCanvas.randomRange(0, 3);
                    spriteX[j] = GameCanvas.randomRange(0, GameCanvas.width >> 4) << 4;
                    spriteY[j] = GameCanvas.randomRange(0, 24);
                }

                // World 2 seeds frames, two drifting sprites, two fallers and the rising figure at
                // 70.
                spriteSpeed[2] = 20 * GameCanvas.randomRange(0, 2);
                spriteSpeed[3] = 20 * GameCanvas.randomRange(0, 2);
                j = 2;

                while (--j >= 0) {
                    spriteX[j + 4] = GameCanvas.randomRange(GameCanvas.width >> 1, GameCanvas.width >> 1);
                    spriteY[j + 4] = GameCanvas.randomRange(-32, 64);
                }

                spriteY[9] = 70;
                sceneStep = 9;
                lastSceneStep = 12;
                break;

            case 3:
                j = 2;

                while (--j >= 0) {
                    spriteSpeed[j] = GameCanvas.randomRange(0, 3);
                    spriteX[j] = GameCanvas.randomRange(0, GameCanvas.width >> 4) << 4;
                    spriteY[j] = GameCanvas.randomRange(0, 24);
                }

                spriteSpeed[2] = 20 * GameCanvas.randomRange(0, 2);
                spriteSpeed[3] = 20 * GameCanvas.randomRange(0, 2);
                // World 3 starts the ground strip below the scene and the column above it.
                spriteY[3] = 64;
                spriteY[4] = -64;
                j = 2;

                while (--j >= 0) {
                    spriteX[j + 5] = GameCanvas.randomRange(GameCanvas.width >> 1, GameCanvas.width >> 1);
                    spriteY[j + 5] = 64 + GameCanvas.randomRange(0, 16);
                    spriteSpeed[j + 5] = -16;
                }

                sceneStep = 13;
                lastSceneStep = 16;
                break;

            case 4:
                // World 4 places the large sprite, the sliding group off the right edge and the
                // staircase.
                spriteX[0] = (GameCanvas.width >> 1) - 30;
                spriteY[0] = 64;
                spriteX[1] = GameCanvas.width + 16;

                spriteX[2] = GameCanvas.width - 48;
                sceneStep = 17;
                lastSceneStep = 20;

                break;

            case 5:
                images[5] = GameCanvas.loader.loadImage("/an01");
                spriteX[0] = (GameCanvas.width >> 1) - 30;
                spriteY[0] = 64;
                // World 5 starts three images one screen width to the right of their targets, so
                // they slide in from off screen.
                spriteX[1] = ((GameCanvas.width >> 1) - 62) + GameCanvas.width;
                spriteY[1] = 43;
                spriteX[2] = ((GameCanvas.width >> 1) - 11) + GameCanvas.width;
                spriteY[2] = 43;
                spriteX[3] = ((GameCanvas.width >> 1) + 42) + GameCanvas.width;
                spriteY[3] = 43;
                spriteX[4] = (GameCanvas.width >> 1) - 64;
                spriteX[5] = (GameCanvas.width >> 1) - 48;
                spriteY[5] = -39;
                spriteSpeed[5] = GameCanvas.randomRange(0, 3);
                spriteX[6] = (GameCanvas.width >> 1) - 64;
                spriteY[6] = -22;
                spriteSpeed[6] = GameCanvas.randomRange(0, 3);
                spriteX[7] = (GameCanvas.width >> 1) + 42;
                spriteY[7] = -39;
                spriteSpeed[7] = GameCanvas.randomRange(0, 3);
                spriteX[8] = (GameCanvas.width >> 1) + 42;
                spriteY[8] = -22;
                spriteSpeed[8] = GameCanvas.randomRange(0, 3);
                sceneStep = 21;
                lastSceneStep = 24;
                break;

        }

        GameCanvas.state = 53;
        playMusic(2, false);
        applyPalette();
        sceneStepShown = false;
        showSceneText(sceneStep);
    }

    /**
     * Draws a figure like the player at x,y from images 0 to 2; card picks the leg and body frame
     * offsets.
     */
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
        GameCanvas.graphics.setClip(x, y, 24, 13);
        GameCanvas.graphics.drawImage(images[0], x, y - offsetX, 20);
        y -= 19;
        GameCanvas.graphics.setClip(x, y, 24, 23);

        // Offset 0 builds the figure from separate body and head, as drawGame does with animIndex
        // 0; otherwise a whole body frame is used.
        if (offsetY == 0) {
            GameCanvas.graphics.setClip(x, y + 10, 24, 13);
            GameCanvas.graphics.drawImage(images[1], x, y + 10, 20);
            GameCanvas.graphics.setClip(x, y, 24, 10);
            GameCanvas.graphics.drawImage(images[2], x, y, 20);
        } else {
            GameCanvas.graphics.drawImage(images[1], x, y - offsetY, 20);
        }
    }

    /**
     * Loads /ani segment step; a leading '&' and digit become sceneCode, and code 9 vibrates when
     * allowed and flashes the backlight.
     */
    private void showSceneText(int step) {
        texts[0] = new StringBuffer(readSegment("/ani", step));

        if (texts[0].charAt(0) == '&') {
            texts[0].deleteCharAt(0);
            sceneCode = texts[0].charAt(0) - '0';
            texts[0].deleteCharAt(0);

            if (sceneCode == 9) {
                if (vibrationOn) {
                    GameCanvas.vibrate(2000);
                }
                GameCanvas.flashBacklight();
            }
        } else
            sceneCode = -1;

        // The frame counter is set to 22 and the text clip reset so the new text starts from its
        // first page without a picture.
        GameCanvas.setFrameCounter(22);
        RichTextRenderer.resetClip();
        RichTextRenderer.pictureIndex = -1;
    }

    /**
     * Draws a bar with a line above and below a filled rectangle, in the colour of the current
     * world; outside worlds 1 to 4 the current colour is kept.
     */
    private static void drawHighlightBar(int x, int y, int w, int h) {
        switch (GameCanvas.getWorld()) {
            case 1:
                GameCanvas.graphics.setColor(71, 85, 82);
                break;
            case 2:
                GameCanvas.graphics.setColor(20, 36, 48);
                break;
            case 3:
                GameCanvas.graphics.setColor(90, 4, 4);
                break;
            case 4:
                GameCanvas.graphics.setColor(72, 61, 0);
                break;
        }

        GameCanvas.graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        GameCanvas.graphics.drawLine(x, y - 1, x + w, y - 1);
        GameCanvas.graphics.fillRect(x - 1, y, w + 3, h + 1);
        GameCanvas.graphics.drawLine(x, y + h + 1, x + w, y + h + 1);
    }

    /**
     * Online setup plus fixed data: the request client starts or restarts, the password is set
     * before initGame, names and labels are filled, and the high score arrays are allocated.
     */
    private void initData() {
        if (requestClient == null)
            requestClient = new RequestClient();
        else
            requestClient.startWorker();

        // The client is initialised, given its password, then the game is initialised, in this
        // order.
        RequestClient.initClient();
        RequestClient.setPassword("YOUR_PASSWORD");
        RequestClient.initGame();
        achievementNames[0] = new StringBuffer("Small star");
        achievementNames[1] = new StringBuffer("Small star gold");
        achievementNames[2] = new StringBuffer("Medium star");
        achievementNames[3] = new StringBuffer("Medium star gold");
        achievementNames[4] = new StringBuffer("Fuzz hero");
        achievementNames[5] = new StringBuffer("Fuzz superhero");
        achievementNames[6] = new StringBuffer("Fuzz legend");
        achievementNames[7] = new StringBuffer("Fuzz myth");
        achievementNames[8] = new StringBuffer("Fire star");
        achievementNames[9] = new StringBuffer("Fire star big");
        achievementNames[10] = new StringBuffer("Inferno star");
        achievementNames[11] = new StringBuffer("Fire runner");
        achievementNames[12] = new StringBuffer("Sand runner");
        achievementNames[13] = new StringBuffer("Sand star");
        achievementNames[14] = new StringBuffer("Sand star gold");
        achievementNames[15] = new StringBuffer("Sun star");

        if (scoreApi == null)
            scoreApi = new ScoreApi(requestClient);
        if (achievementApi == null)
            achievementApi = new AchievementApi(requestClient);

        // Labels 1 to 6 come from /trx segments of the same numbers.
        int n = 1;

        do
            labels[n] = new StringBuffer(readSegment("/trx", n));
        while (++n < 7);

        // Six score slots with default names, later overwritten by loadSettings.
        highNames = new String[6];
        highScores = new int[6];
        int i = 6;

        while (--i >= 0) {
            highNames[i] = "Pixel";
            highScores[i] = 0;
        }
    }

    /**
     * Starts a track unless it is already current and restart is false; track 0 only stops, track
     * 1 loads a resource named from the stage index, 2 and 3 load fixed resources.
     */
    private static void playMusic(int track, boolean restart) {

        if (track == currentTrack && !restart) return;

        if (music != null) {
            music.stop();
        }

        // With sound off or the player not ready, nothing starts and currentTrack keeps its old
        // value.
        if (!soundOn || !music.isReady()) return;
        currentTrack = track;
        int chosen;
        switch (track) {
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
                music.stop();
                return;
            default:
                chosen = track;
                break;
        }
        switch (chosen) {
            case 1:
                // Level music is chosen by stage: stage index 2 loads "/t2".
                music.load(new StringBuffer().append("/t").
                        append(GameCanvas.getStage()).toString(), (byte) 0);
                break;
            case 3:
                music.load("/c1", (byte) 0);
                break;
            case 2:
                music.load("/s1", (byte) 0);
                break;
        }

        while (!music.isReady()) ;

        // The saved volume is applied after loading, before play starts.
        music.setVolume(volume);

        // only track 3 plays once, all others loop
        music.play(chosen != 3 ? -1 : 1);
    }
}
