/*
 * Stand-in for the game's scoreboard server (it can't be had here): a small HTTP server on 127.0.0.1.
 * cmn_world_record_get.php?game_id=&level_id= answers the lowest time kept for that game and level (empty when none);
 * cmn_world_record_low_set.php?game_id=&level_id=&world_record=T keeps the lower of the kept time and T and answers it.
 * By hand: java -cp target/classes scoreboard.ScoreboardServer PORT
 */
package scoreboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScoreboardServer {
    private final Map<String, Long> records = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ScoreboardServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cmn_world_record_get.php", exchange -> {
            Map<String, String> query = query(exchange);
            Long kept = records.get(key(query));
            answer(exchange, kept == null ? "" : kept.toString());
        });
        server.createContext("/cmn_world_record_low_set.php", exchange -> {
            Map<String, String> query = query(exchange);
            long time = Long.parseLong(query.get("world_record"));
            answer(exchange, records.merge(key(query), time, Math::min).toString());
        });
        server.start();
    }
    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private static String key(Map<String, String> query) { return query.get("game_id") + "/" + query.get("level_id"); }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        if(raw != null) {
            for(String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if(at > 0) query.put(pair.substring(0, at), pair.substring(at + 1));
            }
        }
        return query;
    }
    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try(OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
    public static void main(String[] args) throws IOException {
        int port = new ScoreboardServer(Integer.parseInt(args[0])).getPort();
        System.out.println("scoreboard stand-in on http://127.0.0.1:" + port);
    }
}
