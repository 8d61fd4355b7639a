/*
 * Handles a dialog button click: it closes the given MessageDialog first and then asks
 * NewMainPermissions to request permissions again for MainActivity_New_one.
 */
package com.midafen.game.mi.activity;

import android.view.View;

import com.obnolia.comend.util.MessageDialog;

final class PermissionRequestListener implements View.OnClickListener {
    final MainActivity_New_one activity;
    final MessageDialog dialog;

    PermissionRequestListener(MainActivity_New_one activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        NewMainPermissions.requestPermissions(this.activity);
    }
}
