/*
 * Starts the stand-ins for the app's servers on this machine (see stubs/hosts): the Game API
 * (HTTPS on 127.0.0.1:443), one GS (TCP on a free port) and the GSM (HTTP on every port that
 * regions.json names). The data files are read from stubs/standin/data, or from -Dstandin.data.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public final class StandIns {
    public static ApiServer api;
    public static GameServer gs;
    public static GsmServer gsm;

    private StandIns() {
    }

    /** Starts all three once per JVM; later calls return at once. */
    public static synchronized void start() throws Exception {
        if (api != null) {
            return;
        }
        Path data = data();
        Set<Integer> gameIds = new HashSet<>();
        for (Object game : read(data.resolve("games.json"))) {
            gameIds.add(((JSONObject) game).getInteger("game_id"));
        }
        Set<Integer> ports = new HashSet<>();
        for (Object region : read(data.resolve("regions.json"))) {
            ports.add(((JSONObject) region).getInteger("gsm_port"));
        }
        gs = new GameServer();
        gs.start(0);
        gsm = new GsmServer(gameIds, gs);
        int[] gsmPorts = new int[ports.size()];
        int i = 0;
        for (int port : ports) {
            gsmPorts[i++] = port;
        }
        gsm.start(gsmPorts);
        startApi();
    }

    /** Starts a new API stand-in; also after {@code api.stop()}, as a stopped one cannot start again. */
    public static synchronized void startApi() throws Exception {
        api = new ApiServer(System.getProperty("javax.net.ssl.trustStore"),
                System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray(), data());
        api.start();
    }

    private static Path data() {
        return Paths.get(System.getProperty("standin.data", "stubs/standin/data"));
    }

    private static JSONArray read(Path file) throws Exception {
        return JSON.parseArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }
}
