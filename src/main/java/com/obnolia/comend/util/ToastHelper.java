/*
 * Builds a toast with a custom view held in static fields, then shows it or sets its gravity.
 * makeText must come first, because show and setGravity do nothing while no toast exists.
 */
package com.obnolia.comend.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolia.comend.ResourceIds;

public final class ToastHelper {
    public static ToastHelper instance;
    private static TextView messageView;
    private static Toast toast;

    public static ToastHelper makeText(Context context, String text, int duration) {
        if (instance == null) {
            instance = new ToastHelper();
        } else {
            // From the second call on, the previous toast is cancelled before a new one replaces
            // it, so the earlier message is withdrawn.
            cancel();
        }

        View view = View.inflate(context, ResourceIds.IdRes.idThird, null);
        messageView = view.findViewById(ResourceIds.ViewIds.messageViewId);
        messageView.setText(text);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return instance;
    }

    public static void show() {
        if (toast != null) {
            toast.show();
        }
    }

    public static void setGravity(int gravity) {
        if (toast != null) {
            // The x and y offsets are fixed at zero.
            toast.setGravity(gravity, 0, 0);
        }
    }

    public static void cancel() {
        if (toast != null)
            toast.cancel();
    }
}
