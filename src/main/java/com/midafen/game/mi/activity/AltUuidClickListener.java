/*
 * Click handler for a MessageDialog button that switches the user to the alternate UUID, which
 * then runs the network check and login, and then closes the dialog.
 */
package com.midafen.game.mi.activity;

import android.view.View;

import com.obnolia.comend.util.MessageDialog;

final class AltUuidClickListener implements View.OnClickListener {
    final MainActivity activity;
    final MessageDialog dialog;

    AltUuidClickListener(MainActivity mainactivity, MessageDialog messagedialog) {
        activity = mainactivity;
        dialog = messagedialog;
    }

    @Override
    public final void onClick(View view) {
        activity.setAltUuid();
        dialog.dismiss();
    }
}
