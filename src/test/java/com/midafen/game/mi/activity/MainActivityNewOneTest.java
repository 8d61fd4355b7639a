/*
 * Drives MainActivity_New_one through AppDriver against the API reached via StandIns and
 * ApiClient, checking login, activation, the recommended game list, region choice and leaving.
 * Each test gets a fresh AppDriver and the shared MyUser from setUp. setUp also resets the static
 * lastGameStartTime, so one test's game start cannot hold up another's clicks. Several tests store
 * the "jihuo" preference first, so the screen skips the activation layout and loads the game list;
 * startActivated packs that into one call. Two tests reuse MainActivityTest's static scenarios, so
 * both launchers are held to the same permission and no-network behaviour.
 */
package com.midafen.game.mi.activity;

import static com.midafen.game.mi.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvibex.mobile.GameActivity;
import com.galvibex.mobile.GlobalInfo;
import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.R;
import com.midafen.game.mi.api.ApiClient;
import com.midafen.game.mi.api.ResultCallback;
import com.obnolia.comend.entity.MyUser;
import com.obnolia.comend.entity.ServerEntity;
import com.obnolia.comend.util.InputState;
import com.obnolia.comend.util.NetworkUtils;
import com.obnolia.comend.views.MyLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIns;

/** The region and game list start screen's jobs, run against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNewOneTest {
    private AppDriver driver;
    /**
     * The MyUser from getInstances; the tests read the token, user id, uuid and region fields the
     * screen writes into it.
     */
    private MyUser user;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        user = MyUser.getInstances(AppDriver.app());
        // Static, so it survives from test to test in one JVM. Zero means no game started lately,
        // so a game click opens the game unless a test sets a recent time.
        MainActivity_New_one.lastGameStartTime = 0;
    }

    /** An activated install: the screen goes straight to the game list. */
    private MainActivity_New_one startActivated() {
        // With the activation flag already set, the launch goes past code entry. until runs the
        // driver for up to 10 s waiting for games to be filled, and the assert fails the test if
        // the list never loads.
        prefs().edit().putBoolean("jihuo", true).commit();
        MainActivity_New_one activity = driver.launch(MainActivity_New_one.class);
        assertTrue(driver.until(() -> activity.games != null, 10000));
        return activity;
    }

    /**
     * The preference file the app keeps its activation flag and GSM hosts in.
     */
    private static SharedPreferences prefs() {
        return AppDriver.app().getSharedPreferences("gamemodel_castlecrasher_set_xml", 0);
    }

    private void back(MainActivity_New_one activity) {
        // Down then up, as a real back press arrives. On MainActivity the exit is triggered by the
        // up half.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Asks the region API directly and returns the user count of the given 1-based region, so
     * region 2 reads index 1. getRegions answers through a callback, so until drives the loop for
     * up to 10 s until the list is filled.
     */
    private int usersIn(int region) {
        List<ServerEntity> regions = new ArrayList<>();
        new ApiClient().getRegions(new ResultCallback() {
            @Override
            public <T> void onSuccess(String json, List<T> data) {
                // The callback is generic, so the region call's data is cast to ServerEntity here.
                regions.addAll((List<ServerEntity>) data);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        assertTrue(driver.until(() -> !regions.isEmpty(), 10000));
        return regions.get(region - 1).getUsernum();
    }

    @Test
    public void permissionAnswerPicksTheUuidUsedForLogin() {
        // The same scenario as on MainActivity, run on this launcher.
        MainActivityTest.permissionAnswersPickTheUuid(driver, user, MainActivity_New_one.class);
    }

    @Test
    public void withoutNetworkTheRetryDialogWaitsForTheNetwork() {
        MainActivityTest.withoutNetworkTheRetryDialogWaits(driver, user, MainActivity_New_one.class);
    }

    @Test
    public void serverLoginStoresTheUserOrShowsTheFailureThatFinishes() throws Exception {
        // DENY makes the login use InputState's alternate UUID, which the asserts below compare
        // with the API's records.
        driver.permissionAnswer = AppDriver.Answer.DENY;
        MainActivity_New_one activity = driver.launch(MainActivity_New_one.class);
        String uuid = InputState.getAltUuid(AppDriver.app());
        assertTrue(driver.until(() -> !user.getToken().isEmpty(), 10000));
        assertEquals(StandIns.api.token(uuid), user.getToken());
        assertEquals(StandIns.api.userid(uuid), user.getUserid());
        assertEquals(uuid, user.getUuid());
        user.setUuid(""); // the server refuses a login without a device id
        // loadServers is private, so reflection calls it to run the server login again with the
        // emptied UUID.
        Method loadServers = MainActivity_New_one.class.getDeclaredMethod("loadServers");
        loadServers.setAccessible(true);
        loadServers.invoke(activity);
        // driver.screen lists an open dialog after a [dialog] tag, with its message and single OK
        // button joined by " | ".
        String failure = "[dialog] | 缺少设备号 | " + text(R.string.btn_ok);
        assertTrue(driver.until(() -> driver.screen().contains(failure), 10000));
        driver.find(text(R.string.btn_ok)).performClick();
        // Unlike MainActivity, which only toasts this refusal, this screen finishes once OK is
        // pressed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedGameListStillShowsTheMainLayout() {
        prefs().edit().putBoolean("jihuo", true).commit();
        // The launch has no network and offers a retry. The network is back only long enough for
        // the retry to go ahead, then drops so the game-list request fails.
        AppDriver.network("none");
        MainActivity_New_one activity = driver.launch(MainActivity_New_one.class);
        driver.run(300);
        AppDriver.network("wifi");
        driver.find(text(R.string.connect_restart)).performClick();
        AppDriver.network("none"); // the network drops while the login is on its way
        assertTrue(driver.until(() -> driver.toasts.contains(text(R.string.getrecommendgame_error)), 10000));
        // Even on that failure the progress bar is hidden and the main layout shown, instead of
        // leaving the spinner up.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.mainLayout.getVisibility());
    }

    @Test
    public void activationCodeUnlocksTheGamesNowAndOnLaterStarts() {
        // Without the activation flag the screen shows the code-entry layout.
        MainActivity_New_one activity = driver.launch(MainActivity_New_one.class);
        assertTrue(driver.until(() -> activity.activationLayout.getVisibility() == View.VISIBLE, 10000));
        EditText code = activity.findViewById(R.id.main_edit);
        View activate = activity.findViewById(R.id.jihuo_btn);
        // An empty field and a blank one each give the not-null toast, counted as 2, so a blank
        // code counts as empty.
        activate.performClick();
        driver.run(100);
        code.setText("   ");
        activate.performClick();
        driver.run(100);
        assertEquals(2, Collections.frequency(driver.toasts, text(R.string.code_not_null)));
        // A well-formed code the server refuses gives its error toast. The next code is accepted,
        // the flag is saved and the game list loads.
        code.setText("CG-0000-0000");
        activate.performClick();
        assertTrue(driver.until(() -> driver.toasts.contains("激活码无效"), 10000));
        code.setText("CG-X2PS-8GKD");
        activate.performClick();
        assertTrue(driver.until(() -> activity.games != null, 10000));
        assertTrue(prefs().getBoolean("jihuo", false));
        assertEquals(View.GONE, activity.activationLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mainLayout.getVisibility());
        // A second launch reads the saved flag and keeps the activation layout hidden.
        MainActivity_New_one next = driver.launch(MainActivity_New_one.class);
        assertTrue(driver.until(() -> next.games != null, 10000));
        assertEquals(View.GONE, next.activationLayout.getVisibility());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void recommendedGamesShowAndOpenTheClickedGame() {
        AppDriver.network("wifi");
        MainActivity_New_one activity = startActivated();
        RecyclerView list = activity.gameRecycler;
        assertTrue(driver.until(() -> list.getChildCount() == 5 && list.getChildAt(2).hasFocus(), 3000));
        assertTrue(activity.games.size() > 1);
        ImageView picture = list.getChildAt(1).findViewById(R.id.item_game_pic);
        // The picture loads after the item is bound, so it gets its own wait.
        assertTrue(driver.until(() -> picture.getDrawable() != null, 5000));
        TextView name = list.getChildAt(1).findViewById(R.id.item_game_name);
        assertEquals(activity.games.get(1).getGame_name(), name.getText());

        // The wait is worked in whole seconds against a 10 s window: a start 3 s ago leaves 10 − 3
        // = 7 s in the prompt, and the click starts nothing.
        MainActivity_New_one.lastGameStartTime = System.currentTimeMillis() / 1000 - 3; // a game ended 3 s ago
        list.getChildAt(0).performClick();
        String screen = driver.screen(); // 7 s left, or 6 when a second turned over meanwhile
        assertTrue(screen.contains(String.format(text(R.string.ingameprompt), 7))
                || screen.contains(String.format(text(R.string.ingameprompt), 6)));
        driver.find(text(R.string.btn_ok)).performClick();
        // OK only dismisses the prompt; peek confirms that no activity was started.
        assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());

        // A start 10 s ago is past the window, so the click on child 1 opens the game. The
        // GlobalInfo fields are zeroed first, so the asserts below see values the click wrote.
        MainActivity_New_one.lastGameStartTime = System.currentTimeMillis() / 1000 - 10;
        GlobalInfo info = GameActivity.m_GameInfo;
        info.game_mode = info.save_id = info.serial_id = info.video_codec = 0;
        list.getChildAt(1).performClick();
        Intent game = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(activity.games.get(1).getGame_id(), game.getIntExtra("GameId", 0));
        assertEquals(activity.games.get(1).getPic_file(), game.getStringExtra("imageurl"));
        assertEquals(activity.games.get(1).getGame_id(), info.game_id);
        // On this screen game_mode is 2, where the Mi screen uses 1. Save and serial ids are -1.
        // The codec is 21 when HEVC is supported, else 18.
        assertEquals(2, info.game_mode);
        assertEquals(-1, info.save_id);
        assertEquals(-1, info.serial_id);
        assertEquals(NetworkUtils.isHevcSupported() ? 21 : 18, info.video_codec);

        // On a mobile network a click asks first. Cancel finishes the screen and starts no game.
        AppDriver.network("mobile");
        driver.run(100);
        list.getChildAt(0).performClick();
        assertTrue(driver.screen().contains("[dialog] | " + text(R.string.nowifinetinfo_gamedetail)));
        driver.find(text(R.string.btn_cancel)).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());
    }

    @Test
    public void regionChoiceStoresAnOpenRegionOnly() {
        MainActivity_New_one activity = startActivated();
        // Reads region 2's user count before the choice, so the check below can show the choice
        // added one.
        int users = usersIn(2);
        activity.findViewById(R.id.select_server_id).performClick();
        assertTrue(driver.until(() -> activity.serverDialog != null && activity.serverDialog.isShowing(), 10000));
        RecyclerView regions = activity.serverDialog.findViewById(R.id.servers_recy);
        // Three regions. Clicking the closed one at position 2 highlights it but keeps the dialog
        // open, and the stored selection reads 1.
        assertEquals(3, regions.getAdapter().getItemCount());
        regions.findViewHolderForAdapterPosition(2).itemView.performClick(); // closed: onselect "1"
        driver.run(100);
        int selected = AppDriver.app().getResources().getColor(R.color.server_item_selected);
        View closed = regions.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(selected, ((ColorDrawable) closed.getBackground()).getColor());
        assertTrue(activity.serverDialog.isShowing());
        assertEquals(1, user.getSelectServerID());

        // The open region at position 1 is stored as region 2, with its GSM hosts and port 8002.
        // The dialog closes with a toast naming the region.
        regions.findViewHolderForAdapterPosition(1).itemView.performClick();
        driver.run(100);
        assertTrue(driver.toasts.contains("您当前选择的大区是：华南一区"));
        assertFalse(activity.serverDialog.isShowing());
        assertEquals(2, user.getSelectServerID());
        assertEquals(2, user.getServierRegionId());
        assertEquals("gateway.streaming.example", user.getGsm());
        assertEquals("gateway.streaming.example", user.getGsm_bak());
        assertEquals(8002, user.getGsm_port());
        // Half a second lets the choice reach the server before the region list is fetched again.
        driver.run(500);
        assertEquals(users + 1, usersIn(2));

        activity.findViewById(R.id.select_server_id).performClick();
        assertTrue(driver.until(() -> activity.serverDialog.isShowing(), 10000));
        activity.serverDialog.findViewById(R.id.btn_close).performClick();
        assertFalse(activity.serverDialog.isShowing());

        // Without network the region list cannot load, so the button only toasts the error.
        AppDriver.network("none");
        driver.run(100);
        activity.findViewById(R.id.select_server_id).performClick();
        driver.run(100);
        assertTrue(driver.toasts.contains(text(R.string.get_server_erro)));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity_New_one activity = driver.launch(MainActivity_New_one.class);
        driver.run(300);
        back(activity);
        assertTrue(driver.screen().contains(text(R.string.exit_app)));
        driver.find("取消").performClick();
        assertFalse(driver.screen().contains(text(R.string.exit_app)));
        assertFalse(activity.isFinishing());
        back(activity);
        driver.find("确定").performClick();
        assertTrue(activity.isFinishing());
        driver.run(300);
        assertTrue(driver.exited);
    }

    @Test
    public void gameListDrawsItsChildrenInOrderBeforeOneIsBroughtToFront() {
        // Built bare, so no child has been brought to front and the drawing order equals the index
        // order.
        MyLinearLayout list = new MyLinearLayout(AppDriver.app());
        for (int i = 0; i < 3; i++) {
            list.addView(new View(AppDriver.app()));
        }
        assertEquals(0, list.getChildDrawingOrder(0));
        assertEquals(2, list.getChildDrawingOrder(2));
    }
}
