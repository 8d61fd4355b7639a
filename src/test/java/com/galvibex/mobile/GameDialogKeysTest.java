/*
 * Drives the app's screens and dialogs under Robolectric through AppDriver. The first test sends
 * message codes to GameMessageHandler and checks whether each one shows a toast, opens a dialog or
 * finishes the activity. The second presses gamepad keys on the main screen and on several dialog
 * types, then checks that unplugging a pad frees its InputState slot. The send and press helpers
 * each end by running the driver for 100 ms, so handler messages and posted work are processed
 * before the assertions.
 */
package com.galvibex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galvibex.mobile.view.GloudDialog;
import com.galvibex.mobile.view.GloudDialogContentView;
import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.R;
import com.midafen.game.mi.activity.MainActivity_New_one;
import com.obnolia.comend.util.DialogKeyListener;
import com.obnolia.comend.util.InputState;
import com.obnolia.comend.util.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The game's message types, gamepad keys on dialogs and screens, and unplugged pads. */
@RunWith(RobolectricTestRunner.class)
public class GameDialogKeysTest {
    private AppDriver driver;

    @Test
    public void messageTypesShowWhatTheyName() throws Exception {
        driver = new AppDriver();
        Activity activity = driver.launch(Activity.class);
        GameMessageHandler handler = new GameMessageHandler(activity);
        // Codes 9 and 0 show their text as a toast. Code 0 with empty text shows nothing, which is
        // why only two toasts are recorded.
        send(handler, 9, "Loading");
        send(handler, 0, "Popup");
        send(handler, 0, "");
        assertEquals("[Loading, Popup]", driver.toasts.toString());
        // Code 1 opens a dialog with the text and a 确定 button; clicking OK closes it without
        // finishing the activity.
        send(handler, 1, "Info");
        assertTrue(driver.screen().contains("[dialog] | Info | 确定"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Code 20 ignores the text and shows the trial_time_no_over_buylevel string. Dismissing
        // that dialog does not finish the activity, whereas OK on code 2's dialog does.
        send(handler, 20, "");
        assertTrue(driver.screen().contains(activity.getString(R.string.trial_time_no_over_buylevel)));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(activity.isFinishing());
        send(handler, 2, "Fatal");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());

        // A finishing activity cannot take further dialogs, so each later case gets a fresh one.
        // Code 13 finishes only after OK is clicked and the driver has run.
        Activity second = driver.launch(Activity.class);
        send(new GameMessageHandler(second), 13, "Exception");
        assertTrue(driver.screen().contains("[dialog] | Exception | " + second.getString(R.string.x_a_exit)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        driver.run(100);
        assertTrue(second.isFinishing());
        Activity third = driver.launch(Activity.class);
        // Code 10 shows a toast and finishes the activity with no click needed.
        send(new GameMessageHandler(third), 10, "Disconnected");
        assertTrue(driver.toasts.contains("Disconnected"));
        assertTrue(third.isFinishing());
    }

    @Test
    public void padKeysConfirmBackAndDeleteAndUnpluggedPadsClear() throws Exception {
        driver = new AppDriver();
        MainActivity_New_one screen = driver.launch(MainActivity_New_one.class);
        driver.run(500);
        // B on the main screen opens the exit dialog, and B on that dialog closes it again.
        press(screen, KeyEvent.KEYCODE_BUTTON_B);
        String exitApp = screen.getString(R.string.exit_app);
        assertTrue(driver.screen().contains(exitApp));
        press(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_BUTTON_B);
        assertFalse(driver.screen().contains(exitApp));

        boolean[] clicked = new boolean[2];
        MessageDialog dialog = new MessageDialog(screen);
        // The first listener belongs to OK and the second to Cancel; button A must click only the
        // first.
        dialog.showDoubleButton("T", "M", v -> clicked[0] = true, "OK", v -> clicked[1] = true, "Cancel");
        dialog.show();
        driver.run(100);
        press(dialog, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(clicked[0] && !clicked[1]);

        GloudDialog menu = new GloudDialog(screen);
        menu.setGloudContent(new GloudDialogContentView(screen, new EditText(screen)));
        menu.showDialog();
        press(menu, KeyEvent.KEYCODE_BUTTON_B);
        assertFalse(menu.isShowing());

        Dialog input = new Dialog(screen);
        EditText code = new EditText(screen);
        // A List is used because the lambda cannot assign a local variable, but it can add to one.
        List<Integer> keys = new ArrayList<>(); // the keys the dialog hands to the focused field
        code.setOnKeyListener((v, keyCode, event) -> keys.add(keyCode));
        input.setContentView(code);
        input.setOnKeyListener(new DialogKeyListener());
        input.show();
        code.requestFocus();
        driver.run(100);
        // X reaches the focused field as KEYCODE_DEL (67) twice, once for the down event and once
        // for the up event.
        press(input, KeyEvent.KEYCODE_BUTTON_X);
        assertEquals("[67, 67]", keys.toString());

        // Slot 1 is filled directly rather than through getUserIndex, so the built device needs no
        // axes; 4096 is the BUTTON_A mask from keyMap.
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(7).setName("pad")
                .setSources(InputDevice.SOURCE_GAMEPAD).build();
        InputState.gamePads[1].m_Device = pad;
        InputState.gamePads[1].wButtons = 4096;
        AppDriver.unplug(pad);
        driver.run(100);
        // gamePads is static and shared by every test in the JVM, so the unplug has to leave the
        // slot empty and its buttons at 0.
        assertNull(InputState.gamePads[1].m_Device);
        assertEquals(0, InputState.gamePads[1].wButtons);
    }

    private void send(GameMessageHandler handler, int what, String text) {
        Message msg = handler.obtainMessage(what);
        msg.obj = text;
        // arg1 is 1 on every message; the tests never vary it.
        msg.arg1 = 1;
        handler.sendMessage(msg);
        driver.run(100);
    }

    /**
     * Activity and Dialog both implement Window.Callback, so one helper serves both. It sends a
     * down then an up event, the way a real press arrives.
     */
    private void press(android.view.Window.Callback target, int code) {
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        driver.run(100);
    }
}
