/*
 * Click handler for a MessageDialog button that first dismisses the dialog, then asks
 * MainPermissions to request the permissions again for the given MainActivity.
 */
package com.midafen.game.mi.activity;

import android.view.View;

import com.obnolia.comend.util.MessageDialog;

final class RetryPermissionClickListener implements View.OnClickListener{
    final MainActivity activity;
    final MessageDialog dialog;

    RetryPermissionClickListener(MainActivity mainActivity, MessageDialog messageDialog) {
        activity = mainActivity;
        dialog = messageDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        MainPermissions.requestPermissions(activity);
    }
}
