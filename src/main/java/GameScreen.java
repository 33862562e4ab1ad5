import app.core.EffectQueue;
import app.core.GradientBackground;
import app.core.MultiTapInput;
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

import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas implements Runnable {
    private static TileMap tileMap = null;
    public static Player2 player = null;
    private static Startup midlet = null;
    private static int[] slotValues = null;
    private static int slotCount = 0;
    public static boolean gameStarted = false;
    private static StringBuffer[] locTexts = new StringBuffer[20];
    private static StringBuffer[] menuTexts = new StringBuffer[9];
    private static StringBuffer[] optionTexts = new StringBuffer[7];
    private StringBuffer textBuffer = null;
    private static int tick = 0;
    private static int scrollY = 0;
    private static int menuIndex = 0;
    static int viewX = 0;
    static int viewY = 0;
    static int viewMode = 0;
    private static int timer = 0;
    private static int delay = 0;
    private static int[] menuPositions = null;
    private int drawX = 0;
    private int drawY = 0;
    private static Image titleImage = null;
    private static boolean titleShown = false;
    private static boolean loaded = false;
    private static int dialogX = 0;
    private static int dialogY = 0;
    private static int dialogWidth = 0;
    private static int dialogHeight = 0;
    private static boolean dialogVisible = false;
    private static int[] itemX = null;
    private static int[] itemY = null;
    private static int[] itemType = null;
    private static int itemCount = 0;
    private static int[] bonusValues = null;
    private static int bonusCount = 0;
    private static Image[] images = null;
    static EffectQueue effects = null;
    private static EffectQueue effectsFront = null;
    private static EffectQueue effectsBack = null;
    private static int effectTimer = 0;
    private static int effectX = 0;
    private static int effectY = 0;
    private static int effectFrame = 0;
    private static SoundPlayer sound = null;
    private static boolean soundOn = true;
    private static int soundVolume = 60;
    private static int currentTrack = -1;
    private static boolean vibrationOn = true;
    private static RequestClient requestClient = null;
    private static ScoreApi scoreApi = null;
    private static AchievementApi achievementApi = null;
    private static int requestState = 0;
    private static String nickname = null;
    private static int[] rankScores = null;
    private static String[] rankNames = null;
    private static boolean[] achievementUnlocked = new boolean[16];
    private static StringBuffer[] achievementTexts = new StringBuffer[16];
    // First row is a header; each following row starts with its pair count.
    private int[][] introSequence;
    private int[][] winSequence;
    private int[][] loseSequence;
    private int[][] bonusSequence;

    public GameScreen(Startup midlet) {
        this.introSequence = new int[][]{new int[]{1, 0, 256}, new int[]{8, 114, 36, 206, 50, 0, 53, 90, 31, 195, 48, 242, 14, 241, 15, 12, 9}, new int[]{9, 217, 39, 6, 16, 6, 16, 75, 22, 192, 45, 42, 45, 124, 24, 20, 43, 70, 6}, new int[]{10, 120, 30, 63, 24, 206, 36, 7, 35, 231, 7, 169, 23, 63, 48, 242, 14, 63, 24, 6, 15}};
        this.winSequence = new int[][]{new int[]{1, 0, 256}, new int[]{11, 30, 24, 84, 26, 53, 32, 161, 16, 0, 22, 148, 36, 28, 25, 91, 20, 91, 20, 250, 6, 120, 29}, new int[]{9, 107, 32, 211, 24, 5, 17, 64, 28, 100, 25, 147, 34, 147, 32, 81, 44, 236, 20}, new int[]{12, 233, 15, 18, 14, 110, 24, 149, 28, 196, 18, 45, 33, 149, 28, 211, 28, 9, 17, 113, 12, 80, 32, 236, 7}};
        this.loseSequence = new int[][]{new int[]{1, 0, 256}, new int[]{9, 119, 34, 175, 32, 0, 33, 93, 28, 206, 40, 60, 29, 119, 34, 206, 17, 0, 9}, new int[]{9, 34, 35, 164, 46, 3, 33, 96, 29, 140, 20, 206, 40, 77, 19, 123, 26, 248, 8}, new int[]{10, 206, 32, 158, 34, 93, 27, 3, 30, 148, 23, 33, 45, 175, 32, 8, 21, 99, 10, 102, 2}};
        this.bonusSequence = new int[][]{new int[]{1, 0, 256}, new int[]{14, 41, 11, 41, 11, 217, 16, 217, 39, 4, 11, 72, 22, 125, 30, 151, 14, 179, 26, 211, 22, 151, 14, 76, 19, 4, 12, 122, 9}, new int[]{10, 120, 23, 159, 20, 97, 20, 145, 20, 180, 25, 211, 45, 13, 38, 217, 18, 156, 22, 95, 25}, new int[]{13, 103, 17, 103, 12, 154, 24, 65, 30, 14, 36, 218, 20, 90, 21, 53, 19, 76, 19, 0, 14, 134, 12, 222, 12, 159, 20}};
        GameScreen.midlet = midlet;
    }

    protected final void hideNotify() {
        GameCanvas.hidden = true;
        if (GameCanvas.state == 2) {
            if (soundOn) {
                sound.stop();
            }
            pauseGame();
            if (GameCanvas.pauseOnHide) {
                GameCanvas.pausePending = true;
            }
        }
    }

    public final void onMenuTick() {
        images = new Image[17];
        new TrialGate();
        new AnimatedFrame();
        player = new Player2();
        player.init();
        new TextList();
        new HudRenderer();
        new RichTextRenderer();
        new GradientBackground();
        new MultiTapInput();
        initTables();
        bonusValues = new int[6];
        slotCount = 0;
        slotValues = new int[6];
        itemX = new int[12];
        itemY = new int[12];
        itemType = new int[12];
        menuPositions = new int[4];
        titleImage = GameCanvas.loader.loadImage("/tit");
        GameCanvas.uiImage = GameCanvas.loader.loadImage("/ui");
        GameCanvas.borderImage = GameCanvas.loader.loadImage("/brdr");
        effectsFront = new EffectQueue();
        effectsBack = new EffectQueue();
        effects = new EffectQueue();
        for (int i = 1; i < 16; i++) {
            locTexts[i] = new StringBuffer(loadText("/loc", i));
        }
        initData();
        sound = new SoundPlayer();
        loadSettings();
        GameCanvas.setLeftSoftkey(0);
        GameCanvas.setRightSoftkey(0);
        GameCanvas.state = 3;
    }
}
