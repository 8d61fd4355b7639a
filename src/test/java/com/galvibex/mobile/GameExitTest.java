/*
 * Drives a full exit from a running game: the menu's exit button and then the Back key each raise
 * the sure_exit prompt, and the first prompt is declined while the second is accepted. Static
 * fields of GameActivity are read by reflection before and after. The test checks that StandIns.gs
 * holds the session token until the confirmed exit, that the audio player and decoder are cleared,
 * and that the latency and pad threads end. It also checks that the exit writes a fresh time into
 * MainActivity_New_one.lastGameStartTime.
 */
package com.galvibex.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.R;
import com.midafen.game.mi.activity.MainActivity_New_one;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIns;

/** Back or the menu's exit asks first; confirming stops the game, releases the players and finishes. */
@RunWith(RobolectricTestRunner.class)
public class GameExitTest {

    @Test
    public void exitAsksThenStopsReleasesFinishesAndRecordsTheTime() throws Exception {
        AppDriver driver = GameScreen.driver();
        GameActivity activity = GameScreen.play(driver, GameScreen.game(3));
        // Read before exiting because the token is checked again after the confirmed stop.
        String token = GameActivity.m_GameInfo.gsm_token;
        String ask = activity.getString(R.string.sure_exit);
        assertNotNull(ReflectionHelpers.getStaticField(GameActivity.class, "m_AudioPlayer"));

        activity.findViewById(R.id.isShowButton).performClick();
        driver.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.game_menu_exit_btn).performClick();
        assertTrue(driver.until(() -> driver.screen().contains(ask), 2000));
        // This button leaves the game running, as the next two asserts check.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 取消
        driver.run(500);
        assertFalse(activity.isFinishing());
        assertTrue(StandIns.gs.holds(token));

        // The latency checker's and the on-screen pad's threads end with the screen.
        Object checker = ReflectionHelpers.getStaticField(GameActivity.class, "latencyChecker");
        Thread ping = ReflectionHelpers.getField(checker, "thread");
        Thread keys = ReflectionHelpers.getField(activity.findViewById(R.id.gameJoystick), "keyThread");
        assertTrue(ping.isAlive() && keys.isAlive());
        // Zeroed so the later check against before can pass only if the exit writes a new time in
        // seconds.
        MainActivity_New_one.lastGameStartTime = 0;
        long before = System.currentTimeMillis() / 1000;
        // Both halves of the key press are sent, and the prompt is waited for only after the up
        // event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(driver.until(() -> driver.screen().contains(ask), 2000));
        // This button confirms the exit, which is followed by STOP reaching the GS.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // 确定
        assertTrue(driver.until(() -> activity.isDestroyed() && GameActivity.game_stoped, 5000));
        assertTrue(StandIns.gs.received().contains("STOP"));
        assertFalse(StandIns.gs.holds(token));
        assertFalse(GameActivity.mIsStarted);
        assertNull(ReflectionHelpers.getStaticField(GameActivity.class, "m_AudioPlayer"));
        assertNull(ReflectionHelpers.getStaticField(GameActivity.class, "m_VDecoder"));
        assertTrue(MainActivity_New_one.lastGameStartTime >= before);
        // Polled rather than asserted at once because the threads may end after the activity is
        // already destroyed.
        assertTrue(driver.until(() -> !ping.isAlive() && !keys.isAlive(), 2000));
    }
}
