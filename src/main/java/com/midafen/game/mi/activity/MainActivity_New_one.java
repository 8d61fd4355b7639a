/*
 * Runs the launcher screen. On create it puts default region and gateway values on the shared
 * MyUser, then either sends permissions through NewMainPermissions (API 23 and up) or reads the
 * device UUID at once; both paths end in a login call. After login succeeds, the screen shows
 * either the activation-code form or, when the stored activation flag is set, the recommended
 * games in a horizontal list. A game click first checks a cooldown against lastGameStartTime, then
 * fills GameActivity.m_GameInfo and starts GameActivity, asking first when the network type is 2.
 * A server dialog can overwrite the region and gateway fields on MyUser.
 */
package com.midafen.game.mi.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvibex.mobile.GameActivity;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.comend.entity.GameEntity;
import com.obnolia.comend.entity.MyUser;
import com.obnolia.comend.entity.ServerEntity;
import com.obnolia.comend.util.ActivityStack;
import com.obnolia.comend.util.AppUtils;
import com.obnolia.comend.util.GamepadManager;
import com.obnolia.comend.util.InputState;
import com.obnolia.comend.util.Logger;
import com.obnolia.comend.util.MessageDialog;
import com.obnolia.comend.util.NetworkUtils;
import com.obnolia.comend.util.SharedPrefs;
import com.obnolia.comend.util.StringUtils;
import com.obnolia.comend.util.SystemUiUtil;
import com.obnolia.comend.util.ToastHelper;
import com.obnolia.comend.views.MyLinearLayout;
import com.midafen.game.mi.R;
import com.midafen.game.mi.adapter.GameAdapter;
import com.midafen.game.mi.adapter.ServerAdapter;
import com.midafen.game.mi.api.ApiClient;
import com.midafen.game.mi.api.ClientApi;
import com.midafen.game.mi.api.ResultCallback;
import com.midafen.game.mi.view.CustomRecycleView;
import com.midafen.game.mi.view.GameItemDecoration;
import com.midafen.game.mi.view.ItemGameImageView;

import java.util.List;

public class MainActivity_New_one extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener , ItemGameImageView.OnGameClickListener {
    /**
     * Held in seconds since the epoch, since the click handler compares it with currentTimeMillis
     * divided by 1000. Being static, one value is shared by every instance of this activity.
     */
    public static long lastGameStartTime=0l;
    /**激活块*/
    RelativeLayout activationLayout;
    /**主界面*/
    MyLinearLayout mainLayout;
    /**激活码输入框*/
    private EditText codeEdit;
    /**激活按钮*/
    private ImageView activateButton;
    /**
     * Built anew by each network-type-2 prompt in onGameClick, so it always refers to the latest
     * prompt.
     */
    MessageDialog gameDetailDialog;
    /**
     * Created once near the end of onCreate and reused for every cooldown prompt; the click
     * handler checks it for null before use.
     */
    MessageDialog inGameDialog;
    private MessageDialog errorDialog;
    /**
     * Null until the first server list loads; each load replaces it with a new dialog.
     */
    MessageDialog serverDialog;
    /**是否激活*/
    private boolean activated = false;
    /**
     * Keeps the activation flag under key "jihuo"; onCreate reads it into activated and a
     * successful activation writes true.
     */
    SharedPrefs prefs;
    /**
     * Instance returned by MyUser.getInstances; this screen writes its region, gateway, port, UUID
     * and selected server onto it.
     */
    MyUser user;
    ClientApi gameApi;
    ProgressBar progressBar ;
    private LinearLayoutManager gameLayoutManager;
    CustomRecycleView gameRecycler;
    private GameAdapter gameAdapter;
    /**
     * Null until the first successful recommended-games load; later loads append to this list
     * rather than replace it.
     */
    List<GameEntity> games;
    private TextView serverSelectView;
    /**
     * Minimum gap, in seconds, between lastGameStartTime and a new launch from the game list.
     */
    private final long cooldownSeconds = 10;
    private boolean needPermissionCheck = true;

