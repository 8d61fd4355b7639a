/*
 * Hides the soft keyboard shown for a view's window, and does nothing when the input method
 * service is unavailable.
 */
package com.obnolia.comend.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class AppUtils {

    /**
     * 隐藏软键盘 opened for the given view's window.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flags 0 hide the keyboard even if it was opened explicitly, not only implicitly.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
