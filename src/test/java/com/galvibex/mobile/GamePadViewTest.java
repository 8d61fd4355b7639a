package com.galvibex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.View;

import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.InputEvents;
import com.midafen.game.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

/** The on-screen gamepad's buttons, triggers, sticks, D-pad and menu button. */
@RunWith(RobolectricTestRunner.class)
public class GamePadViewTest {
    private AppDriver driver;
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        driver = GameScreen.driver();
    }

    /** Touches the view (view coordinates) and lets the app answer; the sticks repeat while held. */
    private void touch(int id, String action, float x, float y) {
        activity.findViewById(id).dispatchTouchEvent(InputEvents.touch(InputEvents.action(action), InputDevice.SOURCE_TOUCHSCREEN, x, y));
        driver.run(300);
    }

    @Test
    public void padViewsSendThePadState() {
        activity = GameScreen.play(driver, GameScreen.game(3));
        int from = GameScreen.received();
        touch(R.id.button_A, "down", 5, 5);
        touch(R.id.button_A, "up", 5, 5);
        touch(R.id.button_LT, "down", 5, 5);
        touch(R.id.button_LT, "move", 6, 6);
        touch(R.id.button_LT, "up", 6, 6);
        // Left stick: full right, then full left (an axis reversal first sends 0), released; then a push inside the dead zone.
        touch(R.id.button_left_yaogan, "down", 139, 70);
        touch(R.id.button_left_yaogan, "move", 1, 70);
        touch(R.id.button_left_yaogan, "up", 1, 70);
        touch(R.id.button_left_yaogan, "down", 80, 70);
        touch(R.id.button_left_yaogan, "up", 80, 70);
        touch(R.id.button_right_yaogan, "down", 70, 1);
        touch(R.id.button_right_yaogan, "up", 70, 1);
        // D-pad: right, then up releases right first, then released.
        touch(R.id.button_shizi, "down", 119, 60);
        touch(R.id.button_shizi, "move", 62, 1);
        touch(R.id.button_shizi, "up", 62, 1);
        assertEquals(String.join("\n", Arrays.asList("PAD 0 4096 0 0 0 0 0 0", "PAD 0 0 0 0 0 0 0 0",
                "PAD 0 0 75 0 0 0 0 0", "PAD 0 0 255 0 0 0 0 0", "PAD 0 0 0 0 0 0 0 0",
                "PAD 0 0 0 0 32767 0 0 0", "PAD 0 0 0 0 0 0 0 0", "PAD 0 0 0 0 -32767 0 0 0", "PAD 0 0 0 0 0 0 0 0",
                "PAD 0 0 0 0 0 0 0 32767", "PAD 0 0 0 0 0 0 0 0",
                "PAD 0 8 0 0 0 0 0 0", "PAD 0 0 0 0 0 0 0 0", "PAD 0 1 0 0 0 0 0 0", "PAD 0 0 0 0 0 0 0 0")) + "\n",
                distinct(from, "PAD 0 0 0 0 0 0 0 0"));
        activity.findViewById(R.id.button_menu).performClick();
        driver.run(200);
        assertTrue(GameScreen.dialog().isShowing());
    }

    /** The distinct lines the GS received from line `from` on, once `last` arrived. */
    private String distinct(int from, String last) {
        String previous = "";
        StringBuilder lines = new StringBuilder();
        for (String line : GameScreen.sent(driver, from, last)) {
            if (!line.equals(previous)) {
                lines.append(line).append('\n');
                previous = line;
            }
        }
        return lines.toString();
    }

    @Test
    public void heldControlsKeepEachOtherAndACancelReleasesThem() {
        activity = GameScreen.play(driver, GameScreen.game(3));
        int from = GameScreen.received();
        // Right stick up, a trigger, then the left stick right: each keeps what the others hold.
        touch(R.id.button_right_yaogan, "down", 70, 1);
        touch(R.id.button_LT, "down", 5, 5);
        touch(R.id.button_left_yaogan, "down", 139, 70);
        touch(R.id.button_LT, "cancel", 5, 5);
        touch(R.id.button_right_yaogan, "cancel", 70, 1);
        touch(R.id.button_left_yaogan, "cancel", 139, 70);
        // The D-pad pushed straight up.
        touch(R.id.button_shizi, "down", 60, 1);
        touch(R.id.button_shizi, "cancel", 60, 1);
        assertEquals(String.join("\n", Arrays.asList("PAD 0 0 0 0 0 0 0 32767", "PAD 0 0 75 0 0 0 0 32767",
                "PAD 0 0 75 0 32767 0 0 32767", "PAD 0 0 0 0 32767 0 0 32767", "PAD 0 0 0 0 32767 0 0 0",
                "PAD 0 0 0 0 0 0 0 0", "PAD 0 1 0 0 0 0 0 0", "PAD 0 0 0 0 0 0 0 0")) + "\n",
                distinct(from, "PAD 0 1 0 0 0 0 0 0"));
        int after = GameScreen.received();
        driver.run(500);
        assertEquals(after, GameScreen.received()); // nothing repeats once cancelled
    }

    @Test
    public void tvModelsHideThePad() {
        ShadowBuild.setModel("MiBOX4");
        activity = GameScreen.play(driver, GameScreen.game(3));
        assertEquals(View.GONE, activity.findViewById(R.id.gameJoystick).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.isShowButton).getVisibility());
    }
}
