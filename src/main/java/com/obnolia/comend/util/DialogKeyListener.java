/*
 * Turns gamepad buttons into ordinary dialog keys. The mask InputState.keyMap gives for a button
 * selects center, back or delete, or, in chord mode, an Enter press once two mask bits are held
 * together. The constructor chosen sets the mode, and the fields carry state between calls: the
 * held buttons and whether the soft keyboard was already hidden.
 */
package com.obnolia.comend.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    private EditText editText;
    private InputMethodManager inputMethodManager;
    private boolean softInputHidden = false;
    private boolean chordMode = false;
    private int heldButtons = 0;
    private boolean keyBlocked = false;

    public DialogKeyListener() {}

    /**
     * The byte value is ignored; this constructor only blocks both the plain Back dismissal and
     * the mask-8192 handling.
     */
    public DialogKeyListener(byte blocked) {
        keyBlocked = true;
    }

    /**
     * The char value is ignored; this constructor only turns on chord mode.
     */
    public DialogKeyListener(char chord) {
        chordMode = true;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        int virtualKey = InputState.toKeyCode(event);
        int action = event.getAction();
        Logger.i("DialogKeyListener", "onKey. keycode: " + event.getKeyCode() + " scancode: " + event.getScanCode() + " action: " + event.getAction());
        boolean handled = false;
        // Back dismisses only on release, only when not blocked, and not when keyMap maps the Back
        // code to 8192.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && InputState.keyMap.get(event.getKeyCode()) != 8192 && action == KeyEvent.ACTION_UP && !keyBlocked) {
            dialog.dismiss();
            handled = true;
        } else if ((virtualKey >= KeyEvent.KEYCODE_BUTTON_A && virtualKey <= KeyEvent.KEYCODE_BUTTON_MODE) || (virtualKey >= KeyEvent.KEYCODE_BUTTON_1 && virtualKey <= KeyEvent.KEYCODE_BUTTON_16)) {
            int buttonMask = InputState.keyMap.get(virtualKey);
            if (chordMode) {
                if (action == KeyEvent.ACTION_DOWN) {
                    heldButtons |= buttonMask;
                } else {
                    heldButtons &= ~buttonMask;
                }
                // Example: pressing a 0x1000 button and then a 0x4000 button gives heldButtons
                // 0x5000, so both bits are set and an Enter down-and-up pair is sent. Releasing
                // either button clears its bit. Every button event in chord mode reports handled.
                if ((heldButtons & 0x1000) != 0 && (heldButtons & 0x4000) != 0) {
                    ((Dialog) dialog).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    ((Dialog) dialog).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    handled = true;
                } else {
                    handled = true;
                }
            } else {
                if (buttonMask == 4096) {
                    if (editText != null && editText.isFocusable()) {
                        softInputHidden = false;
                    }
                    if (action == KeyEvent.ACTION_DOWN) {
                        ((Dialog) dialog).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
                    } else if (action == KeyEvent.ACTION_UP) {
                        ((Dialog) dialog).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
                    }
                    // Returning false here, after the center key was already sent, also leaves
                    // this event to the dialog's default handling.
                    if (virtualKey == KeyEvent.KEYCODE_BUTTON_3) {
                        return false;
                    }
                } else if (buttonMask == 8192 && !keyBlocked) {
                    if (action == KeyEvent.ACTION_UP) {
                        // The first release hides the soft keyboard and sets softInputHidden; the
                        // next release, or any release while no keyboard is active, is sent on as
                        // Back.
                        if (inputMethodManager != null && inputMethodManager.isActive() && !softInputHidden) {
                            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            softInputHidden = true;
                        } else {
                            ((Dialog) dialog).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                        }
                    }
                } else if (buttonMask == 16384) {
                    ((Dialog) dialog).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DEL));
                }
                handled = true;
            }
        } else if ((KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && editText != null && editText.isFocusable()) {
            // Resetting the flag makes the next 8192 release try to hide the keyboard again
            // instead of sending Back.
            softInputHidden = false;
        }
        return handled;
    }
}
