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

    public static ToastHelper makeText(Context paramContext, String paramString, int paramInt) {
        if (instance == null) {
            instance = new ToastHelper();
        } else {
            cancel();
        }

        View view = View.inflate(paramContext, ResourceIds.IdRes.idThird, null);
        messageView = view.findViewById(ResourceIds.ViewIds.messageViewId);
        messageView.setText(paramString);
        toast = new Toast(paramContext);
        toast.setView(view);
        toast.setDuration(paramInt);
        return instance;
    }

    public static void show() {
        if (toast != null) {
            toast.show();
        }
    }

    public static void setGravity(int paramInt) {
        if (toast != null) {
            toast.setGravity(paramInt, 0, 0);
        }
    }

    public static void cancel() {
        if (toast != null)
            toast.cancel();
    }
}
