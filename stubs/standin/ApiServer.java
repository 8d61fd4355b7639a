/*
 * Stand-in for the Game API server https://gameapi.example/api.php/client/{login,acode,region,gamelist,
 * saveregion,last_save,save_del}/ that ApiClient calls, plus the game pictures the game list points at
 * (https://gameapi.example/pics/<name>.png, drawn here as one solid colour per name).
 *
 * Each request carries auth (the k=v&k=v query, AES for most endpoints, DES for last_save and save_del,
 * in URL-safe Base64 with padding) and verify (MD5 hex of auth). Answers come from this server's state,
 * seeded from the files in dataDir:
 *   codes.txt     activation codes, one per line ('#' starts a comment line).
 *   regions.json  array of regions with ServerEntity's fields; usernum is counted from the chosen regions.
 *   games.json    array of games with GameEntity's fields; gamelist answers those whose catid matches.
 *   saves.json    object from game id to that game's saves, oldest first (SaveEntity's fields but id and
 *                 serial_id). On a user's first last_save for a game, the user gets a new serial id and a
 *                 copy of that game's saves, each with a new save id. last_save answers the newest;
 *                 upload_time 0 with compressed_md5 "" is an unfinished upload. A game without an entry
 *                 starts with no save.
 * State (users by device id, used codes, chosen regions, saves) lives in memory only.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public final class ApiServer {

    /** The seed the app's AesEncryptor (and DesEncryptor) derive key and IV from. */
    private static final String KEY_SEED = "YOUR_KEY_SEED";
    private static final String[] ENDPOINTS = {"login", "acode", "region", "gamelist", "saveregion", "last_save", "save_del"};

    private final HttpsServer server;
    private final List<String> codes;
    private final List<Object> regions;
    private final List<Object> games;
    private final Map<String, Object> seedSaves;

    private final Map<String, String[]> users = new HashMap<>();            // deviceid -> {userid, token}
    private final Map<String, String> codeUsers = new HashMap<>();          // code -> deviceid
    private final Map<String, Long> chosenRegions = new HashMap<>();        // deviceid -> region id
    private final Map<String, Map<String, Object>> serials = new HashMap<>(); // userid/gameid -> {id, saves}
    private final SecureRandom random = new SecureRandom();
    /** When set, every login is turned away with this message, as a server that refuses logins answers. */
    public volatile String loginRefusal;
    /** When set, every game list request is turned away with this message. */
    public volatile String gamelistRefusal;
    private int nextUserId = 10001;
    private int nextSerialId = 501;
    private int nextSaveId = 9001;

    /** On 127.0.0.1:443, where the app's host name gameapi.example is mapped. */
    public ApiServer(String keystorePath, char[] password, Path dataDir) throws IOException, GeneralSecurityException {
        this("127.0.0.1", 443, keystorePath, password, dataDir);
    }

    public ApiServer(String host, int port, String keystorePath, char[] password, Path dataDir)
            throws IOException, GeneralSecurityException {
        codes = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve("codes.txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                codes.add(line.trim());
            }
        }
        regions = (List<Object>) JSON.parse(read(dataDir.resolve("regions.json")));
        games = (List<Object>) JSON.parse(read(dataDir.resolve("games.json")));
        seedSaves = (Map<String, Object>) JSON.parse(read(dataDir.resolve("saves.json")));

        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (final String endpoint : ENDPOINTS) {
            server.createContext("/api.php/client/" + endpoint + "/", exchange -> handle(endpoint, exchange));
        }
        server.createContext("/pics/", this::picture);
    }

    public void start() {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user id given to a device at login, or null. */
    public synchronized String userid(String deviceid) {
        String[] user = users.get(deviceid);
        return user == null ? null : user[0];
    }

    /** The token given to a device at login, or null. */
    public synchronized String token(String deviceid) {
        String[] user = users.get(deviceid);
        return user == null ? null : user[1];
    }

    private void handle(String endpoint, HttpExchange exchange) throws IOException {
        Map<String, String> query = pairs(exchange.getRequestURI().getRawQuery(), true);
        String auth = query.get("auth");
        boolean des = endpoint.equals("last_save") || endpoint.equals("save_del");
        String plain = null;
        Map<String, Object> answer;
        if (auth == null || !md5Hex(auth).equalsIgnoreCase(String.valueOf(query.get("verify")))) {
            answer = failure(endpoint, "verify failed");
        } else {
            try {
                plain = decrypt(auth, des);
                answer = null;
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                answer = failure(endpoint, "auth undecryptable");
            }
        }
        System.out.println("[API] " + endpoint + " " + (plain != null ? plain : "(raw) " + exchange.getRequestURI().getRawQuery()));
        if (answer == null) {
            synchronized (this) {
                answer = answer(endpoint, pairs(plain, false));
            }
        }
        String json = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue);
        System.out.println("[API] -> " + json);
        send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> answer(String endpoint, Map<String, String> p) {
        String deviceid = p.get("deviceid");
        if (deviceid == null || deviceid.isEmpty()) {
            return failure(endpoint, "缺少设备号");
        }
        String[] user = users.get(deviceid);
        switch (endpoint) {
            case "login": {
                if (loginRefusal != null) {
                    return failure(endpoint, loginRefusal);
                }
                if (user == null) {
                    byte[] token = new byte[16];
                    random.nextBytes(token);
                    user = new String[] {String.valueOf(nextUserId++), hex(token)};
                    users.put(deviceid, user);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("token", user[1]);
                info.put("deviceid", deviceid);
                info.put("user", object("userid", user[0]));
                return success(info);
            }
            case "acode": {
                String code = p.get("code");
                if (user == null) {
                    return failure(endpoint, "设备未登录");
                }
                if (!codes.contains(code) || (codeUsers.containsKey(code) && !codeUsers.get(code).equals(deviceid))) {
                    return failure(endpoint, "激活码无效");
                }
                codeUsers.put(code, deviceid);
                return success("激活成功");
            }
            case "region": {
                List<Object> list = new ArrayList<>();
                for (Object region : regions) {
                    Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) region);
                    int usernum = 0;
                    for (Long chosen : chosenRegions.values()) {
                        if (is(copy.get("id"), chosen)) {
                            usernum++;
                        }
                    }
                    copy.put("usernum", usernum);
                    list.add(copy);
                }
                return success(list);
            }
            case "gamelist": {
                Long catid = number(p.get("catid"));
                if (catid == null) {
                    return failure(endpoint, "缺少分类");
                }
                if (gamelistRefusal != null) {
                    return failure(endpoint, gamelistRefusal);
                }
                List<Object> list = new ArrayList<>();
                for (Object game : games) {
                    if (is(((Map<String, Object>) game).get("catid"), catid)) {
                        list.add(game);
                    }
                }
                return success(list);
            }
            case "saveregion": {
                Long id = number(p.get("id"));
                for (Object region : regions) {
                    Map<String, Object> r = (Map<String, Object>) region;
                    if (is(r.get("id"), id) && "0".equals(r.get("onselect"))) {
                        chosenRegions.put(deviceid, id);
                        return success("保存成功");
                    }
                }
                return failure(endpoint, "大区不可用");
            }
            default: { // last_save, save_del
                Long gameid = number(p.get("gameid"));
                if (user == null || !user[0].equals(p.get("userid"))) {
                    return failure(endpoint, "用户不存在");
                }
                if (gameid == null || !knownGame(gameid)) {
                    return failure(endpoint, "游戏不存在");
                }
                Map<String, Object> serial = serial(user[0], gameid);
                List<Object> saves = (List<Object>) serial.get("saves");
                if (endpoint.equals("last_save")) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("id", serial.get("id"));
                    info.put("save", saves.isEmpty() ? null : saves.get(saves.size() - 1));
                    return success(info);
                }
                Long saveid = number(p.get("saveid"));
                for (Object save : saves) {
                    if (is(((Map<String, Object>) save).get("id"), saveid)) {
                        saves.remove(save);
                        return success("删除成功");
                    }
                }
                return failure(endpoint, "存档不存在");
            }
        }
    }

    private boolean knownGame(long gameid) {
        for (Object game : games) {
            if (is(((Map<String, Object>) game).get("game_id"), gameid)) {
                return true;
            }
        }
        return false;
    }

    /** The user's serial for the game, made on first look-up from the game's seed saves. */
    private Map<String, Object> serial(String userid, long gameid) {
        Map<String, Object> serial = serials.get(userid + "/" + gameid);
        if (serial == null) {
            long serialId = nextSerialId++;
            List<Object> saves = new ArrayList<>();
            Object seeds = seedSaves.get(String.valueOf(gameid));
            if (seeds != null) {
                for (Object seed : (List<Object>) seeds) {
                    Map<String, Object> save = new LinkedHashMap<>();
                    save.put("id", (long) nextSaveId++);
                    save.put("serial_id", serialId);
                    save.putAll((Map<String, Object>) seed);
                    saves.add(save);
                }
            }
            serial = new LinkedHashMap<>();
            serial.put("id", serialId);
            serial.put("saves", saves);
            serials.put(userid + "/" + gameid, serial);
        }
        return serial;
    }

    /** GET /pics/<name>.png: a small PNG in one solid colour taken from the name. */
    private void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pics/".length());
        System.out.println("[API] pics " + name);
        if (!name.matches("[A-Za-z0-9_-]+\\.png")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        float hue = (float) ((Math.abs(name.hashCode()) * 0.618034) % 1.0);
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> success(Object info) {
        Map<String, Object> answer = object("status", "y");
        answer.put("info", info);
        return answer;
    }

    /** last_save and save_del callers read "msg" on failure, the others "info". */
    private static Map<String, Object> failure(String endpoint, String message) {
        Map<String, Object> answer = object("status", "n");
        answer.put("info", message);
        if (endpoint.equals("last_save") || endpoint.equals("save_del")) {
            answer.put("msg", message);
        }
        return answer;
    }

    private static Map<String, Object> object(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    /** Splits k=v&k=v at the first '=' of each pair; the URL query is percent-decoded, the plaintext is not. */
    private static Map<String, String> pairs(String text, boolean urlDecode) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(key, urlDecode ? URLDecoder.decode(value, "UTF-8") : value);
            }
        }
        return map;
    }

    private static Long number(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String decrypt(String auth, boolean des) throws GeneralSecurityException {
        Cipher cipher = des ? desDecryptor() : aesDecryptor();
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(auth)), StandardCharsets.UTF_8);
    }

    /** As AesEncryptor: AES/CBC/PKCS5Padding, IV = first 16 chars of MD5 hex of the seed, key = the other 16. */
    private static Cipher aesDecryptor() throws GeneralSecurityException {
        String s = md5Hex(KEY_SEED);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(s.substring(16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(s.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /**
     * As DesEncryptor (same seed and Base64 form as AesEncryptor):
     * DES/CBC/PKCS5Padding, IV = chars 0..7 of MD5 hex of the seed, key = chars 8..15.
     */
    private static Cipher desDecryptor() throws GeneralSecurityException {
        String s = md5Hex(KEY_SEED);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(s.substring(8, 16).getBytes(StandardCharsets.UTF_8), "DES"),
                new IvParameterSpec(s.substring(0, 8).getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String md5Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static boolean is(Object value, Long number) {
        return value instanceof Number && number != null && ((Number) value).longValue() == number;
    }
}
