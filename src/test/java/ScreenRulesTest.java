/*
 * Tests GameScreen rules reached by reflection on the booted emulator: cutting a stage out of its
 * world's map, reading text segments from resource files, paging rich text, and saving and loading
 * settings through the record store. Each test sets the statics it depends on before it calls into
 * the screen, since the game keeps running on its own thread around it.
 */
import static org.junit.Assert.*;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.Test;

import app.core.RichTextRenderer;
import app.game.TileMap;
import engine.GameCanvas;
import ui.AnimatedFrame;

public class ScreenRulesTest {

    @Before
    public void booted() throws Exception {
        Emulator.boot();
    }

    @Test
    public void aStageIsCutFromItsWorldMapByTheLayoutRows() throws Exception {
        byte[] map = new byte[4096];
        try (InputStream in = getClass().getResourceAsStream("/m10")) {
            // /m10 is 16 rows of 256 bytes; the second read gets -1 at the end, so the sum is 4096
            // + (-1) + 1 only when the file is exactly 4096 bytes.
            assertEquals(4096, in.read(map) + in.read(new byte[1]) + 1);
        }
        GameCanvas.setWorld(1);
        GameCanvas.setStage(1);
        Emulator.call("loadLevel");
        // stage 2 of world 1 starts with 36 columns from column 114 of /m10, then 50 from column 206
        for (int row = 0; row < 16; row++) {
            // Bytes are stored row by row, at row * 256 + column; & 255 reads them unsigned.
            int first = map[row * 256 + 114] & 255;
            // Column 10 of the second piece: map column 216 lands at stage column 36 + 10 = 46.
            int later = map[row * 256 + 206 + 10] & 255;
            // A 0 in the map becomes tile 255 in the loaded stage.
            assertEquals(first == 0 ? 255 : first, TileMap.getTile(0, row));
            // Map values 25 and 0 are left unchecked in the second piece.
            if (later != 25 && later != 0) {
                assertEquals(later, TileMap.getTile(36 + 10, row));
            }
        }
        // The camera sits 20 pixels past half the screen's width; with 16-pixel tiles, 20 is 4
        // into its tile, so the offset after reloading is -4.
        TileMap.setCamera((GameCanvas.width >> 1) + 20, GameCanvas.height >> 1);
        Emulator.call("loadLevel");
        assertEquals("the view stays 20 pixels in, 4 into its tile", -4, TileMap.offsetX);
    }

    @Test
    public void aSegmentIsALineOrAPartBetweenBars() {
        GameScreen screen = Emulator.screen();
        // Segments are counted from 1.
        assertEquals("one", screen.readSegment("/segments", 1));
        assertEquals("two", screen.readSegment("/segments", 2));
        assertEquals("the carriage return is dropped", "three", screen.readSegment("/segments", 3));
        assertEquals("", screen.readSegment("/segments", 4));
        // Trailing spaces inside a segment are kept.
        assertEquals("Level ", screen.readSegment("/mnu", 13));
        assertEquals("a missing text file reads as empty", "", screen.readSegment("/missing", 1));
    }

    @Test
    public void richTextPagesAtPercentAndWhenTheFrameIsFull() {
        Graphics g = Image.createImage(176, 208).getGraphics();
        // A frame 176 wide and 60 high to draw into; a % in the text ends a page.
        AnimatedFrame.setTarget(0, 0, 176, 60);
        RichTextRenderer.resetClip();
        RichTextRenderer.pictureIndex = -1;
        StringBuffer text = new StringBuffer("First page.%Second page.");
        RichTextRenderer.drawText(text, g, null, null);
        assertTrue(RichTextRenderer.hasNextPage());
        assertFalse(RichTextRenderer.hasPreviousPage());
        RichTextRenderer.nextPage();
        assertTrue(RichTextRenderer.hasPreviousPage());
        // readPos marks where the current page's text starts; after the %, it points at "Second".
        assertEquals("Second", text.toString().substring(RichTextRenderer.readPos, RichTextRenderer.readPos + 6));
        RichTextRenderer.drawText(text, g, null, null);
        assertFalse("the last page", RichTextRenderer.hasNextPage());
        RichTextRenderer.previousPage();
        assertEquals(0, RichTextRenderer.readPos);

        // Twenty words do not fit a frame 60 pixels high, so a page break comes without a %.
        StringBuffer longText = new StringBuffer("one two three four five six seven eight nine ten eleven twelve"
                + " thirteen fourteen fifteen sixteen seventeen eighteen nineteen twenty");
        RichTextRenderer.drawText(longText, g, null, null);
        assertTrue("the rest goes on the next page", RichTextRenderer.hasNextPage());
    }

    @Test
    public void settingsAreWrittenAndReadBack() throws Exception {
        // Each value differs from what is set below before loading, so each assertion shows the
        // value came from the store.
        Emulator.set(GameScreen.class, "playerName", "zed");
        Emulator.set(GameScreen.class, "vibrationOn", false);
        Emulator.set(GameScreen.class, "volume", 20);
        Emulator.set(GameScreen.class, "score", 77);
        Emulator.set(GameScreen.class, "worldsUnlocked", 3);
        ((boolean[]) Emulator.get("achievements"))[5] = true;
        ((String[]) Emulator.get("highNames"))[0] = "ANN";
        ((int[]) Emulator.get("highScores"))[0] = 120;
        ((int[]) Emulator.get("stageProgress"))[3] = 2;
        Emulator.call("saveSettings");

        Emulator.set(GameScreen.class, "playerName", "");
        Emulator.set(GameScreen.class, "vibrationOn", true);
        Emulator.set(GameScreen.class, "volume", 60);
        Emulator.set(GameScreen.class, "score", 0);
        Emulator.set(GameScreen.class, "worldsUnlocked", 1);
        ((boolean[]) Emulator.get("achievements"))[5] = false;
        ((int[]) Emulator.get("highScores"))[0] = 0;
        ((int[]) Emulator.get("stageProgress"))[3] = 0;
        Emulator.call("loadSettings");

        assertEquals("zed", Emulator.get("playerName"));
        assertEquals(false, Emulator.get("vibrationOn"));
        assertEquals(20, Emulator.get("volume"));
        assertEquals(77, Emulator.get("score"));
        assertEquals(3, Emulator.get("worldsUnlocked"));
        assertTrue(((boolean[]) Emulator.get("achievements"))[5]);
        // The name saved as "ANN" reads back in lower case.
        assertEquals("ann", ((String[]) Emulator.get("highNames"))[0]);
        assertEquals(120, ((int[]) Emulator.get("highScores"))[0]);
        assertEquals("world 4's progress", 2, ((int[]) Emulator.get("stageProgress"))[3]);
        try {
            // deleteRecordStore throws while the store is still open, so a clean delete shows that
            // loadSettings closed it.
            RecordStore.deleteRecordStore("DKid3");
        } catch (RecordStoreException e) {
            fail("the store was left open after reading");
        }
        // Saved again after the delete, so the store exists for tests that run later.
        Emulator.call("saveSettings");
    }
}
