/*
 * Opens the in-game menu from the keyboard on a running game and checks what it shows and what
 * each button does. It reads the GS lines, SharedPreferences and views that the buttons change.
 * The steps depend on their order: the definition button is cycled while the menu is open, the
 * gamepad button then closes the menu, and the exit prompt is answered once each way, so the
 * finishing confirm comes last.
 */
package com.galvibex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.InputEvents;
import com.midafen.game.mi.R;
import com.obnolia.comend.ResourceIds;
import com.obnolia.comend.entity.MyUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The in-game menu shows the user and the definition, and its buttons act. */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {
    private AppDriver driver;
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        driver = GameScreen.driver();
    }

    /**
     * Sends the key's down and up events, waits for the dialog to appear, and returns the latest
     * dialog, which is the menu.
     */
    private Dialog open(int keyCode) {
        activity.dispatchKeyEvent(InputEvents.keyboard(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(InputEvents.keyboard(KeyEvent.ACTION_UP, keyCode));
        driver.run(300);
        assertTrue(GameScreen.dialog().isShowing());
        return GameScreen.dialog();
    }

    /**
     * The half-second wait lets the click's effects settle before the caller checks them.
     */
    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        driver.run(500);
    }

    @Test
    public void menuShowsUserAndDefinitionAndItsButtonsAct() {
        // Set before play so the menu's user line can show this id.
        MyUser.getInstances(AppDriver.app()).setUserid("10001");
        activity = GameScreen.play(driver, GameScreen.game(3));
        Dialog menu = open(KeyEvent.KEYCODE_F12);
        // Counted after the menu opens so only lines caused by the menu's buttons are compared.
        int from = GameScreen.received();
        String shown = AppDriver.texts(menu.getWindow().getDecorView());
        assertTrue(shown, shown.contains("用户ID：10001") && shown.contains("流畅"));
        // The definition button cycles the five levels and wraps.
        String[] levels = activity.getResources().getStringArray(R.array.definition_array);
        int[] bitrates = {500, 800, 1500, 2500, 4000};
        SharedPreferences prefs = activity.getSharedPreferences("gamemodel_castlecrasher_set_xml", Context.MODE_PRIVATE);
        // Five clicks starting from level 0: i % 5 runs 1, 2, 3, 4, 0, so the last click wraps
        // back to the first level.
        for (int i = 1; i <= 5; i++) {
            menu.findViewById(R.id.game_menu_definition_btn).performClick();
            assertEquals(levels[i % 5], ((TextView) menu.findViewById(R.id.game_menu_definition_text)).getText().toString());
            assertEquals(i % 5, prefs.getInt("VideoBitrate", -1));
            // The stored bitrate follows the same index, so index 2 stores 1500 and the wrap to 0
            // stores 500.
            assertEquals(bitrates[i % 5], prefs.getInt("perf_key_video_bitrate", -1));
        }
        // One BITRATE line per click in click order; BITRATE 500 from the wrap comes last and is
        // the line awaited.
        assertEquals(Arrays.asList("BITRATE 800", "BITRATE 1500", "BITRATE 2500", "BITRATE 4000", "BITRATE 500"),
                GameScreen.sent(driver, from, "BITRATE 500"));
        click(menu, R.id.show_gamepad_btn);
        assertFalse(menu.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.gameJoystick).getVisibility());
        activity.findViewById(R.id.isShowButton).performClick();
        driver.run(300);
        // Reopens the menu through the on-screen button, because the gamepad button closed it.
        click(GameScreen.dialog(), R.id.menu_custom_inpu_btn);
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // Exit asks first: cancel keeps the game, confirm ends it.
        click(open(KeyEvent.KEYCODE_MENU), R.id.game_menu_exit_btn);
        assertTrue(driver.screen(), driver.screen().contains(activity.getString(R.string.sure_exit)));
        // This view leaves the game running, while viewIdFirst below confirms the exit.
        GameScreen.dialog().findViewById(ResourceIds.ViewIds.viewIdFourth).performClick();
        assertFalse(activity.isFinishing());
        click(open(KeyEvent.KEYCODE_MENU), R.id.game_menu_exit_btn);
        GameScreen.dialog().findViewById(ResourceIds.ViewIds.viewIdFirst).performClick();
        assertTrue(activity.isFinishing());
        // STOP is searched for among all lines received since the menu opened.
        assertTrue(GameScreen.sent(driver, from, "STOP").contains("STOP"));
    }
}
