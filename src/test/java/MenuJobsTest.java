/*
 * Walks the main menu and its screens on the shared emulator: the sound question, the help pages,
 * the high scores, the options and the achievements. The game's state carries over from one test
 * to the next, so @Before first brings every test to the main menu, and each test ends back there.
 * The options test restarts the MIDlet to show that settings are kept in the shared record store.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import app.core.RichTextRenderer;
import engine.GameCanvas;
import ui.TextList;

public class MenuJobsTest {

    @Before
    public void atTheMainMenu() throws Exception {
        // boot does nothing after its first call, so a game may already be running; a restart may
        // have left the sound question open, hence the answer.
        Emulator.boot();
        if (GameCanvas.state == 51) {
            Emulator.press(Emulator.SOFT_LEFT);
        }
        Emulator.waitFor("the main menu", () -> GameCanvas.state == 1);
    }

    @Test
    public void startAsksForSoundThenShowsTheMainMenu() throws Exception {
        // A fresh MIDlet, so the sound question shows again before the menu.
        Emulator.start();
        assertNotNull("the menu hook loaded the images", GameCanvas.uiImage);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the main menu", () -> GameCanvas.state == 1);
        assertEquals("Play", TextList.items[0].toString());
        assertEquals("Exit", TextList.items[4].toString());
    }

    @Test
    public void instructionsPageOnWithTheSoftKeyAndBack() throws Exception {
        Emulator.menu(1);
        // Also waits for the renderer to report another page, since the first page may not be laid
        // out when the state changes.
        Emulator.waitFor("the first help page", () -> GameCanvas.state == 4 && RichTextRenderer.hasNextPage());
        Emulator.press(Emulator.SOFT_LEFT);
        assertTrue("paged on", RichTextRenderer.hasPreviousPage());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertFalse("back on the first page", RichTextRenderer.hasPreviousPage());
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the main menu", () -> GameCanvas.state == 1);
    }

    @Test
    public void highScoresShowTheStoredTable() throws Exception {
        Emulator.menu(2);
        Emulator.waitFor("the high scores", () -> GameCanvas.state == 59);
        // highNames is GameScreen's private table as loaded from the shared store.
        assertEquals("pixel", ((String[]) Emulator.get("highNames"))[0]);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the main menu", () -> GameCanvas.state == 1);
    }

    @Test
    public void optionsAreKeptAcrossARestart() throws Exception {
        Emulator.menu(3);
        assertEquals("Vibration: Yes", TextList.items[1].toString());
        // DOWN moves to item 1 and FIRE switches vibration off.
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        assertEquals("Vibration: No", TextList.items[1].toString());
        // Three more DOWNs reach item 3, the volume, and FIRE changes its bar.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals("Volume ||||", TextList.items[3].toString());
        Emulator.press(Emulator.SOFT_RIGHT, Emulator.SOFT_RIGHT);

        // A restart on the same record store; the values read next must be the ones just set.
        Emulator.start();
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.menu(3);
        assertEquals("Vibration: No", TextList.items[1].toString());
        assertEquals("Volume ||||", TextList.items[3].toString());
        Emulator.press(Emulator.SOFT_RIGHT);
    }

    @Test
    public void achievementsListShowsWhatIsUnlocked() throws Exception {
        Emulator.menu(3);
        // FIRE on item 0 of the options, where the cursor starts, opens the achievements list.
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the achievements list", () -> GameCanvas.state == 96);
        assertEquals("No achievements yet", TextList.items[0].toString());
        Emulator.press(Emulator.SOFT_RIGHT);
        // The options screen also reports state 1, so a second SOFT_RIGHT is needed to reach the
        // main menu.
        Emulator.waitFor("the options", () -> GameCanvas.state == 1);
        Emulator.press(Emulator.SOFT_RIGHT);
    }
}
