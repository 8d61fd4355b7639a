/*
 * Stand-in for Bugly's entry class (crash report and upgrade SDK), not the real SDK.
 * Plain stand-in: reports nothing.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Log.d("Bugly", "init (stand-in) appId=" + appId);
    }
}
