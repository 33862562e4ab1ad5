/*
 * Runs the online score jobs against HTTP servers on this machine. Once per class,
 * stubs/ScoreServer.java is started as a separate Java process on a free port, and the client is
 * pointed at it through the rxapi.url system property before the emulator boots. Two tests instead
 * swap RequestClient's private apiURL for a one-off HttpServer whose handler scripts the reply,
 * then put the old URL back. Each test reaches the high scores from the main menu and asks for the
 * online table with SOFT_LEFT.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import api.RequestClient;
import engine.GameCanvas;

// The online jobs against the stand-in score service of stubs/, run on this machine.
public class OnlineJobsTest {
    private static Process service;

    @BeforeClass
    public static void startTheStandIn() throws Exception {
        int port;
        // Port 0 makes the operating system pick a free port; the socket closes at the end of the
        // try, leaving the port for the child process to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The java launcher of the JVM running these tests, given the .java source file to run
        // directly.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        service = new ProcessBuilder(java, "stubs/ScoreServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, with errors merged into the same stream,
        // so the tests begin only after it has announced itself.
        assertTrue(new BufferedReader(new InputStreamReader(service.getInputStream())).readLine().contains("stand-in"));
        System.setProperty("rxapi.url", "http://127.0.0.1:" + port + "/rxapi.php");
        Emulator.boot();
    }

    @AfterClass
    public static void stopTheStandIn() {
        // Only the child process is stopped; the emulator stays booted for later test classes.
        service.destroy();
    }

    @Test
    public void scoreSubmittedAfterAGameOverComesBackInTheOnlineTable() throws Exception {
        Emulator.gameOver();
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the name entry", () -> GameCanvas.state == 95);
        // One press each of keys 2 and 3 gives their first letters, "a" and "d"; the name is kept
        // lower case, while the online table returns it as "AD".
        Emulator.press(GameCanvas.KEY_NUM2, GameCanvas.KEY_NUM3);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the score and achievements sent", () -> GameCanvas.state == 1);
        assertEquals("ad", Emulator.get("playerName"));

        Emulator.menu(2);
        Emulator.waitFor("the high scores", () -> GameCanvas.state == 59);
        Emulator.press(Emulator.SOFT_LEFT);
        // The online table shows in the same state 59 as the local one.
        Emulator.waitFor("the online table", () -> GameCanvas.state == 59);
        assertEquals("AD", ((String[]) Emulator.get("highNames"))[0]);
    }

    @Test
    public void anEmptyReplyEndsTheRequestInsteadOfSendingItAgain() throws Exception {
        // Counts every request the handler receives, read on the test thread, hence an atomic
        // counter.
        AtomicInteger posts = new AtomicInteger();
        askForTheOnlineTable(exchange -> {
            posts.incrementAndGet();
            // A length of -1 sends the 200 reply with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        }, () -> {
            Emulator.waitFor("the request answered", () -> posts.get() > 0);
            // A further second gives any resend time to show in the count before it is checked.
            Thread.sleep(1000);
            assertEquals("sent once", 1, posts.get());
            // These are the state and status code the client is expected to be left in after an
            // empty reply.
            assertEquals(0, RequestClient.state);
            assertEquals(2, RequestClient.statusCode);
            return true;
        });
    }

    @Test
    public void aReplyThatStallsForMoreThanNineSecondsTimesTheRequestOut() throws Exception {
        askForTheOnlineTable(exchange -> {
            try {
                // The reply waits 9.5 seconds, past the nine seconds after which the client should
                // give up.
                Thread.sleep(9500);
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        }, () -> {
            Emulator.waitFor("the request timed out", () -> RequestClient.state == 3);
            return true;
        });
    }

    // the online table asked of a server that answers as given; the check runs on the wait screen, then Cancel
    private static void askForTheOnlineTable(HttpHandler answer, Emulator.Condition check) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", answer);
        server.start();
        // The old URL is kept so finally puts it back, even when the check throws.
        Object url = Emulator.get(RequestClient.class, "apiURL");
        Emulator.set(RequestClient.class, "apiURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/rxapi.php");
        try {
            // Leaves whatever screen an earlier test ended on, the sound question or the high
            // scores, for the main menu.
            if (GameCanvas.state == 51) {
                Emulator.press(Emulator.SOFT_LEFT);
            } else if (GameCanvas.state == 59) {
                Emulator.press(Emulator.SOFT_RIGHT);
            }
            Emulator.menu(2);
            Emulator.waitFor("the high scores", () -> GameCanvas.state == 59);
            Emulator.press(Emulator.SOFT_LEFT);
            // Runs while the wait screen is up; its return value is ignored, so a failed check
            // shows only as a thrown error.
            check.holds();
            Emulator.press(Emulator.SOFT_RIGHT);
            Emulator.waitFor("the menu", () -> GameCanvas.state == 1);
        } finally {
            Emulator.set(RequestClient.class, "apiURL", url);
            server.stop(0);
        }
    }
}
