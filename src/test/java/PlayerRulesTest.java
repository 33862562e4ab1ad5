/*
 * Steps Player2 and Mob frame by frame on world 1, stage 1 as the screen's private loadLevel
 * builds it, without the game loop: each update is called directly, with null first and this
 * test's EffectQueue. Every test starts from a fresh player placed at (32, 112), 16 pixels above
 * the floor's top at 128. Tests change tiles with TileMap.setTile, and the next @Before reloads
 * the level, so those changes do not leak.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import app.core.EffectQueue;
import app.game.TileMap;
import engine.GameCanvas;

// Player2 and Mob on the map of world 1, stage 1 as the screen loads it: the floor is row 8 (y 128).
public class PlayerRulesTest {
    private final EffectQueue effects = new EffectQueue();
    private Player2 player;

    @Before
    public void standingOnTheFloor() throws Exception {
        Emulator.boot();
        GameCanvas.setWorld(1);
        GameCanvas.setStage(0);
        // Reloads the map, restoring any tiles an earlier test changed.
        Emulator.call("loadLevel");
        player = new Player2();
        player.reset();
        player.setPosition(32, 112);
    }

    private void frames(int n) {
        while (--n >= 0) {
            player.update(null, effects);
        }
    }

    /**
     * The held flag is set again before every update, so the key counts as held on each frame.
     */
    private void holdRight(int n) {
        while (--n >= 0) {
            player.rightHeld = true;
            player.update(null, effects);
        }
    }

    @Test
    public void walksTurnsJumpsAndStopsAtAWall() {
        holdRight(10);
        assertTrue(player.x > 32);
        assertEquals(1, player.facing);
        int x = player.x;
        for (int i = 0; i < 30; i++) {
            player.leftHeld = true;
            player.update(null, effects);
        }
        assertTrue(player.x < x);
        assertEquals(-1, player.facing);

        // jumpHeld is set once; three frames take the player off the floor, and 60 more bring it
        // back down.
        player.jumpHeld = true;
        frames(3);
        assertTrue("in the air", player.y < 112);
        frames(60);
        assertEquals(112, player.y);

        // A solid tile at column 6, row 7 starts at x 96; the player, 16 pixels wide, stops with x
        // 80.
        TileMap.setTile(6, 7, 1);
        holdRight(80);
        assertEquals("stopped before the solid tile at x 96", 80, player.x);
    }

    @Test
    public void fallsAndLandsOnTheFloor() {
        player.setPosition(32, 30);
        frames(60);
        assertEquals(112, player.y);
        assertTrue(player.onGround);
        assertEquals(0, player.velY);
    }

    @Test
    public void downDropsThroughThinFloorsButNotThroughFloorFive() {
        for (int col = 1; col < 5; col++) {
            // Tile 3 along row 5, whose top is y 80, so a player of height 16 stands with y 64.
            TileMap.setTile(col, 5, 3);
        }
        player.setPosition(32, 64);
        frames(5);
        assertEquals("stands on the thin floor", 64, player.y);
        for (int i = 0; i < 60; i++) {
            player.downHeld = true;
            player.update(null, effects);
        }
        assertEquals("dropped to the floor below", 112, player.y);

        for (int col = 1; col < 5; col++) {
            // Tile 5 in the same place: holding down for 20 frames leaves the player standing at y
            // 64.
            TileMap.setTile(col, 5, 5);
        }
        player.setPosition(32, 64);
        for (int i = 0; i < 20; i++) {
            player.downHeld = true;
            player.update(null, effects);
        }
        assertEquals(64, player.y);
    }

    @Test
    public void aHitCostsALifeUnlessTheCheatIsOnThenThePlayerComesBack() {
        // The second hit comes at once, while the player blinks, and costs no life.
        frames(33);
        player.takeHit();
        assertEquals(2, player.lives);
        player.takeHit();
        assertEquals("blinking after a hit", 2, player.lives);

        // 48 frames bring the player back to the start with deathTimer at 0; 48 is also the timer
        // a hit sets, as the cheat case shows.
        frames(48);
        assertEquals("back at the start", 32, player.x);
        assertEquals(112, player.y);
        assertEquals(0, player.deathTimer);

        frames(33);
        GameScreen.cheat = true;
        try {
            player.takeHit();
            assertEquals(2, player.lives);
            assertEquals(48, player.deathTimer);
        } finally {
            // The flag is static and shared, so it is switched off again even if an assertion
            // fails.
            GameScreen.cheat = false;
        }
    }

    @Test
    public void aMobHitLosesHealthAndDiesAtNone() {
        // Two hits kill this walker: health drops to 1, then frame 99 marks it dead; a hit on a
        // dead mob returns false.
        Mob walker = new Mob(20, 7, 0, 2, 3);
        assertTrue(walker.hit(effects, 1));
        assertEquals(1, walker.health);
        assertTrue(walker.hit(effects, 1));
        assertEquals(99, walker.frame);
        assertFalse("no second death", walker.hit(effects, 1));

        // A mob made with these arguments is not hurt by a hit.
        Mob crusher = new Mob(20, 3, 6, 1, 7);
        assertFalse(crusher.hit(effects, 1));
    }

    @Test
    public void landingOnAMobStompsItWalkingIntoItCostsALife() {
        Mob stomped = new Mob(20, 7, 0, 1, 3);
        // A falling player (velY 20) stomps the mob: it dies, the combo counts 1, and the player
        // bounces up at velY -112 and is set on top of the mob.
        player.velY = 20;
        stomped.collide(effects, player);
        assertEquals(99, stomped.frame);
        assertEquals(1, player.comboCount);
        assertEquals("bounced off", -112, player.velY);
        assertEquals(stomped.pixelY - 16, player.y);

        frames(40);
        Mob walkedInto = new Mob(20, 7, 0, 1, 3);
        // velY 0 means not falling, so the touch counts as walking into the mob: the player loses
        // a life and the mob still ends at frame 99.
        player.velY = 0;
        walkedInto.collide(effects, player);
        assertEquals(2, player.lives);
        assertEquals(99, walkedInto.frame);
    }
}
