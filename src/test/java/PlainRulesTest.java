/*
 * Tests rules that need no running screen: the seven-digit score, multi-tap text entry with its
 * timing windows, the request client's refusals, and the reading of score replies. The multi-tap
 * test sleeps between keys, because what a press means depends on the time since the last one.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import api.RequestClient;
import api.ScoreApi;
import app.core.MultiTapInput;
import app.game.ScoreBoard;

// Rules that need no device: the score digits, the keypad letters, the score service's requests and replies.
public class PlainRulesTest {

    @Test
    public void addScoreCarriesIntoTheHigherDigits() {
        // digits holds seven places, most significant first; 95 + 7 carries twice: 5 + 7 = 12
        // leaves 2 and carries 1, then 9 + 1 = 10 leaves 0 and carries 1, giving 102.
        ScoreBoard board = new ScoreBoard(0);
        board.addScore(95);
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 9, 5}, board.digits);
        board.addScore(7);
        assertArrayEquals(new int[]{0, 0, 0, 0, 1, 0, 2}, board.digits);
        // 9999999 + 1 carries out of the top digit, which is dropped, so all seven digits become
        // 0.
        board.digits = new int[]{9, 9, 9, 9, 9, 9, 9};
        board.addScore(1);
        assertArrayEquals("past the top it starts again", new int[7], board.digits);
    }

    @Test
    public void keypadLettersCycleOnTheSameKeyAndDeleteRemovesTheLast() throws Exception {
        // The reset opens a 200 ms window in which key presses are ignored as bounces.
        MultiTapInput.reset();
        MultiTapInput.onKey(Canvas.KEY_NUM2);
        assertEquals("a key right after the reset is a bounce", "", MultiTapInput.text.toString());
        Thread.sleep(300);
        // The first press of a key types its first letter; pressed again after the bounce window
        // but soon enough, it replaces that letter with the next, a to b.
        MultiTapInput.onKey(Canvas.KEY_NUM2);
        assertEquals("a", MultiTapInput.text.toString());
        MultiTapInput.onKey(Canvas.KEY_NUM2);
        assertEquals("a press within 200 ms is a bounce", "a", MultiTapInput.text.toString());
        Thread.sleep(300);
        MultiTapInput.onKey(Canvas.KEY_NUM2);
        assertEquals("b", MultiTapInput.text.toString());
        Thread.sleep(300);
        MultiTapInput.onKey(Canvas.KEY_NUM3);
        assertEquals("bd", MultiTapInput.text.toString());
        // After 1.1 seconds the letter is done, so the same key appends a new letter.
        Thread.sleep(1100);
        MultiTapInput.onKey(Canvas.KEY_NUM3);
        assertEquals("after a pause the same key starts a new letter", "bdd", MultiTapInput.text.toString());
        MultiTapInput.deleteChar();
        assertEquals("bd", MultiTapInput.text.toString());
        Thread.sleep(300);
        // Key code -8 deletes the last letter, as deleteChar does.
        MultiTapInput.onKey(-8);
        assertEquals("b", MultiTapInput.text.toString());
    }

    @Test
    public void requestsAreRefusedWithoutClientPasswordOrGame() {
        RequestClient client = new RequestClient();
        // statusCode is static, so each assertion reads the code left by the send just before it:
        // 101 with no client, 102 with no password, 100 with no game set.
        assertFalse(client.send("pid=x", "scoreget", RequestClient.ReqTag_GetIntScore));
        assertEquals(101, RequestClient.statusCode);
        RequestClient.initClient();
        assertFalse(client.send("pid=x", "scoreget", RequestClient.ReqTag_GetIntScore));
        assertEquals(102, RequestClient.statusCode);
        RequestClient.setPassword("secret");
        assertFalse(client.send("pid=x", "scoreget", RequestClient.ReqTag_GetIntScore));
        assertEquals(100, RequestClient.statusCode);
    }

    @Test
    public void theScoreTableIsReadAsScoreNamePairsBestFirst() {
        // The reply is a list of fields ending in ";"; entry i's score is field 2i and its name
        // field 2i + 1, so entry 1 is "30" and "bob".
        RequestClient.response = "120;ann;30;bob;";
        assertEquals("120", ScoreApi.getEntryValue(0));
        assertEquals("ann", ScoreApi.getEntryName(0));
        assertEquals("30", ScoreApi.getEntryValue(1));
        assertEquals("bob", ScoreApi.getEntryName(1));
        try {
            // Asking past the last pair throws instead of returning an empty string.
            ScoreApi.getEntryValue(2);
            fail("no third entry");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }
}
