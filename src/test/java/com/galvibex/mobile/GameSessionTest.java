/*
 * Launches GameActivity through the GSM and GS and follows a start from loading to the stream,
 * then several failures that each end in a dialog. The successful start checks the progress bar,
 * three success toasts, the surface, a RENDER line at the GS, and the static decoder and audio
 * player. The failure test runs four launches in order on one driver, each answered by the dialog
 * button that ends the activity. Its last launch serves a web page on the GSM port and stops that
 * server afterwards.
 */
package com.galvibex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.R;
import com.obnolia.comend.ResourceIds;
import com.white.progressview.HorizontalProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The session starts from the settings through the GSM and the GS, and the surface starts the stream. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = GameScreen.driver();
    }

    @Test
    public void sessionStartsThroughTheBackupGsmAndTheSurfaceStartsTheStream() {
        // The primary address does not answer, so the start must go through the backup.
        GameScreen.gsm("gsm.down.invalid", "gateway.streaming.example");
        // Counted before launch, since the RENDER line arrives during the start.
        int from = GameScreen.received();
        GameActivity activity = driver.launch(GameActivity.class, GameScreen.game(3));
        View loading = activity.findViewById(R.id.loading);
        HorizontalProgressView progress = activity.findViewById(R.id.progressBar);
        assertTrue(loading.isShown());
        // Right after launch, before the GSM answers, the bar stands at 55; it reaches 100 once
        // the cover is gone.
        assertEquals(55, progress.getProgress());
        assertTrue(driver.until(() -> loading.getVisibility() == View.GONE, 15000));
        assertEquals(100, progress.getProgress());
        for (int text : new int[] {R.string.connect_success, R.string.login_host_success, R.string.start_game_success}) {
            assertTrue(driver.toasts.toString(), driver.toasts.contains(AppDriver.app().getString(text)));
        }
        assertTrue(activity.findViewById(R.id.surface).isShown());
        assertTrue(GameActivity.mIsStarted);
        // The surface starting the stream shows up at the GS as this line.
        assertTrue(GameScreen.sent(driver, from, "RENDER 1280 720").contains("RENDER 1280 720"));
        assertNotNull(ReflectionHelpers.getStaticField(GameActivity.class, "m_VDecoder"));
        assertNotNull(ReflectionHelpers.getStaticField(GameActivity.class, "m_AudioPlayer"));
    }

    @Test
    public void gsmAndHostFailuresShowTheirMessageInADialogWhoseButtonFinishes() throws Exception {
        // The host stops the game: its reason shows.
        GameActivity stopped = GameScreen.play(driver, GameScreen.game(3));
        // A message passed in as if from the native side, which the test expects to show the
        // game_proc_exit text.
        stopped.MsgFromC(4, 36, "2");
        String reason = AppDriver.app().getString(R.string.game_proc_exit);
        assertTrue(driver.until(() -> driver.screen().contains(reason), 2000));
        // viewIdFourth is the dialog button that finishes the activity in each of these cases.
        GameScreen.dialog().findViewById(ResourceIds.ViewIds.viewIdFourth).performClick();
        assertTrue(driver.until(stopped::isDestroyed, 5000));
        // An unknown game: the GSM answers -2.
        GameActivity unknown = driver.launch(GameActivity.class, GameScreen.game(999));
        // Game 999 is refused by the GSM, whose answer shows as this default allocation error.
        String refused = AppDriver.app().getString(R.string.allot_host_error_default);
        assertTrue(driver.until(() -> driver.screen().contains(refused), 10000));
        GameScreen.dialog().findViewById(ResourceIds.ViewIds.viewIdFourth).performClick();
        assertTrue(driver.until(unknown::isDestroyed, 2000));
        // Neither GSM address answers.
        GameScreen.gsm("gsm.down.invalid", "gsm.down.invalid");
        GameActivity unreachable = driver.launch(GameActivity.class, GameScreen.game(3));
        String noGsm = AppDriver.app().getString(R.string.connect_gsm_error);
        assertTrue(driver.until(() -> driver.screen().contains(noGsm), 10000));
        GameScreen.dialog().findViewById(ResourceIds.ViewIds.viewIdFourth).performClick();
        // Checked at once with isFinishing rather than waited for.
        assertTrue(unreachable.isFinishing());
        // The GSM port answers with a page, not a code.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context answers every path with 200 and an HTML body, which is not a code the
        // client can read.
        page.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            GameScreen.gsm("gateway.streaming.example", "gateway.streaming.example");
            // gsm_port sends the GSM connection to the page server's port.
            AppDriver.app().getSharedPreferences("gamemodel_castlecrasher_set_xml", 0).edit()
                    .putInt("gsm_port", page.getAddress().getPort()).commit();
            driver.launch(GameActivity.class, GameScreen.game(3));
            // A page in place of a code is reported with the same message as a refused game.
            assertTrue(driver.until(() -> driver.screen().contains(refused), 10000));
            GameScreen.dialog().findViewById(ResourceIds.ViewIds.viewIdFourth).performClick();
        } finally {
            // Stopped in finally so the port is freed even if an assert fails.
            page.stop(0);
        }
    }
}
