/*
 * Handles a dialog button click: it tells MainActivity_New_one to use the alternate UUID and
 * continue to login, then closes the given dialog.
 */
package com.midafen.game.mi.activity;

import android.view.View;

import com.obnolia.comend.util.MessageDialog;

final class FallbackUuidListener implements View.OnClickListener {
    final MainActivity_New_one activity;
    final MessageDialog dialog;

    FallbackUuidListener(MainActivity_New_one activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.activity.applyFallbackUuid();
        this.dialog.dismiss();
    }
}
