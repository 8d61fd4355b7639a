/*
 * Runs one cloud-game session on screen. It asks a server over HTTP to allocate a game server,
 * starts a native client against it, decodes the streamed video into a SurfaceView, plays the
 * audio, and sends local input back as gamepad, key, touch and mouse events. Control moves from
 * onCreate through loadConfig and ConnectGSM to requestGS and ConnectGS on a background thread,
 * while surfaceChanged builds the MediaCodec decoder, the AudioTrack and the VideoDecodeThread
 * that drains frames. Status from MsgFromC and other background work reaches the UI only as
 * messages to mHandler or to the static m_UIHandler. Much of the state is static and shared across
 * threads: m_GameInfo, mIsStarted, game_stoped, stopping_game, the decoder and the audio player.
 * Shutdown runs through exitGame, or through surfaceDestroyed when only the surface goes away.
 */
package com.galvibex.mobile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvibex.mobile.ping.LatencyChecker;
import com.galvibex.mobile.view.AutoScrollTextView;
import com.galvibex.mobile.view.CloudGameJoystickViewTest;
import com.galvibex.mobile.view.CustomJoystickDialog;
import com.galvibex.mobile.view.CustomJoystickPadView;
import com.galvibex.mobile.view.GloudDialog;
import com.galvibex.mobile.view.GloudDialogContentView;
import com.galvibex.mobile.view.ListDialogAdapter;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.comend.util.InputState;
import com.obnolia.comend.util.Logger;
import com.obnolia.comend.util.MessageDialog;
import com.obnolia.comend.util.NotchScreenUtil;
import com.obnolia.comend.util.OkHttpHelper;
import com.obnolia.comend.util.StringUtils;
import com.obnolia.comend.util.SystemUiUtil;
import com.obnolia.comend.util.ToastHelper;
import com.obnolia.comend.entity.GamePadInfo;
import com.obnolia.comend.entity.GamePallEntity;
import com.obnolia.comend.entity.MyUser;
import com.midafen.game.mi.R;
import com.midafen.game.mi.activity.BaseActivity;
import com.midafen.game.mi.activity.MainActivity_New_one;
import com.white.progressview.HorizontalProgressView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Implements SurfaceHolder.Callback for the video surface, OnHoverListener for mouse moves, and
 * ControlListener for the on-screen sticks and buttons; onCreate registers the instance with
 * ControlHub and with the joystick view.
 */
public class GameActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnHoverListener, ControlListener {
    public static String AppName = "CLOUDGAME_Android";
    public static MyUser mMyUser;

    public static Context mContext;
    /**
     * Session settings shared by the static and instance methods and passed whole to startGame.
     * loadConfig refills it from preferences, requestGS adds the allocated server's fields, and
     * handleKey and setDefintion change volume and bitrate in place.
     */
    public static GlobalInfo m_GameInfo = new GlobalInfo();
    /**
     * Static so background threads reach it through handleUIRequest; it is replaced in each
     * onCreate, and its queue is cleared in onDestroy.
     */
    private static GameMessageHandler m_UIHandler = null;
    private static TextView net_delay;
    private static LatencyChecker latencyChecker;
    /**
     * True from the first surfaceChanged until stopGame succeeds in exitGame's thread. It decides
     * whether keys, touches and motion go to the game or to the normal Android handling, and it
     * keeps VideoDecodeThread looping.
     */
    public static boolean mIsStarted = false;
    /**
     * Seconds without input before MsgFromC shows the idle warning; compared with m_lastInputTime,
     * which is also in whole seconds.
     */
    private static int IDLE_WARNING_TIME = 120;
    /**
     * Frames queued to the decoder but not yet rendered: onVideoDecode adds one per queued frame
     * and VideoDecodeThread removes one per rendered frame, both through FrameCache;
     * surfaceChanged resets it to 0 when a session starts.
     */
    private static int m_videoFrameCache = 0;
    private static GamePadInfo[] m_GamePads;
    /**
     * m_AudioPlayer and m_VDecoder are created in makeMediaCodec and released and nulled by
     * exitGame's thread or by surfaceDestroyed; surfaceChanged rebuilds them only when both are
     * null.
     */
    private static AudioTrack m_AudioPlayer;
    private static MediaCodec m_VDecoder;
    private static MediaCodec m_ADecoder;
    private WifiStateReceiver mReceiver;
    private SystemAnnouncementReceiver systemGameReceiver;
    private VideoDecodeThread thread;
    private SurfaceView m_surfaceView;
    /**
     * Bitrates in kbps by definition index, as sent to resetVideoBitrate. Index 0 (500) is also
     * loadConfig's fallback and the low_bitrate, and index 1 (800) the mid_bitrate.
     */
    private static int[] bitrates = {500, 800, 1500, 2500, 4000};
    public static int region_id;
    public static int start_time = 0;
    /**
     * game_stoped is true while no game runs, and stopping_game is true while exitGame's thread is
     * stopping one; exitGame returns early on either, so two stops never run at once.
     */
    public static boolean game_stoped = true;
    public static boolean stopping_game = false;
    private RelativeLayout game_framelayout;
    private InputMethodManager mInputMethodManager;
    private ListDialogAdapter mListDialogAdapter;
    private GloudDialog mLeftMyDialog;
    private String model;    //取得机型
    private ImageView logoImage;
    public static String gsm_bak;
    public static String GAMECODE;
    private HorizontalProgressView progreassBar;
    public static int screen_W;
    public static int screen_H;
    /**
     * Index into mDisplayArray and bitrates at the same time, stored in preferences as
     * VideoBitrate.
     */
    private int mDiaplayPostion;//清晰度
    private String[] mDisplayArray;
    private SharedPreferences sharedPrefs;
    private Vibrator vibrator;
    private String host_uuid;
    private Button isShowButton;
    private Object m_TouchSleepObject = new Object();
    private final int TOUCH_SLEEP_TIME = 30;
    /**
     * Screen pixels per video pixel, set in initNotchHeight; touch and hover positions are divided
     * by these to give video coordinates.
     */
    private float m_TouchScaleX = 1;
    private float m_TouchScaleY = 1;
    /**
     * Time of the last input in whole seconds since the epoch, refreshed by the key, gamepad and
     * joystick handlers and read by the idle check in MsgFromC.
     */
    private int m_lastInputTime = 0;
    private int m_GameId = 0;
    /**
     * Millisecond time of the last 1000 ms rumble granted by Vibration, so strong rumbles get the
     * long duration at most once per 1100 ms.
     */
    private long mHugeVibTime = 0;
    private static final int VIDEO_BITRATE_MULTIPLY = 8000;
    private static final int VOLUME_GRAIN = 5;        //每次快捷调整的音量
    private View m_configView = null;
    private boolean is_show_button = false;
    /**
     * From the launch intent. When true, dispatchKeyEvent keeps keys from the normal handlers, the
     * on-screen sticks send nothing, and no latency check starts.
     */
    private boolean isMatch = false;
    /**
     * Second condition, with mIsStarted, for the decode loop: surfaceDestroyed and onStop clear it
     * to end the loop, and surfaceChanged sets it when a new loop starts.
     */
    private boolean isPlaying = false;
    private static int gamesurplus;
    /**
     * True while the soft keyboard is taken as closed. Message 21593 clears it, and a touch or a
     * layout pass with little height hidden sets it again.
     */
    private boolean isHide = true;//软键盘是否隐藏
    private String vmime;
    private long endtime;
    private String imageUrl;
    private MessageDialog maintenanceDialog;
    private SparseIntArray m_GamePadMap;
    private TextView trial_time;
    private AutoScrollTextView autoScrollTextView;
    private CloudGameJoystickViewTest cloudGameJoystickView;
    private ControlHub controlHub = new ControlHub();
    /**
     * Set once the first notice scrolls in this activity; until then SystemAnnouncementReceiver
     * shows an unexpired notice even if its id is not newer than the saved one.
     */
    private boolean system_flag_game = false;
    /**
     * Same role for maintenance dialogs: until one has shown in this activity, the id comparison
     * is skipped.
     */
    private boolean isShowDaQu = false;
    private boolean isShowUpdateUserScrollText = false;

    AudioManager audiomanager;
    int maxVolume;//最大音量
    int curVolume;//当前音量