    /*Android 6.0申请权限的回调*/
    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        // Hands the result to NewMainPermissions along with this activity; onDeviceIdGranted and
        // onDeviceIdDenied below are the package-level hooks it can call.
        NewMainPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // System bars are hidden only when SystemUiUtil reports immersive mode.
        if (SystemUiUtil.isImmersive(this)) {
            SystemUiUtil.hideSystemUi(getWindow());
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    public void onSystemUiVisibilityChange(int flags) {
                        // A flags value of 0 means the system bars have come back, so they are
                        // hidden again.
                        if (flags == 0) {
                            SystemUiUtil.hideSystemUi(getWindow());
                        }
                    }
                });
        setContentView(R.layout.activity_main_new2);
        prefs = new SharedPrefs(this, "gamemodel_castlecrasher_set_xml");
        user = MyUser.getInstances(getApplication());
        gameApi = new ApiClient();
        // Defaults to region and server 1 with port 8001; picking a server in the dialog
        // overwrites every one of these fields.
        user.setSelectServerID(1);
        user.setGsm("gateway.streaming.example");
        user.setGsm_bak("gateway.streaming.example");
        user.setGsm_port(8001);
        user.setServierRegionId(1);
        gameApi.saveRegion(1);
        mainLayout = (MyLinearLayout) findViewById(R.id.mylinear);
        activationLayout = (RelativeLayout) findViewById(R.id.jihuo_layout);
        progressBar=(ProgressBar)findViewById(R.id.progressBar1);
        /**选择服务器*/
        serverSelectView = (TextView) findViewById(R.id.select_server_id);
        serverSelectView.setOnClickListener(this);
        /**激活码*/
        codeEdit = (EditText) findViewById(R.id.main_edit);
        /**激活*/
        activateButton = (ImageView) findViewById(R.id.jihuo_btn);
        activateButton.setOnClickListener(this);

        /*推荐游戏*/
        gameRecycler=(CustomRecycleView)findViewById(R.id.game_recy);
        // The list scrolls horizontally. Auto-measure lets it size itself to its items.
        gameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        gameLayoutManager.setAutoMeasureEnabled(true);
        gameAdapter = new GameAdapter(this);
        gameRecycler.setLayoutManager(gameLayoutManager);
        gameRecycler.addItemDecoration(new GameItemDecoration());
        gameRecycler.setAdapter(gameAdapter);
        gameAdapter.setClickListener(new GameAdapter.GameClickListener() {
            @Override
            public void onItemClicked(int position) {
                // Clicks that arrive before any games are loaded are ignored.
                if(games!=null) {
                    final int game_id = games.get(position).getGame_id();
                    /**获取游戏码率*/
                    GameActivity.loadConfig(MainActivity_New_one.this);
                    // Compares in whole seconds. Example: lastGameStartTime 100 and now 105 gives
                    // 105 < 110, so the prompt shows 5 seconds; at now 110 the launch goes ahead.
                    long currentTime = System.currentTimeMillis() / 1000;
                    if (currentTime < lastGameStartTime + cooldownSeconds && lastGameStartTime+cooldownSeconds-currentTime!=0) {
                        long remainingSeconds = lastGameStartTime + cooldownSeconds-currentTime;
                        if (inGameDialog != null) {
                            inGameDialog.showSingleButton(String.format(getString(R.string.ingameprompt),remainingSeconds)
                                    , new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            inGameDialog.dismiss();
                                        }
                                    }, getString(R.string.btn_ok));
                            inGameDialog.show();
                        }
                    } else {
                        Log.w("arch:::::", "arch: " + System.getProperty("os.arch"));
                        // Loads the cloudgame_arm native library before m_GameInfo is filled; the
                        // log line above only records the CPU architecture.
                        System.loadLibrary("cloudgame_arm");
                        GameActivity.m_GameInfo.game_id = game_id;
                        GameActivity.m_GameInfo.login_token = user.getToken();
                        // account_id is set only for a non-empty user id, which Integer.parseInt
                        // must be able to read as an int, or it throws NumberFormatException.
                        if (StringUtils.isNotEmpty(user.getUserid())) {
                            GameActivity.m_GameInfo.account_id = Integer.parseInt(user.getUserid());
                        }
                        // Fixed launch settings; only game_id, token, account and codec depend on
                        // the clicked game or the user.
                        GameActivity.m_GameInfo.game_mode = 2;
                        GameActivity.m_GameInfo.save_id = -1;
                        GameActivity.m_GameInfo.serial_id = -1;
                        GameActivity.m_GameInfo.streamType = 0;
                        // The codec value depends only on whether NetworkUtils reports H.265 support.
                        if (NetworkUtils.isHevcSupported()) {
                            GameActivity.m_GameInfo.video_codec = 21;
                        } else {
                            GameActivity.m_GameInfo.video_codec = 18;
                        }
                        // onGameClick does the network check and starts GameActivity.
                        onGameClick(games.get(position));
                    }

                }
            }
        });

        gameAdapter.setFocusListener(new GameAdapter.GameFocusListener() {
            @Override
            public void onItemFocused(int position) {
                Logger.d("position","position:-->"+position);
                // Keeps the list's selection on whichever card took focus.
                gameRecycler.selectPosition(position);
            }
        });
        //添加网络状态监听
        IntentFilter filter = new IntentFilter();
        // Connectivity broadcasts go to networkReceiver, which records the network type in
        // MyApplicationLike.netState until onDestroy unregisters it.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
        // Gamepad setup failures, including static-initializer errors, are printed and ignored, so
        // the screen still starts.
        try {
            GamepadManager.getInstance().register(this);
        }catch (ExceptionInInitializerError e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        inGameDialog = new MessageDialog(this);
        // Read before the login path runs, because the login success callback uses this flag to
        // choose which layout to show.
        activated = prefs.getBoolean("jihuo", false);
        // Both values of needPermissionCheck take the same route: API 23 or later asks
        // NewMainPermissions, and older devices read the device UUID at once.
        if(needPermissionCheck){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                NewMainPermissions.requestPermissions(this);
            }else {
                applyDeviceUuid();
            }
        }else {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                NewMainPermissions.requestPermissions(this);
            }else {
                applyDeviceUuid();
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
        // Focuses the third card only when at least five are laid out. While the main layout is
        // hidden, focus goes to the activation button.
        if(mainLayout.getVisibility()==View.VISIBLE){
            if(gameRecycler.getChildCount()>=5)
                gameRecycler.getChildAt(2).requestFocus();
        }else {
            activateButton.requestFocus();
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);

    }
    /**
     * 切换视图时，将当前视图上浮
     * @param v 视图
     * @param hasFocus 是否有焦点
     */
    @Override
    public void onFocusChange(View v ,  boolean hasFocus) {
        // Moves the focused view to the end of mainLayout's child order, so it draws above
        // siblings it overlaps.
        mainLayout.bringChildToFront(v);
    }
    /**
     * 按键抬起事件
     * @param keyCode 按键码
     * @param event 事件
     * @return 处理标志
     */
    @Override
    public boolean onKeyUp(int keyCode , KeyEvent event) {
        boolean handled;
        switch(keyCode) {
            // Back is consumed here and super is not called. The activity closes only through the
            // dialog's confirm button.
            case KeyEvent.KEYCODE_BACK: {
                final MessageDialog exitDialog = new MessageDialog(this);
                exitDialog.showDoubleButton("提示", getString(R.string.exit_app),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        exitDialog.dismiss();
                    }
                },"确定",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                },"取消");
                exitDialog.show();
                handled = true;
                break;
            }
            default: {
                handled = super.onKeyUp(keyCode , event);
                break;
            }
        }
        return handled;
    }
    /**
     * 按钮点击事件
     * @param v 按钮视图
     */
    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.select_server_id:{
                // The progress bar and toast stay visible until getRegions answers, and both
                // callbacks hide the bar.
                progressBar.setVisibility(View.VISIBLE);
                ToastHelper.makeText(this, getString(R.string.get_server_info), Toast.LENGTH_SHORT);
                ToastHelper.show();
                gameApi.getRegions(new ResultCallback() {
                    @Override
                    public <T> void onSuccess(String message, final List<T> data) {
                        progressBar.setVisibility(View.GONE);
                        final ServerAdapter serverAdapter = new ServerAdapter(MainActivity_New_one.this);
                        View contentView=LayoutInflater.from(MainActivity_New_one.this).inflate(R.layout.server_view,null,false);
                        RecyclerView serversRecycler=(RecyclerView)contentView.findViewById(R.id.servers_recy);
                        ImageView btnClose=(ImageView)contentView.findViewById(R.id.btn_close);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity_New_one.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        serversRecycler.setLayoutManager(layoutManager);
                        serversRecycler.setAdapter(serverAdapter);
                        serverAdapter.setServers(data);
                        serverAdapter.setClickListener(new ServerAdapter.ServerClickListener() {
                            @Override
                            public void onServerClicked(int position) {
                                final ServerEntity entity=(ServerEntity) data.get(position);
                                serverAdapter.setSelectedIndex(position);
                                // Only a server whose onselect is "0" is applied; any other server
                                // is just highlighted and the dialog stays open.
                                if (entity.getOnselect().equals("0")) {
                                    ToastHelper.makeText(MainActivity_New_one.this, "您当前选择的大区是：" + entity.getName(), Toast.LENGTH_SHORT);
                                    ToastHelper.show();
                                    // Copies the chosen server's id, both gateway addresses and
                                    // port onto the user, then saves the region through the API
                                    // client.
                                    user.setSelectServerID(entity.getId());
                                    user.setGsm(entity.getGsm_addr());
                                    user.setGsm_bak(entity.getGsm_addr_backup());
                                    user.setGsm_port(entity.getGsm_port());
                                    user.setServierRegionId(entity.getId());
                                    gameApi.saveRegion(entity.getId());
                                    if (serverDialog!= null && serverDialog.isShowing()) {
                                        serverDialog.dismiss();
                                    }
                                }
                            }
                        });

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (serverDialog!= null && serverDialog.isShowing()) {
                                    serverDialog.dismiss();
                                }
                            }
                        });
                        // Assigned after both listeners are set, which works because they read
                        // serverDialog only when a click happens after show().
                        serverDialog = new MessageDialog(MainActivity_New_one.this);
                        serverDialog.setContentView(contentView);
                        serverDialog.show();
                    }


                    @Override
                    public void onFailure(String message) {
                        progressBar.setVisibility(View.GONE);
                        // Uses the server's message if there is one, otherwise the generic
                        // server-list error text.
                        if(StringUtils.isNotEmpty(message)){
                            ToastHelper.makeText(MainActivity_New_one.this, message, Toast.LENGTH_SHORT);
                            ToastHelper.show();
                        }else{
                            ToastHelper.makeText(MainActivity_New_one.this, getString(R.string.get_server_erro), Toast.LENGTH_SHORT);
                            ToastHelper.show();
                        }
                    }
                });
                break;
            }
            case R.id.jihuo_btn:
                // The code is trimmed, so input made only of spaces counts as empty and shows the
                // code_not_null toast.
                String activatCode = codeEdit.getText().toString().trim();
                if(StringUtils.isNotEmpty(activatCode)){
                    AppUtils.hideKeyboard(this, codeEdit);
                    gameApi.submitActivationCode(activatCode, new ResultCallback() {
                        @Override
                        public <T> void onSuccess(String message, List<T> data) {
                            // On success the activation form goes away and the progress bar shows
                            // until loadRecommendedGames answers. The flag is committed
                            // synchronously, so the next onCreate skips the form.
                            activationLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            prefs.putBoolean("jihuo", true).commit();
                            loadRecommendedGames();
                        }

                        @Override
                        public void onFailure(String message) {
                            // The server's failure message is shown as is, and the form stays so
                            // the user can try again.
                            ToastHelper.makeText(MainActivity_New_one.this, message, Toast.LENGTH_SHORT);
                            ToastHelper.show();
                        }
                    });
                }else {
                    ToastHelper.makeText(this, getString(R.string.code_not_null), Toast.LENGTH_SHORT);
                    ToastHelper.show();
                }
                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before System.exit ends the whole process.
        unregisterReceiver(networkReceiver);
        System.exit(0);
    }
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The switch below only assigns the same value again for type 1, so every network type
            // ends up stored.
            int network_state = NetworkUtils.getNetworkType(getApplicationContext());
            MyApplicationLike.netState = network_state;
            switch (network_state) {
                case 1:
                    MyApplicationLike.netState = network_state;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reads the UUID from InputState twice, once for the log and once for the user, and then
     * starts login.
     */
    private void applyDeviceUuid() {
        Logger.i("ZQ", "UUID: " + InputState.getDeviceUuid(this));
        user.setUuid(InputState.getDeviceUuid(this));
        loadServers();

    }

    /**
     * Both hooks end in loadServers: a granted permission gives the device UUID, and a denied one
     * gives InputState's alternate UUID.
     */
    final void onDeviceIdGranted() {
        applyDeviceUuid();
    }

    final void onDeviceIdDenied() {
        applyFallbackUuid();
    }

    /**
     * Also called by FallbackUuidListener after a dialog click.
     */
    final void applyFallbackUuid() {
        user.setUuid(InputState.getAltUuid(this));
        loadServers();
    }
    /**
     * The name aside, this checks connectivity and then logs in. With no network, the error
     * dialog's retry button calls this method again, with no limit on retries.
     */
    private void loadServers() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkErrorDialog(getString(R.string.not_instent_text));
        } else {
            gameApi.login(new ResultCallback() {
                @Override
                public <T> void onSuccess(String message, List<T> data) {
                    // Both layouts stay hidden behind the progress bar until loadRecommendedGames
                    // answers and shows the main layout.
                    if(activated){
                        activationLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadRecommendedGames();
                    }else{
                        activationLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                        serverSelectView.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onFailure(String message) {
                    // A failed login allows no retry here: OK closes the dialog and finishes the
                    // activity.
                    final MessageDialog dialog=new MessageDialog(MainActivity_New_one.this, '\0');
                    dialog.showSingleButton(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    },getString(R.string.btn_ok));
                    dialog.show();
                }
            });
        }

    }

    /**
     * The main layout and server selector become visible on success, even when data is null, and
     * on failure.
     */
    final void loadRecommendedGames(){
        // Both callbacks hide the progress bar, so it never stays up after this call.
        gameApi.getRecommendedGames(new ResultCallback() {
            @Override
            public <T> void onSuccess(String message, List<T> data) {
                progressBar.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                serverSelectView.setVisibility(View.VISIBLE);
                // The first load keeps the returned list itself as games. A later load appends, so
                // two loads of 6 games leave 12 entries.
                if(data!=null){
                    if(games!=null)
                        games.addAll((List<GameEntity>)data);
                    else
                        games=(List<GameEntity>)data;
                    gameAdapter.setGames(games);
                    // Defers the focus step by 500 ms through focusHandler, which then needs at
                    // least five laid-out cards.
                    focusHandler.sendMessageDelayed(new Message(),500);
                }
            }

            @Override
            public void onFailure(String reason) {
                progressBar.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                serverSelectView.setVisibility(View.VISIBLE);
                ToastHelper.makeText(MainActivity_New_one.this, getString(R.string.getrecommendgame_error), Toast.LENGTH_SHORT);
                ToastHelper.show();
            }
        });
    }
    private void showNetworkErrorDialog(String message) {
        // Built on the activity at the top of ActivityStack. Cancel finishes that same top
        // activity, and connect_restart dismisses the dialog and retries loadServers.
        errorDialog = new MessageDialog(ActivityStack.getInstance().peek());
        errorDialog.showDoubleButton(null, message
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.getInstance().peek().finish();
                        errorDialog.dismiss();
                    }
                }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                        loadServers();
                    }
                }, getString(R.string.connect_restart));
        errorDialog.show();
    }

    /**
     * Overrides dispatchMessage, so every message it gets runs the focus step whatever its
     * content. The no-argument Handler uses the looper of the thread that builds this activity.
     */
    private Handler focusHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if(gameRecycler.getChildCount()>=5)
                gameRecycler.getChildAt(2).requestFocus();
        }
    };

    @Override
    public final void onGameClick(GameEntity game) {
        // The game id is read before the network check, and the confirm path reads it again from
        // the same game.
        int game_id = game.getGame_id();
        int netType = NetworkUtils.getNetworkType(this);
        // Network type 2 from NetworkUtils asks for confirmation first. Cancelling finishes this
        // activity, not just the dialog.
        if (netType == 2) {
            gameDetailDialog = new MessageDialog(this);
            gameDetailDialog.showDoubleButton(null, getString(R.string.nowifinetinfo_gamedetail)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gameDetailDialog.dismiss();
                            int game_id = game.getGame_id();
                            // Same extras as the direct launch below: orientation flag 1, game
                            // model 1, gamesurplus 5 and the game's picture file.
                            Intent intent = new Intent(MainActivity_New_one.this, GameActivity.class);
                            intent.putExtra("GameId", game_id);
                            intent.putExtra("orientationflag", 1);
                            intent.putExtra("game_model", 1);
                            intent.putExtra("gamesurplus", 5);
                            intent.putExtra("imageurl",game.getPic_file());
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoin, R.anim.zoout);
                            overridePendingTransition(R.anim.zoin, R.anim.zoout);
                        }
                    }, getString(R.string.btn_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gameDetailDialog.dismiss();
                            finish();
                        }
                    }, getString(R.string.btn_cancel));
            gameDetailDialog.show();
        } else {
            // Any network type other than 2 launches straight away, with no dialog.
            Intent intent = new Intent(MainActivity_New_one.this, GameActivity.class);
            intent.putExtra("GameId", game_id);
            intent.putExtra("orientationflag", 1);
            intent.putExtra("game_model", 1);
            intent.putExtra("gamesurplus", 5);
            intent.putExtra("imageurl",game.getPic_file());
            startActivity(intent);
            overridePendingTransition(R.anim.zoin, R.anim.zoout);
        }
    }
}
