package com.obnolia.comend.entity;

import android.view.InputDevice;

/**
 * State of one pad slot (InputState.gamePads). Public fields; callers read and write them directly.
 */
public class GamePadInfo {
    /**
     * Pressed button masks, or-ed together.
     */
    public int wButtons;
    /**
     * Triggers 0..255.
     */
    public int L2;
    public int R2;
    /**
     * Sticks -32768..32767, up positive.
     */
    public int LX;
    public int LY;
    public int RX;
    public int RY;
    /**
     * The input device in this slot; null while the slot is free.
     */
    public InputDevice m_Device;
    /**
     * Which axes carry the right stick and triggers: 1 LTRIGGER/RTRIGGER or RX/RY/RZ, 2 Z/RZ with
     * brake and gas, 0 neither.
     */
    public int m_mode;
    public boolean m_hasLTRT;
    public boolean m_hasRXRYRZ;
    /**
     * Mode 2 only: the device has no brake, gas or throttle axis, so the triggers are not read.
     */
    public boolean m_dropGasBrake;
    /**
     * Mode 2 only: brake goes to L2 and gas to R2, else the other way round.
     */
    public boolean m_brakeOnLeft;
    /**
     * Set only for a Betop pad driven over USB; the app creates none, so it stays null.
     */
    public BetopBfmEntity m_BetopBfmEntity;

    public boolean isTheDeviceID(int deviceId) {
        return m_Device != null && m_Device.getId() == deviceId;
    }

    /**
     * Frees the slot: no device, nothing pressed, sticks centred.
     */
    public void clear() {
        wButtons = 0;
        L2 = 0;
        R2 = 0;
        LX = 0;
        LY = 0;
        RX = 0;
        RY = 0;
        m_Device = null;
        m_mode = 0;
        m_hasLTRT = false;
        m_hasRXRYRZ = false;
        m_dropGasBrake = false;
        m_brakeOnLeft = false;
        m_BetopBfmEntity = null;
    }
}
