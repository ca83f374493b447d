/* Stand-in for the game's scoreboard server (it can't be had here), on 127.0.0.1: cmn_world_record_get.php answers
 * the lowest time kept for game_id and level_id (empty when none); cmn_world_record_low_set.php keeps the lower of
 * that and world_record and answers it. By hand: java -cp target/classes scoreboard.ScoreboardServer PORT */
package scoreboard;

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
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            for(String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] data = pair.split("=", 2);
                if(data.length == 2) query.put(data[0], data[1]);
            }
            String key = query.get("game_id") + "/" + query.get("level_id");
            Long kept = records.get(key);
            if(exchange.getRequestURI().getPath().endsWith("/cmn_world_record_low_set.php")) {
                kept = records.merge(key, Long.parseLong(query.get("world_record")), Math::min);
            }
            byte[] body = (kept == null ? "" : kept.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try(OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
    }
    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println("scoreboard stand-in on port " + new ScoreboardServer(Integer.parseInt(args[0])).getPort());
    }
}
