/*
 * Stand-in for the Xiaomi game-center sign-in SDK's MiCommplatform, not the real SDK.
 * Plain sign-in stand-in: init always succeeds; login answers success (code 0) on the main thread
 * with an account whose uid is made once and kept for the install, and a new session id. Tests may
 * set loginCode to have login answer another code.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
    /** The code login answers: 0 (success) unless a test sets another. */
    public static int loginCode = 0;
    private static MiCommplatform instance;
    private final Context context;

    private MiCommplatform(Context context) {
        this.context = context;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance = new MiCommplatform(context.getApplicationContext());
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("mi_account_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000 + new Random().nextInt(900000000));
            prefs.edit().putString("uid", uid).commit();
        }
        final MiAccountInfo account = new MiAccountInfo(uid, UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(loginCode, account);
            }
        });
    }
}
