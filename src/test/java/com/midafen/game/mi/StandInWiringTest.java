/*
 * Sends requests through the app's API client, HTTP helper and game activity to the servers
 * reached through StandIns, and checks what comes back. Each test builds an AppDriver, loads the
 * native library and stores a gsm host before it starts, then waits for results with until so the
 * main looper keeps running while network threads answer.
 */
package com.midafen.game.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvibex.mobile.GameActivity;
import com.galvibex.mobile.GlobalInfo;
import com.midafen.game.mi.api.ApiClient;
import com.midafen.game.mi.api.ResultCallback;
import com.obnolia.comend.entity.MyUser;
import com.obnolia.comend.util.Callback2;
import com.obnolia.comend.util.OkHttpHelper;
import com.obnolia.comend.util.TextCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIns;

/** The app's own API client, GSM request and native client reach the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class StandInWiringTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Loaded before any test launches GameActivity, whose requestGS is called below.
        System.loadLibrary("cloudgame_arm");
        // commit writes synchronously, so the gsm host is stored before any activity reads it.
        AppDriver.app().getSharedPreferences("gamemodel_castlecrasher_set_xml", 0).edit()
                .putString("gsm", "gateway.streaming.example").commit();
    }

    /**
     * The callback writes into a one-slot array because an anonymous class can only capture
     * effectively final locals; the result stays null if neither callback runs within 10 s.
     */
    private String login() {
        final String[] result = new String[1];
        new ApiClient().login(new ResultCallback() {
            @Override
            public <T> void onSuccess(String json, List<T> data) {
                result[0] = "ok";
            }

            @Override
            public void onFailure(String msg) {
                result[0] = "failed: " + msg;
            }
        });
        driver.until(() -> result[0] != null, 10000);
        return result[0];
    }

    @Test
    public void loginStoresTokenDeviceIdAndUserId() {
        MyUser user = MyUser.getInstances(AppDriver.app());
        user.setUuid("wiring-device");
        assertEquals("ok", login());
        // The token and user id must match what the API gives for this device id.
        assertEquals(StandIns.api.token("wiring-device"), user.getToken());
        assertEquals(StandIns.api.userid("wiring-device"), user.getUserid());
        assertEquals("wiring-device", user.getUuid());
    }

    @Test
    public void loginReportsAServerThatCannotBeReached() throws Exception {
        // Restarted in finally so later tests still reach the API.
        StandIns.api.stop();
        try {
            assertEquals("failed: " + AppDriver.app().getString(R.string.intent_no_good), login());
        } finally {
            StandIns.startApi();
        }
    }

    @Test
    public void requestGsTakesTheGameServerFromTheGsm() {
        GameActivity activity = driver.launch(GameActivity.class, game(3));
        GlobalInfo info = new GlobalInfo();
        info.uuid = "wiring-device";
        info.game_id = 3;
        // 0 means the gsm answered and info was filled; game 999 gets -1 below.
        assertEquals(0, activity.requestGS(info, "gateway.streaming.example", 8001, 1, 1));
        assertEquals("127.0.0.1", info.gs_ip);
        assertEquals(StandIns.gs.port(), info.gs_tcp_port);
        assertEquals(32, info.gsm_token.length());
        info.game_id = 999;
        assertEquals(-1, activity.requestGS(info, "gateway.streaming.example", 8001, 1, 1));
    }

    @Test
    public void startGameLogsInToTheGameServer() {
        driver.launch(GameActivity.class, game(3));
        // Success is seen through the toast the app shows, allowing 15 s for the whole login.
        assertTrue(driver.until(() -> driver.toasts.contains(AppDriver.app().getString(R.string.start_game_success)), 15000));
        assertNotNull(GameActivity.m_GameInfo.gsm_token);
        assertTrue(StandIns.gs.holds(GameActivity.m_GameInfo.gsm_token));
    }

    @Test
    public void parameterValuesReachTheApiWhole() {
        Map<String, String> param = new HashMap<>();
        // Space, & and # would split or cut the request parameters if they were not encoded.
        param.put("auth", "a b&c#d");
        param.put("verify", TextCodec.hash("a b&c#d"));
        final String[] result = new String[1];
        OkHttpHelper.getInstance().requestAsync("https://gameapi.example/api.php/client/login/", param, new Callback2() {
            @Override
            public void onResult(String message) {
                result[0] = message;
            }

            @Override
            public void onComplete() {
                result[0] = "failed";
            }
        });
        driver.until(() -> result[0] != null, 10000);
        // The API checks verify against auth before it tries to decrypt auth.
        assertTrue(result[0], result[0].contains("auth undecryptable"));
    }

    @Test
    public void failedRequestWithoutCallbackEndsQuietly() {
        // Port 1 on localhost is expected to refuse; a failure with a null callback must end
        // without throwing.
        OkHttpHelper.getInstance().requestAsync("http://127.0.0.1:1/", new HashMap<>(), null);
        final boolean[] failed = new boolean[1];
        OkHttpHelper.getInstance().requestAsync("http://127.0.0.1:1/", new HashMap<>(), new Callback2() {
            @Override
            public void onResult(String message) {
            }

            @Override
            public void onComplete() {
                failed[0] = true;
            }
        });
        assertTrue(driver.until(() -> failed[0], 5000));
        // Keeps running after the first failure so the call without a callback also finishes
        // within the test.
        driver.run(500);
    }

    /**
     * Extras for a game launch: the game id plus orientation, model and surplus values.
     */
    static Intent game(int gameId) {
        return new Intent(AppDriver.app(), GameActivity.class).putExtra("GameId", gameId)
                .putExtra("orientationflag", 1).putExtra("game_model", 1).putExtra("gamesurplus", 5);
    }
}
