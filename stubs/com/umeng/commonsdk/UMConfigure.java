/*
 * Stand-in for Umeng's UMConfigure (analytics SDK set-up), not the real SDK.
 * Plain stand-in: logs the call.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init (stand-in) deviceType=" + deviceType);
    }
}
