/*
 * Shows an on-screen gamepad whose buttons the user can move, and saves and restores their
 * positions in the "joystick_config" preferences. The constructors call init, which inflates the
 * layout, measures the screen, finds the button views, lists their ids, places every button at a
 * computed default spot and then applies any saved custom positions over it. Each global layout
 * pass stores the current spots once under the "defatule" prefix. The edit button's dialog
 * restores them, reloads the custom layout, or saves the current one under the "change" prefix.
 * Every entry is keyed by prefix plus view id.
 */
package com.galvibex.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnolia.comend.util.DensityUtil;
import com.obnolia.comend.util.Logger;
import com.obnolia.comend.util.NotchScreenUtil;
import com.obnolia.comend.util.StringUtils;
import com.midafen.game.mi.R;

import java.util.ArrayList;
import java.util.List;

public class CustomJoystickPadView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private View gamepadView;
    private Activity activity;
    private CustomJoystickDialog joystickDialog;
    /**
     * Each of these views gets the shared edit button through setEditBtn in findButtons. Only the
     * thirteen whose ids are added in initButtonIds take part in saving and restoring, so
     * menuButton's position is never stored.
     */
    private CustomView  buttonLT, buttonRT, buttonLB, buttonRB, buttonSelect, buttonStart,
                        leftJoystick, rightJoystick,
                        buttonA, buttonB, buttonX, buttonY,
                        buttonShizi, menuButton;

    /**
     * Set by measureScreen before layoutButtons reads them. saveLayout also uses them to turn
     * getRight and getBottom into right and bottom margins.
     */
    private int screenWidth, screenHeight;
    List<Integer> buttonIds;//存储所有view的id
    SharedPreferences prefs;//存储控件位置的数据
    private ImageView showButton;//编辑按钮，点击弹出保存/还原对话框
    private ImageView closeButton;//关闭自定义按键页面
    CustomPadDialog dialog;
    private CloseListener closeListener;


    public CustomJoystickPadView(Activity context, CustomJoystickDialog dialog) {
        super(context);
        this.activity = context;
        this.joystickDialog = dialog;
        init();
    }

    /**
     * The context is cast to Activity, so these two constructors only work when the view is
     * inflated inside an Activity. joystickDialog stays null on these paths.
     */
    public CustomJoystickPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        init();
    }

    public CustomJoystickPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (Activity) context;
        init();
    }
    //关闭自定义按键monitor
    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    //关闭自定义按键monitor
    public interface CloseListener {
        void onClose();
    }


    /**
     * The order matters. showButton must be found before findButtons hands it to each CustomView,
     * the screen size must be known before layoutButtons, and restoreLayout("change") runs last so
     * saved positions replace the defaults.
     */
    private void init() {
        //sharePerference参数配置
        prefs = activity.getSharedPreferences("joystick_config", Context.MODE_PRIVATE);

        buttonIds = new ArrayList<>();
        gamepadView = LayoutInflater.from(activity).inflate(R.layout.custom_gamejoystick_gamepad, this, true);
        showButton = findViewById(R.id.isShowButton);
        closeButton = findViewById(R.id.close_btn);
        //测量屏幕的宽高
        measureScreen();
        //拿到所有按键的实例 - CustomView
        findButtons();
        //存起来实例的id  -- 后续的存储和读取的循环遍历使用
        initButtonIds();
        //控件默认布局
        layoutButtons();
        //设置从本地读取自定义设置
        restoreLayout("change");
        //点击弹出保存/还原/取消对话框
        showButton.setOnClickListener(v -> {
            dialog = new CustomPadDialog(activity);
            dialog.setupButtons(v1 -> {
                //还原默认位置
                restoreLayout("defatule");
                // Clearing the custom entries means the next init and the cancel action fall back
                // to the defaults.
                for (int buttonId : buttonIds) {
                   if(StringUtils.isNotEmpty(prefs.getString("change" + buttonId, ""))){
                       prefs.edit().remove("change" + buttonId).commit();
                   }
                }
                dialog.dismiss();
            }, v1 -> {
                //取消动作
                //判断是否有自定义布局
                if(StringUtils.isNotEmpty(prefs.getString("change" + R.id.button_START, ""))){
                    restoreLayout("change");
                }else{
                    restoreLayout("defatule");
                }
                dialog.dismiss();
            }, v1 -> {
                //保存自定义布局
                saveLayout("change");
                dialog.dismiss();
            });
            dialog.show();
        });
        //点击关闭布局
        closeButton.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    /**
     * 设置所有view的默认位置
     */
    private void layoutButtons() {
        // Each margin is measured from the parent's top-left corner. dpToPx converts dp to pixels,
        // so the gaps scale with screen density while the widths and heights come from the
        // inflated layout.
        RelativeLayout.LayoutParams params_LT = (LayoutParams) buttonLT.getLayoutParams();
        params_LT.topMargin = DensityUtil.dpToPx(activity, 15);
        params_LT.leftMargin = DensityUtil.dpToPx(activity, 25);
        buttonLT.setLayoutParams(params_LT);
        buttonLT.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_LB = (LayoutParams) buttonLB.getLayoutParams();
        // LB sits one button height plus 10dp below LT's top. For example, with a 15dp top of
        // 45px, a 10dp gap of 30px and a height of 90px, its top margin is 165px.
        params_LB.topMargin = params_LT.topMargin + DensityUtil.dpToPx(activity, 10) + params_LB.height;
        params_LB.leftMargin = DensityUtil.dpToPx(activity, 25);
        buttonLB.setLayoutParams(params_LB);
        buttonLB.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_RT = (LayoutParams) buttonRT.getLayoutParams();
        params_RT.topMargin = params_LT.topMargin;
        // This right-aligns RT with a 25dp gap. With screenWidth 2260, a 25dp gap of 75px and a
        // width of 150px, leftMargin is 2035.
        params_RT.leftMargin = screenWidth - DensityUtil.dpToPx(activity, 25) - params_RT.width;
        params_RT.rightMargin = DensityUtil.dpToPx(activity, 25);
        buttonRT.setLayoutParams(params_RT);
        buttonRT.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_RB = (LayoutParams) buttonRB.getLayoutParams();
        params_RB.topMargin = params_RT.topMargin + DensityUtil.dpToPx(activity, 10) + params_RB.height;
        params_RB.leftMargin = params_RT.leftMargin;
        buttonRB.setLayoutParams(params_RB);
        buttonRB.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_SELECT = (LayoutParams) buttonSelect.getLayoutParams();
        params_SELECT.topMargin = params_LT.topMargin;
        // SELECT ends 50dp left of the centre line and START begins 50dp right of it, so the two
        // frame the centre symmetrically.
        params_SELECT.leftMargin = screenWidth / 2 - DensityUtil.dpToPx(activity, 50) - params_SELECT.width;
        buttonSelect.setLayoutParams(params_SELECT);
        buttonSelect.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_START = (LayoutParams) buttonStart.getLayoutParams();
        params_START.topMargin = params_LT.topMargin;
        params_START.leftMargin = screenWidth / 2 + DensityUtil.dpToPx(activity, 50);
        buttonStart.setLayoutParams(params_START);
        buttonStart.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_LEFTjoystick = (LayoutParams) leftJoystick.getLayoutParams();
        // The joysticks are bottom-aligned 20dp above the measured screen height. The cross pad
        // sits 30dp up, just right of the left joystick.
        params_LEFTjoystick.topMargin = screenHeight - params_LEFTjoystick.height - DensityUtil.dpToPx(activity, 20);
        params_LEFTjoystick.leftMargin = DensityUtil.dpToPx(activity, 20);
        leftJoystick.setLayoutParams(params_LEFTjoystick);
        leftJoystick.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_RIGHTjoystick = (LayoutParams) rightJoystick.getLayoutParams();
        params_RIGHTjoystick.topMargin = screenHeight - params_RIGHTjoystick.height - DensityUtil.dpToPx(activity, 20);
        params_RIGHTjoystick.leftMargin = screenWidth / 2 + DensityUtil.dpToPx(activity, 5);
        rightJoystick.setLayoutParams(params_RIGHTjoystick);
        rightJoystick.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_shizi = (LayoutParams) buttonShizi.getLayoutParams();
        params_shizi.topMargin = screenHeight - params_shizi.height - DensityUtil.dpToPx(activity, 30);
        params_shizi.leftMargin = params_LEFTjoystick.leftMargin + params_LEFTjoystick.width + DensityUtil.dpToPx(activity, 5);
        buttonShizi.setLayoutParams(params_shizi);
        buttonShizi.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_B = (LayoutParams) buttonB.getLayoutParams();
        params_B.topMargin = screenHeight / 2 + DensityUtil.dpToPx(activity, 5);
        params_B.leftMargin = screenWidth - DensityUtil.dpToPx(activity, 25) - params_B.width;
        buttonB.setLayoutParams(params_B);
        buttonB.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_Y = (LayoutParams) buttonY.getLayoutParams();
        // Y, X and A form a diamond around B. Y is raised by its own width, X shares B's row, and
        // A drops by its width under Y's column. Integer division runs before the multiply, so a
        // width of 50 gives 50/4*3 = 36, not 37.5.
        params_Y.topMargin = params_B.topMargin - params_Y.width;
        params_Y.leftMargin = params_B.leftMargin - params_Y.width / 4 * 3;
        buttonY.setLayoutParams(params_Y);
        buttonY.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_X = (LayoutParams) buttonX.getLayoutParams();
        params_X.topMargin = params_B.topMargin;
        params_X.leftMargin = params_Y.leftMargin - params_X.width / 4 * 3;
        buttonX.setLayoutParams(params_X);
        buttonX.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params_A = (LayoutParams) buttonA.getLayoutParams();
        params_A.topMargin = params_X.topMargin + params_A.width;
        params_A.leftMargin = params_Y.leftMargin;
        buttonA.setLayoutParams(params_A);
        buttonA.setVisibility(VISIBLE);
    }

    /**
     * 测量屏幕
     */
    private void measureScreen() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);
        int statusBarHeight = getStatusBarHeight(activity);//状态栏高度
        screenWidth = outPoint.x;
        screenHeight = outPoint.y;
        if (NotchScreenUtil.hasNotch(activity) || NotchScreenUtil.hasNotchInWindow(activity)) {
            //有刘海是状态栏高度
            int notchHeight = NotchScreenUtil.getNotchHeight(activity);
            // When the notch helper reports a zero height, the status bar height is subtracted
            // instead. For example, a real width of 2340 and a status bar of 80 give 2260.
            if(notchHeight == 0){
                screenWidth = outPoint.x - statusBarHeight;
            }else{
                screenWidth = outPoint.x - notchHeight;
            }
        }
        Logger.d("自定义手柄 ===实际" , "宽==" + screenWidth  + "  高==" + screenHeight);
    }
    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's "status_bar_height" dimension by name. The result stays 0 when
        // that resource id is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Logger.d("状态栏高度","**getStatusBarHeight**" + result);
        return result;
    }

    //找到实例
    private void findButtons() {
        buttonLT = (CustomView) findViewById(R.id.button_LT);
        buttonLT.setEditBtn(showButton);

        buttonRT = (CustomView) findViewById(R.id.button_RT);
        buttonRT.setEditBtn(showButton);

        buttonLB = (CustomView) findViewById(R.id.button_LB);
        buttonLB.setEditBtn(showButton);

        buttonRB = (CustomView) findViewById(R.id.button_RB);
        buttonRB.setEditBtn(showButton);

        buttonSelect = (CustomView) findViewById(R.id.button_SELECT);
        buttonSelect.setEditBtn(showButton);

        buttonStart = (CustomView) findViewById(R.id.button_START);
        buttonStart.setEditBtn(showButton);

        leftJoystick = (CustomView)findViewById(R.id.button_left_yaogan);
        leftJoystick.setEditBtn(showButton);

        rightJoystick = (CustomView)findViewById(R.id.button_right_yaogan);
        rightJoystick.setEditBtn(showButton);

        buttonA = (CustomView) findViewById(R.id.button_A);
        buttonA.setEditBtn(showButton);

        buttonB = (CustomView) findViewById(R.id.button_B);
        buttonB.setEditBtn(showButton);

        buttonX = (CustomView) findViewById(R.id.button_X);
        buttonX.setEditBtn(showButton);

        buttonY = (CustomView) findViewById(R.id.button_Y);
        buttonY.setEditBtn(showButton);

        buttonShizi = (CustomView) findViewById(R.id.button_shizi);
        buttonShizi.setEditBtn(showButton);

        menuButton = (CustomView) findViewById(R.id.button_menu);
        menuButton.setEditBtn(showButton);
    }

    //存入buttonIds， 用来后续读取和存入时 - 循环遍历
    private void initButtonIds() {
        // The START id must stay in this list, because the cancel action tests its entry to decide
        // whether a custom layout exists. The order here is also the order in which saveLayout
        // meets entries when it checks for stored defaults.
        buttonIds.add(R.id.button_START);
        buttonIds.add(R.id.button_X);
        buttonIds.add(R.id.button_B);
        buttonIds.add(R.id.button_Y);
        buttonIds.add(R.id.button_A);
        buttonIds.add(R.id.button_SELECT);
        buttonIds.add(R.id.button_LB);
        buttonIds.add(R.id.button_RB);
        buttonIds.add(R.id.button_LT);
        buttonIds.add(R.id.button_RT);
        buttonIds.add(R.id.button_left_yaogan);
        buttonIds.add(R.id.button_right_yaogan);
        buttonIds.add(R.id.button_shizi);
    }

    /**
     * 保存全部控件布局位置
     */
    public final void saveLayout(String key) {
        for (int id : buttonIds) {
            // For the default prefix, the loop stops at the first id that already has an entry.
            // After the first full pass, START is stored, so later layout passes write nothing and
            // the first measured defaults are kept.
            if(key.contains("defatule") && StringUtils.isNotEmpty(prefs.getString(key+id, ""))){
               break;
            }
            // This cast requires each listed view to be an ImageView at runtime.
            if(((ImageView) findViewById(id)).getVisibility() == View.GONE){
                prefs.edit().putString(key+id, "0:0:0:0:0:0").commit();
                Logger.d("各个view的位置：：：",  key + "  ids==" + id + "    " + "0:0:0:0:0:0");
            }else{
                int leftMargin = findViewById(id).getLeft();
                int topMargin = findViewById(id).getTop();
                int rightMargin = screenWidth - findViewById(id).getRight();
                int bottomMargin = screenHeight - findViewById(id).getBottom();
                int width = findViewById(id).getWidth();
                int height = findViewById(id).getHeight();
                prefs.edit().putString(key+id, leftMargin + ":" + topMargin + ":" + rightMargin + ":" + bottomMargin + ":" + width + ":" + height).commit();
                Logger.d("各个view的位置：：：",  key + "  ids==" + id + "    " + leftMargin + ":" + topMargin + ":" + rightMargin + ":" +bottomMargin + ":" + width + ":" + height);
            }
        }
    }

    /**
     * 恢复全部控件布局位置
     * @param key   change ： 读取自定义位置
     *              defatule ： 读取默认位置
     */
    final void restoreLayout(String key) {
        for (int id : buttonIds) {
            try{
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(id).getLayoutParams();
                String position = prefs.getString(key+id, "");
                if (StringUtils.isEmpty(position)) {
                    continue;
                }
                // An entry with fewer than six parts, or a part that is not a number, throws. The
                // catch below logs the id, skips that view and goes on with the next one.
                String[] parts = position.split(":");
                params.leftMargin = Integer.parseInt(parts[0]);
                params.topMargin = Integer.parseInt(parts[1]);
                params.rightMargin = Integer.parseInt(parts[2]);
                params.bottomMargin = Integer.parseInt(parts[3]);
                params.width = Integer.parseInt(parts[4]);
                params.height = Integer.parseInt(parts[5]);
                if( params.width == 0 &&  params.height == 0 ){
                    findViewById(id).setVisibility(View.GONE);
                }else {
                    // Only a default restore makes GONE views visible again. A custom restore
                    // leaves visibility as it is for entries with a non-zero size.
                    if(key.contains("defatule")){
                        if(findViewById(id).getVisibility() == View.GONE){
                            findViewById(id).setVisibility(View.VISIBLE);
                        }
                    }
                    findViewById(id).setLayoutParams(params);
                }
            }catch (Exception e){
               Logger.d("报错ID：",  String.valueOf(id));
            }
        }
    }

    //设置默认位置后， 拿到数据
    @Override
    public void onGlobalLayout() {
        saveLayout("defatule");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so no layout callbacks reach a
        // detached view.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
