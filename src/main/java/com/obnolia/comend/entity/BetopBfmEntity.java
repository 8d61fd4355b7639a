package com.obnolia.comend.entity;

import android.hardware.usb.UsbDevice;

/**
 * A Betop pad reached over USB (VID 0x20BC, PID 0x5500) instead of as an input device. The app
 * has no driver for it and creates none, so this only names what callers use on one.
 */
public abstract class BetopBfmEntity {

    public abstract boolean Connected();

    public abstract boolean isThisUsbDevice(UsbDevice device);

    /**
     * Motor speeds 0..255, carried in a byte.
     */
    public abstract void Vibration(byte leftMotor, byte rightMotor);
}
