/*
 * Boots MicroEmulator once per JVM with a J2SE device whose display draws nothing, then drives the
 * game's MIDlet the way a player would. boot installs the device, the emulator bridge and one
 * in-memory record store, and start makes a fresh MIDlet on that same store, so saved settings
 * survive a restart. The other helpers wait for GameCanvas.state to reach a value, press or hold
 * keys through the MIDlet's DisplayAccess, and read or write private static fields or call private
 * methods by reflection. Every wait polls with a 20-second limit, because the game advances on its
 * own thread while the test thread only watches.
 */
import java.io.InputStream;
import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

import engine.GameCanvas;

// MicroEmulator set up headless: the default device, an in-memory record store, and the game's MIDlet as the
// current MIDlet. The game runs on its own thread; tests press keys through the display as the host does.
final class Emulator {
    /**
     * Key codes as the display passes them on: the soft keys and the joystick directions are
     * negative, and FIRE is the joystick's centre press.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /**
     * Set by start and replaced on each restart; boot also uses it as its guard, so the device is
     * set up only once however many test classes call boot.
     */
    static Startup midlet;
    /**
     * Static, so every MIDlet made by start and every test class reads and writes the same
     * records; nothing clears it between tests.
     */
    private static final RecordStoreManager store = new MemoryRecordStoreManager();

    /**
     * synchronized together with the null check, so two callers on different threads cannot both
     * install the device and the bridge.
     */
    static synchronized void boot() throws Exception {
        if (midlet != null) {
            return;
        }
        // Supplies the device's input, display and fonts; the display component ignores repaint
        // requests and has no image, so nothing is painted anywhere, and resources load from the
        // test class path.
        EmulatorContext context = new EmulatorContext() {
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();
            private final DisplayComponent component = new DisplayComponent() {
                public void addDisplayRepaintListener(DisplayRepaintListener l) {}
                public void removeDisplayRepaintListener(DisplayRepaintListener l) {}
                public MutableImage getDisplayImage() { return null; }
                public void repaintRequest(int x, int y, int w, int h) {}
            };
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        // The device is initialised with the context before DeviceFactory.setDevice makes it the
        // current device.
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        DeviceFactory.setDevice(device);
        // getAppProperty gives null for every key and there is no launcher; checkPermission
        // returns 1, which in MIDP means allowed, so every permission the game asks for is
        // granted.
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return store; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
            public void notifyDestroyed(MIDletContext c) {}
            public void destroyMIDletContext(MIDletContext c) {}
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return false; }
        });
        // The store is initialised only after the bridge holds the emulator it is handed.
        store.init(MIDletBridge.getMicroEmulator());
        start();
    }

    // a new MIDlet on the same record store, as when the player starts the game again
    static void start() throws Exception {
        // Read from GameCanvas's private static field; it is null on the first start, so there is
        // nothing to stop then.
        Thread old = (Thread) get(GameCanvas.class, "gameThread");
        if (old != null) {
            // destroyApp asks the old game to end, and join waits up to 5 seconds for its thread;
            // after that start goes on regardless.
            midlet.destroyApp(true);
            old.join(5000);
        }
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        set(GameCanvas.class, "gameThread", null);
        midlet = new Startup();
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
        // start returns only once the new game shows the sound question; callers answer it with
        // SOFT_LEFT.
        waitFor("the sound question", () -> GameCanvas.state == 51);
    }

    // from the main menu: the item at the cursor's index chosen with the joystick
    static void menu(int item) throws Exception {
        // Assumes the cursor is on item 0 when the menu appears; each DOWN moves one item, so
        // menu(3) presses DOWN three times, then FIRE.
        waitFor("the main menu", () -> GameCanvas.state == 1);
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    // a stage running: the paused one continued from the menu, or a new game through world and stage select
    static void playing() throws Exception {
        if (GameCanvas.state == 2) {
            return;
        }
        // The sound question must be answered first, or the wait for the main menu would time out.
        if (GameCanvas.state == 51) {
            press(SOFT_LEFT);
        }
        // Read before the menu is left: with a paused game, Play continues it and the world and
        // stage selects are skipped.
        boolean continued = GameCanvas.playing;
        menu(0);
        if (!continued) {
            waitFor("world select", () -> GameCanvas.state == 54);
            // SOFT_LEFT takes the first world here and the first stage next; SOFT_RIGHT then
            // leaves the story.
            press(SOFT_LEFT);
            waitFor("stage select", () -> GameCanvas.state == 55);
            press(SOFT_LEFT);
            waitFor("the world's story", () -> GameCanvas.state == 53);
            press(SOFT_RIGHT);
        }
        waitFor("a running stage", () -> GameCanvas.state == 2);
    }

    // the last life lost: the game ends at the score question
    static void gameOver() throws Exception {
        playing();
        // One life left and no blinking, so this single hit is not ignored and costs the last
        // life.
        GameScreen.player.lives = 1;
        GameScreen.player.blinking = false;
        GameScreen.player.takeHit();
        waitFor("the score question", () -> GameCanvas.state == 94);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls every 10 ms; on timeout the error names what was awaited and the state at that moment,
     * for example "timed out waiting for the main menu (state 51)".
     */
    static void waitFor(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (state " + GameCanvas.state + ")");
            }
            Thread.sleep(10);
        }
    }

    // a key pressed for a few frames, then released
    static void press(int... keys) throws Exception {
        // Each key is down 150 ms and up 150 ms, so a run of keys arrives as separate presses; a
        // call takes 300 ms per key.
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        for (int key : keys) {
            display.keyPressed(key);
            Thread.sleep(150);
            display.keyReleased(key);
            Thread.sleep(150);
        }
    }

    /**
     * The displayable now current, cast to GameScreen; a ClassCastException follows if another
     * screen is showing.
     */
    static GameScreen screen() {
        return (GameScreen) MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent();
    }

    // a private method of the screen, as the screen itself calls it
    static Object call(String name) throws Exception {
        // getDeclaredMethod finds only parameterless methods declared in GameScreen itself,
        // private ones included, not inherited ones.
        java.lang.reflect.Method m = GameScreen.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(screen());
    }

    // a key held down until the condition holds
    static void hold(int key, Condition c) throws Exception {
        // The release sits in finally, so a timed-out wait does not leave the key held into the
        // next test.
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(key);
        try {
            waitFor("the key's effect", c);
        } finally {
            display.keyReleased(key);
        }
    }

    static Object get(String name) throws Exception {
        return get(GameScreen.class, name);
    }

    /**
     * Static fields only, since the instance passed is null; getDeclaredField looks in the given
     * class alone, not its superclasses.
     */
    static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * A primitive field takes the boxed value, as in set(..., "paused", true).
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
