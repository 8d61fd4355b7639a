/*
 * Shared base for this package's activities: each one drops its title bar, keeps the screen on,
 * goes full screen and joins ActivityStack while alive. While an activity exists it also tracks
 * connectivity broadcasts and registers with GamepadManager; onDestroy undoes both. Key events
 * first pass through a gamepad mapping that turns certain mapped buttons into Back or D-pad centre
 * events. onResume and onPause report to the Umeng analytics agent.
 */
package com.midafen.game.mi.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.comend.util.ActivityStack;
import com.obnolia.comend.util.GamepadManager;
import com.obnolia.comend.util.InputState;
import com.obnolia.comend.util.NetworkUtils;

public class BaseActivity extends Activity {
    private MyApplication application;

    private BaseActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so subclasses have to
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 沉浸模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window.setNavigationBarColor only exists from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }

        if(application == null) {
            application = (MyApplication) getApplication();
        }

        // Set here but not read anywhere in this class.
        mActivity = this;

        // Pushed on creation and removed in onDestroy, so ActivityStack.peek() in subclasses
        // returns the most recently created activity that is still alive.
        ActivityStack.getInstance().push(this);

        initBrodeRecver();
    }

    /**
     * Runs on each CONNECTIVITY_ACTION broadcast and stores the current NetworkUtils type in the
     * static MyApplicationLike.netState. The switch stores the same value again for type 1 and has
     * no other effect.
     */
    private BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取网络连接状态
            int networkType = NetworkUtils.getNetworkType(getApplicationContext());
            MyApplicationLike.netState = networkType;

            switch(networkType){
                case 1:
                    MyApplicationLike.netState = networkType;
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Paired with the registration in initBrodeRecver during onCreate. Android throws
        // IllegalArgumentException when a receiver that was never registered is unregistered.
        unregisterReceiver(netStateReceiver);

        GamepadManager.getInstance().unregister(this);
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * 监听手柄按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The gamepad mapping is tried before the default key handling; a mapped key is consumed
        // and never reaches super.
        if (handleGamepadKey(keyCode, event)) {
            return true;
        }

        // 手机自带的返回键
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听手柄按键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (handleGamepadKey(keyCode, event)) {
            return true;
        }

        // 手机自带的返回键
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Converts the event with InputState.toKeyCode and looks the result up in InputState.keyMap.
     * Mapped value 16 is consumed with no action. Values 32 and 8192 become Back, and 4096 becomes
     * D-pad centre. Any other value returns false. For example, a down event that maps to 32
     * dispatches an ACTION_DOWN Back event, and onKeyDown returns true.
     */
    private boolean handleGamepadKey(int keyCode, KeyEvent event) {
        boolean isGamepad = true;

        int kc = InputState.toKeyCode(event);
        switch (InputState.keyMap.get(kc)) {

            case 16: {
                // 已处理，不转发
                break;
            }
            case 32:
            case 8192: {
                // 返回
                KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_BACK);
                dispatchKeyEvent(keyEvent);
                break;
            }
            case 4096: {
                // 确认
                KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
                dispatchKeyEvent(keyEvent);
                break;
            }
            default:
                isGamepad = false;
                break;
        }

        return isGamepad;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化广播
     */
    private void initBrodeRecver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStateReceiver, intentFilter);
        // Gamepad registration errors, including a failed static initialiser, are only logged, so
        // the activity still starts without gamepad support.
        try {
            GamepadManager.getInstance().register(this);
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
