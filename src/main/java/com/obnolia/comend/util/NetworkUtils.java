package com.obnolia.comend.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络与解码能力检测。Network type: -1 none, 1 Wi-Fi (or wired), 2 mobile.
 */
public final class NetworkUtils {

    /**
     * Same as getNetworkType.
     */
    public static int getNetState(Context context) {
        return getNetworkType(context);
    }

    /**
     * -1 when no network is connected, 1 for Wi-Fi or Ethernet, 2 for any other (mobile) link.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        int type = info.getType();
        return (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) ? 1 : 2;
    }

    public static boolean isConnected(Context context) {
        return getNetworkType(context) != -1;
    }

    /**
     * Same as isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * True when the device has a decoder for H.265 ("video/hevc").
     */
    public static boolean isHevcSupported() {
        for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (codecInfo.isEncoder()) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                if ("video/hevc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The installed app's versionName, or "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
