// Stand-in for the game's online score service (the server api/RequestClient posts to), for runs and tests on
// this machine only: not the real service. It keeps what it is sent in memory, and answers as the client reads it:
// a 3-character status code, one separator, then the body. Start it with the JDK alone:
//     java stubs/ScoreServer.java 8080
// and point the game at it with the system property rxapi.url=http://127.0.0.1:8080/rxapi.php (see README).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ScoreServer {

    // one entry per score sent: {score, name}
    private final List<Object[]> scores = new ArrayList<>();
    private final Map<String, Set<String>> achievements = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ScoreServer service = new ScoreServer();
        server.createContext("/", service::handle);
        server.start();
        System.out.println("score service stand-in on http://127.0.0.1:" + port + "/rxapi.php");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(read(exchange.getRequestBody()));
        String reply = answer(form);
        System.out.println(form.get("req") + " " + form + " -> " + reply);
        byte[] body = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized String answer(Map<String, String> form) {
        if (form.get("gid") == null || form.get("cid") == null || form.get("cpw") == null) {
            return "100|missing game, client or password";
        }
        String req = String.valueOf(form.get("req"));
        switch (req) {
            case "scoreadd": {
                int score;
                try {
                    score = Integer.parseInt(form.get("score"));
                } catch (NumberFormatException e) {
                    return "200|bad score";
                }
                scores.add(new Object[]{score, form.getOrDefault("pid", "")});
                scores.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
                return "000|ok";
            }
            case "scoreget": {
                int start = number(form.get("start"), 0);
                int end = number(form.get("end"), scores.size());
                StringBuilder table = new StringBuilder();
                for (int i = Math.max(start, 0); i <= end && i < scores.size(); i++) {
                    table.append(scores.get(i)[0]).append(';').append(scores.get(i)[1]).append(';');
                }
                return "000|" + table;
            }
            case "ach": {
                Set<String> ids = achievements.computeIfAbsent(form.getOrDefault("pid", ""), k -> new TreeSet<>());
                for (String id : form.getOrDefault("aid", "").split(";")) {
                    if (!id.isEmpty()) {
                        ids.add(id);
                    }
                }
                return "000|" + String.join(";", ids);
            }
            default:
                return "300|unknown request " + req;
        }
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    static Map<String, String> parse(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
