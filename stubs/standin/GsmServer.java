package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the GSM (game session manager) that hands out a game server.
 * {@code GET /alloc_gs?uuid&game_id&token&gamepack_id&game_mode&region_id&force_new_gs} answers
 * {@code 0#gsm_id#gs_id#127.0.0.1#gs_tcp_port#gs_udp_port#gsm_token#is_leftover} with a fresh token
 * that the {@link GameServer} then accepts once; {@code -2} for a game id it does not know,
 * {@code -1} for a missing or malformed parameter. is_leftover is 1 when the uuid still holds a GS
 * session for that game and force_new_gs is 0. The GS stand-in has no UDP service: gs_udp_port is 0.
 */
public class GsmServer {

    private static final int GSM_ID = 1;
    private static final int GS_ID = 1;
    private static final String[] INT_PARAMS = {"game_id", "gamepack_id", "game_mode", "region_id", "force_new_gs"};

    private final Set<Integer> gameIds;
    private final GameServer gameServer;
    /** Last token handed out per "uuid#game_id". */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final List<HttpServer> servers = new ArrayList<>();

    /** gameIds: the games it can start; gameServer: the started GS it hands out and registers tokens with. */
    public GsmServer(Set<Integer> gameIds, GameServer gameServer) {
        this.gameIds = new HashSet<>(gameIds);
        this.gameServer = gameServer;
    }

    /** Listens on 127.0.0.1 at each port. */
    public synchronized void start(int... ports) throws IOException {
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/alloc_gs", this::allocGs);
            server.start();
            servers.add(server);
            System.out.println("[GSM] listening on 127.0.0.1:" + server.getAddress().getPort());
        }
    }

    public synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private void allocGs(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String answer;
        try {
            answer = answer(query(query));
        } catch (IllegalArgumentException e) {
            answer = "-1"; // a malformed %-escape
        }
        System.out.println("[GSM] " + exchange.getRequestMethod() + " /alloc_gs?" + query + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> params) {
        String uuid = params.get("uuid");
        if (uuid == null || uuid.isEmpty() || !params.containsKey("token")) {
            return "-1";
        }
        Map<String, Integer> values = new HashMap<>();
        for (String name : INT_PARAMS) {
            try {
                values.put(name, Integer.parseInt(params.get(name)));
            } catch (NumberFormatException e) {
                return "-1";
            }
        }
        int gameId = values.get("game_id");
        if (!gameIds.contains(gameId)) {
            return "-2";
        }
        int port = gameServer.port();
        if (port <= 0) {
            return "-1";
        }
        String key = uuid + "#" + gameId;
        int leftover = values.get("force_new_gs") == 0 && gameServer.holds(tokens.get(key)) ? 1 : 0;
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(key, token.toString());
        gameServer.expect(token.toString(), gameId);
        return "0#" + GSM_ID + "#" + GS_ID + "#127.0.0.1#" + port + "#0#" + token + "#" + leftover;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
