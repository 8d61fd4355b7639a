package com.midafen.game.mi;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

/** Input events as Android hands them to the app: keyboard keys, a game controller's keys and sticks, touches, hover. */
public final class InputEvents {
    private static final int PAD_ID = 7;

    private InputEvents() {
    }

    public static KeyEvent keyboard(int action, int code) {
        return new KeyEvent(0, 0, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD);
    }

    /** A key of the game controller attached as device 7 (sticks X/Y, Z/RZ, triggers, hat). */
    public static KeyEvent pad(int action, int code) {
        KeyEvent event = new KeyEvent(0, 0, action, code, 0, 0, PAD_ID, 0, 0, InputDevice.SOURCE_GAMEPAD);
        shadowOf(event).setDevice(gamepad());
        return event;
    }

    /** A joystick move of the controller; each sample is {axis, value, axis, value, ...}, the last one current. */
    public static MotionEvent stick(float[]... samples) {
        MotionEvent event = null;
        for (float[] sample : samples) {
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            for (int i = 0; i + 1 < sample.length; i += 2) {
                coords.setAxisValue((int) sample[i], sample[i + 1]);
            }
            if (event == null) {
                MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
                props.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
                event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 1,
                        new MotionEvent.PointerProperties[] {props}, new MotionEvent.PointerCoords[] {coords},
                        0, 0, 1, 1, PAD_ID, 0, InputDevice.SOURCE_JOYSTICK, 0);
            } else {
                event.addBatch(SystemClock.uptimeMillis(), new MotionEvent.PointerCoords[] {coords}, 0);
            }
        }
        shadowOf(event).setDevice(gamepad());
        return event;
    }

    /** A touch (or, with SOURCE_MOUSE and a hover action, a hover) with one pointer per x,y pair. */
    public static MotionEvent touch(int action, int source, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = source == InputDevice.SOURCE_MOUSE ? MotionEvent.TOOL_TYPE_MOUSE : MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, source, 0);
    }

    /** "down", "move", "up", "cancel", "pointer_down", "pointer_up" (second pointer), "hover". */
    public static int action(String name) {
        switch (name) {
            case "down": return MotionEvent.ACTION_DOWN;
            case "move": return MotionEvent.ACTION_MOVE;
            case "up": return MotionEvent.ACTION_UP;
            case "cancel": return MotionEvent.ACTION_CANCEL;
            case "pointer_down": return MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            case "pointer_up": return MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            case "hover": return MotionEvent.ACTION_HOVER_MOVE;
            default: throw new IllegalArgumentException("unknown action " + name);
        }
    }

    /** Android's InputEvent.getDevice looks the id up; Robolectric's gives the device set on the event. */
    private static InputDevice gamepad() {
        InputDevice.Builder builder = new InputDevice.Builder().setId(PAD_ID).setName("Gamepad")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        int[] axes = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
                MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y, MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER};
        for (int axis : axes) {
            boolean trigger = axis == MotionEvent.AXIS_LTRIGGER || axis == MotionEvent.AXIS_RTRIGGER;
            builder.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, trigger ? 0 : -1, 1, 0.05f, 0, 0);
        }
        return builder.build();
    }
}