    /**
     * Built with no Looper argument while the activity is created, so it runs on the main thread;
     * background threads, the Timer and the latency callbacks post here to change views. Codes: 17
     * hides loading, 34 starts the ping, 85 shows latency, 20631 and 20632 hide the scrolling
     * notice, and 21591 to 21600 drive the joystick and the keyboard.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    // 加载完成，隐藏加载界面
                    progreassBar.setProgress(100);
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    if (cloudGameJoystickView.getVisibility() == View.GONE) {
                        cloudGameJoystickView.setVisibility(View.VISIBLE);
                    }
                    if (model.contains("magicbox") || model.contains("mibox") || model.contains("mitv")) {
                        cloudGameJoystickView.setVisibility(View.GONE);
                        isShowButton.setVisibility(View.GONE);
                    }
                    break;
                case 34:
                    startPing();
                    break;
                case 68:
                    endtime = System.currentTimeMillis();
                    break;
                case 85: {
                    // 显示网络延迟
                    long delay = msg.arg1;
                    String text = (String) msg.obj;
                    // An arg1 of -1 with text comes from onFailure and shows that text. Otherwise
                    // arg1 is the value from onLatency, shown as a number in textcolor2 from 70 up
                    // and in net_delay_color below, so 69 and 70 fall on either side.
                    if (StringUtils.isNotEmpty(text) && delay == -1L) {
                        net_delay.setTextColor(mContext.getResources().getColor(R.color.textcolor2));
                        net_delay.setText(text);
                        break;
                    }
                    if (delay >= 70L) {
                        net_delay.setTextColor(mContext.getResources().getColor(R.color.textcolor2));
                    } else {
                        net_delay.setTextColor(mContext.getResources().getColor(R.color.net_delay_color));
                    }
                    net_delay.setText(String.valueOf(delay));
                    break;
                }
                case 144:
                    // Passed on as type 20 to m_UIHandler only while a game runs; onDestroy
                    // removes pending type 20 messages.
                    if (mIsStarted) {
                        handleUIRequest("", 20);
                    }
                    break;
                case 20631:
                    // 20631 comes from SystemAnnouncementReceiver when a notice has expired. Both
                    // codes act only while the notice is visible, and 20632 also clears
                    // isShowUpdateUserScrollText.
                    if (autoScrollTextView.getVisibility() == View.VISIBLE) {
                        autoScrollTextView.stopScroll();
                        autoScrollTextView.setVisibility(View.GONE);
                    }
                    break;
                case 20632:
                    if (autoScrollTextView.getVisibility() == View.VISIBLE) {
                        isShowUpdateUserScrollText = false;
                        autoScrollTextView.stopScroll();
                        autoScrollTextView.setVisibility(View.GONE);
                    }
                    break;
                case 21543:
                    if (trial_time != null) {
                        trial_time.setVisibility(View.GONE);
                    }
                    break;
                case 21591:
                    // Posted by showEditJoystickView when the editor closes, so the on-screen
                    // joystick runs restoreSavedLayout after editing.
                    cloudGameJoystickView.restoreSavedLayout();
                    break;
                case 21592:
                    showEditJoystickView();
                    break;
                case 21593: {
                    // Both branches toggle the soft keyboard; only the second marks it open, and
                    // onTouchEvent or the layout listener marks it closed again.
                    if (mInputMethodManager != null && !isHide) {
                        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } else {
                        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        isHide = false;
                    }
                    break;
                }
                case 21600:
                    // Flips the on-screen joystick between shown and gone; sent from the settings
                    // menu's show-pad item.
                    if (cloudGameJoystickView.getVisibility() == View.GONE) {
                        cloudGameJoystickView.setVisibility(View.VISIBLE);
                    } else {
                        cloudGameJoystickView.setVisibility(View.GONE);
                    }
                    break;
                case 26450:
                    Logger.e("启动游戏时间", "" + start_time);
                    start_time = 60;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fakes loading progress. Each second it adds a random 0 to 9 and reposts itself, but it stops
     * for good the first time a step would pass 97: from 95, a step of 3 ends it even though a
     * later step of 1 would fit. onCreate starts it at 55, and message 17 finishes at 100.
     */
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            // 加载进度随机前进，最多到97
            int progress = progreassBar.getProgress();
            int step = new Random().nextInt(10);
            if (progress + step <= 97) {
                progreassBar.setProgress(progress + step);
                mHandler.postDelayed(mRunable, 1000L);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before setContentView, which is called further down;
        // the full-screen flag is set in the same pass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // m_UIHandler is replaced before anything that calls handleUIRequest can run, since
        // ConnectGSM's thread and MsgFromC post through it.
        m_UIHandler = new GameMessageHandler(this);
        //uuid
        GAMECODE = UUID.randomUUID().toString();
        // Put Fullscreen
        if (SystemUiUtil.isImmersive(this)) {
            SystemUiUtil.hideSystemUi(getWindow());
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener (
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange ( int visibility){
                            // Whenever the system bars come back, they are hidden again, which
                            // keeps immersive mode for the whole session.
                            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                                SystemUiUtil.hideSystemUi(getWindow());
                            }
                        }
                    });
        }
        // Static registration: the latest GameActivity becomes ControlHub's listener.
        ControlHub.setListener(GameActivity.this);

        setContentView(R.layout.game_activity_new);

        //屏幕尺寸
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes the system-bar areas, so screen_W and screen_H are the full panel
        // size; the notice bar below takes its right half from screen_W.
        display.getRealSize(size);
        screen_W = size.x;
        screen_H = size.y;
        //取得机型
        model = Build.MODEL.toLowerCase();
        // gamesurplus and imageurl come from the launching intent; with no imageurl the logo stays
        // unloaded.
        gamesurplus = getIntent().getIntExtra("gamesurplus", 0);
        imageUrl = getIntent().getStringExtra("imageurl");

        //设置虚拟按键布局
        game_framelayout = (RelativeLayout) findViewById(R.id.game_framelayout);
        isShowButton = (Button) findViewById(R.id.isShowButton);//虚拟左右摇
        cloudGameJoystickView = (CloudGameJoystickViewTest) findViewById(R.id.gameJoystick);//摇杆
        cloudGameJoystickView.setListioner(this, this);
        cloudGameJoystickView.setVisibility(View.GONE);
        // sharedPrefs must exist before initMimeType, which writes video_codec into it.
        sharedPrefs = getSharedPreferences("gamemodel_castlecrasher_set_xml", Context.MODE_PRIVATE);
        progreassBar = (HorizontalProgressView) findViewById(R.id.progressBar);
        progreassBar.setMax(100);
        // Starting at 55 gives mRunable 42 points of room before its 97 cap.
        progreassBar.setProgress(55);

        mMyUser = MyUser.getInstances(this);
        // Counting from launch means the idle warning can fire 120 seconds after start if no input
        // arrives.
        m_lastInputTime = (int) (System.currentTimeMillis() / 1000);
        mContext = this;
        // Order matters here. initMimeType needs model and sharedPrefs. initDisplayStr must run
        // before initDialog, which reads mDisplayArray. loadConfig fills m_GameInfo.client_type
        // and the decoder flags that initClient takes just below.
        initMimeType();
        initReceiver();
        initDisplayStr();
        loadConfig(this);
        //监听虚拟键盘是否弹起
        listenerInputLayou();
        //适配刘海屏高度
        initNotchHeight();
        //获取键盘
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        Logger.v("", "is_phone:" + (m_GameInfo.client_type.contains("phone") ? 1 : 0));
        // A nonzero result from initClient ends the activity through a one-button dialog. On 0,
        // the surface and the session views are set up, and ConnectGSM(0) starts the server
        // request.
        if (initClient(m_GameInfo.client_type, m_GameInfo.use_mediacodec ? 1 : 0, m_GameInfo.use_ffmpeg ? 1 : 0) != 0) {
            final MessageDialog dialog = new MessageDialog(this, (byte) 0);
            dialog.showSingleButton(mContext.getString(R.string.load_location_lib_fail),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            GameActivity.this.finish();
                        }
                    }, mContext.getString(R.string.surce_text));
            dialog.show();
        } else {
            initDialog();
            m_surfaceView = (SurfaceView) findViewById(R.id.surface);
            m_surfaceView.getHolder().addCallback(this);
            m_surfaceView.setOnHoverListener(this);
            if (m_GameInfo.client_type.contains("stb_leshi") || m_GameInfo.client_type.contains("stb_xiaomi"))
                m_surfaceView.getHolder().setFormat(257);
            // getExtras() is read without a null check, so the launching intent must carry extras;
            // GameId becomes m_GameInfo.game_id in ConnectGSM.
            m_GameId = getIntent().getExtras().getInt("GameId");
            host_uuid = getIntent().getStringExtra("host_uuid");
            isMatch = getIntent().getBooleanExtra("isMatch", false);
            logoImage = (ImageView) findViewById(R.id.logoImage);
            trial_time = (TextView) findViewById(R.id.game_trial_time);
            net_delay = (TextView) findViewById(R.id.net_delay);
            trial_time.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(imageUrl)) {
                Glide.with(this).load(imageUrl).into(logoImage);
            }
            autoScrollTextView = (AutoScrollTextView) findViewById(R.id.TextViewNotice);//系统广播
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) autoScrollTextView.getLayoutParams();
            // The notice takes the right half of the screen: width and left margin are both half
            // of screen_W, for example 1200 and 1200 on a 2400-pixel-wide panel.
            param.width = screen_W / 2;
            param.leftMargin = screen_W / 2;
            autoScrollTextView.setLayoutParams(param);
            mHandler.postDelayed(mRunable, 1000);
            // Runs loadConfig again, then does the network work on its own thread, so onCreate
            // returns without waiting.
            ConnectGSM(0);

            isShowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfig();
                }
            });
        }
    }


    /**
     * Picks the decoder MIME type from m_GameInfo.video_codec as it stands when onCreate runs. A
     * value of 21 gives HEVC; any other value gives AVC and is rewritten to 18, both in m_GameInfo
     * and in preferences. Models whose name contains mibox or mitv always get AVC and 18.
     */
    private void initMimeType() {

        if (m_GameInfo.video_codec == 21 ) {
            vmime = "video/hevc";
        } else {
            vmime = "video/avc";

            m_GameInfo.video_codec = 18;
            sharedPrefs.edit().putInt("video_codec", 18).commit();
        }

        if (StringUtils.isNotEmpty(model) && (model.contains("mibox") || model.contains("mitv"))) {
            vmime = "video/avc";
            m_GameInfo.video_codec = 18;
            sharedPrefs.edit().putInt("video_codec", 18).commit();
        }
        Logger.d("MimeType=========>>", vmime);
    }

    /**
     * 初始化显示摇杆按钮
     */
    private void initShowJoystickBut() {

        // game_model defaults to 1, so an intent without it shows the joystick and its toggle.
        if (getIntent().getIntExtra("game_model", 1) == 1) {
            isShowButton.setVisibility(View.VISIBLE);
            cloudGameJoystickView.setVisibility(View.VISIBLE);
        } else {
            isShowButton.setVisibility(View.GONE);
            cloudGameJoystickView.setVisibility(View.GONE);
        }

    }

    private void initNotchHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

        // The notch height comes off the width in landscape and off the height otherwise. With a
        // real size of 2340x1080, notch 80, video 1280x720 and landscape: scale X = 2260/1280 =
        // 1.765625 and scale Y = 1080/720 = 1.5. The orientation read is the one requested at that
        // moment.
        int notchHeight = NotchScreenUtil.getNotchHeight(mContext);
        Logger.i("CU_Andorid", "notchHeight: " + notchHeight);

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            m_TouchScaleX = (float) (size.x-notchHeight) / (float) m_GameInfo.video_width;
            m_TouchScaleY = (float) (size.y) / (float) m_GameInfo.video_height;
        }else{
            m_TouchScaleX = (float) (size.x) / (float) m_GameInfo.video_width;
            m_TouchScaleY = (float) (size.y-notchHeight) / (float) m_GameInfo.video_height;
        }
        Logger.d("屏幕尺寸22：：","宽："+size.x+"  高："+size.y);
    }

    private void initScreenOrientation() {
        // orientationflag defaults to 1, which means landscape; any other value gives portrait.
        int orientationFlag = getIntent().getIntExtra("orientationflag", 1);
        if (orientationFlag == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Static so it can refresh m_GameInfo without an activity. Each call overwrites the server
     * address, port, region, volume, video size, bitrate and fps from preferences, so values
     * changed only in memory are replaced by what is stored.
     */
    public static void loadConfig(Context context) {
        Logger.d("GameActivity", "reloading configuration....");
        mMyUser = MyUser.getInstances(context);
        SharedPreferences shared  = context.getSharedPreferences("gamemodel_castlecrasher_set_xml", Context.MODE_PRIVATE);
        // String preferences are parsed with Integer.valueOf, so a stored non-numeric value throws
        // NumberFormatException out of loadConfig; the int preferences use getInt.
        m_GameInfo.gamepack_id = Integer.valueOf(shared.getString("perf_key_gamepack_id", "0"));
        Logger.d("gamemode....>>>>>",m_GameInfo.game_mode+"");

        m_GameInfo.login_token = mMyUser.getToken();

        // gsm and gsm_bak share the same default, so with nothing stored, the fallback in
        // requestGS asks the same address again.
        m_GameInfo.gsm_ip = shared.getString("gsm", "203.0.113.10");
        gsm_bak = shared.getString("gsm_bak", "203.0.113.10");
        region_id = shared.getInt("server_regionid", 1000);
        m_GameInfo.gsm_port = shared.getInt("gsm_port", 8001);

        Logger.d("", "gsmIP++++" + m_GameInfo.gsm_ip + "  gsmport====" + m_GameInfo.gsm_port + "region_id=" + region_id);

        m_GameInfo.sound_volume = Integer.valueOf(shared.getString("perf_key_sound_volume", "100"));
        m_GameInfo.video_width = Integer.valueOf(shared.getString("perf_key_video_width", "1280"));
        m_GameInfo.video_height = Integer.valueOf(shared.getString("perf_key_video_height", "720"));
        // perf_key_video_bitrate holds the kbps written by SwitchDisplay; if it is missing,
        // bitrates[0] (500) is used.
        m_GameInfo.video_bitrate = shared.getInt("perf_key_video_bitrate", bitrates[0]);
        m_GameInfo.low_bitrate = bitrates[0];
        m_GameInfo.mid_bitrate = bitrates[1];
        m_GameInfo.game_fps= Integer.valueOf(shared.getString("perf_key_video_framerate","30"));

        // perf_key_local_uuid defaults to true, so the user's uuid is sent unless that setting is
        // turned off.
        if (shared.getBoolean("perf_key_local_uuid", true)) {
            m_GameInfo.uuid = mMyUser.getUuid();
        } else {
            m_GameInfo.uuid = "android_user";
        }
        useMediaCodec(shared);
        // With ffmpeg decoding, fps follows the core count and game type: 4 or more cores give 30
        // for gameType 2 and 20 for others, and fewer cores give 10.
        if (m_GameInfo.use_ffmpeg) {
            if (InputState.getCpuCores() >= 4) {
                if (m_GameInfo.gameType == 2) {
                    m_GameInfo.game_fps = 30;
                } else {
                    m_GameInfo.game_fps = 20;
                }
            } else {
                m_GameInfo.game_fps = 10;
            }
            Logger.v(AppName, "UUID: " + m_GameInfo.uuid + " cpuCores: " + InputState.getCpuCores() + " gameType: " + m_GameInfo.gameType + " game_fps: " + m_GameInfo.game_fps);
        }
        Logger.v(AppName, "UUID: " + m_GameInfo.uuid + " client type: " + m_GameInfo.client_type);

        if (m_GameInfo.client_type.equals("stb_shield")) {
            String strCMD = "/data/data/" + context.getPackageName() + "/lib/";
            Environment.getExternalStorageDirectory();
        }

    }

    /**
     * Chooses the decoder path per device, writes it to preferences, and then reads it back into
     * m_GameInfo; client_type is set to stb_yunwan on every call. use_so_device is a comma list of
     * substrings compared as written against the lower-cased model. If any matches, both flags are
     * stored false; otherwise, and when the list is empty, mediacodec is stored true and ffmpeg
     * false. An empty entry, as between two commas, matches every model.
     */
    public static void useMediaCodec(SharedPreferences shared) {
        m_GameInfo.client_type = "stb_yunwan";
        shared.getString("perf_key_hardware_type", "");
        String model = Build.MODEL.toLowerCase();
        String hardware = Build.HARDWARE.toLowerCase();
        String usesodevices = shared.getString("use_so_device", "");
        Logger.v(AppName,"usesodevices:::" + usesodevices);
        if (!usesodevices.isEmpty()) {
            String[] mDevices = usesodevices.split(",");
            boolean devices_flag = false;
            for (String value : mDevices) {
                if (model.contains(value)) {
                    devices_flag = true;
                    break;
                }
            }
            if (devices_flag) {
                shared.edit().putBoolean("perf_key_use_mediacodec", false).commit();
                shared.edit().putBoolean("perf_key_use_ffmpeg", false).commit();
            } else {
                shared.edit().putBoolean("perf_key_use_mediacodec", true).commit();
                shared.edit().putBoolean("perf_key_use_ffmpeg", false).commit();
            }
        } else {
            shared.edit().putBoolean("perf_key_use_mediacodec", true).commit();
            shared.edit().putBoolean("perf_key_use_ffmpeg", false).commit();
        }

        m_GameInfo.use_mediacodec = shared.getBoolean("perf_key_use_mediacodec", false);
        m_GameInfo.use_ffmpeg = shared.getBoolean("perf_key_use_ffmpeg", false);

        Logger.v(AppName, "UUID: " + m_GameInfo.uuid + " clientType: " + m_GameInfo.client_type + " cpuCores: " + InputState.getCpuCores() + " model: " + model + " hardware: " + hardware + " use_mediacodec: " + m_GameInfo.use_mediacodec + " use_ffmpeg: " + m_GameInfo.use_ffmpeg + " use_audio_hard: " + m_GameInfo.use_audio_hard);
    }

    /**
     * gsmId is passed on as force_new_gs. The request and the game start both run on a new thread,
     * since requestGS waits for the HTTP result and ConnectGS calls startGame on that same thread;
     * status reaches the UI only through handleUIRequest.
     */
    public void ConnectGSM(final int gsmId) {
        loadConfig(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleUIRequest(mContext.getString(R.string.linking_GSM), 0);
                Logger.i("CU_Andorid", "Connect: " + m_GameInfo.gsm_ip + "|" + m_GameInfo.gsm_port);
                // op_token is cleared, and game_id is taken from the intent value, before each
                // request.
                m_GameInfo.op_token = "";
                m_GameInfo.game_id = m_GameId;
                Logger.i("CU_Andorid", "video bitrate: " + m_GameInfo.video_bitrate);
                if (requestGS(m_GameInfo, m_GameInfo.gsm_ip, m_GameInfo.gsm_port, region_id, gsmId) == 0) {
                    ConnectGS();
                }
            }
        }).start();
    }


    /**
     * Fetches /alloc_gs from the primary address and, if the body is empty, from gsm_bak with the
     * same port. It returns 0 once a game server's fields are written into gConfig. Otherwise it
     * returns -1 after logging an analytics event and sending a type 2 UI message.
     */
    public int requestGS(GlobalInfo gConfig, String gsm_addr, int gsm_port, int regionId, int force_new) {
        Long startTime = System.currentTimeMillis();
        String result_buf = "";
        Logger.i("CU_Android", "connect to GSM to request a GS. ");

        String url = "";
        if (StringUtils.isEmpty(host_uuid)) {
            url = "http://" + gsm_addr + ":" + Integer.toString(gsm_port) + "/alloc_gs" + "?uuid=" + gConfig.uuid + "&game_id=" + gConfig.game_id + "&token=" + "&gamepack_id=" + gConfig.gamepack_id + "&game_mode=" + gConfig.game_mode + "&region_id=" + regionId + "&force_new_gs=" + Integer.toString(force_new);
        } else {
            url = "http://" + gsm_addr + ":" + Integer.toString(gsm_port) + "/alloc_gs" + "?uuid=" + gConfig.uuid + "&game_id=" + gConfig.game_id + "&token=" + "&gamepack_id=" + gConfig.gamepack_id + "&game_mode=" + gConfig.game_mode + "&region_id=" + regionId + "&force_new_gs=" + Integer.toString(force_new);
        }

        result_buf = OkHttpHelper.getInstance().fetchSync(url);
        // An empty or null body triggers the backup address. If the backup is unset or also
        // answers empty, the failure is counted under loaddings and -1 returns without parsing.
        if (StringUtils.isEmpty(result_buf)) {
            if (gsm_bak != null && !"".equals(gsm_bak)) {
                if (StringUtils.isEmpty(host_uuid)) {
                    url = "http://" + gsm_bak + ":" + Integer.toString(gsm_port) + "/alloc_gs" + "?uuid=" + gConfig.uuid + "&game_id=" + gConfig.game_id + "&token=" + "&gamepack_id=" + gConfig.gamepack_id + "&game_mode=" + gConfig.game_mode + "&region_id=" + regionId + "&force_new_gs=" + Integer.toString(force_new);
                } else {
                    url = "http://" + gsm_bak + ":" + Integer.toString(gsm_port) + "/alloc_gs" + "?uuid=" + gConfig.uuid + "&game_id=" + gConfig.game_id + "&token=" + "&gamepack_id=" + gConfig.gamepack_id + "&game_mode=" + gConfig.game_mode + "&region_id=" + regionId + "&force_new_gs=" + Integer.toString(force_new);
                }
                result_buf = OkHttpHelper.getInstance().fetchSync(url);
                Logger.i("CU_Andorid", "Connect: " + gsm_bak + "|" + m_GameInfo.gsm_port);
            }
            if (StringUtils.isEmpty(result_buf)) {
                Logger.e("CU_Android", "fail to connect GSM.");
                MobclickAgent.onEvent(this, "loaddings");
                handleUIRequest(
                        mContext.getString(R.string.connect_gsm_error),
                        2);
                return -1;
            }
        }
        Logger.i("CU_Android", "parsing GSM response:" + result_buf);

        int ret = 0;
        String error_msg = "";

        // The body is a list of fields split on '#', and field 0 is the result code. A success
        // such as 0#3#12#<gs ip>#9000#9001#<token>#0 gives gsm_id 3, gs_id 12, the server ip, TCP
        // port 9000, UDP port 9001, the token, and is_leftover 0.
        String[] results = result_buf.split("#");
        int error_code;
        try {
            error_code = Integer.parseInt(results[0]);
        } catch (NumberFormatException e) {
            error_code = Integer.MIN_VALUE; // not a code, e.g. an error page: reported as unknown below
        }
        // Codes -1 to -9, -11 and -12 map to their own messages, and any other value to
        // allot_host_error11; all of these return -1. Code -10 sets nothing, so it returns 0, and
        // ConnectGSM goes on to ConnectGS with whatever server fields gConfig already holds.
        switch (error_code) {
            case 0: {
                try {
                    // A body with fewer than eight fields, or a non-numeric number field, throws
                    // here; the catch turns that into -1 with the not_qesr_please_update message.
                    gConfig.gsm_id = Integer.parseInt(results[1]);
                    gConfig.gs_id = Integer.parseInt(results[2]);
                    gConfig.gs_ip = results[3];
                    gConfig.gs_tcp_port = Integer.parseInt(results[4]);
                    gConfig.gs_udp_port = Integer.parseInt(results[5]);
                    gConfig.gsm_token = results[6];
                    gConfig.is_leftover = Integer.parseInt(results[7]);
                } catch (Exception e) {
                    ret = -1;
                    Logger.e("CU_Android", "parsing GSM response failed. msg:" + e.toString());
                    error_msg = mContext.getString(R.string.not_qesr_please_update);
                    break;
                }
                break;
            }
            case -1:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error);
                break;
            case -2:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error_because) + "<" + m_GameInfo.game_id + ">" + mContext.getString(R.string.notexist);
                break;
            case -3:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error_because) + "<" + m_GameInfo.game_id + ">" + mContext.getString(R.string.forbidden);
                break;
            case -4:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error1);
                break;
            case -5:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error2);
                break;
            case -6:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error3);
                break;
            case -7:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error4);
                break;
            case -8:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error5);
                break;
            case -9:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error6);
                break;
            case -10:
                break;
            case -11:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error9);
                break;
            case -12:
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error10);
                break;
            default: {
                ret = -1;
                error_msg = mContext.getString(R.string.allot_host_error11);
            }
        }

        // The detailed reason goes only into the analytics map under GSM_CODE; the screen always
        // gets the generic allot_host_error_default.
        if (StringUtils.isNotEmpty(error_msg)) {
            Logger.e("CU_Android", "request gs failed. reason:" + error_msg);
            Map<String, String> map = new HashMap<String, String>();
            map.put("GSM_CODE", error_msg);
            MobclickAgent.onEvent(this, "loaddings", map);
            handleUIRequest(mContext.getString(R.string.allot_host_error_default), 2);
            return ret;
        }
        return ret;
    }

    /**
     * Runs on ConnectGSM's thread. game_stoped goes false only after startGame returns. On a
     * nonzero result, stopGame is called at once, game_stoped goes back to true and a type 5 UI
     * message is sent, so a later exitGame finds nothing to stop.
     */
    public void ConnectGS() {
        handleUIRequest(mContext.getString(R.string.linking_GS), 0);
        Logger.i(AppName, "starting game. connecting to " + m_GameInfo.gs_ip + ":" + m_GameInfo.gs_tcp_port + "...");
        Logger.d("游戏详情：：。。。》", m_GameInfo.toString());
        int result = startGame(m_GameInfo);
        game_stoped = false;

        if (result != 0) {
            Logger.e(AppName, "start game failed. code:" + Integer.toString(result));
            stopGame();
            game_stoped = true;
            handleUIRequest("", 5);
            return;
        } else {
            Logger.i(AppName, "start game succeeded. ");
        }
        return;
    }

    /**
     * Stops the latest latency checker from startPing, then records the game start time in seconds
     * on MainActivity_New_one. Both receivers from initReceiver are removed before exitGame hands
     * the stop to a background thread. The is_start flag saved here is mIsStarted before that
     * thread clears it. Clearing m_UIHandler last drops any status messages still queued.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(AppName, "stopping game... ");

        if (latencyChecker != null) {
            latencyChecker.stop();
        }
        MainActivity_New_one.lastGameStartTime = System.currentTimeMillis() / 1000;
        try {
            if (mLeftMyDialog != null && mLeftMyDialog.isShowing()) {
                mLeftMyDialog.dismiss();
                mLeftMyDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(systemGameReceiver);
        unregisterReceiver(mReceiver);
        exitGame();
        sharedPrefs.edit().putBoolean("is_start", mIsStarted).commit();
        m_UIHandler.removeMessages(20);
        m_UIHandler.removeCallbacksAndMessages(null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void exitGame() {
        // Runs at most once per game, or again after stopGame failed. It is skipped while a stop
        // is in progress or once game_stoped is set. Both flags are static and shared with
        // ConnectGS and surfaceDestroyed.
        if (stopping_game || game_stoped)
            return;
        // Hiding the surface runs on the calling thread, so exitGame is called from the UI thread,
        // as onDestroy, onStop and dispatchKeyEvent do.
        if (m_surfaceView.getVisibility() == View.VISIBLE) {
            m_surfaceView.setVisibility(View.GONE);
        }
        stopping_game = true;
        // stopGame runs off the UI thread. On failure only stopping_game is cleared, so a later
        // call can try again. On success the decoder and audio player are released here, and
        // surfaceDestroyed skips its own release while stopping_game is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = stopGame();
                if (ret != 0) {
                    Logger.e(AppName, "stop game failed. code:" + ret);
                    stopping_game = false;
                    return;
                }

                Logger.i(AppName, "stop game succeeded. ");
                // mIsStarted goes false first, which also ends the VideoDecodeThread loop; then
                // the decoder and the audio player are released. The two flags change last, so no
                // new exitGame can begin in between.
                mIsStarted = false;
                Message msg = new Message();
                msg.what = 51;
                msg.arg1 = 17;
                mHandler.sendMessage(msg);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (m_GameInfo.use_mediacodec) {
                        try {
                            if (m_VDecoder != null) {
                                m_VDecoder.stop();
                                m_VDecoder.release();
                                m_VDecoder = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            m_VDecoder = null;
                        }
                    }
                }
                Logger.i(AppName, "video decoder stopped. ");
                if (m_AudioPlayer != null) {
                    m_AudioPlayer.stop();
                    m_AudioPlayer.release();
                    m_AudioPlayer = null;
                }

                Logger.i(AppName, "audio player stopped. ");
                stopping_game = false;
                game_stoped = true;
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Logger.i("CU_Android", "onPause" + mIsStarted);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i("CU_Android", "onStop:::" + mIsStarted);
        // While a game runs, leaving the screen on models containing magicbox or mibox ends the
        // game and the activity. On other models only the surface is hidden, which makes
        // surfaceDestroyed release the decoder and audio; onResume shows the surface again so
        // surfaceChanged can rebuild them.
        if (mIsStarted) {
            isPlaying=false;
            if (model.contains("magicbox") || model.contains("mibox")) {
                exitGame();
                this.finish();
            } else {
                m_surfaceView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Logger.i("CU_Android", "onResume" + mIsStarted);

        // Only after a game has started; surfaceChanged then finds the decoder and player null and
        // rebuilds them.
        if (mIsStarted) {
            Logger.i("CU_Android", "onResume");
            m_surfaceView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Status events arrive as a major type, a minor type and a text, and each is handled on a new
     * thread so the caller is not held up. Every branch ends in handleUIRequest calls that post to
     * m_UIHandler; unknown major or minor types forward the text as a plain type 0 status.
     */
    public void MsgFromC(final int majorType, final int minorType, final String text) {
        Logger.i(AppName, "majprtype=== " + majorType + "  minortype=== " + minorType + "  msgfromC=== " + text);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i(AppName, "MsgFromC: " + text);
                switch (majorType) {
                    case 1: {
                        switch (minorType) {
                            case 64:
                                handleUIRequest(
                                        mContext.getResources().getString(R.string.connect_host),
                                        0);
                                break;
                            case 65:
                                handleUIRequest(
                                        mContext.getString(R.string.connect_host_fail),
                                        2);
                                break;
                            case 66:
                                handleUIRequest(
                                        mContext.getString(R.string.connect_success),
                                        0);
                                break;
                            case 67:
                                handleUIRequest(
                                        mContext.getString(R.string.disconnect_host),
                                        10, 0);
                                break;

                            default:
                                handleUIRequest(text, 0);
                        }
                        break;
                    }
                    case 2: {
                        // Major type 2 carries running stats, and the local decoder backlog from
                        // m_videoFrameCache is appended to them.
                        handleUIRequest(text + " Local Frame Cache: " + m_videoFrameCache, 11);
                        // 长时间无操作时提示
                        int now = (int) (System.currentTimeMillis() / 1000);
                        // The idle check runs only when a stats message arrives. With the last
                        // input at 1000 s and a message at 1121 s, 121 > 120, so the warning shows
                        // and the clock restarts at 1121; the next warning needs more than another
                        // 120 s with no input.
                        if (now - m_lastInputTime > IDLE_WARNING_TIME) {
                            handleUIRequest(mContext.getString(R.string.game_starting_tishi), 0, 1);
                            Logger.i(AppName, "请注意，长时间无操作将被服务器断开连接");
                            m_lastInputTime = now;
                        }
                        break;
                    }
                    case 3: {
                        switch (minorType) {
                            case 128: {
                                handleUIRequest(
                                        mContext.getString(R.string.startgaming),
                                        8);
                                // Game start (3/128) shows startgaming as type 8, then calls
                                // switchAVC(true, true, true) on one more thread, so this thread
                                // does not wait for it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchAVC(true, true, true);
                                    }
                                }).start();
                                break;
                            }
                            case 129: {
                                String showContnt = "";
                                // Minor 129 carries a progress step as text. Only 1, 3, 5, 7 and 8
                                // show a message, and other values show nothing. Step 8 also
                                // starts the latency check unless isMatch.
                                if (text.equals("1")) {
                                    showContnt = mContext
                                            .getString(R.string.verify_parm);
                                } else if (text.equals("3")) {
                                    showContnt = mContext
                                            .getString(R.string.verify_online);
                                } else if (text.equals("5")) {
                                    showContnt = mContext
                                            .getString(R.string.verify_data);
                                } else if (text.equals("7")) {
                                    showContnt = mContext.getString(R.string.now_start_game);
                                } else if (text.equals("8")) {
                                    showContnt = mContext.getString(R.string.start_game_success);
                                    if (!isMatch) {
                                        // 启动网络延迟检测
                                        Message messgee = new Message();
                                        messgee.what = 34;
                                        mHandler.sendMessage(messgee);
                                    }
                                }
                                if (!showContnt.isEmpty()) {
                                    handleUIRequest(showContnt, 0);
                                }
                                break;
                            }
                            default:
                                handleUIRequest(text, 0);
                        }
                        break;
                    }
                    case 4: {
                        switch (minorType) {
                            case 32:
                                handleUIRequest(
                                        mContext.getString(R.string.login_host_success),
                                        0);
                                break;
                            case 33: {
                                String msg = "";
                                // Login failure codes 1 to 8 map to messages; any other code shows
                                // the literal code in angle brackets.
                                if (text.equals("1")) {
                                    msg = mContext.getString(R.string.unkonw_error);
                                } else if (text.equals("2")) {
                                    msg = mContext.getString(R.string.no_support_client);
                                } else if (text.equals("3")) {
                                    msg = mContext.getString(R.string.invalid_login);
                                } else if (text.equals("4")) {
                                    msg = mContext.getString(R.string.host_is_user);
                                } else if (text.equals("5")) {
                                    msg = mContext.getString(R.string.host_decline_login);
                                } else if (text.equals("6")) {
                                    msg = mContext.getString(R.string.get_data_error);
                                } else if (text.equals("7")) {
                                    msg = mContext.getString(R.string.start_game_error);
                                } else if (text.equals("8")) {
                                    msg = mContext.getString(R.string.no_suport_game_mode);
                                } else {
                                    msg = "未知原因。" + "Code: <" + text + ">";
                                }
                                handleUIRequest(
                                        mContext.getString(
                                                R.string.login_host_fail) + msg,
                                        2);
                                break;
                            }
                            case 34: {
                                handleUIRequest(
                                        mContext.getString(
                                                R.string.login_fail_not_support_client),
                                        2);
                                break;
                            }
                            case 36: {
                                String msg = "";
                                // Stop reasons 1 to 4 map to messages and any other shows its
                                // code; all are sent as type 2.
                                if (text.equals("1")) {
                                    msg = mContext.getString(R.string.user_exit);
                                } else if (text.equals("2")) {
                                    msg = mContext.getString(R.string.game_proc_exit);
                                } else if (text.equals("3")) {
                                    msg = mContext.getString(R.string.game_time_lack);
                                } else if (text.equals("4")) {
                                    msg = mContext.getString(R.string.auto_exit);
                                    Message messge = new Message();
                                    messge.what = 51;
                                    messge.arg1 = 2;
                                    mHandler.sendMessage(messge);
                                } else {
                                    msg = mContext.getString(R.string.unkonw_stop_host) + "Code: <" + text + ">";
                                }
                                handleUIRequest(msg, 2);
                                break;
                            }
                            default:
                                handleUIRequest(text, 0);
                        }
                        break;
                    }
                    case 5: {
                        switch (minorType) {
                            // Minor 1 of major type 5 is dropped without any message.
                            case 1:
                                break;
                            default:
                                handleUIRequest(text, 0);
                        }
                        break;
                    }
                    default:
                        handleUIRequest(text, 0);
                }
            }
        }).start();
    }

    private void stopGameStatusToServer(int stop_reason) {
        m_UIHandler.removeMessages(20);
        m_UIHandler.removeCallbacksAndMessages(null);

    }

    public void updateGameInfo(String data) {

    }

    /**
     * Turns motor strengths in 0..65535 into a duration: the stronger side divided by 65535 and
     * multiplied by 100 ms, so a left of 32768 gives 0.5 and 50 ms. If either side passes 35000
     * and more than 1100 ms have passed since the last such case, the duration becomes 1000 ms
     * instead. Both sides zero give 0.
     */
    public void Vibration(int wVID, int left, int right) {

        Logger.v("TAG", "Vibration: user1:" + wVID + " left:" + left + " right:" + right);
        int duration = 0;

        if (left > 0 || right > 0) {
            float fl = left / 65535.0F;
            float fr = right / 65535.0F;
            duration = (int) (Math.max(fl, fr) * 100);

            if (left > 35000 || right > 35000) {
                long now = System.currentTimeMillis();

                if (now - mHugeVibTime > 1100) {
                    mHugeVibTime = now;
                    duration = 1000;
                }
            }
        }

        Vibration(wVID, duration, left, right);
    }

    public void Vibrations(int wVID, int vibMilliSeconds) {
        Logger.v("TAG", "Vibration: user2:" + wVID + " vibMilliSeconds:" + vibMilliSeconds);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void VibrationOne(int wVID, int vibMilliSeconds) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        if (wVID < 0 || wVID > 3)
            return;

        if (InputState.gamePads[wVID].m_Device == null)
            return;
        if (vibMilliSeconds > 0) {
            vibrator = InputState.gamePads[wVID].m_Device.getVibrator();
        }
    }

    public void Vibration(int wVID, int vibMilliSeconds,
                          int leftMotor, int rightMotor) {
        Logger.v("TAG", "Vibration: user2:" + wVID + " vibMilliSeconds:" + vibMilliSeconds);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void VibrationOne(int wVID, int vibMilliSeconds,
                             int leftMotor, int rightMotor) {
        Logger.v("TAG", "Vibration: user3:" + wVID + " vibMilliSeconds:" + vibMilliSeconds);
        // Only user slots 0 to 3 with a known device are handled; others return at once.
        if (wVID < 0 || wVID > 3)
            return;

        if (InputState.gamePads[wVID].m_Device == null)
            return;

        // betop
        if (InputState.gamePads[wVID].m_BetopBfmEntity != null && vibMilliSeconds != 0) {
            // Dividing by 257 maps 0..65535 onto 0..255, so 65535 gives 255 and 32896 gives 128.
            // The byte cast keeps the low eight bits, so 255 is passed as 0xFF.
            int leftMotorSpeed = leftMotor / 257;
            int rightMotorSpeed = rightMotor / 257;
            Logger.v("TAG", "Vibration: user4   betop:" + wVID + " vibMilliSeconds:" + vibMilliSeconds + " leftMotorSpeed" + leftMotorSpeed + "  rightMotorSpeed" + rightMotorSpeed);
            InputState.gamePads[wVID].m_BetopBfmEntity.Vibration((byte) leftMotorSpeed, (byte) rightMotorSpeed);
            return;

        }
        // normal
        if (vibMilliSeconds > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Logger.v("TAG", "Vibration: user5   betop:" + wVID + " vibMilliSeconds:" + vibMilliSeconds + " leftMotorSpeed" + leftMotor + "  rightMotorSpeed" + rightMotor);
                vibrator = InputState.gamePads[wVID].m_Device.getVibrator();
                if (vibrator != null) {
                    Logger.v("TAG", "Vibration: user7   betop:" + wVID + " vibMilliSeconds:" + vibMilliSeconds + " leftMotorSpeed" + leftMotor + "  rightMotorSpeed" + rightMotor);
                }
            }
        } else {
            vibrator = InputState.gamePads[wVID].m_Device.getVibrator();
            if (vibrator != null) {
                Logger.v("TAG", "Vibration: user6   betop:" + wVID + " vibMilliSeconds:" + vibMilliSeconds + " leftMotorSpeed" + leftMotor + "  rightMotorSpeed" + rightMotor);
            }
        }
    }

    protected void handleUIRequest(String strText, int type) {
        handleUIRequest(strText, type, 1);
    }

    /**
     * The type goes in what, the text in obj and the data in arg1; the two-argument form passes
     * data 1. Nothing is sent while m_UIHandler is null.
     */
    protected void handleUIRequest(String strText, int type, int data) {
        if (m_UIHandler != null) {
            Message msg = m_UIHandler.obtainMessage(type);

            msg.obj = strText;
            msg.arg1 = data;
            m_UIHandler.sendMessage(msg);
        }
    }

    /**
     * The delayed forms send the same message after the given number of milliseconds; this one
     * sends empty text.
     */
    protected void handleUIRequest(int type, long delayed, int data) {
        handleUIRequest("", delayed, type, data);
    }

    protected void handleUIRequest(String strText, long delayed, int type, int data) {
        if (m_UIHandler != null) {
            Message msg = m_UIHandler.obtainMessage(type);
            msg.obj = strText;
            msg.arg1 = data;
            m_UIHandler.sendMessageDelayed(msg, delayed);
        }
    }

    /**
     * MENU or F12 always opens the settings dialog. Before the game starts, keys go through
     * handleKey and fall back to the default handling. Once it has started, BACK sends UI type 6
     * and every other key goes to handleKey, and the event counts as handled either way.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        Logger.v("CU_Andorid", "onKeyUp. keycode: " + event.getKeyCode() + " scancode: " + event.getScanCode() + " source: " + event.getSource() + " deviceId: " + event.getDeviceId() + " device: " + (event.getDevice() == null));
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_F12) {
            showConfig();
            return handled;
        }

        if (!mIsStarted) {
            handled = handleKey(event);
            if (!handled)
                handled = super.onKeyUp(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || (keyCode == KeyEvent.KEYCODE_BACK && m_GameInfo.client_type.contains("phone"))) {
            String name = "";
            try {
                if (event.getDevice() != null && event.getDevice().getName() != null)
                    name = event.getDevice().getName().toLowerCase();
            } catch (StackOverflowError e) {
                name = "";
            }

            if (event.getScanCode() == 158 && name.contains("gpio-keys"))    // rc-lirc-map
            {
                handleUIRequest("", 6);
                return handled;
            }

            handleUIRequest("", 6);
            return handled;
        } else {
            handleKey(event);
        }

        return handled;
    }

    /**
     * Mirrors onKeyUp without the MENU and BACK cases: once the game has started, every key press
     * goes to handleKey and is reported handled, so BACK presses never reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        Logger.v("CU_Andorid", "onKeyDown. keycode: " + event.getKeyCode() + " scancode: " + event.getScanCode() + " repeat: " + event.getRepeatCount() + " source: " + event.getSource() + " deviceId: " + event.getDeviceId());
        if (!mIsStarted) {
            handled = handleKey(event);
            if (!handled)
                handled = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            handleKey(event);
        } else {
            handleKey(event);
        }

        return handled;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean handleKey(KeyEvent event) {
        boolean handled = false;
        // The branches test the code returned by InputState.toKeyCode, not event.getKeyCode().
        int keyCode = InputState.toKeyCode(event);
        int action = event.getAction();
        // onKeyDown and onKeyUp both come here: a volume key steps once, on its press.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && action != KeyEvent.ACTION_DOWN)
            return true;
        // Each press adds VOLUME_GRAIN, capped at 100, so 97 becomes 100. The value is pushed to
        // the native side, saved, applied to the AudioTrack as 0..1, and shown as a percentage.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            m_GameInfo.sound_volume += VOLUME_GRAIN;
            m_GameInfo.sound_volume = Math.min(m_GameInfo.sound_volume, 100);
            updateVolumeAndUI();
            if (m_AudioPlayer != null) {
                float soundVolume = m_GameInfo.sound_volume / 100.0F;
                m_AudioPlayer.setVolume(soundVolume);
            }
            // The system volume moves only once the game volume is already at 100. Each further
            // press raises the music stream one step, so 14 of 15 becomes 15, and at 15 the
            // computed 16 is not applied. Volume down never lowers the system stream.
            if (audiomanager != null && m_GameInfo.sound_volume == 100) {
                curVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);    //当前音量
                curVolume += 1;
                Logger.d("当前音量：：++++", curVolume + "  最大音量" + maxVolume);
                if (curVolume < maxVolume + 1)
                    adjustVolume(curVolume);
            }

            handleUIRequest(getString(R.string.volume) + m_GameInfo.sound_volume + "%", 0, 0);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            m_GameInfo.sound_volume -= VOLUME_GRAIN;
            m_GameInfo.sound_volume = Math.max(m_GameInfo.sound_volume, 0);
            updateVolumeAndUI();
            if (m_AudioPlayer != null) {
                float soundVolume = m_GameInfo.sound_volume / 100.0F;
                m_AudioPlayer.setVolume(soundVolume);
            }
            handleUIRequest(getString(R.string.volume) + m_GameInfo.sound_volume + "%", 0, 0);
            handled = true;
        } else if ((keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode >= KeyEvent.KEYCODE_BUTTON_A && keyCode <= KeyEvent.KEYCODE_BUTTON_MODE) || (keyCode >= KeyEvent.KEYCODE_BUTTON_1 && keyCode <= KeyEvent.KEYCODE_BUTTON_16)) {
            InputDevice iDevice = event.getDevice();
            int user_index = InputState.getUserIndex(iDevice);
            Logger.d("游戏手柄：：：：user_index", "=====" + user_index);
            if (user_index != -1) {
                handled = handleGamePad(user_index, keyCode, action, false, 0, 0);
            }
        } else if (mIsStarted && (event.getSource() & InputDevice.SOURCE_KEYBOARD) != 0) {
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            if (action == KeyEvent.ACTION_DOWN) {
                m_lastInputTime = currentTime;
                onKeyEvent(keyCode, 1);
            } else if (action == KeyEvent.ACTION_UP) {
                m_lastInputTime = currentTime;
                onKeyEvent(keyCode, 0);
            }
            handled = true;
        }

        return handled;
    }

    private void adjustVolume(int index) {
        audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Updates the slot's saved state from one key and sends the whole state through
     * onGamePadEvent, so every call resends all buttons, triggers and sticks. A keyMap flag of 0
     * is treated as unmapped: it is only logged and the key is left unhandled.
     */
    private boolean handleGamePad(int user_index, int keyCode, int action, boolean isAxis, int X, int Y) {
        GamePadInfo gamepad = InputState.gamePads[user_index];
        boolean handled = false;

        int flag = InputState.keyMap.get(keyCode);
        if (flag == 0) {
            Logger.v("CU_Android", "handleGamePad. unknown keyCode: " + keyCode);
        } else {
            Logger.v("CU_Android", "handleGamePad.  keyCode: " + keyCode);
            int isButtonDown = action == KeyEvent.ACTION_DOWN ? 1 : 0;
            handled = true;
            switch (flag) {
                // Flags 64 and 128 are stick codes. With isAxis, X and Y in 0..255 centred on 128
                // become stick values: X 255 gives 127<<8 = 32512 and X 0 gives -32768, while Y is
                // inverted, so Y 0 gives 32768, capped to 32767. Without isAxis, 64 falls through
                // 128 into default and acts as a button bit.
                case 64: {
                    if (isAxis) {
                        gamepad.LX = Math.min(0x7FFF, (X - 128) << 8);
                        gamepad.LY = Math.min(0x7FFF, (128 - Y) << 8);
                        break;
                    }
                    // 非摇杆输入时按普通按键处理
                }
                case 128: {
                    if (isAxis) {
                        gamepad.RX = Math.min(0x7FFF, (X - 128) << 8);
                        gamepad.RY = Math.min(0x7FFF, (128 - Y) << 8);
                        break;
                    }
                }
                // default comes before the two trigger cases but ends in break, and a switch
                // matches by value, not position, so 1048576 and 1048577 still reach their own
                // cases. They set L2 or R2 fully to 0xFF on press and to 0 on release.
                default: {
                    if (isButtonDown == 1) {
                        gamepad.wButtons = gamepad.wButtons | flag;
                    } else {
                        gamepad.wButtons = gamepad.wButtons & ~flag;
                    }
                    break;
                }
                case 1048576: {
                    if (isButtonDown == 1) {
                        gamepad.L2 = 0xFF;
                    } else {
                        gamepad.L2 = 0x00;
                    }
                    break;
                }
                case 1048577: {
                    if (isButtonDown == 1) {
                        gamepad.R2 = 0xFF;
                    } else {
                        gamepad.R2 = 0x00;
                    }
                    break;
                }
            }
            Logger.i("CU_Android11111", "gamePad: user_index:" + user_index + " wbuttons:" + gamepad.wButtons + " L2:" + gamepad.L2 + " R2:" + gamepad.R2 + " LX:" + gamepad.LX + " LY:" + gamepad.LY + " RX:" + gamepad.RX + " RY:" + gamepad.RY);
            onGamePadEvent(user_index, gamepad.wButtons, gamepad.L2, gamepad.R2, gamepad.LX, gamepad.LY, gamepad.RX, gamepad.RY);
            m_lastInputTime = (int) (System.currentTimeMillis() / 1000);

            // When bits 0x100 and 0x20 are both held, all buttons of the slot are cleared and the
            // settings dialog opens; the clear comes after the combined press has already been
            // sent.
            if ((gamepad.wButtons & 0x100) != 0
                    && (gamepad.wButtons & 0x20) != 0) {
                Logger.v("CU_Android", "同时按下L1+SELECT(BACK)就显示设置界面");

                gamepad.wButtons = 0;
                showConfig();

                return handled;
            }
        }
        return handled;
    }

    /**
     * Only joystick MOVE events during a game are taken here. Batched samples are replayed oldest
     * first and then the current one, each sending a full state, so fast movement is not reduced
     * to its last point. Other events go to the default handling.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        boolean handled = false;
        Logger.e("摇杆 事件：：：：》", event.toString());
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0
                && event.getAction() == MotionEvent.ACTION_MOVE && mIsStarted) {
            InputDevice iDevice = event.getDevice();

            int user_index = InputState.getUserIndex(iDevice);
            if (user_index == -1) {
                Logger.e("CU_Android", "onGenericMotionEvent. Fail to get user_index.");
            } else {
                Logger.d("这里不是onKey事件：：：：", "user_index：：：=\t" + user_index);
                int historySize = event.getHistorySize();
                Logger.d("这里不是onKey事件：：：：", " historySize：：：=\t" + historySize);
                for (int i = 0; i < historySize; i++) {
                    processJoystickInput(user_index, InputState.gamePads[user_index], event, i);

                }
                processJoystickInput(user_index, InputState.gamePads[user_index], event, -1);
                handled = true;
            }
        } else {
            handled = super.onGenericMotionEvent(event);
        }
        return handled;
    }

    /**
     * Builds one full gamepad state from one sample, where historyPos -1 means the current one,
     * and sends it. The hat axes become direction bits, 8 and 4 for x and 2 and 1 for y. Past ±0.9
     * sets a bit, inside ±0.1 clears both bits, and values in between keep the previous bits, so
     * 0.5 leaves them as they were.
     */
    private void processJoystickInput(int user_index, GamePadInfo gamepad,
                                      MotionEvent event, int historyPos) {
        // hat
        float hat_x = getCenteredAxis(event, gamepad.m_Device, MotionEvent.AXIS_HAT_X, historyPos);
        Logger.d("processJoystickInput", "hat_x====" + hat_x);
        if (hat_x > 0.9F) {
            gamepad.wButtons |= 8;
        } else if (Math.abs(hat_x) < 0.1F) {
            gamepad.wButtons &= ~8;
            gamepad.wButtons &= ~4;
        } else if (hat_x < -0.9F) {
            gamepad.wButtons |= 4;
        }
        float hat_y = getCenteredAxis(event, gamepad.m_Device, MotionEvent.AXIS_HAT_Y, historyPos);
        Logger.d("processJoystickInput", "hat_y====" + hat_y);
        if (hat_y > 0.9F) {
            gamepad.wButtons |= 2;
        } else if (Math.abs(hat_y) < 0.1F) {
            gamepad.wButtons &= ~2;
            gamepad.wButtons &= ~1;
        } else if (hat_y < -0.9F) {
            gamepad.wButtons |= 1;
        }

        // Sticks scale the -1..1 axis to ±32767, with Y negated so that up is positive: AXIS_Y
        // -1.0 gives LY 32767.
        gamepad.LX = (int) (getCenteredAxis(event, gamepad.m_Device,
                MotionEvent.AXIS_X, historyPos) * 0x7FFF);
        gamepad.LY = 0 - (int) (getCenteredAxis(event, gamepad.m_Device,
                MotionEvent.AXIS_Y, historyPos) * 0x7FFF);


        // m_mode picks the source of the right stick and triggers. Mode 2 uses Z and RZ for the
        // right stick and, unless m_dropGasBrake, puts the brake on one trigger and the larger of
        // gas and throttle on the other, scaled 0..1 to 0..255. m_brakeOnLeft decides which side
        // gets the brake.
        if (gamepad.m_mode == 2) {
            gamepad.RX = (int) (getCenteredAxis(event, gamepad.m_Device,
                    MotionEvent.AXIS_Z, historyPos) * 0x7FFF);
            gamepad.RY = 0 - (int) (getCenteredAxis(event, gamepad.m_Device,
                    MotionEvent.AXIS_RZ, historyPos) * 0x7FFF);

            if (!gamepad.m_dropGasBrake) {
                float brake = getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_BRAKE, historyPos);
                float gas = getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_GAS, historyPos);
                float throttle = getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_THROTTLE, historyPos);
                float throttle2 = Math.max(gas, throttle);
                if (gamepad.m_brakeOnLeft) {
                    gamepad.L2 = (int) (brake * 255);
                    gamepad.R2 = (int) (throttle2 * 255);
                } else {
                    gamepad.L2 = (int) (throttle2 * 255);
                    gamepad.R2 = (int) (brake * 255);
                }
                Logger.i("PadInput", "gamePad: brake:" + brake + " gas:" + gas + " throttle:" + throttle + " gamepad.L2:" + gamepad.L2 + " R2:" + gamepad.R2);
            }

        } else if (gamepad.m_mode == 1) {
            // Mode 1 can run both blocks; when m_hasLTRT and m_hasRXRYRZ are both set, the second
            // block overwrites RX, RY, L2 and R2.
            if (gamepad.m_hasLTRT) {
                gamepad.RX = (int) (getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_Z, historyPos) * 0x7FFF);
                gamepad.RY = 0 - (int) (getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_RZ, historyPos) * 0x7FFF);

                float LTRIGGER = getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_LTRIGGER, historyPos);
                float RTRIGGER = getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_RTRIGGER, historyPos);

                gamepad.L2 = (int) (LTRIGGER * 255);
                gamepad.R2 = (int) (RTRIGGER * 255);
                Logger.i("PadInput", "gamePad: AXIS_LTRIGGER:" + LTRIGGER + " AXIS_RTRIGGER:" + RTRIGGER + " gamepad.L2:" + gamepad.L2 + " R2:" + gamepad.R2);
            }
            if (gamepad.m_hasRXRYRZ) {
                gamepad.RX = (int) (getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_RX, historyPos) * 0x7FFF);
                gamepad.RY = 0 - (int) (getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_RY, historyPos) * 0x7FFF);

                // Here Z and RZ act as triggers in -1..1, mapped by (v + 1) * 127: -1 gives 0, 0
                // gives 127 and 1 gives 254.
                gamepad.L2 = (int) ((getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_Z, historyPos) + 1) * 127);
                gamepad.R2 = (int) ((getCenteredAxis(event, gamepad.m_Device,
                        MotionEvent.AXIS_RZ, historyPos) + 1) * 127);
            }
        } else {
            // Other modes take RX from whichever of Z and RX moves more: Z 0.2 and RX -0.6 picks
            // RX, giving -19660. RY comes from RZ, and L2 and R2 keep their last values.
            float axis_z = getCenteredAxis(event, gamepad.m_Device,
                    MotionEvent.AXIS_Z, historyPos);

            float axis_rx = getCenteredAxis(event, gamepad.m_Device,
                    MotionEvent.AXIS_RX, historyPos);
            if (Math.abs(axis_z) > Math.abs(axis_rx)) {
                gamepad.RX = (int) (axis_z * 0x7FFF);
            } else {
                gamepad.RX = (int) (axis_rx * 0x7FFF);
            }
            gamepad.RY = 0 - (int) (getCenteredAxis(event, gamepad.m_Device,
                    MotionEvent.AXIS_RZ, historyPos) * 0x7FFF);
            Logger.d("padinput--->", " axis_z " + axis_z + " axis_rx " + axis_rx + " gamepad.RX " + gamepad.RX);
        }


        Logger.v("CU_Android2222", "gamePad: wbuttons:" + gamepad.wButtons + " L2:" + gamepad.L2 + " R2:" + gamepad.R2 + " LX:" + gamepad.LX + " LY:" + gamepad.LY + " RX:" + gamepad.RX + " RY:" + gamepad.RY
                + " HAT_X:" + hat_x + " HAT_Y:" + hat_y);
        onGamePadEvent(user_index, gamepad.wButtons, gamepad.L2, gamepad.R2, gamepad.LX, gamepad.LY, gamepad.RX, gamepad.RY);
        m_lastInputTime = (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Returns 0 when the device reports no range for this axis on the event's source, and when the
     * value lies within the flat zone: with flat 0.1, 0.08 gives 0 and 0.12 passes unchanged.
     * Values outside the zone are not rescaled.
     */
    private static float getCenteredAxis(MotionEvent event,
                                         InputDevice device, int axis, int historyPos) {
        final InputDevice.MotionRange range =
                device.getMotionRange(axis, event.getSource());
        if (range != null) {
            final float flat = range.getFlat();
            final float value =
                    historyPos < 0 ? event.getAxisValue(axis) :
                            event.getHistoricalAxisValue(axis, historyPos);
            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            if (Math.abs(value) > flat) {
                return value;
            }
        }
        return 0;
    }

    /**
     * The mouse position is turned into video coordinates with the same scale as touches and sent
     * as a move; returning false leaves the event to other handling.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {
        Logger.i("CU_Android", "onHover x: " + event.getX() + " y: " + event.getY() + " action: " + event.getAction());
        onMouseMove((int) (event.getX() / m_TouchScaleX), (int) (event.getY() / m_TouchScaleY));
        return false;
    }

    /**
     * A touch down while the keyboard is marked open toggles it closed. During a game, all
     * pointers go out in one call with their ids and their positions divided by the touch scale,
     * so x 1130 at scale 1.765625 becomes 640. Before the game, touches go to the default
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        //点击空白处切换键盘
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && mInputMethodManager != null && mInputMethodManager.isActive() && !isHide) {
            mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            isHide = true;
        }
        if (!mIsStarted) {
            handled = super.onTouchEvent(event);
        } else {
            int count = event.getPointerCount();
            int[] ids = new int[count];
            float[] xs = new float[count];
            float[] ys = new float[count];

            for (int i = 0; i < count; i++) {
                ids[i] = event.getPointerId(i);
                xs[i] = event.getX(i) / m_TouchScaleX;
                ys[i] = event.getY(i) / m_TouchScaleY;
            }

            onTouchData(event.getActionMasked(), event.getActionIndex(), event.getPointerCount(), ids, xs, ys);

            handled = true;
        }

        return handled;
    }

    /**
     * 增减本地视频帧缓存计数，返回变化前的值
     */
    public synchronized int FrameCache(boolean add) {
        // synchronized because onVideoDecode and VideoDecodeThread call it from different threads,
        // so no increment or decrement is lost.
        int cache;
        if (add) {
            cache = m_videoFrameCache;
            m_videoFrameCache = cache + 1;
        } else {
            cache = m_videoFrameCache;
            m_videoFrameCache = cache - 1;
        }
        return cache;
    }

    /**
     * Native entry points. initClient, startGame and stopGame are read as 0 on success by
     * onCreate, ConnectGS and exitGame. The input methods take the video coordinates and gamepad
     * state built in this class.
     */
    public native int initClient(String client_type, int use_mediacodec, int use_ffmpeg);

    public native void initRender(Surface surface, int width, int height);

    public native int startGame(GlobalInfo GConfig);

    public native int stopGame();

    public native void onGamePadEvent(int user_index, int wbuttons, int L2, int R2, int LX, int LY, int RX, int RY);

    public native void onKeyEvent(int keyCode, int isDown);

    public native void onMouseClick(int x, int y, int keyCode, int isDown);

    public native void onMouseMove(int x, int y);

    public native void onTouchData(int action, int action_index, int count, int[] ids, float[] xs, float[] ys);

    public native void setVolume(float value);

    public native void setVideoWindow(int top_x, int top_y, int width, int height);

    public native int resetVideoBitrate(int vbitrate_kbps);

    public native void switchAVC(boolean onoff, boolean add_sps, boolean flush);

    /**
     * For client types containing stb_leshi or stb_xiaomi, an empty frame is drawn and posted
     * once; lockCanvas can return null, and then nothing is posted.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.i("CU_Android", "surfaceCreated");
        if (m_GameInfo.client_type.contains("stb_leshi") || m_GameInfo.client_type.contains("stb_xiaomi")) {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * The first change starts the session: the renderer gets the surface and video size, the frame
     * count resets, mIsStarted goes true, the volume is pushed, and the decoder, audio and decode
     * thread are built. Later changes rebuild only when both decoder and player are null, as after
     * surfaceDestroyed, and call switchAVC(true, true, false) to resume video. Any other change
     * does nothing.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.i("CU_Android", "surfaceChanged");
        if (mIsStarted == false) {
            Logger.i("CU_Android", "Start");
            initRender(holder.getSurface(), m_GameInfo.video_width, m_GameInfo.video_height);
            m_videoFrameCache = 0;
            mIsStarted = true;
            updateVolumeAndUI();
            makeMediaCodec();
            thread = new VideoDecodeThread();
            thread.start();
            isPlaying = true;
        } else {
            if (m_VDecoder == null && m_AudioPlayer == null) {
                makeMediaCodec();
                thread = new VideoDecodeThread();
                thread.start();
                isPlaying = true;
                switchAVC(true, true, false);
            }
        }
    }

    //添加音频
    private void makeMediaCodec() {
        // Reads the music stream's maximum and current level for handleKey. With MediaCodec on, a
        // vmime decoder at the video size is configured to render into the surface with the
        // low-delay key set; start() is left to VideoDecodeThread. The AudioTrack is 44.1 kHz
        // stereo 16-bit PCM in stream mode at the minimum buffer size, and it plays at once so
        // onAudioPlay can write. An IOException from creating the decoder leaves both unset.
        Logger.i("CU_Android", "Start");
        audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);    //获取系统最大音量
        curVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);    //获取当前值

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (m_GameInfo.use_mediacodec) {
                int width = m_GameInfo.video_width;
                int height = m_GameInfo.video_height;
                MediaFormat mformat = MediaFormat.createVideoFormat(vmime, width, height);
                mformat.setInteger("video-lowdelay-mode", 1);

                try {
                    MediaCodec mVC = MediaCodec.createDecoderByType(vmime);
                    mVC.configure(mformat, m_surfaceView.getHolder().getSurface(), null, 0);
                    m_VDecoder = mVC;

                    int bufsize_audio = AudioTrack.getMinBufferSize(44100,
                            AudioFormat.CHANNEL_OUT_STEREO,
                            AudioFormat.ENCODING_PCM_16BIT);
                    m_AudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                            AudioFormat.CHANNEL_OUT_STEREO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            bufsize_audio, AudioTrack.MODE_STREAM);
                    m_AudioPlayer.play();
                    float soundVolume = m_GameInfo.sound_volume / 100.0F;
                    m_AudioPlayer.setStereoVolume(soundVolume, soundVolume);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves is_start, turns video off with switchAVC, and clears isPlaying so the decode loop
     * ends. Unless exitGame's thread is already stopping, the decoder and the audio player are
     * released and nulled, which is the state surfaceChanged checks before rebuilding them.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.i("CU_Android", "surfaceDestroyed");
        sharedPrefs.edit().putBoolean("is_start", mIsStarted).commit();
        switchAVC(false, false, false);
        isPlaying = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (m_GameInfo.use_mediacodec) {
                if (stopping_game) {
                    return;
                }
                try {
                    if (m_VDecoder != null) {
                        m_VDecoder.stop();
                        m_VDecoder.release();
                        m_VDecoder = null;
                        Logger.i(AppName, "surfaceDestroyed:::::video decoder stopped. ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    m_VDecoder = null;
                }
                if (m_AudioPlayer != null) {
                    m_AudioPlayer.stop();
                    m_AudioPlayer.release();
                    m_AudioPlayer = null;
                    Logger.i(AppName, "surfaceDestroyed:::::audio player stopped. ");
                }
            }
        }
    }

    /**
     * Drains decoded frames and renders them to the surface until mIsStarted or isPlaying is
     * false. dequeueOutputBuffer waits at most 5 microseconds per call, so the loop polls rather
     * than blocks. Each rendered frame lowers the frame count, and the count is logged on frames
     * 1, 101, 201 and so on.
     */
    public final class VideoDecodeThread extends Thread {
        @Override
        @SuppressLint("NewApi")
        public void run() {
            int index = 0;
            int count = 0;
            // surfaceDestroyed and exitGame null the field from other threads. The local copy keeps
            // this loop on one codec; once released, it throws IllegalStateException, caught below.
            MediaCodec m_VDecoder = GameActivity.m_VDecoder;
            if (m_VDecoder != null) {
                // start() is called here, after configure in makeMediaCodec; input that
                // onVideoDecode tries to queue before this point fails with IllegalStateException
                // and is dropped.
                m_VDecoder.start();
                MediaCodec.BufferInfo bufInfo = new MediaCodec.BufferInfo();
                while (mIsStarted && isPlaying) {
                    try {
                        index = m_VDecoder.dequeueOutputBuffer(bufInfo, 5);
                        if (index >= 0) {
                            FrameCache(false);
                            if (++count % 100 == 1)
                                Logger.i("GameActivity", "--m_videoFrameCache: " + m_videoFrameCache);
                            // Passing true renders the buffer to the configured surface as it is
                            // released.
                            m_VDecoder.releaseOutputBuffer(index, true);
                            continue;
                        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Logger.v("GameActivity", "INFO_OUTPUT_BUFFERS_CHANGED");
                            continue;
                        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            Logger.v("GameActivity", "New format " + m_VDecoder.getOutputFormat());
                        }
                    } catch (IllegalStateException e) {
                        Logger.v(AppName, "video decode exception");
                    }
                }
            }
        }
    }

    /**
     * Queues one encoded frame: it waits up to 60 microseconds for an input buffer, copies the
     * whole array in, queues it with presentation time 0, and counts it in FrameCache. With no
     * buffer free, the frame is dropped and logged. Nothing happens unless MediaCodec is in use
     * and a decoder exists.
     */
    void onVideoDecode(byte[] data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (m_GameInfo.use_mediacodec) {
                MediaCodec m_VDecoder = GameActivity.m_VDecoder; // as in VideoDecodeThread
                if (m_VDecoder == null) {
                    return;
                }
                try {
                    ByteBuffer[] inputBuffers = m_VDecoder.getInputBuffers();
                    int TimeOut = 60;
                    int index = m_VDecoder.dequeueInputBuffer(TimeOut);
                    if (index >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[index];
                        inputBuffer.put(data);
                        m_VDecoder.queueInputBuffer(index, 0, data.length, 0, 0);
                        FrameCache(true);
                    } else {
                        Logger.e("GameActivity_mediacodec", "drop one video frame.");
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Logger.v("GameActivity_mediacodec", "video decode exception");
                }
            }
        }
    }

    /**
     * Same pattern for m_ADecoder with a 50-microsecond wait: it queues one input, then releases
     * at most one output and logs the status codes. It returns at once while m_ADecoder is null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void onAudioDecode(byte[] data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (m_GameInfo.use_mediacodec) {
                Logger.d("GameActivity", "m_ADecoder" + m_ADecoder);
                if (m_ADecoder == null) {
                    return;
                }
                ByteBuffer[] inputBuffers = m_ADecoder.getInputBuffers();
                int TimeOut = 50;
                int index;
                MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
                index = m_ADecoder.dequeueInputBuffer(TimeOut);
                if (index >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[index];
                    inputBuffer.put(data);
                    m_ADecoder.queueInputBuffer(index, 0, data.length, 0, 0);
                }
                index = m_ADecoder.dequeueOutputBuffer(mBufferInfo, TimeOut);
                switch (index) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        Logger.d("GameActivity", "INFO_OUTPUT_BUFFERS_CHANGED");
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        Logger.d("GameActivity", "New format " + m_ADecoder.getOutputFormat());
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        Logger.d("GameActivity", "dequeueOutputBuffer timed out!");
                        break;
                    default:
                        m_ADecoder.releaseOutputBuffer(index, true);
                        break;
                }
            }
        }
    }

    /**
     * Writes raw PCM into the stream-mode AudioTrack, blocking until the data is queued. Data is
     * dropped while no player exists, for example between surfaceDestroyed and the next
     * surfaceChanged.
     */
    void onAudioPlay(byte[] data) {
        if (m_AudioPlayer != null) {
            m_AudioPlayer.write(data, 0, data.length);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.e("onConfigurationChanged", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the notice scrolling and stores its id on the user, the value
     * SystemAnnouncementReceiver compares so the same notice is not shown again.
     */
    private void startAutoScroll(String messge, int curr_sysid) {
        system_flag_game = true;
        autoScrollTextView.setVisibility(View.VISIBLE);
        autoScrollTextView.setText(messge);
        autoScrollTextView.prepare(getWindowManager());
        autoScrollTextView.startScroll();
        mMyUser.setSystem_announcent_game_id(curr_sysid);
    }

    /**
     * Creates a new LatencyChecker for the game server's TCP address and replaces the static
     * reference. Results come back through the callbacks and are posted to mHandler as message 85,
     * with -1 and a text on failure.
     */
    private void startPing() {
        latencyChecker = new LatencyChecker(m_GameInfo.gs_ip, m_GameInfo.gs_tcp_port);
        latencyChecker.setCallback(new LatencyChecker.LatencyCallback() {
            @Override
            public void onLatency(long time) {
                Message msg = mHandler.obtainMessage();
                msg.what = 85;
                msg.arg1 = (int) time;
                msg.obj = null;

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure() {
                Message msg = mHandler.obtainMessage();
                msg.what = 85;
                msg.arg1 = -1;
                msg.obj = "网络异常";

                mHandler.sendMessage(msg);
            }
        });

        latencyChecker.start();
    }

    /**
     * The loading view hides four seconds later through a one-shot Timer that posts message 17 and
     * cancels itself; the surface becomes visible at once on the calling thread.
     */
    public void hideLoading() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 17;
                mHandler.sendMessage(msg);
                timer.cancel();
            }
        }, 4 * 1000);
        m_surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * initDialog builds a new dialog on each call, so the isShowing test is on the fresh one; any
     * exception while building or showing is swallowed, and then no dialog appears.
     */
    public void showConfig() {
        try {
            initDialog();
            if (!mLeftMyDialog.isShowing()) {
                mLeftMyDialog.showDialog();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the 0..100 volume to the native side as 0..1, so 85 becomes 0.85, and stores it as a
     * string, the form loadConfig reads with Integer.valueOf.
     */
    private void updateVolumeAndUI() {
        setVolume(m_GameInfo.sound_volume / 100.0F);
        getSharedPreferences("gamemodel_castlecrasher_set_xml", Context.MODE_PRIVATE).edit()
                .putString("perf_key_sound_volume", String.valueOf(m_GameInfo.sound_volume)).commit();
    }

    /**
     * From API 33 the notice receiver is registered as not exported, so only broadcasts from
     * within the app reach it; the connectivity receiver is registered without flags. Both are
     * unregistered in onDestroy.
     */
    private void initReceiver() {
        systemGameReceiver = new SystemAnnouncementReceiver();
        IntentFilter gameintent = new IntentFilter("com.cloudgame.mobile.activities.systemgamebrodecaserecever");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(systemGameReceiver, gameintent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(systemGameReceiver, gameintent);
        }
        IntentFilter wifiintent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new WifiStateReceiver();
        registerReceiver(mReceiver, wifiintent);
    }

    /**
     * Builds the menu shown inside the dialog. On models containing magicbox, mibox or mitv, the
     * two virtual-pad items are hidden and the input item's left margin is set to 0; that
     * layout-params cast needs the item's parent to be a LinearLayout.
     */
    private View initGameSettingView() {
        View view = View.inflate(this, R.layout.layout_game_menu_view, null);
        TextView userIdText = (TextView) view.findViewById(R.id.user_id);
        if (mMyUser != null) {
            userIdText.setText(getString(R.string.user_id) + mMyUser.getUserid());
        }
        RelativeLayout customGamepadLayout = (RelativeLayout) view.findViewById(R.id.menu_custom_gamepad_layout);
        RelativeLayout showGamepadLayout = (RelativeLayout) view.findViewById(R.id.menu_show_gamepad_layout);
        RelativeLayout customInputLayout = (RelativeLayout) view.findViewById(R.id.menu_custom_inpu_layout);
        if (!model.contains("magicbox") && !model.contains("mibox") && !model.contains("mitv")) {
            customGamepadLayout.setVisibility(View.VISIBLE);
            showGamepadLayout.setVisibility(View.VISIBLE);
        } else {
            // 电视盒子不显示虚拟手柄相关菜单
            customGamepadLayout.setVisibility(View.GONE);
            showGamepadLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) customInputLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            customInputLayout.setLayoutParams(layoutParams);
        }
        final TextView definitionText = (TextView) view.findViewById(R.id.game_menu_definition_text);
        definitionText.setText(mDisplayArray[mDiaplayPostion]);
        ImageView definitionBtn = (ImageView) view.findViewById(R.id.game_menu_definition_btn);
        ImageView customGamepadBtn = (ImageView) view.findViewById(R.id.custom_gamepad_btn);
        ImageView showGamepadBtn = (ImageView) view.findViewById(R.id.show_gamepad_btn);
        ImageView customInputBtn = (ImageView) view.findViewById(R.id.menu_custom_inpu_btn);
        ImageView exitBtn = (ImageView) view.findViewById(R.id.game_menu_exit_btn);
        definitionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                definitionText.setText(SwitchDisplay());
            }
        });
        customGamepadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftMyDialog.hideDialog();
                Message message = new Message();
                message.what = 21592;
                mHandler.sendMessage(message);
            }
        });
        showGamepadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftMyDialog.hideDialog();
                Message message = new Message();
                message.what = 21600;
                mHandler.sendMessage(message);
            }
        });
        customInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input item posts 21593 to open the keyboard. On models containing magicbox,
                // or with an empty model, it instead sends an A key press and release to the game.
                if (StringUtils.isNotEmpty(model) && !model.contains("magicbox")) {
                    mLeftMyDialog.hideDialog();
                    Message message = new Message();
                    message.what = 21593;
                    mHandler.sendMessage(message);
                } else {
                    onKeyEvent(KeyEvent.KEYCODE_A, 1);
                    onKeyEvent(KeyEvent.KEYCODE_A, 0);
                }
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftMyDialog.hideDialog();
                handleUIRequest("", 6);
            }
        });
        return view;
    }

    /**
     * Builds a fresh GloudDialog with the game name, the action list and the settings view,
     * replacing the previous reference. List items act by position: 0 and 1 only close, 2 cycles
     * the definition, 3 is keyboard input, 4 edits the joystick, 5 exits with UI type 6, and
     * others close.
     */
    private void initDialog() {
        mLeftMyDialog = new GloudDialog(this);
        View view = View.inflate(this, R.layout.layout_game_leftdialog, null);
        TextView gameNameText = (TextView) view.findViewById(R.id.game_name_tv);
        ListView listView = (ListView) view.findViewById(R.id.dialog_listview);
        gameNameText.setText(m_GameInfo.gameName);
        String[] items = getResources().getStringArray(R.array.list_dialog);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                switch (position) {
                    case 0:
                        mLeftMyDialog.hideDialog();
                        break;
                    case 1:
                        mLeftMyDialog.hideDialog();
                        break;
                    case 2:
                        mListDialogAdapter.setRatio(SwitchDisplay());
                        break;
                    case 3:
                        if (StringUtils.isNotEmpty(model)) {
                            if (model.contains("magicbox")) {
                                onKeyEvent(KeyEvent.KEYCODE_A, 1);
                                onKeyEvent(KeyEvent.KEYCODE_A, 0);
                            } else {
                                mLeftMyDialog.hideDialog();
                                Message message = new Message();
                                message.what = 21593;
                                mHandler.sendMessage(message);
                            }
                        }
                        // These lines run for item 3 on every model, after the branch above.
                        onKeyEvent(KeyEvent.KEYCODE_A, 1);
                        onKeyEvent(KeyEvent.KEYCODE_A, 0);
                        break;
                    case 4: {
                        mLeftMyDialog.hideDialog();
                        Message message = new Message();
                        message.what = 21592;
                        mHandler.sendMessage(message);
                        break;
                    }
                    case 5:
                        mLeftMyDialog.hideDialog();
                        handleUIRequest("", 6);
                        break;
                    default:
                        mLeftMyDialog.hideDialog();
                        break;
                }
            }
        };
        mListDialogAdapter = new ListDialogAdapter(this, items, mDisplayArray[mDiaplayPostion]);
        listView.setAdapter(mListDialogAdapter);
        listView.setOnItemClickListener(itemClickListener);
        // 按内容测量列表宽高
        try {
            ListAdapter adapter = listView.getAdapter();
            if (adapter != null) {
                int maxWidth = 0;
                int totalHeight = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    View itemView = adapter.getView(i, null, listView);
                    if (itemView != null) {
                        // measure(0, 0) is an unspecified measure, so each row reports its natural
                        // size. The height is the row sum plus the dividers between rows: 6 rows
                        // of 48 with divider 1 gives 288 + 5 = 293. Any exception leaves the list
                        // size as the layout had it.
                        itemView.measure(0, 0);
                        maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
                        totalHeight += itemView.getMeasuredHeight();
                    }
                }
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                layoutParams.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
                layoutParams.width = maxWidth;
                listView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
        }
        GloudDialogContentView contentView = new GloudDialogContentView(this, initGameSettingView());
        mLeftMyDialog.setGloudContent(contentView);
        // Once the content view reports it has finished hiding, the dialog itself is dismissed.
        mLeftMyDialog.setContentListener(new GloudDialogContentView.OnHideListener() {
            @Override
            public void onHideFinished() {
                mLeftMyDialog.dismiss();
            }
        });
    }

    /**
     * Opens the joystick editor; on close it dismisses the editor and posts 21591, so the
     * on-screen joystick reloads its saved layout.
     */
    private void showEditJoystickView() {
        final CustomJoystickDialog customJoystickDialog=new CustomJoystickDialog(this);
        customJoystickDialog.showPad();
        customJoystickDialog.setPadListener(new CustomJoystickPadView.CloseListener() {
            @Override
            public void onClose() {
                customJoystickDialog.dismiss();
                Message message = new Message();
                message.what = 21591;
                mHandler.sendMessage(message);
            }
        });
        customJoystickDialog.show();
    }

    // 快捷切换清晰度
    public String SwitchDisplay() {
        // Cycles to the next definition, wrapping from the last back to 0 (with 5 entries, 4 goes
        // to 0). It stores both the index and its bitrate, then applies the bitrate at once. The
        // same index also indexes bitrates, so the definition list must not be longer than bitrates
        // (5).
        int position = mDiaplayPostion + 1;
        if (position > mDisplayArray.length - 1) {
            position = 0;
        }
        mDiaplayPostion = position;
        // VideoBitrate keeps the index for SetDisplayDefintion, and perf_key_video_bitrate keeps
        // the kbps that loadConfig reads on the next connect.
        sharedPrefs.edit().putInt("VideoBitrate", mDiaplayPostion).commit();
        sharedPrefs.edit().putInt("perf_key_video_bitrate", bitrates[mDiaplayPostion]).commit();
        String display = mDisplayArray[position];
        setDefintion(mDiaplayPostion, true);
        return display;
    }

    private void initDisplayStr() {
        mDisplayArray = getResources().getStringArray(R.array.definition_array);
        SetDisplayDefintion();
    }

    /**
     * Restores the saved definition index, cut down to the last entry if the list has shrunk, and
     * sets the bitrate without sending it. At startup loadConfig runs after this and sets
     * video_bitrate from perf_key_video_bitrate, which SwitchDisplay keeps in step with the index.
     */
    public void SetDisplayDefintion() {
        mDiaplayPostion = sharedPrefs.getInt("VideoBitrate", 0);
        if (mDiaplayPostion > mDisplayArray.length - 1) {
            mDiaplayPostion = mDisplayArray.length - 1;
        }
        getSharedPreferences("gamemodel_castlecrasher_set_xml", Context.MODE_PRIVATE).getBoolean("perf_key_skip_bw_check", false);
        Logger.print("mMyUser.getBandWidth()==>" + mMyUser.getBandWidth());
        setDefintion(mDiaplayPostion, false);
    }

    /**
     * Maps a definition index to a bitrate from bitrates. Out-of-range indexes use bitrates[3]
     * (2500). With reset set, the new rate is sent to the running stream.
     */
    public void setDefintion(int position, boolean reset) {
        switch (position) {
            case 0:
                m_GameInfo.video_bitrate = bitrates[0];
                break;
            case 1:
                m_GameInfo.video_bitrate = bitrates[1];
                break;
            case 2:
                m_GameInfo.video_bitrate = bitrates[2];
                break;
            case 3:
                m_GameInfo.video_bitrate = bitrates[3];
                break;
            case 4:
                m_GameInfo.video_bitrate = bitrates[4];
                break;
            default:
                m_GameInfo.video_bitrate = bitrates[3];
                break;
        }
        if (reset) {
            Logger.d("码率：：---》", "" + m_GameInfo.video_bitrate);
            resetVideoBitrate(m_GameInfo.video_bitrate);
        }
    }

    /**
     * Full screen sizes the surface to the real display and gives setVideoWindow the same size.
     * Otherwise the surface is 200 narrower and 100 shorter and setVideoWindow gets twice that:
     * 1920x1080 gives a 1720x980 surface and 3440x1960. Any exception is printed and the size
     * stays as it was.
     */
    @SuppressLint("NewApi")
    public void setFullScreen(boolean fullScreen) {
        try {
            ViewGroup.LayoutParams lp = m_surfaceView.getLayoutParams();
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            if (fullScreen) {
                lp.width = point.x;
                lp.height = point.y;
                Logger.d(AppName, "宽：" + lp.width + "高：" + lp.height);
                setVideoWindow(0, 0, lp.width, lp.height);
            } else {
                lp.width = (point.x - 200);
                lp.height =point.y - 100;
                setVideoWindow(0, 0, lp.width << 1, lp.height << 1);
            }
            Logger.i("setFullScreen", "set surfaceview size " + lp.width + " " + lp.height);
            m_surfaceView.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 摇杆回调
     */
    @Override
    public void onValueChanged(int angle, int analDepth, int direction, int leftTrihger, int rightTrihger) {
        // Left on-screen stick for pad slot 0, ignored while isMatch. The triggers are stored on
        // every call, and all-zero input is the release, sending the left stick as 0,0. Otherwise
        // only a depth of 0 or less, or above 35, updates the stick; depths 1 to 35 change nothing
        // and send nothing.
        if (!isMatch) {
            GamePadInfo mButtons = InputState.gamePads[0];
            mButtons.L2 = leftTrihger;
            mButtons.R2 = rightTrihger;
            if (angle == 0 && analDepth == 0 && direction == 0) {
                mButtons.LX = 0;
                mButtons.LY = 0;
                Logger.d("mVButtons.wButtons===>", "wButtons==" + mButtons.wButtons + "    L2==" + mButtons.L2 + "    R2==" + mButtons.R2 + "   LX==" + mButtons.LX + " LY==" + mButtons.LY);
                onGamePadEvent(0, mButtons.wButtons,
                        mButtons.L2,
                        mButtons.R2,
                        0,
                        0,
                        mButtons.RX, mButtons.RY);
            } else {
                int mTemLX = mButtons.LX;
                int mTemLY = mButtons.LY;
                if (analDepth <= 0 || analDepth > 35) {
                    GamePallEntity padEntity = InputState.getPadEntity(angle);
                    // The stick takes the direction for the angle from InputState.getPadEntity,
                    // scaled by 0x7FFF, so the depth does not scale it; a depth of 0 with a
                    // nonzero angle or direction sends the centre.
                    mButtons.LX = (int) (padEntity.AXIS_X * 0x7FFF);
                    mButtons.LY = (int) (padEntity.AXIS_Y * 0x7FFF);
                    if (analDepth == 0) {
                        mButtons.LX = 0;
                        mButtons.LY = 0;
                    }

                    // 方向反转时先发送一次归零
                    boolean isSendEvent = false;
                    // When an axis changes sign, an extra event first sends that axis as 0 and the
                    // other axis at its previous value, and then the new position follows. LX
                    // going from 20000 to -15000, with LY 5000 before, sends (0, 5000) and then
                    // (-15000, new LY).
                    if (mTemLX > 0 && mButtons.LX < 0) {
                        mTemLX = 0;
                        isSendEvent = true;
                    } else if (mTemLX < 0 && mButtons.LX > 0) {
                        mTemLX = 0;
                        isSendEvent = true;
                    }
                    if (mTemLY > 0 && mButtons.LY < 0) {
                        mTemLY = 0;
                        isSendEvent = true;
                    } else if (mTemLY < 0 && mButtons.LY > 0) {
                        mTemLY = 0;
                        isSendEvent = true;
                    }
                    if (isSendEvent) {
                        onGamePadEvent(0,mButtons.wButtons,
                                mButtons.L2,
                                mButtons.R2,
                                mTemLX,
                                mTemLY,
                                mButtons.RX, mButtons.RY);
                        Logger.d("mVButtons.wButtons===>", "tempX==" + mTemLX + "  tempY==" + mTemLY);
                    }
                    Logger.d("mVButtons.wButtons===>", "wButtons==" + mButtons.wButtons + "    L2==" + mButtons.L2 + "    R2==" + mButtons.R2 + "   LX==" + mButtons.LX + " LY==" + mButtons.LY);

                    onGamePadEvent(0,mButtons.wButtons,
                            mButtons.L2,
                            mButtons.R2,
                            mButtons.LX,
                            mButtons.LY,
                            mButtons.RX, mButtons.RY);
                }
            }
        }
    }

    /**
     * 摇杆右边回调
     */
    @Override
    public void onValueChangedRight(int angle, int analDepth, int direction, int leftTrihger, int rightTrihger) {
        // Same rules as onValueChanged for the right stick: the left stick goes out as stored, and
        // the sign-change event zeroes the flipped right axis.
        if (!isMatch) {
            GamePadInfo mButtons = InputState.gamePads[0];
            mButtons.L2 = leftTrihger;
            mButtons.R2 = rightTrihger;
            if (angle == 0 && analDepth == 0 && direction == 0) {
                mButtons.RX = 0;
                mButtons.RY = 0;
                Logger.d("mVButtons.wButtons===>", "wButtons==" + mButtons.wButtons + "    L2==" + mButtons.L2 + "    R2==" + mButtons.R2 + "   LX==" + mButtons.LX + " LY==" + mButtons.LY + "   RX==" + mButtons.RX + " RY==" + mButtons.RY);
                onGamePadEvent(0,mButtons.wButtons,
                        mButtons.L2,
                        mButtons.R2,
                       mButtons.LX, mButtons.LY,
                        0, 0);
            } else {
                int mTemRX = mButtons.RX;
                int mTemRY = mButtons.RY;
                if (analDepth <= 0 || analDepth > 35) {
                    GamePallEntity padEntity = InputState.getPadEntity(angle);
                    mButtons.RX = (int) (padEntity.AXIS_X * 0x7FFF);
                    mButtons.RY = (int) (padEntity.AXIS_Y * 0x7FFF);
                    if (analDepth == 0) {
                        mButtons.RX = 0;
                        mButtons.RY = 0;
                    }

                    boolean isSendEvent = false;
                    if (mTemRX > 0 && mButtons.RX < 0) {
                        mTemRX = 0;
                        isSendEvent = true;
                    } else if (mTemRX < 0 && mButtons.RX > 0) {
                        mTemRX = 0;
                        isSendEvent = true;
                    }
                    if (mTemRY > 0 && mButtons.RY < 0) {
                        mTemRY = 0;
                        isSendEvent = true;
                    } else if (mTemRY < 0 && mButtons.RY > 0) {
                        mTemRY = 0;
                        isSendEvent = true;
                    }
                    if (isSendEvent) {
                        onGamePadEvent(0,mButtons.wButtons,
                                mButtons.L2,
                                mButtons.R2,
                                mButtons.LX,
                                mButtons.LY,
                                mTemRX, mTemRY);
                        Logger.d("right.mVButtons.wButtons===>", "tempX==" + mTemRX + "  tempY==" + mTemRY);
                    }
                    Logger.d("mVButtons.wButtons===>", "wButtons==" + mButtons.wButtons + "    L2==" + mButtons.L2 + "    R2==" + mButtons.R2 + "   LX==" + mButtons.LX + "  LY==" + mButtons.LY + "   RX==" + mButtons.RX + " RY==" + mButtons.RY);

                    onGamePadEvent(0,mButtons.wButtons,
                            mButtons.L2,
                            mButtons.R2,
                            mButtons.LX,
                            mButtons.LY,
                            mButtons.RX, mButtons.RY);
                }
            }
        }
    }

    /**
     * True when the allocated server's ip equals one of the entries exactly; a null list gives
     * false.
     */
    public boolean isWeiHuGSDIP(String[] data) {
        boolean flag = false;
        if (data == null) {
            return flag;
        }
        for (String value : data) {
            if (m_GameInfo.gs_ip.equals(value)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * On-screen pad buttons go to slot 0 like hardware keys. A MENU press also opens the settings,
     * and the code still reaches handleGamePad, where an unmapped code is only logged.
     */
    @Override
    public void xuni_shoubing(int code, int action) {
        if (code == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN) {
            showConfig();
        }
        handleGamePad(0, code, action, false, 0, 0);
    }

    /**
     * Builds a plain KeyEvent, so on-screen bar presses pass through dispatchKeyEvent and the
     * normal key path, including the isMatch rule.
     */
    @Override
    public void onBarClick(int code, int action) {
        dispatchKeyEvent(new KeyEvent(action, code));
    }

    /**
     * Without isMatch, keys take the usual route to onKeyDown and onKeyUp. With isMatch every key
     * is consumed here and none reaches those handlers. BACK, or a key whose keyMap flag is 8192,
     * calls exitGame on both press and release, and exitGame's flags keep a second stop from
     * starting while one runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (!isMatch) {
            handled = super.dispatchKeyEvent(event);
        } else {
            int keyCode = InputState.toKeyCode(event);
            int flag = InputState.keyMap.get(keyCode);
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) || flag == 8192) {
                exitGame();
            }
            return handled;
        }
        return handled;
    }

    /**
     * Turns seconds in a string into milliseconds, so "90" becomes 90000; null or non-numeric text
     * gives 0, which the receivers treat as expired.
     */
    private static long parseAnnouncementTime(String seconds) {
        try {
            return Long.parseLong(seconds) * 1000;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void showNoWifiTypeDialog() {
        ToastHelper.makeText(getApplicationContext(), getString(R.string.nowifinetinfo), Toast.LENGTH_LONG);
        ToastHelper.show();
    }

    /**
     * On each layout pass, the gap between the root view's height and the bottom of the visible
     * frame is taken as the keyboard height. A gap of 200 pixels or less marks the keyboard
     * closed; a root of 1080 with bottom 1080 gives 0. It never marks the keyboard open; message
     * 21593 does that.
     */
    private void listenerInputLayou() {
        game_framelayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                game_framelayout.getWindowVisibleDisplayFrame(rect);
                // 软键盘已收起
                if (game_framelayout.getRootView().getHeight() - rect.bottom <= 200 && !isHide) {
                    isHide = true;
                }
            }
        });
    }

    /**
     * Reacts to every connectivity broadcast by checking Wi-Fi through InputState and showing a
     * long toast when Wi-Fi is not connected.
     */
    private final class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isWifi = InputState.isWifiConnected(GameActivity.this);
            if (!isWifi) {
                showNoWifiTypeDialog();
            }

        }
    }

    /**
     * type_flag 1 is a scrolling notice with an end time in seconds. An unexpired notice shows if
     * its id is above the stored one or if none has shown in this activity yet; an expired one
     * hides the notice through 20631. type_flag 2 is a maintenance notice with a list of server
     * ips. Its dialog shows only if this session's server is listed, the notice has not expired,
     * and it is the first in this activity or has a newer id, which is then stored.
     */
    final class SystemAnnouncementReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            int receive_annoucent_type = data.getIntExtra("type_flag", 0);
            if (receive_annoucent_type == 1) {
                String messge = data.getStringExtra("system_announcent");
                String endtime = data.getStringExtra("system_announcent_time");
                int curr_sysid = data.getIntExtra("system_announcent_id", 0);
                long nowtime = System.currentTimeMillis();
                long endtimen = parseAnnouncementTime(endtime);
                Logger.d("临时公告时间戳：：：：：：》》》", "当前时间：" + nowtime + "  到期时间：：" + endtimen);
                if (endtimen > nowtime) {

                    int serverid = mMyUser.getSystem_announcent_game_id();
                    //如果是同一条消息， 则只显示一次
                    if (serverid < curr_sysid || !system_flag_game) {
                        startAutoScroll(messge, curr_sysid);
                    }
                } else {
                    Message message = new Message();
                    message.what = 20631;
                    mHandler.sendMessage(message);
                }
            } else if (receive_annoucent_type == 2) {
                String maintenanceIps[] = data.getStringArrayExtra("WEIHUFUWUQI");
                if (isWeiHuGSDIP(maintenanceIps)) {

                    String endTime = data.getStringExtra("system_announcent_time");
                    long nowtime = System.currentTimeMillis();
                    long endtimen = parseAnnouncementTime(endTime);
                    if (endtimen > nowtime && (!isShowDaQu || mMyUser.getShowServerweihu_Id() < data.getIntExtra("system_announcent_id", 0))) {
                        isShowDaQu = true;
                        mMyUser.setShowServerweihu_Id(data.getIntExtra("system_announcent_id", 0));
                        maintenanceDialog = new MessageDialog(GameActivity.this, '\0');
                        maintenanceDialog.showSingleButton(data.getStringExtra("system_announcent"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                maintenanceDialog.dismiss();
                            }
                        }, getString(R.string.surce_text));
                        maintenanceDialog.show();
                    }
                }
            }
        }
    }

}
