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
    private int metaState = 0;
    private boolean keyBlocked = false;

    public DialogKeyListener() {}

    public DialogKeyListener(byte blocked) {
        keyBlocked = true;
    }

    public DialogKeyListener(char chord) {
        chordMode = true;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        int virtualKey = InputState.toKeyCode(event);
        int action = event.getAction();
        Logger.i("DialogKeyListener", "onKey. keycode: " + event.getKeyCode() + " scancode: " + event.getScanCode() + " action: " + event.getAction());
        boolean handled = false;
        if (event.getKeyCode() == 4 && InputState.keyMap.get(event.getKeyCode()) != 8192 && action == 1 && !keyBlocked) {
            dialog.dismiss();
            handled = true;
        } else if ((virtualKey >= 96 && virtualKey <= 110) || (virtualKey >= 188 && virtualKey <= 203)) {
            int keyAction = InputState.keyMap.get(virtualKey);
            if (chordMode) {
                if (action == 0) {
                    metaState |= keyAction;
                } else {
                    metaState &= ~keyAction;
                }
                if ((metaState & 0x1000) != 0 && (metaState & 0x4000) != 0) {
                    KeyEvent enterDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
                    ((Dialog) dialog).dispatchKeyEvent(enterDown);
                    KeyEvent enterUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
                    ((Dialog) dialog).dispatchKeyEvent(enterUp);
                    handled = true;
                } else {
                    handled = true;
                }
            } else {
                if (keyAction == 4096) {
                    if (editText != null && editText.isFocusable()) {
                        softInputHidden = false;
                    }
                    if (action == KeyEvent.ACTION_DOWN) {
                        KeyEvent centerDown = new KeyEvent(0, KeyEvent.KEYCODE_DPAD_CENTER);
                        ((Dialog) dialog).dispatchKeyEvent(centerDown);
                    } else if (action == KeyEvent.ACTION_UP) {
                        KeyEvent centerUp = new KeyEvent(1, KeyEvent.KEYCODE_DPAD_CENTER);
                        ((Dialog) dialog).dispatchKeyEvent(centerUp);
                    }
                    if (virtualKey == 190) {
                        return false;
                    }
                } else if (keyAction == 8192 && !keyBlocked) {
                    if (action == KeyEvent.ACTION_UP) {
                        if (inputMethodManager != null && inputMethodManager.isActive() && !softInputHidden) {
                            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            softInputHidden = true;
                        } else {
                            KeyEvent backKey = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                            ((Dialog) dialog).dispatchKeyEvent(backKey);
                        }
                    }
                } else if (keyAction == 16384) {
                    KeyEvent deleteKey = new KeyEvent(action, KeyEvent.KEYCODE_DEL);
                    ((Dialog) dialog).dispatchKeyEvent(deleteKey);
                }
                handled = true;
            }
        } else if ((KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && editText != null && editText.isFocusable()) {
            softInputHidden = false;
        }
        return handled;
    }
}
