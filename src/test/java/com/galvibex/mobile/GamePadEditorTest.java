/*
 * Opens the custom gamepad editor from the in-game menu and works its layout with synthetic
 * touches. Dragging moves a button by the finger's travel, and a two-finger spread enlarges it.
 * The editor's own menu saves, cancels or restores the defaults. Saved places go to the
 * joystick_config preferences under "change" plus the view id, and the game screen's pad shows
 * them after the editor closes. Each helper waits after acting so layout and dialogs settle before
 * the next check.
 */
package com.galvibex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.InputDevice;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvibex.mobile.view.CustomJoystickDialog;
import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.InputEvents;
import com.midafen.game.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The custom gamepad editor moves, resizes, saves, cancels and resets the layout the pad loads. */
@RunWith(RobolectricTestRunner.class)
public class GamePadEditorTest {
    private AppDriver driver;
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        driver = GameScreen.driver();
    }

    /**
     * Reaches the editor through the game's menu button and its custom gamepad entry, then checks
     * that the latest dialog is a showing CustomJoystickDialog.
     */
    private Dialog editor() {
        activity.findViewById(R.id.isShowButton).performClick();
        driver.run(300);
        GameScreen.dialog().findViewById(R.id.custom_gamepad_btn).performClick();
        driver.run(500);
        assertTrue(GameScreen.dialog() instanceof CustomJoystickDialog && GameScreen.dialog().isShowing());
        return GameScreen.dialog();
    }

    /**
     * Coordinates are relative to the view, and several x,y pairs make several pointers.
     */
    private void touch(View view, String action, float... xy) {
        view.dispatchTouchEvent(InputEvents.touch(InputEvents.action(action), InputDevice.SOURCE_TOUCHSCREEN, xy));
        driver.run(100);
    }

    /**
     * Opens the editor's own menu through its isShowButton and clicks the chosen action in it.
     */
    private void edit(Dialog editor, int choice) {
        editor.findViewById(R.id.isShowButton).performClick();
        driver.run(300);
        GameScreen.dialog().findViewById(choice).performClick();
        driver.run(300);
    }

    private static int left(View view) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin;
    }

    @Test
    public void editorMovesSavesCancelsAndResetsTheLayoutThePadLoads() {
        activity = GameScreen.play(driver, GameScreen.game(3));
        SharedPreferences prefs = activity.getSharedPreferences("joystick_config", Context.MODE_PRIVATE);
        String key = "change" + R.id.button_A;
        Dialog editor = editor();
        View a = editor.findViewById(R.id.button_A);
        int home = left(a);
        int top = a.getTop();
        // The editor starts from the same left margin as the pad on the game screen.
        assertEquals(left(activity.findViewById(R.id.button_A)), home);
        touch(a, "down", 5, 5);
        // Moving from (5,5) to (45,25) is a travel of 40 across and 20 down, which the next two
        // asserts expect.
        touch(a, "move", 45, 25);
        touch(a, "up", 45, 25);
        assertEquals(home + 40, a.getLeft());
        assertEquals(top + 20, a.getTop());
        View b = editor.findViewById(R.id.button_B);
        int width = b.getWidth();
        touch(b, "down", 5, 5);
        // The second finger lands 20 px from the first and then spreads to 40 px, so the button
        // widens.
        touch(b, "pointer_down", 5, 5, 25, 5);
        touch(b, "move", 5, 5, 45, 5);
        touch(b, "up", 5, 5);
        assertTrue(b.getWidth() > width);
        edit(editor, R.id.custompad_save_btn);
        // The saved value begins with left and top joined by colons, here home+40 and top+20.
        assertTrue(prefs.getString(key, ""), prefs.getString(key, "").startsWith((home + 40) + ":" + (top + 20) + ":"));
        editor.findViewById(R.id.close_btn).performClick();
        driver.run(300);
        assertFalse(editor.isShowing());
        // After closing, the game screen's pad shows the button at the saved place.
        assertEquals(home + 40, left(activity.findViewById(R.id.button_A)));
        // Reopened at the saved place; cancel after a drag goes back there; default resets and clears it.
        editor = editor();
        a = editor.findViewById(R.id.button_A);
        assertEquals(home + 40, left(a));
        touch(a, "down", 5, 5);
        touch(a, "move", 25, 5);
        touch(a, "up", 25, 5);
        // A further 20 px drag from the saved place gives home+60 before the cancel.
        assertEquals(home + 60, left(a));
        edit(editor, R.id.custompad_cancel_btn);
        assertEquals(home + 40, left(a));
        edit(editor, R.id.custompad_default_btn);
        assertEquals(home, left(a));
        // Default also removes the saved entry, so the read falls back to the empty default.
        assertEquals("", prefs.getString(key, ""));
        // A button pinched past its largest size, dragged onto the edit button and pinched again is deleted on release.
        View grown = editor.findViewById(R.id.button_A);
        View edit = editor.findViewById(R.id.isShowButton);
        touch(grown, "down", 5, 5);
        touch(grown, "pointer_down", 5, 5, 25, 5);
        // Spreading the fingers to 70 px apart pushes the button past its largest size.
        touch(grown, "move", 5, 5, 75, 5);
        touch(grown, "up", 5, 5);
        // The offset makes the touch that began 5 px inside the button end 5 px inside the edit
        // button, dragging the button onto it.
        float dx = 5 + edit.getLeft() - grown.getLeft();
        float dy = 5 + edit.getTop() - grown.getTop();
        touch(grown, "down", 5, 5);
        touch(grown, "move", dx, dy);
        touch(grown, "pointer_down", dx, dy, dx + 20, dy);
        touch(grown, "move", dx, dy, dx + 200, dy);
        touch(grown, "up", dx, dy);
        assertEquals(View.GONE, grown.getVisibility());
    }
}
