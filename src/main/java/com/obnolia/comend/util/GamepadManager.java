/*
 * Watches USB-permission broadcasts and input-device events for game pads, and finds the USB
 * device of a pad with a fixed vendor and product id. register hooks up the broadcast receiver and
 * the input-device listener. unregister removes both and clears all four slots of
 * InputState.gamePads, the array that the removal callback and the USB search also read. Apart
 * from device removal, which clears the slot holding that device, the callbacks only log.
 */
package com.obnolia.comend.util;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;

import com.obnolia.comend.entity.GamePadInfo;

import java.util.Iterator;

@SuppressLint("NewApi")
public final class GamepadManager {
    private static final GamepadManager instance = new GamepadManager();
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("cn.gloud.client.betop.USB_PERMISSION".equals(intent.getAction())) {
                UsbDevice device = intent.getParcelableExtra("device");
                // The permission extra defaults to false, so a broadcast without it is logged as a
                // denial.
                if (!intent.getBooleanExtra("permission", false)) {
                    Logger.i("InputUtils", "permission denied for device " + device);
                }
            }
        }
    };

    private final InputManager.InputDeviceListener deviceListener = new InputManager.InputDeviceListener() {
        @Override
        public final void onInputDeviceAdded(int deviceId) {
            Logger.d("InputUtils", "InputDeviceAdded: " + deviceId);
        }

        @Override
        public final void onInputDeviceRemoved(int deviceId) {
            Logger.d("InputUtils", "InputDeviceRemoved: " + deviceId);

            // Slots whose m_BetopBfmEntity still reports a connection are skipped, so this event
            // never clears them. The first other slot matching the id is cleared and the scan
            // stops, leaving any later slot with the same id untouched.
            for (int i = 0; i < 4; ++i) {
                GamePadInfo gamePadInfo = InputState.gamePads[i];
                if (gamePadInfo.m_BetopBfmEntity != null && gamePadInfo.m_BetopBfmEntity.Connected()) {
                    continue;
                }

                if (gamePadInfo.isTheDeviceID(deviceId)) {
                    Logger.d("InputUtils", "InputDeviceRemoved:" + deviceId + " index:" + i + " name:" + gamePadInfo.m_Device.getName());
                    gamePadInfo.clear();
                    break;
                }
            }
        }

        @Override
        public final void onInputDeviceChanged(int deviceId) {
            Logger.d("InputUtils", "InputDeviceChanged: " + deviceId);
        }
    };

    private GamepadManager() {
    }

    public static final GamepadManager getInstance() {
        return instance;
    }

    public final void register(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter("cn.gloud.client.betop.USB_PERMISSION");
            context.registerReceiver(usbReceiver, intentFilter);
            InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            inputManager.registerInputDeviceListener(deviceListener, null);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * calling this without a prior successful register fails before the slots are cleared.
     */
    public final void unregister(Context context) {
        context.unregisterReceiver(usbReceiver);
        InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        inputManager.unregisterInputDeviceListener(deviceListener);

        for (int i = 0; i < 4; ++i) {
            InputState.gamePads[i].clear();
        }

    }

    public static UsbDevice findBetopUsbDevice(InputDevice device) {
        // Needs an activity on ActivityStack: peekSynchronized returns null on an empty stack, and
        // the call on that null would then throw.
        UsbManager usbManager = (UsbManager) ActivityStack.getInstance().peekSynchronized().getSystemService(Context.USB_SERVICE);
        Iterator<UsbDevice> devices = usbManager.getDeviceList().values().iterator();

        UsbDevice candidate;
        boolean found;
        while (devices.hasNext()) {
            candidate = devices.next();
            Logger.d("InputUtils", "Found a UsbDevice: " + candidate);
            // 8380 and 21760 are the vendor and product ids compared; the failure log prints them
            // in hex as 20BC/5500.
            if (candidate.getVendorId() == 8380 && candidate.getProductId() == 21760) {
                found = false;

                // Every pad that has a Betop entity is compared, until one holds this device.
                for (int index = 0; index < 4; ++index) {
                    if (InputState.gamePads[index].m_BetopBfmEntity == null) {
                        continue;
                    }

                    found = InputState.gamePads[index].m_BetopBfmEntity.isThisUsbDevice(candidate);
                    if (found) {
                        break;
                    }
                }

                // A matching device held by no pad is returned at once, even while its permission
                // request is pending, because requestPermission only starts the request and the
                // answer arrives later as the broadcast handled above.
                if (!found) {
                    if (!usbManager.hasPermission(candidate)) {
                        Intent intent = new Intent("cn.gloud.client.betop.USB_PERMISSION");
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityStack.getInstance().peekSynchronized(), 0, intent, 0);
                        usbManager.requestPermission(candidate, pendingIntent);
                    }

                    // The device argument is used only in these log lines and plays no part in
                    // which USB device is chosen.
                    Logger.d("InputUtils", "Match the UsbDevice which the device ID is " + device.getId());
                    return candidate;
                }
            }
        }

        Logger.e("InputUtils", "Not found the usb device which the device ID is " + device.getId() + ", " + String.format("VID/PID(%04X/%04X)", 8380, 21760).toUpperCase());
        return null;
    }
}
