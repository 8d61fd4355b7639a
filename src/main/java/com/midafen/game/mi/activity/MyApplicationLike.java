/*
 * Acts as the application-lifecycle delegate for the patching framework's DefaultApplicationLike.
 * onBaseContextAttached runs first and installs MultiDex and then Tinker through Beta. onCreate
 * then sets up shared state and SDKs. It publishes the Application and the first network state as
 * statics. ApiClient reads both statics in its field initialisers and request guards, so it only
 * works once onCreate has run. It also creates the MyUser singleton and the crash handler,
 * initialises analytics, Bugly and the Xiaomi game SDK, and uses reflection to mark the hidden-API
 * warning as already shown.
 */
package com.midafen.game.mi.activity;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.galvibex.mobile.GameActivity;
import com.umeng.commonsdk.UMConfigure;
import com.obnolia.comend.entity.MyUser;
import com.obnolia.comend.util.CrashHandler;
import com.obnolia.comend.util.Logger;
import com.obnolia.comend.util.NetworkUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MyApplicationLike extends DefaultApplicationLike {
    /**
     * Set in onCreate; ApiClient uses it as its Context, so it stays null until onCreate has run.
     */
    public static Application mMyApplication;
    /**
     * ApiClient treats -1 as offline and skips every request. In the shown code it is assigned
     * only in onCreate, so it reflects the state at launch.
     */
    public static int netState = -1;//网络状态
    private MyUser mUser;
    /**
     * Kept static so the configured app info object remains reachable after the SDK init call.
     */
    public static MiAppInfo appInfo;

    public MyApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMyApplication = getApplication();
        Logger.enabled = false;
        netState = NetworkUtils.getNetState(getApplication());
        // Creating the user singleton here means later MyUser.getInstances callers, such as
        // ApiClient, get the same instance.
        mUser = MyUser.getInstances(getApplication());
        CrashHandler.getInstance().init(getApplication());
        UMConfigure.init(getApplication(), 1, null);
        // Limits Beta's upgrade prompts to GameActivity.
        Beta.canShowUpgradeActs.add(GameActivity.class);
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
        closeAndroidPDialog();
        appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");

        // The init listener only logs, whatever code it receives; nothing here waits for or checks
        // the result.
        MiCommplatform.Init(getApplication(), appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                Log.i("Demo", "Init success");
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex must be installed before Tinker so that classes from secondary dex files can
        // load during patch installation.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    /**
     * Lets other code register lifecycle callbacks on the real Application, which this delegate
     * wraps.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * 通过反射修改系统中的一段代码
     * 忽略安卓p版本弹出的对话框
     */
    private void closeAndroidPDialog() {
        // Each reflective step has its own try, so if a class or member is missing on some
        // platform version, only a stack trace is printed and the other step still runs.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the process's ActivityThread through its static currentActivityThread method.
            // It then sets mHiddenApiWarningShown to true on it, so the platform treats the
            // hidden-API warning as already shown.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
