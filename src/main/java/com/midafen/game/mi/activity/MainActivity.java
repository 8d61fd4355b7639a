/*
 * Launch screen: it sets a device identifier for the user, makes sure the network is up, logs in
 * to the game backend and then to the Xiaomi account SDK, and fills GameActivity's static
 * m_GameInfo. It then looks up the player's save through the API and starts GameActivity once a
 * minimum loading time has passed. Delayed and repeated steps go through the handler as message
 * codes: 4660 starts the game, 4661 checks the save again, and 4662 and 4663 show an error and
 * close the screen. Runtime permissions are handed to MainPermissions, and setDeviceUuid and
 * setAltUuid both lead into checkNetworkAndLogin.
 */
package com.midafen.game.mi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvibex.mobile.GameActivity;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.comend.entity.MyUser;
import com.obnolia.comend.entity.SerialEntity;
import com.obnolia.comend.util.ActivityStack;
import com.obnolia.comend.util.InputState;
import com.obnolia.comend.util.Logger;
import com.obnolia.comend.util.MessageDialog;
import com.obnolia.comend.util.NetworkUtils;
import com.obnolia.comend.util.SharedPrefs;
import com.obnolia.comend.util.StringUtils;
import com.obnolia.comend.util.ToastHelper;
import com.obnolia.comend.util.SystemUiUtil;
import com.midafen.game.mi.R;
import com.midafen.game.mi.api.ApiClient;
import com.midafen.game.mi.api.ClientApi;
import com.midafen.game.mi.api.ResultCallback;
import com.white.progressview.HorizontalProgressView;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Read from the "isOnces" preference, defaulting to true. Both branches in onCreate currently
     * take the same steps.
     */
    private boolean firstRun = true;
    private SharedPrefs prefs;
    MyUser user;
    private ClientApi gameService;

    HorizontalProgressView progressBar;
    /**
     * Set when the Xiaomi login succeeds; startGame measures the elapsed loading time from it.
     */
    long startTime;
    /**
     * Minimum time in milliseconds that the loading screen stays up before GameActivity launches.
     */
    private long minDisplayTime = 5000;

    /**
     * Counts how many times the save lookup has re-polled a save whose upload is still unfinished.
     * When it reaches 3, the save is deleted instead.
     */
    private int uploadRetries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 無標題
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 沉浸模式
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (SystemUiUtil.isImmersive(this)) {
            SystemUiUtil.hideSystemUi(getWindow());
        }
        setContentView(R.layout.activity_main);

        // 控件
        progressBar = findViewById(R.id.progressBar);
        // progressRunnable fills the bar to 50 of this 100 and stops there.
        progressBar.setMax(100);

        // 初始化设置存储
        prefs = new SharedPrefs(this, "gamemodel_castlecrasher_set_xml");
        // 读取设置
        firstRun = prefs.getBoolean("isOnces", true);
        user = MyUser.getInstances(getApplication());
        gameService = new ApiClient();

        if (firstRun) {
            // 第一次开启
            // 执行权限操作
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23, permissions are requested at runtime and MainPermissions drives the
                // next step. Below that, permissions are granted at install, so the device UUID is
                // used straight away.
                MainPermissions.requestPermissions(this);
            } else {
                setDeviceUuid();
            }

        } else {
            // 非第一次开启
            // 执行权限操作
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MainPermissions.requestPermissions(this);
            } else {
                setDeviceUuid();
            }
        }
    }

    /**
     * Kept in a field so that the anonymous button listeners can dismiss it.
     */
    MessageDialog networkDialog;
    /**
     * 检测是否联网
     */
    void checkNetworkAndLogin() {
        // When offline, a two-button dialog appears over the top activity. The listener passed
        // with the cancel label closes that activity. The one passed with connect_restart
        // dismisses the dialog and checks again, so the prompt repeats until a network is
        // available or the user quits.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            String tip = getString(R.string.not_instent_text);
            networkDialog = new MessageDialog(ActivityStack.getInstance().peek());
            networkDialog.showDoubleButton(null, tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().peek().finish();
                    networkDialog.dismiss();
                }
            }, getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkDialog.dismiss();
                    checkNetworkAndLogin();
                }
            }, getString(R.string.connect_restart));
            networkDialog.show();
        } else {
            // Only after the backend login succeeds does the Xiaomi account login start; a backend
            // failure just shows a toast and leaves the screen open.
            gameService.login(new ResultCallback() {
                @Override
                public <T> void onSuccess(String response, List<T> list) {
                    MiCommplatform.getInstance().miLogin(MainActivity.this, new OnLoginProcessListener() {
                        @Override
                        public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                            // The message is obtained before the switch and sent after it on every
                            // path. For codes 0 and -18006 its what stays 0, which the handler
                            // ignores. Every other code sets 4662, which shows a toast and
                            // finishes.
                            Message message = handler.obtainMessage();
                            switch (code) {
                                case 0:
                                    String uid = accountInfo.getUid();
                                    String sessionId = accountInfo.getSessionId();
                                    // Starts the loading clock and the progress ticks, the first
                                    // after one second, before the native setup and the save
                                    // lookup below.
                                    startTime = System.currentTimeMillis();
                                    progressBar.setVisibility(View.VISIBLE);
                                    handler.postDelayed(progressRunnable, 1000);
                                    // 登录成功
                                    GameActivity.loadConfig(MainActivity.this);
                                    // 获取cpu架构
                                    Log.w("arch:::::", "arch: " + System.getProperty("os.arch"));
                                    // The native library must be loaded before GameActivity uses
                                    // it. System.loadLibrary throws UnsatisfiedLinkError if no
                                    // build of it matches the device, and the logged os.arch helps
                                    // diagnose that.
                                    System.loadLibrary("cloudgame_arm");
                                    // 游戏配置
                                    GameActivity.m_GameInfo.game_id = 3;
                                    GameActivity.m_GameInfo.login_token = user.getToken();
                                    // Integer.parseInt requires the stored user id to be a decimal
                                    // integer string; otherwise it throws NumberFormatException
                                    // here.
                                    GameActivity.m_GameInfo.account_id = Integer.parseInt(user.getUserid());
                                    GameActivity.m_GameInfo.game_mode = 1;
                                    GameActivity.m_GameInfo.streamType = 0;
                                    // The codec value in the game info depends on whether
                                    // NetworkUtils reports HEVC support on this device.
                                    if (NetworkUtils.isHevcSupported()) {
                                        GameActivity.m_GameInfo.video_codec = 21;
                                    } else {
                                        GameActivity.m_GameInfo.video_codec = 18;
                                    }
                                    // 检查存档
                                    checkSave();

                                    break;
                                case -18006:
                                    break;
                                case -12:
                                    message.obj = "只有登录小米账号，才可以畅玩该游戏";
                                    message.what = 4662;
                                    break;
                                case -102:
                                    message.obj = "登录异常";
                                    message.what = 4662;
                                    break;
                                default:
                                    message.obj = "登录异常";
                                    message.what = 4662;
                                    break;
                            }
                            handler.sendMessage(message);
                        }
                    });
                }

                @Override
                public void onFailure(String msg) {
                    ToastHelper.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT);
                    ToastHelper.show();
                }
            });
        }
    }

    /**
     * This Handler is created during field initialisation on the main thread, so it posts to the
     * main looper. dispatchMessage calls super first and then acts on msg.what. Unknown codes,
     * including the 0 sent after a successful login, do nothing.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch(msg.what) {
                case 4662:
                    String errorMsg = (String) msg.obj;
                    ToastHelper.makeText(MainActivity.this, errorMsg, Toast.LENGTH_LONG);
                    ToastHelper.show();
                    finish();
                    break;
                case 4660:
                    // Uses 3 and not msg.arg1. Callers in this file pass 3 or m_GameInfo.game_id,
                    // which is set to 3 at login.
                    startGame(3);
                    break;
                case 4661:
                    checkSave();
                    break;
                case 4663:
                    errorMsg = (String) msg.obj;
                    ToastHelper.makeText(MainActivity.this, errorMsg, Toast.LENGTH_LONG);
                    ToastHelper.show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * If the loading screen has been up for less than minDisplayTime, the launch is reposted for
     * the remaining time. For example, if the save lookup returns 2000 ms after login, 4660 is
     * sent 3000 ms later, and that second call launches the game.
     */
    void startGame(int gameId) {
        long usedTime = System.currentTimeMillis() - startTime;
        if(usedTime < minDisplayTime) {
            Message message = new Message();
            message.what = 4660;
            message.arg1 = gameId;
            handler.sendMessageDelayed(message, minDisplayTime - usedTime);
        } else {
            // The extras configure GameActivity. The finish below removes this screen, so Back
            // from the game does not return here.
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra("GameId", gameId);
            intent.putExtra("orientationflag", 1);
            intent.putExtra("game_model", 1);
            intent.putExtra("gamesurplus", 5);
            startActivity(intent);
            // A pending transition only applies when called right after startActivity, before the
            // next frame.
            overridePendingTransition(R.anim.zoin, R.anim.zoout);
            finish();
        }
    }

    /**
     * Fetches the archive for the current game. A status containing "y" means info was returned.
     * With no save, save_id becomes -1. A save whose upload_time is 0 and whose compressed_md5 is
     * empty counts as still uploading and is polled. Otherwise the save's id and serial id are
     * used.
     */
    void checkSave() {
        gameService.getArchive(GameActivity.m_GameInfo.game_id, new ResultCallback() {
            @Override
            public <T> void onSuccess(String response, List<T> list) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if (StringUtils.isNotEmpty(status) && status.contains("y")) {
                        JSONObject info = object.getJSONObject("info");
                        // May be replaced below by the save's own serial id when a finished save
                        // exists.
                        GameActivity.m_GameInfo.serial_id = info.getInt("id");
                        // 赋值游戏token
                        GameActivity.m_GameInfo.login_token = user.getToken();
                        SerialEntity serialEntity = JSON.parseObject(info.toString(), SerialEntity.class);
                        if(serialEntity.getSave() == null) {
                            GameActivity.m_GameInfo.save_id = -1;
                            // When NetworkUtils reports type 2, the user must confirm before the
                            // game starts. The listener passed with btn_ok starts it, and the one
                            // passed with btn_cancel closes this screen.
                            if(NetworkUtils.getNetworkType(MainActivity.this) == 2) {
                                wifiDialog = new MessageDialog(MainActivity.this);
                                wifiDialog.showDoubleButton(null, getString(R.string.nowifinetinfo_gamedetail),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                wifiDialog.dismiss();
                                                // 直接启动游戏
                                                startGame(GameActivity.m_GameInfo.game_id);
                                            }
                                        }, getString(R.string.btn_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                wifiDialog.dismiss();
                                                MainActivity.this.finish();
                                            }
                                        }, getString(R.string.btn_cancel));
                                wifiDialog.show();
                            } else {
                                startGame(3);
                            }

                        } else if(serialEntity.getSave().getUpload_time() == 0 && "".equals(serialEntity.getSave().getCompressed_md5())) {
                            // 存档没有上传完成，轮训
                            if(uploadRetries == 3) {
                                // 删除存档
                                gameService.deleteArchive(GameActivity.m_GameInfo.game_id, serialEntity.getSave().getId(), new ResultCallback() {
                                    @Override
                                    public <T> void onSuccess(String response, List<T> list) {
                                        // 判断存档是否删除完成 正常情况能删除完成
                                        checkSave();
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        // 删除失败，只能结束了。。。
                                        ToastHelper.makeText(MainActivity.this, getString(R.string.start_game_error), Toast.LENGTH_SHORT);
                                        ToastHelper.show();
                                        // If deletion fails there is nothing left to retry, so the
                                        // screen closes.
                                        finish();
                                    }
                                });
                            } else {
                                uploadRetries++;
                                ToastHelper.makeText(MainActivity.this, getString(R.string.sava_upload), Toast.LENGTH_SHORT);
                                ToastHelper.show();
                                Message message = handler.obtainMessage();
                                message.what = 4661;
                                handler.sendMessageDelayed(message, 1500);
                            }
                        } else {
                            Logger.info("存档已经上传完成，上传已经完成。。。。");
                            // Both ids come from the finished save, replacing the serial id taken
                            // from info above.
                            GameActivity.m_GameInfo.save_id = serialEntity.getSave().getId();
                            GameActivity.m_GameInfo.serial_id = serialEntity.getSave().getSerial_id();
                            if(NetworkUtils.getNetworkType(MainActivity.this) == 2) {
                                wifiDialog = new MessageDialog(MainActivity.this);
                                wifiDialog.showDoubleButton(null, getString(R.string.nowifinetinfo_gamedetail),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                wifiDialog.dismiss();
                                                // 直接启动游戏
                                                startGame(GameActivity.m_GameInfo.game_id);
                                            }
                                        }, getString(R.string.btn_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                wifiDialog.dismiss();
                                                MainActivity.this.finish();
                                            }
                                        }, getString(R.string.btn_cancel));
                                wifiDialog.show();
                            } else {
                                startGame(3);
                            }

                        }
                    } else {
                        // Only a toast is shown here; nothing further is scheduled and the screen
                        // stays open.
                        ToastHelper.makeText(MainActivity.this, "获取存档失败", Toast.LENGTH_SHORT);
                        ToastHelper.show();
                    }
                } catch (Exception ex) {
                    // Parse errors are logged and end like a failed lookup.
                    ex.printStackTrace();
                    // Calls this callback's own onFailure, which posts 4663, so a parse error
                    // closes the screen the same way a failed request does.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(String msg) {
                // The handler receives code 4663 with this text, shows it and finishes.
                handler.obtainMessage(4663, "获取存档失败").sendToTarget();
            }
        });
    }

    /**
     * Each tick adds 10 and reschedules while the result stays at or below 50. From 0, ticks at 1
     * to 5 seconds reach 50, and the tick at 6 seconds computes 60, sets 50 and stops.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int progress = progressBar.getProgress();
            if(progress + 10 <= 50) {
                progressBar.setProgress(progress + 10);
                handler.postDelayed(this, 1000);
            } else {
                progressBar.setProgress(50);
            }
        }
    };

    private void setDeviceUuid() {
        // The UUID is read twice: once for the log and once to store it on the user, before moving
        // on to the network check.
        Logger.debug("ZQ", "UUID: "+ InputState.getDeviceUuid(MainActivity.this));
        user.setUuid(InputState.getDeviceUuid(MainActivity.this));
        checkNetworkAndLogin();
    }

    void useDeviceUuid() {
        setDeviceUuid();
    }

    MessageDialog wifiDialog;

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MainPermissions interprets the result and chooses the next step.
        MainPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    void useAltUuid() {
        setAltUuid();
    }
    void setAltUuid() {
        // Stores the alternate identifier from InputState in place of the device UUID, then
        // continues the same path as setDeviceUuid.
        user.setUuid(InputState.getAltUuid(this));
        checkNetworkAndLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Replaces BaseActivity.onKeyUp without calling it, so the gamepad mapping does not run for
     * key-up events here. Back finishes the screen and System.exit(0) ends the whole process.
     * Every other key returns false unhandled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 手机自带的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    System.exit(0);
                    return true;
                default:
                    return super.onKeyUp(keyCode, event);
            }
        }

        return false;
    }
}
