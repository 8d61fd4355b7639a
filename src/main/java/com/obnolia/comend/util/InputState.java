package com.obnolia.comend.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obnolia.comend.entity.GamePadInfo;
import com.obnolia.comend.entity.GamePallEntity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 手柄输入状态: the four pad slots, the key-to-button table and the device ids.
 */
public final class InputState {
    /**
     * Pad slots 0..3; a free slot has no m_Device.
     */
    public static final GamePadInfo[] gamePads = new GamePadInfo[4];
    /**
     * Android key code to pad button mask; 0 (get's default) for an unmapped key.
     */
    public static final SparseIntArray keyMap = new SparseIntArray();
    /**
     * Key codes for Linux BTN_A..BTN_THUMBR (scan codes 304..318), in scan code order.
     */
    private static final int[] GAMEPAD_SCAN_KEYS = {
            KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_C,
            KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_Z,
            KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_L2,
            KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_START,
            KeyEvent.KEYCODE_BUTTON_MODE, KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR};

    static {
        for (int i = 0; i < gamePads.length; ++i) {
            gamePads[i] = new GamePadInfo();
        }
        keyMap.put(KeyEvent.KEYCODE_DPAD_UP, 1);
        keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 2);
        keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 4);
        keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 8);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_START, 16);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_SELECT, 32);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 64);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 128);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_L1, 256);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_R1, 512);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_A, 4096);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_B, 8192);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_X, 16384);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_Y, 32768);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_L2, 1048576);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_R2, 1048577);
    }

    /**
     * The event's key code. A key the system left unknown is named from its Linux scan code:
     * joystick buttons 288..303 become BUTTON_1..16, gamepad buttons 304..318 BUTTON_A..THUMBR.
     */
    public static int toKeyCode(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            int scanCode = event.getScanCode();
            if (scanCode >= 288 && scanCode <= 303) {
                return KeyEvent.KEYCODE_BUTTON_1 + (scanCode - 288);
            }
            if (scanCode >= 304 && scanCode <= 318) {
                return GAMEPAD_SCAN_KEYS[scanCode - 304];
            }
        }
        return keyCode;
    }

    /**
     * The slot of a gamepad or joystick device: the one it already holds, else the first free
     * one, filled from the device's axes. -1 for no device, a device that is no pad, or no free
     * slot.
     */
    public static int getUserIndex(InputDevice device) {
        if (device == null) {
            return -1;
        }
        int sources = device.getSources();
        if ((sources & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
                && (sources & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
            return -1;
        }
        for (int i = 0; i < gamePads.length; ++i) {
            if (gamePads[i].isTheDeviceID(device.getId())) {
                return i;
            }
        }
        for (int i = 0; i < gamePads.length; ++i) {
            GamePadInfo pad = gamePads[i];
            if (pad.m_Device == null) {
                pad.m_Device = device;
                pad.m_hasLTRT = hasAxis(device, MotionEvent.AXIS_LTRIGGER) && hasAxis(device, MotionEvent.AXIS_RTRIGGER);
                pad.m_hasRXRYRZ = hasAxis(device, MotionEvent.AXIS_RX) && hasAxis(device, MotionEvent.AXIS_RY)
                        && hasAxis(device, MotionEvent.AXIS_RZ);
                if (pad.m_hasLTRT || pad.m_hasRXRYRZ) {
                    pad.m_mode = 1;
                } else if (hasAxis(device, MotionEvent.AXIS_Z) && hasAxis(device, MotionEvent.AXIS_RZ)) {
                    pad.m_mode = 2;
                } else {
                    pad.m_mode = 0;
                }
                pad.m_dropGasBrake = !hasAxis(device, MotionEvent.AXIS_BRAKE) && !hasAxis(device, MotionEvent.AXIS_GAS)
                        && !hasAxis(device, MotionEvent.AXIS_THROTTLE);
                // Android's key layouts put the left trigger on BRAKE and the right one on GAS.
                pad.m_brakeOnLeft = true;
                return i;
            }
        }
        return -1;
    }

    private static boolean hasAxis(InputDevice device, int axis) {
        return device.getMotionRange(axis) != null;
    }

    /**
     * The full-deflection stick position for an on-screen stick angle in degrees clockwise from
     * straight up: 0 gives (0, 1), 90 gives (1, 0), 180 gives (0, -1). Y is positive up.
     */
    public static GamePallEntity getPadEntity(int angle) {
        double radians = Math.toRadians(angle);
        GamePallEntity entity = new GamePallEntity();
        entity.AXIS_X = (float) Math.sin(radians);
        entity.AXIS_Y = (float) Math.cos(radians);
        return entity;
    }

    /**
     * A UUID derived from the IMEI/MEID (when READ_PHONE_STATE allows it) and ANDROID_ID, so it
     * stays the same across runs. Falls back to getAltUuid when neither can be read.
     */
    public static String getDeviceUuid(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            // Not allowed for this app on this system: ANDROID_ID alone is used.
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(deviceId) && StringUtils.isEmpty(androidId)) {
            return getAltUuid(context);
        }
        String identity = (deviceId == null ? "" : deviceId) + "/" + (androidId == null ? "" : androidId);
        return UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * A random UUID made on first use and kept in the preferences, so it stays until the app's
     * data is cleared.
     */
    public static String getAltUuid(Context context) {
        SharedPrefs prefs = new SharedPrefs(context, "input_state");
        String uuid = prefs.getString("alt_uuid", "");
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.putString("alt_uuid", uuid).commit();
        }
        return uuid;
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * True on the links NetworkUtils reports as type 1 (Wi-Fi or wired).
     */
    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.getNetworkType(context) == 1;
    }
}
