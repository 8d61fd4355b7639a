/*
 * Drives MainActivity through AppDriver against the API and the Mi sign-in reached through
 * StandIns and MiCommplatform, checking the UUID choice, network retry, server login, Mi sign-in,
 * cloud-save check and exit. setUp stores a fixed GSM host. tearDown resets
 * MiCommplatform.loginCode to 0, because it is static and most tests change it. The static helpers
 * permissionAnswersPickTheUuid and withoutNetworkTheRetryDialogWaits take the screen class, so
 * MainActivityNewOneTest runs the same scenarios on its launcher. It also uses text and loggedIn
 * from here.
 */
package com.midafen.game.mi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.galvibex.mobile.GameActivity;
import com.galvibex.mobile.GlobalInfo;
import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.R;
import com.midafen.game.mi.api.ApiClient;
import com.midafen.game.mi.api.ResultCallback;
import com.obnolia.comend.entity.MyUser;
import com.obnolia.comend.util.InputState;
import com.obnolia.comend.util.NetworkUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.StandIns;

/** The Mi start screen's jobs, run against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppDriver driver;
    private MyUser user;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        user = MyUser.getInstances(AppDriver.app());
        // Every test starts with the same host stored under gsm in the app's preference file.
        AppDriver.app().getSharedPreferences("gamemodel_castlecrasher_set_xml", 0).edit()
                .putString("gsm", "gateway.streaming.example").commit();
    }

    @After
    public void tearDown() {
        // Without this reset a failure code set by one test would carry into the next.
        MiCommplatform.loginCode = 0;
    }

    static String text(int id) {
        // Resolves a string resource as the app does, so asserts match its shown text.
        return AppDriver.app().getString(id);
    }

    /** The server gave this device id its user and the app stored that user's token. */
    static boolean loggedIn(MyUser user, String uuid) {
        // The null check comes first: the API has no token for a UUID that never logged in, and
        // calling equals on that null would throw.
        return StandIns.api.token(uuid) != null && StandIns.api.token(uuid).equals(user.getToken());
    }

    /** On either screen, each answer to the permission prompt picks the UUID the login uses. */
    static void permissionAnswersPickTheUuid(AppDriver driver, MyUser user, Class<? extends Activity> screen) {
        MiCommplatform.loginCode = -18006; // the Mi sign-in stays, so MainActivity stops after the login
        // DENY_WITH_RATIONALE shows a dialog. Confirm opens this app's settings page and logs
        // nobody in; cancel goes on with the alternate UUID.
        driver.permissionAnswer = AppDriver.Answer.DENY_WITH_RATIONALE;
        driver.launch(screen);
        driver.run(300);
        driver.find("确定").performClick();
        Intent settings = shadowOf(AppDriver.app()).peekNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.midafen.game.mi", settings.getDataString());
        assertEquals("", user.getToken());
        driver.launch(screen);
        driver.run(300);
        driver.find("取消").performClick();
        String alt = InputState.getAltUuid(AppDriver.app());
        assertTrue(driver.until(() -> loggedIn(user, alt), 10000));
        // Clearing the token makes the next until wait for a fresh login, not the one before.
        user.setToken("");
        driver.permissionAnswer = AppDriver.Answer.DENY;
        driver.launch(screen);
        assertTrue(driver.until(() -> loggedIn(user, alt), 10000));
        user.setToken("");
        // Only GRANT uses the device UUID. The assertNotEquals makes sure it differs from the
        // alternate, so the login check below tells the two apart.
        driver.permissionAnswer = AppDriver.Answer.GRANT;
        driver.launch(screen);
        String device = InputState.getDeviceUuid(AppDriver.app());
        assertNotEquals(alt, device);
        assertTrue(driver.until(() -> loggedIn(user, device), 10000));
    }

    /** On either screen, retry checks again and logs in once the network is back; cancel finishes. */
    static void withoutNetworkTheRetryDialogWaits(AppDriver driver, MyUser user, Class<? extends Activity> screen) {
        MiCommplatform.loginCode = -18006;
        // Offline, the first retry shows the no-network dialog again and logs nobody in. Once wifi
        // is back, the same retry logs in.
        AppDriver.network("none");
        Activity first = driver.launch(screen);
        driver.run(300);
        driver.find(text(R.string.connect_restart)).performClick();
        driver.run(300);
        assertTrue(driver.screen().contains("[dialog] | " + text(R.string.not_instent_text)));
        assertEquals("", user.getToken());
        AppDriver.network("wifi");
        driver.find(text(R.string.connect_restart)).performClick();
        assertTrue(driver.until(() -> !user.getToken().isEmpty(), 10000));
        AppDriver.network("none");
        // A second launch made offline: its cancel finishes only that screen, and the first stays
        // open.
        Activity second = driver.launch(screen);
        driver.run(300);
        driver.find(text(R.string.cancel)).performClick();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void permissionAnswerPicksTheUuidUsedForLogin() {
        permissionAnswersPickTheUuid(driver, user, MainActivity.class);
    }

    @Test
    public void withoutNetworkTheRetryDialogWaitsForTheNetwork() {
        withoutNetworkTheRetryDialogWaits(driver, user, MainActivity.class);
    }

    @Test
    public void serverLoginStoresTheUserOrToastsTheFailure() {
        MiCommplatform.loginCode = -18006;
        driver.permissionAnswer = AppDriver.Answer.DENY;
        MainActivity activity = driver.launch(MainActivity.class);
        String uuid = InputState.getAltUuid(AppDriver.app());
        assertTrue(driver.until(() -> !user.getToken().isEmpty(), 10000));
        assertEquals(StandIns.api.token(uuid), user.getToken());
        assertEquals(StandIns.api.userid(uuid), user.getUserid());
        assertEquals(uuid, user.getUuid());
        user.setUuid(""); // the server refuses a login without a device id
        // Runs the login again with the emptied UUID. MainActivity only toasts the refusal and
        // stays open.
        activity.checkNetworkAndLogin();
        assertTrue(driver.until(() -> driver.toasts.contains("缺少设备号"), 10000));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void miSignInSetsUpTheGameOrToastsAndFinishes() {
        GlobalInfo info = GameActivity.m_GameInfo;
        // -7 marks each field as unset, so the asserts below prove the sign-in wrote them.
        info.game_id = info.account_id = info.game_mode = info.streamType = info.video_codec = -7;
        info.login_token = null;
        MainActivity activity = driver.launch(MainActivity.class); // a mobile network: the start waits on a question
        assertTrue(driver.until(() -> activity.progressBar.getVisibility() == View.VISIBLE, 10000));
        long signedIn = System.currentTimeMillis();
        // Progress reaches 50 about 5 s after the bar shows, checked as 4.5 to 6.5 s of wall time.
        // It then holds at 50 while the start waits.
        assertTrue(driver.until(() -> activity.progressBar.getProgress() == 50, 8000));
        long took = System.currentTimeMillis() - signedIn;
        assertTrue("progress took " + took, took > 4500 && took < 6500);
        driver.run(1200);
        assertEquals(50, activity.progressBar.getProgress());
        // Game 3 in mode 1 with stream type 0; the account id is the logged-in user's numeric user
        // id.
        assertEquals(3, info.game_id);
        assertEquals(user.getToken(), info.login_token);
        assertEquals(Integer.parseInt(user.getUserid()), info.account_id);
        assertEquals(1, info.game_mode);
        assertEquals(0, info.streamType);
        assertEquals(NetworkUtils.isHevcSupported() ? 21 : 18, info.video_codec);
        assertTrue(driver.toasts.contains(text(R.string.sava_upload))); // the save was checked
        // For each Mi sign-in code, -12 and -102 toast their text and finish, while -18006 neither
        // toasts nor finishes. until gets 3 s and its result is ignored, so the asserts after it
        // decide.
        int[] codes = {-12, -102, -18006};
        String[] toasts = {"只有登录小米账号，才可以畅玩该游戏", "登录异常", null};
        for (int i = 0; i < codes.length; i++) {
            MiCommplatform.loginCode = codes[i];
            driver.toasts.clear();
            MainActivity next = driver.launch(MainActivity.class);
            driver.until(next::isFinishing, 3000);
            assertEquals(toasts[i] != null, next.isFinishing());
            assertEquals(toasts[i] == null ? Collections.emptyList() : Collections.singletonList(toasts[i]),
                    driver.toasts);
            assertNotEquals(View.VISIBLE, next.progressBar.getVisibility());
        }
    }

    @Test
    public void cloudSaveCheckWaitsForTheUploadAndStartsTheGame() {
        driver.permissionAnswer = AppDriver.Answer.DENY; // a new device: the server copies game 3's saves to it
        // Zeroed so that the positive ids read later show the check wrote them.
        GameActivity.m_GameInfo.save_id = GameActivity.m_GameInfo.serial_id = 0;
        String upload = text(R.string.sava_upload);
        String mobile = "[dialog] | " + text(R.string.nowifinetinfo_gamedetail);
        MainActivity first = driver.launch(MainActivity.class);
        assertTrue(driver.until(() -> driver.toasts.contains(upload), 10000));
        // Timed from the first upload toast to the mobile-network dialog.
        long polling = System.currentTimeMillis();
        assertTrue(driver.until(() -> driver.screen().contains(mobile), 10000));
        assertTrue(System.currentTimeMillis() - polling > 4000); // three re-checks 1.5 s apart
        assertEquals(3, Collections.frequency(driver.toasts, upload));
        int saveId = GameActivity.m_GameInfo.save_id; // the finished save, once the unfinished one is deleted
        assertTrue(saveId > 0);
        assertTrue(GameActivity.m_GameInfo.serial_id > 0);
        driver.find(text(R.string.btn_cancel)).performClick();
        assertTrue(first.isFinishing());

        // A one-element array lets the callback set the flag that the lambda reads. Deleting the
        // finished save leaves game 3 with none, so the second launch sets save_id to -1.
        boolean[] deleted = new boolean[1];
        new ApiClient().deleteArchive(3, saveId, new ResultCallback() {
            @Override
            public <T> void onSuccess(String json, List<T> data) {
                deleted[0] = true;
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        assertTrue(driver.until(() -> deleted[0], 10000));
        MainActivity second = driver.launch(MainActivity.class);
        assertTrue(driver.until(() -> driver.screen().contains(mobile), 10000));
        assertEquals(-1, GameActivity.m_GameInfo.save_id);
        driver.find(text(R.string.btn_ok)).performClick();
        // OK on the mobile dialog starts GameActivity; startTime shows at least 5 s passed since
        // this launch.
        assertTrue(driver.until(() -> driver.top() instanceof GameActivity, 10000));
        assertTrue(System.currentTimeMillis() - second.startTime >= 5000);
        Intent game = driver.top().getIntent();
        assertEquals(3, game.getIntExtra("GameId", 0));
        assertEquals(1, game.getIntExtra("orientationflag", 0));
        assertEquals(1, game.getIntExtra("game_model", 0));
        assertEquals(5, game.getIntExtra("gamesurplus", 0));
        assertTrue(second.isFinishing());
    }

    @Test
    public void failedSaveLookupToastsAndFinishes() {
        // The first launch, with sign-in held at -18006, only logs in to the server. The code is
        // then cleared so the next call goes on to the save lookup.
        MiCommplatform.loginCode = -18006;
        MainActivity activity = driver.launch(MainActivity.class);
        assertTrue(driver.until(() -> !user.getToken().isEmpty(), 10000));
        MiCommplatform.loginCode = 0;
        activity.checkNetworkAndLogin();
        AppDriver.network("none"); // the network drops while the login is on its way
        assertTrue(driver.until(activity::isFinishing, 10000));
        assertTrue(driver.toasts.contains("获取存档失败"));
    }

    @Test
    public void backFinishesAndEndsTheProcess() {
        MiCommplatform.loginCode = -18006;
        MainActivity activity = driver.launch(MainActivity.class);
        driver.run(300);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The exit comes on the key-up as AppDriver.Exit, so the down half is sent outside
        // assertThrows.
        assertThrows(AppDriver.Exit.class,
                () -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
