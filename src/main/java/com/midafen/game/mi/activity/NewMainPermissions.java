/*
 * Mirrors the permission flow for MainActivity_New_one. It checks phone-state and external-storage
 * read/write permissions and reports the outcome through onDeviceIdGranted or onDeviceIdDenied.
 * requestPermissions must run first. When it asks the system, it uses request code 1, and the
 * activity must forward the matching result to handlePermissionResult. A denied request shows a
 * dialog only while Android still allows a rationale; otherwise onDeviceIdDenied is called
 * directly.
 */
package com.midafen.game.mi.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.obnolia.comend.util.MessageDialog;

import permissions.dispatcher.PermissionUtils;

final class NewMainPermissions {

    private static final String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * If all three permissions are already held, onDeviceIdGranted runs synchronously and no
     * request is made.
     */
    static void requestPermissions(MainActivity_New_one mainActivity) {
        boolean granted = PermissionUtils.hasSelfPermissions(mainActivity, permissions);
        if (granted) {
            mainActivity.onDeviceIdGranted();
        } else {
            ActivityCompat.requestPermissions(mainActivity, permissions, 1);
        }
    }

    static void handlePermissionResult(final MainActivity_New_one mainActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Only code 1, the code used by requestPermissions above, is processed; results for
            // other codes are ignored.
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.onDeviceIdGranted();
                } else {
                    // False after a permanent denial, which skips the dialog and reports the
                    // denial immediately.
                    boolean showRationale = PermissionUtils.shouldShowRequestPermissionRationale(mainActivity, permissions);
                    if (!showRationale) {
                        mainActivity.onDeviceIdDenied();
                    } else {
                        final MessageDialog dialog = new MessageDialog(mainActivity);
                        // The confirm button opens the app's details settings and reports neither
                        // outcome; only the cancel button calls onDeviceIdDenied.
                        dialog.showDoubleButton("提示", "亲爱的需要您打开手机的相应权限，更好的玩转该应用", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the app's system settings page so the permissions can be granted
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", mainActivity.getPackageName(), null));
                                mainActivity.startActivity(intent);
                                dialog.dismiss();
                            }
                        }, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mainActivity.onDeviceIdDenied();
                                dialog.dismiss();
                            }
                        }, "取消");
                        dialog.show();
                    }
                }
                break;
        }
    }
}
