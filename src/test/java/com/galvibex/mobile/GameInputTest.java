/*
 * Feeds synthetic keyboard, controller, stick, touch, hover and volume events into a started
 * GameActivity. It compares the lines StandIns.gs receives, counting from the number already
 * received just after the start. setUp gives each test a fresh AppDriver and reset static state
 * through GameScreen.driver. A second case starts in match mode. A third plants fake USB pads in
 * InputState.gamePads to check that GamepadManager.findBetopUsbDevice does not hand out a device
 * that a pad already claims.
 */
package com.galvibex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.InputEvents;
import com.obnolia.comend.entity.BetopBfmEntity;
import com.obnolia.comend.util.ActivityStack;
import com.obnolia.comend.util.GamepadManager;
import com.obnolia.comend.util.InputState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Keyboard, controller, touch, hover and volume input reach the stream after the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-mdpi")
public class GameInputTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = GameScreen.driver();
    }

    /**
     * Sends the down event and then its up twin made with changeAction, so each keyboard press
     * yields one press line and one release line.
     */
    private static void key(GameActivity activity, KeyEvent down) {
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
    }

    @Test
    public void inputReachesTheStream() {
        GameActivity activity = GameScreen.play(driver, GameScreen.game(3));
        // Lines received during the start are skipped by passing this count to GameScreen.sent.
        int from = GameScreen.received();
        key(activity, InputEvents.keyboard(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(InputEvents.pad(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        activity.dispatchKeyEvent(InputEvents.pad(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R2));
        activity.dispatchKeyEvent(InputEvents.pad(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R2));
        activity.dispatchKeyEvent(InputEvents.pad(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        // The two axis sets give the two PAD lines after the button releases in the expectation:
        // AXIS_X 0.5 shows as 16383, half of 32767 rounded down, and 1 shows as 32767.
        activity.dispatchGenericMotionEvent(InputEvents.stick(new float[] {MotionEvent.AXIS_X, 0.5f},
                new float[] {MotionEvent.AXIS_X, 1, MotionEvent.AXIS_HAT_Y, 1, MotionEvent.AXIS_RTRIGGER, 1, MotionEvent.AXIS_RZ, -1}));
        // In the expectation the touch at (100,50) and the hover at (300,150) appear with doubled
        // coordinates, as 200:100 and 600 300, and the hover line is expected twice.
        activity.dispatchTouchEvent(InputEvents.touch(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, 100, 50));
        activity.dispatchGenericMotionEvent(InputEvents.touch(MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE, 300, 150));
        // Volume up at 100 stays at 100; each press is one step of 5.
        key(activity, InputEvents.keyboard(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // From 100 the up press still sends VOLUME 1, and one step down gives 0.95, which is also
        // the line sent waits for.
        key(activity, InputEvents.keyboard(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The list is compared whole, so any extra or reordered line fails; KEYCODE_A is Android
        // key code 29, sent as pressed (1) and then released (0).
        assertEquals(Arrays.asList("KEY 29 1", "KEY 29 0", "PAD 0 4096 0 0 0 0 0 0", "PAD 0 4096 0 255 0 0 0 0",
                "PAD 0 4096 0 0 0 0 0 0", "PAD 0 0 0 0 0 0 0 0", "PAD 0 0 0 0 16383 0 0 0", "PAD 0 2 0 255 32767 0 0 32767",
                "TOUCH 0 0 1 0:200:100", "MOUSEMOVE 600 300", "MOUSEMOVE 600 300", "VOLUME 1", "VOLUME 0.95"),
                GameScreen.sent(driver, from, "VOLUME 0.95"));
        driver.run(200);
        // The toast shows the new level as a percentage, 0.95 as 95%.
        assertTrue(driver.toasts.contains("音量：95%"));
        // L1 + Select opens the menu.
        activity.dispatchKeyEvent(InputEvents.pad(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1));
        // Select pressed while L1 is still held opens the menu dialog.
        activity.dispatchKeyEvent(InputEvents.pad(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT));
        driver.run(200);
        assertTrue(GameScreen.dialog().isShowing());
    }

    @Test
    public void matchModeSwallowsKeysAndBackEndsTheGame() {
        // The isMatch extra starts the game in match mode.
        GameActivity activity = GameScreen.play(driver, GameScreen.game(3).putExtra("isMatch", true));
        int from = GameScreen.received();
        key(activity, InputEvents.keyboard(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(InputEvents.pad(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
        activity.dispatchKeyEvent(InputEvents.keyboard(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Comparing against a list holding only STOP proves that the A key and the X button sent
        // nothing and that Back sent exactly STOP.
        assertEquals(Arrays.asList("STOP"), GameScreen.sent(driver, from, "STOP"));
    }

    @Test
    public void aUsbPadThatBelongsToTheSecondPadIsNotTakenAgain() {
        driver.launch(GameActivity.class, GameScreen.game(3));
        // The USB manager is taken from the activity on top of ActivityStack, which is the screen
        // launched just above.
        UsbManager usb = (UsbManager) ActivityStack.getInstance().peekSynchronized().getSystemService(Context.USB_SERVICE);
        // Two fake devices with the same vendor and product ids, one for each of the first two
        // pads, differing only in their name path.
        for (int pad = 0; pad < 2; pad++) {
            UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
            ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/00" + pad);
            ReflectionHelpers.setField(device, "mVendorId", 8380);
            ReflectionHelpers.setField(device, "mProductId", 21760);
            ReflectionHelpers.setField(device, "mConfigurations", new UsbConfiguration[0]);
            // Registered with permission granted, so the lookup can see both devices.
            shadowOf(usb).addOrUpdateUsbDevice(device, true);
            // Each pad's entity reports itself connected and claims only its own device object, so
            // both devices count as taken.
            InputState.gamePads[pad].m_BetopBfmEntity = new BetopBfmEntity() {
                public boolean Connected() {
                    return true;
                }

                public boolean isThisUsbDevice(UsbDevice other) {
                    return other == device;
                }

                public void Vibration(byte leftMotor, byte rightMotor) {
                }
            };
        }
        // With both devices claimed, no free Betop USB device is left to match input device 8, so
        // the lookup returns null.
        assertNull(GamepadManager.findBetopUsbDevice(new InputDevice.Builder().setId(8).build()));
    }
}
