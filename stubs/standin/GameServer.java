package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server (GS) that the streaming client library logs in to over TCP.
 * Line protocol, one line each way per message:
 * the client sends {@code LOGIN <gsm_token> <uuid> <game_id> ...} first; a token the GSM handed out
 * (see {@link #expect}) for that game gets the status lines {@code 1 66 }, {@code 4 32 },
 * {@code 3 129 7}, {@code 3 129 8}, {@code 3 128 } ({@code <major> <minor> <text>}); any other
 * login gets {@code 4 33 3} and is closed. Every later line (input, {@code STOP}) is recorded;
 * {@code STOP} or a closed connection ends the session and uses up the token.
 * A connection that sends nothing (a latency check) is just closed.
 */
public class GameServer {

    private static final String[] LOGIN_OK = {"1 66 ", "4 32 ", "3 129 7", "3 129 8", "3 128 "};
    private static final long PAUSE_MS = 150;

    /** Tokens handed out by the GSM and not used yet, with their game id. */
    private final Map<String, Integer> expected = new ConcurrentHashMap<>();
    /** Tokens of sessions that are logged in now. */
    private final Set<String> active = ConcurrentHashMap.newKeySet();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private volatile ServerSocket server;

    /** Listens on 127.0.0.1:port (0 picks a free port, see {@link #port()}). */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        final ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = listener;
        Thread acceptor = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket client = listener.accept();
                    clients.add(client);
                    Thread handler = new Thread(() -> serve(client), "gs-client");
                    handler.setDaemon(true);
                    handler.start();
                } catch (IOException e) {
                    if (!listener.isClosed()) {
                        System.out.println("[GS] accept failed: " + e);
                    }
                }
            }
        }, "gs-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("[GS] listening on 127.0.0.1:" + listener.getLocalPort());
    }

    /** Closes the listener and every open connection. */
    public synchronized void stop() {
        ServerSocket listener = server;
        server = null;
        if (listener != null) {
            closeQuietly(listener);
        }
        for (Socket client : clients) {
            closeQuietly(client);
        }
    }

    /** The port listened on, or -1 when not started. */
    public int port() {
        ServerSocket listener = server;
        return listener == null ? -1 : listener.getLocalPort();
    }

    /** Lets one login with this token (as handed out by the GSM) play the given game. */
    public void expect(String token, int gameId) {
        expected.put(token, gameId);
    }

    /** True while a session logged in with this token is running. */
    public boolean holds(String token) {
        return token != null && active.contains(token);
    }

    /** The lines logged-in clients sent after LOGIN, oldest first. */
    public List<String> received() {
        return Collections.unmodifiableList(new ArrayList<>(received));
    }

    private void serve(Socket client) {
        String token = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = client.getOutputStream();
            String login = in.readLine();
            if (login == null) {
                return;
            }
            System.out.println("[GS] " + login);
            String[] parts = login.split(" ");
            Integer gameId = parts.length >= 4 && "LOGIN".equals(parts[0]) ? expected.remove(parts[1]) : null;
            if (gameId == null || !String.valueOf(gameId).equals(parts[3])) {
                send(out, "4 33 3");
                return;
            }
            token = parts[1];
            active.add(token);
            for (int i = 0; i < LOGIN_OK.length; i++) {
                if (i > 0) {
                    Thread.sleep(PAUSE_MS);
                }
                send(out, LOGIN_OK[i]);
            }
            String line;
            while ((line = in.readLine()) != null) {
                received.add(line);
                System.out.println("[GS] " + line);
                if ("STOP".equals(line)) {
                    break;
                }
            }
        } catch (IOException e) {
            // The client went away; the session ends as with STOP.
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (token != null) {
                active.remove(token);
            }
            clients.remove(client);
            closeQuietly(client);
        }
    }

    private static void send(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
