/*
 * Plays the running game on the shared emulator: a new game through the selects, pause and
 * continue, a walker turning at a ledge, a stage finished, and the last life lost. Tests can run
 * in any order, so each first brings the game to a known point with Emulator.playing or
 * Emulator.gameOver. The walker test pauses the game through the private paused flag while it
 * rebuilds part of the map and the mob list, then lets the game loop run.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import app.core.EffectQueue;
import app.game.TileMap;
import engine.GameCanvas;

public class PlayJobsTest {

    @Before
    public void booted() throws Exception {
        Emulator.boot();
    }

    @Test
    public void newGameGoesThroughWorldAndStageSelectAndTheStoryToARunningStage() throws Exception {
        // A paused game would be continued by Play; ending it makes the next Play start a new
        // game.
        if (GameCanvas.playing) {
            Emulator.gameOver();
            Emulator.press(Emulator.SOFT_RIGHT);
        }
        Emulator.playing();
        assertEquals(1, GameCanvas.getWorld());
        assertEquals(0, GameCanvas.getStage());
        // Tile 1 at column 1, row 8 is the floor the player starts on.
        assertEquals("the floor of /m10 under the start", 1, TileMap.getTile(1, 8));
        assertEquals(32, GameScreen.player.x);
        assertEquals(3, GameScreen.player.lives);
    }

    @Test
    public void pauseWithASoftKeyAndContinueFromTheMenu() throws Exception {
        Emulator.playing();
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the menu", () -> GameCanvas.state == 1);
        int x = GameScreen.player.x;
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the stage again", () -> GameCanvas.state == 2);
        assertEquals("continued where it stood", x, GameScreen.player.x);
    }

    @Test
    public void aWalkerTurnsAtTheLedgeItWalksTowards() throws Exception {
        Emulator.playing();
        // The paused flag keeps the loop from moving things while the map and mobs change; 200 ms
        // lets any frame already running finish.
        Emulator.set(GameScreen.class, "paused", true);
        Thread.sleep(200);
        // Columns 4 to 23: rows 6 and 7 are cleared to 255, and row 8 stays floor up to column 13,
        // leaving a ledge at x 224 with 16-pixel tiles.
        for (int col = 4; col < 24; col++) {
            TileMap.setTile(col, 6, 255);
            TileMap.setTile(col, 7, 255);
            TileMap.setTile(col, 8, col < 14 ? 1 : 255);
        }
        // The walker starts in column 10, on row 7, and moves right 2 pixels at a time.
        Mob walker = new Mob(10, 7, 0, 1, 3);
        walker.velX = 2;
        EffectQueue mobs = (EffectQueue) Emulator.get("mobs");
        mobs.clear();
        mobs.add(walker);
        Emulator.set(GameScreen.class, "paused", false);
        // The pixel 260 bound ends the wait if the walker goes past the ledge, so the assertion
        // can report where it was.
        Emulator.waitFor("the walker turned or went past the ledge", () -> walker.velX < 0 || walker.pixelX > 260);
        // The walker must turn by pixel 204, 20 pixels short of the ledge's edge at 224.
        assertTrue("turned before it stood over the gap, at x " + walker.pixelX, walker.velX < 0 && walker.pixelX <= 204);
    }

    @Test
    public void stagePlayedToItsEndShowsItsResultsTheAchievementAndTheNextStage() throws Exception {
        Emulator.playing();
        // x 3980 is near the stage's end; holding right walks the player to it.
        GameScreen.player.setPosition(3980, GameScreen.player.y);
        Emulator.hold(Emulator.RIGHT, () -> GameCanvas.state == 56);
        assertEquals("Stage clear!", ((StringBuffer[]) Emulator.get("resultLines"))[0].toString());
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the achievement dialog", () -> GameCanvas.state == 92);
        // Clearing this stage sets the first achievement.
        assertTrue(((boolean[]) Emulator.get("achievements"))[0]);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the next stage", () -> GameCanvas.state == 2);
        // Stage index 1 is the second stage.
        assertEquals(1, GameCanvas.getStage());
    }

    @Test
    public void losingTheLastLifeReachesTheScoreQuestion() throws Exception {
        Emulator.gameOver();
        // The last life lost clears playing, so Play starts over.
        assertFalse("the next Play is a new game", GameCanvas.playing);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the main menu", () -> GameCanvas.state == 1);
    }
}
