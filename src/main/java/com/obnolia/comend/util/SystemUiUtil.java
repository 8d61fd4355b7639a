package com.obnolia.comend.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 沉浸模式: hides the status and navigation bars; they come back on a swipe and hide again.
 */
public final class SystemUiUtil {

    /**
     * Immersive sticky mode exists from KitKat (API 19) on.
     */
    public static boolean isImmersive(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void hideSystemUi(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
