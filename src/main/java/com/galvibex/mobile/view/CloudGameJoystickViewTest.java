/*
 * An on-screen game controller overlay that turns touches on its buttons, two thumbsticks and a
 * D-pad into key and axis calls on a ControlListener. Button touches are packed into Messages
 * holding a button code and the MotionEvent action and handed to a background HandlerThread. Its
 * handleMessage maps them to key presses (0) and releases (1), or, for the two triggers, to analog
 * values resent together with the last stick position. Stick and D-pad callbacks call the listener
 * directly, and the D-pad keeps one held direction so only one arrow key is down at a time. Each
 * attach measures the display, restarts the button thread if it was stopped on detach, and places
 * the controls from a saved layout in SharedPreferences or from computed defaults.
 */
package com.galvibex.mobile.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvibex.mobile.ControlListener;
import com.obnolia.comend.util.DensityUtil;
import com.obnolia.comend.util.Logger;
import com.obnolia.comend.util.NotchScreenUtil;
import com.obnolia.comend.util.StringUtils;
import com.midafen.game.mi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also registered as the click listener of the ten buttons, but onClick does nothing; all button
 * output comes from onTouch.
 */
public class CloudGameJoystickViewTest extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Receives every key, stick and trigger call; it is null until setListioner is called, and all
	 * input callbacks dereference it, so setListioner must run before the first input.
	 */
	private ControlListener listener;

	/**
	 * 根View
	 */
	private View rootView;

	/**
	 * 左扳机键值 0 ～ 255
	 */
	private int mLeftTrigger = 0;
	/**
	 * 右扳机键值 0 ～ 255
	 */
	private int mRightTrigger = 0;
	/**
	 * 摇杆角度
	 */
	private int mAngle = 0;
	/**
	 * 摇杆力度
	 */
	private int mPower = 0;
	/**
	 * 摇杆方向
	 */
	private int mDirection = 0;
	/**
	 * 轴向值来自右摇杆
	 */
	private boolean mAxisRight = false;
	/**
	 * Button code for the touch being handled, reset to empty at the start of each onTouch and
	 * read only there.
	 */
	private String pressedCode;
	private ImageView buttonLT, buttonRT, buttonLB, buttonRB, buttonSelect, buttonStart;
	private JoystickView leftJoystick, rightJoystick;

	private ImageView buttonB, buttonA, buttonY, buttonX;

	/**
	 * buttonMenu and menuButton are both looked up from button_menu; only menuButton gets a
	 * listener.
	 */
	private ImageView buttonMenu;
	private ImageView menuButton;

	/**
	 * Ids of the views whose positions are saved and restored: the ten buttons, both sticks and
	 * the D-pad, but not the menu button.
	 */
	private List<Integer> buttonIds;

	private ShiZiView shiZiView;

	/**
	 * Opened once in init from the "joystick_config" file; layout entries are keyed by a prefix
	 * plus the view id in decimal.
	 */
	private SharedPreferences prefs;
	/**
	 * Worker that runs handleMessage for button touches; stopped and nulled on detach, recreated
	 * on attach. handler posts to its looper and is replaced each time startHandlerThread runs.
	 */
	private KeyEventThread keyThread;
	private Handler handler;

	/**
	 * Used for preferences, resources and the window service. The constructors set it before init,
	 * which needs it to open prefs.
	 */
	private Context context;

	public CloudGameJoystickViewTest(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CloudGameJoystickViewTest(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CloudGameJoystickViewTest(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	/**
	 * The new context only affects later lookups in onAttachedToWindow and positionViews; prefs
	 * stay bound to the context given at construction.
	 */
	public void setListioner(ControlListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Order matters: the handler thread starts first so onTouch always has a handler, the layout
	 * is inflated before any lookup, and bindViews fills the fields before anything reads them.
	 */
	private void init() {
		startHandlerThread();
		// attachToRoot is true, so the layout's views become children of this RelativeLayout and
		// this view's own findViewById finds them too.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.gamejoystick_new, this, true);

		buttonIds = new ArrayList<>();
		prefs = context.getSharedPreferences("joystick_config", Context.MODE_PRIVATE);
		bindViews();
		populateButtonIds();

		// Each of these ten ids has a code in onTouch; a touch listener on any other view would
		// leave that code empty.
		rootView.findViewById(R.id.button_START).setOnTouchListener(this);
		rootView.findViewById(R.id.button_X).setOnTouchListener(this);
		rootView.findViewById(R.id.button_B).setOnTouchListener(this);
		rootView.findViewById(R.id.button_Y).setOnTouchListener(this);
		rootView.findViewById(R.id.button_A).setOnTouchListener(this);

		rootView.findViewById(R.id.button_SELECT).setOnTouchListener(this);

		rootView.findViewById(R.id.button_LB).setOnTouchListener(this);
		rootView.findViewById(R.id.button_RB).setOnTouchListener(this);
		rootView.findViewById(R.id.button_LT).setOnTouchListener(this);
		rootView.findViewById(R.id.button_RT).setOnTouchListener(this);

		menuButton = (ImageView) findViewById(R.id.button_menu);
		// The menu button bypasses the key thread and calls the listener directly on the UI
		// thread, sending KEYCODE_MENU with 1 and then 0.
		menuButton.setOnClickListener(v -> {
			listener.xuni_shoubing(KeyEvent.KEYCODE_MENU, 1);
			listener.xuni_shoubing(KeyEvent.KEYCODE_MENU, 0);
		});

		rootView.findViewById(R.id.button_START).setOnClickListener(this);
		rootView.findViewById(R.id.button_X).setOnClickListener(this);
		rootView.findViewById(R.id.button_B).setOnClickListener(this);
		rootView.findViewById(R.id.button_Y).setOnClickListener(this);
		rootView.findViewById(R.id.button_A).setOnClickListener(this);
		rootView.findViewById(R.id.button_SELECT).setOnClickListener(this);
		rootView.findViewById(R.id.button_LB).setOnClickListener(this);
		rootView.findViewById(R.id.button_RB).setOnClickListener(this);
		rootView.findViewById(R.id.button_LT).setOnClickListener(this);
		rootView.findViewById(R.id.button_RT).setOnClickListener(this);

		leftJoystick = (JoystickView) rootView.findViewById(R.id.button_left_yaogan);

		// Left stick: onAction reports the stick's own press as the left thumb button, and onMove
		// sends the axis values with the current trigger values.
		leftJoystick.setOnJoystickMoveListener(new JoystickView.OnJoystickMoveListener() {
			@Override
			public void onAction(int action) {
				listener.onBarClick(KeyEvent.KEYCODE_BUTTON_THUMBL, action);
			}

			@Override
			public void onMove(int angle, int power, int direction) {
				// Both sticks write the same stick fields, so a trigger change resends the values of
				// whichever stick moved last, through that stick's callback.
				mAngle = angle;
				mPower = power;
				mDirection = direction;
				mAxisRight = false;
				listener.onValueChanged(angle, power, direction, mLeftTrigger, mRightTrigger);
			}
		}, 160L);
		rightJoystick = (JoystickView) rootView.findViewById(R.id.button_right_yaogan);
		rightJoystick.setOnJoystickMoveListener(new JoystickView.OnJoystickMoveListener() {
			@Override
			public void onAction(int action) {
				listener.onBarClick(KeyEvent.KEYCODE_BUTTON_THUMBR, action);
			}

			@Override
			public void onMove(int angle, int power, int direction) {
				mAngle = angle;
				mPower = power;
				mDirection = direction;
				// Marks the right stick as last moved, so dispatchValues routes later trigger
				// changes to onValueChangedRight.
				mAxisRight = true;
				listener.onValueChangedRight(angle, power, direction, mLeftTrigger, mRightTrigger);
			}
		}, 160L);
		// D-pad direction codes go straight to handleDpad, which turns them into key press and
		// release pairs.
		ShiZiView shiZiView = (ShiZiView) findViewById(R.id.button_shizi);
		shiZiView.setOnJoystickMoveListener(new ShiZiView.OnJoystickMoveListener() {

			@Override
			public void onDirectionChanged(int direction) {
				handleDpad(direction);
			}
		}, 100L);

	}

	/**
	 * Needs screenWidth and screenHeight, so it runs from onAttachedToWindow after they are
	 * measured. Precedence: a saved "change" layout, then a saved "defatule" layout, then computed
	 * defaults; the presence test reads only the entry for one fixed id under each prefix.
	 */
	private void positionViews() {

		if (StringUtils.isNotEmpty(prefs.getString("change2131230775", ""))) {
			applySavedLayout("change");
		} else if (StringUtils.isNotEmpty(prefs.getString("defatule2131230775", ""))) {
			applySavedLayout("defatule");
		} else {
			// Left edge
			RelativeLayout.LayoutParams buttonLTParams = (LayoutParams) buttonLT.getLayoutParams();
			buttonLTParams.topMargin = DensityUtil.dpToPx(context, 15.0);
			buttonLTParams.leftMargin = DensityUtil.dpToPx(context, 25.0);
			buttonLT.setLayoutParams(buttonLTParams);
			buttonLT.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams buttonLBParams = (LayoutParams) buttonLB.getLayoutParams();
			// LB sits below LT at LT's top plus a 10 dp gap plus LB's own height; with a 45 px
			// top, a 30 px gap and a 120 px height it gets 195.
			buttonLBParams.topMargin = buttonLTParams.topMargin + DensityUtil.dpToPx(context, 10.0) + buttonLBParams.height;
			buttonLBParams.leftMargin = DensityUtil.dpToPx(context, 25.0);
			buttonLB.setLayoutParams(buttonLBParams);
			buttonLB.setVisibility(View.VISIBLE);

			// Right edge
			RelativeLayout.LayoutParams buttonRTParams = (LayoutParams) buttonRT.getLayoutParams();
			buttonRTParams.topMargin = buttonLTParams.topMargin;
			// Right-aligned through the left margin: screen width minus the 25 dp edge gap minus
			// the button width, e.g. 2000 - 75 - 150 = 1775 px.
			buttonRTParams.leftMargin = this.screenWidth - DensityUtil.dpToPx(context, 25.0) - buttonRTParams.width;
			buttonRTParams.rightMargin = DensityUtil.dpToPx(context, 25.0);
			buttonRT.setLayoutParams(buttonRTParams);
			buttonRT.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams buttonRBParams = (LayoutParams) buttonRB.getLayoutParams();
			buttonRBParams.topMargin = buttonRTParams.topMargin + DensityUtil.dpToPx(context, 10.0) + buttonRBParams.height;
			buttonRBParams.leftMargin = buttonRTParams.leftMargin;
			buttonRB.setLayoutParams(buttonRBParams);
			buttonRB.setVisibility(View.VISIBLE);

			// Top middle
			RelativeLayout.LayoutParams buttonSelectParams = (LayoutParams) buttonSelect.getLayoutParams();
			buttonSelectParams.topMargin = buttonLTParams.topMargin;
			// Select ends 50 dp left of the screen centre and Start begins 50 dp right of it, so
			// the pair is centred; with width 2000, a 150 px gap and Select 120 px wide, Select's
			// left is 1000 - 150 - 120 = 730.
			buttonSelectParams.leftMargin = this.screenWidth / 2 - DensityUtil.dpToPx(context, 50.0) - buttonSelectParams.width;
			buttonSelect.setLayoutParams(buttonSelectParams);
			buttonSelect.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams buttonStartParams = (LayoutParams) buttonStart.getLayoutParams();
			buttonStartParams.topMargin = buttonLTParams.topMargin;
			buttonStartParams.leftMargin = this.screenWidth / 2 + DensityUtil.dpToPx(context, 50.0);
			buttonStart.setLayoutParams(buttonStartParams);
			buttonStart.setVisibility(View.VISIBLE);

			// Thumbsticks at the bottom
			RelativeLayout.LayoutParams leftJoystickParams = (LayoutParams) leftJoystick.getLayoutParams();
			// Sticks sit 20 dp above the bottom edge; the right stick starts just right of the
			// screen centre rather than at the right edge.
			leftJoystickParams.topMargin = this.screenHeight - leftJoystickParams.height - DensityUtil.dpToPx(context, 20.0);
			leftJoystickParams.leftMargin = DensityUtil.dpToPx(context, 20.0);
			leftJoystick.setLayoutParams(leftJoystickParams);
			leftJoystick.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams rightJoystickParams = (LayoutParams) rightJoystick.getLayoutParams();
			rightJoystickParams.topMargin = this.screenHeight - rightJoystickParams.height - DensityUtil.dpToPx(context, 20.0);
			rightJoystickParams.leftMargin = this.screenWidth / 2 + DensityUtil.dpToPx(context, 5.0);
			rightJoystick.setLayoutParams(rightJoystickParams);
			rightJoystick.setVisibility(View.VISIBLE);

			// D-pad next to the left thumbstick
			RelativeLayout.LayoutParams shiziLayoutParams = (LayoutParams) shiZiView.getLayoutParams();
			shiziLayoutParams.topMargin = this.screenHeight - shiziLayoutParams.height - DensityUtil.dpToPx(context, 30.0);
			// The D-pad goes 5 dp past the left stick's right edge and 30 dp above the bottom.
			shiziLayoutParams.leftMargin = leftJoystickParams.leftMargin + leftJoystickParams.width + DensityUtil.dpToPx(context, 5.0);
			shiZiView.setLayoutParams(shiziLayoutParams);
			shiZiView.setVisibility(View.VISIBLE);

			// Face buttons
			RelativeLayout.LayoutParams buttonBParams = (LayoutParams) buttonB.getLayoutParams();
			// The four face buttons form a diamond anchored on B: B at the right edge just below
			// the vertical centre, Y up by its width and left by three quarters of it, X level
			// with B and that same step left of Y, A below X by its width and under Y.
			buttonBParams.topMargin = this.screenHeight / 2 + DensityUtil.dpToPx(context, 5.0);
			buttonBParams.leftMargin = this.screenWidth - DensityUtil.dpToPx(context, 25.0) - buttonBParams.width;
			buttonB.setLayoutParams(buttonBParams);
			buttonB.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams buttonYParams = (LayoutParams) buttonY.getLayoutParams();
			buttonYParams.topMargin = buttonBParams.topMargin - buttonYParams.width;
			// Integer division runs before the multiply: a 150 px width gives 150 / 4 = 37, then
			// 37 * 3 = 111 px, not 112.
			buttonYParams.leftMargin = buttonBParams.leftMargin - buttonYParams.width / 4 * 3;
			buttonY.setLayoutParams(buttonYParams);
			buttonY.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams buttonXParams = (LayoutParams) buttonX.getLayoutParams();
			buttonXParams.topMargin = buttonBParams.topMargin;
			buttonXParams.leftMargin = buttonYParams.leftMargin - buttonXParams.width / 4 * 3;
			buttonX.setLayoutParams(buttonXParams);
			buttonX.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams buttonAParams = (LayoutParams) buttonA.getLayoutParams();
			buttonAParams.topMargin = buttonXParams.topMargin + buttonAParams.width;
			buttonAParams.leftMargin = buttonYParams.leftMargin;
			buttonA.setLayoutParams(buttonAParams);
			buttonA.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends values to the callback of the stick that moved last, as recorded in mAxisRight; before
	 * any stick moves it uses onValueChanged. Called on the key thread with the cached stick
	 * values whenever a trigger changes.
	 */
	protected final void dispatchValues(int angle, int power, int direction, int leftTrigger, int rightTrigger) {
		if (mAxisRight) {
			listener.onValueChangedRight(angle, power, direction, leftTrigger, rightTrigger);
		} else {
			listener.onValueChanged(angle, power, direction, leftTrigger, rightTrigger);
		}
	}

	/**
	 * start must come before getLooper, which waits until the new thread's looper is ready. The
	 * thread itself is the Handler.Callback, so messages from onTouch run
	 * KeyEventThread.handleMessage on that thread.
	 */
	private void startHandlerThread() {
		keyThread = new KeyEventThread("MyHandlerThread");
		keyThread.start();
		handler = new Handler(keyThread.getLooper(), keyThread);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Message msg = new Message();
		// getAction, not getActionMasked, so pointer down or up events carry index bits, match no
		// case in handleMessage and are ignored there.
		int action = event.getAction();
		pressedCode = "";
		// Button code handled by KeyEventThread
		int id = v.getId();
		if (id == R.id.button_START) {
			pressedCode = "5";
		} else if (id == R.id.button_X) {
			pressedCode = "6";
		} else if (id == R.id.button_B) {
			pressedCode = "7";
		} else if (id == R.id.button_Y) {
			pressedCode = "8";
		} else if (id == R.id.button_A) {
			pressedCode = "9";
		} else if (id == R.id.button_SELECT) {
			pressedCode = "10";
		} else if (id == R.id.button_LB) {
			pressedCode = "20";
		} else if (id == R.id.button_RB) {
			pressedCode = "30";
		} else if (id == R.id.button_LT) {
			pressedCode = "40";
		} else if (id == R.id.button_RT) {
			pressedCode = "50";
		}

		// Only the ten buttons mapped above may use this listener. Any other view leaves
		// pressedCode empty, and Integer.parseInt then throws. arg2 must match a case in
		// KeyEventThread.handleMessage, and arg1 carries the raw MotionEvent action (0 down, 1 up,
		// 2 move, 3 cancel).
		msg.arg2 = Integer.parseInt(pressedCode);
		msg.arg1 = action;

		// Messages from this one thread are handled in the order sent, so a button's press is
		// processed before its release.
		handler.sendMessage(msg); // 发送消息

		// Returning false leaves the event unconsumed, so the view's own touch handling, pressed
		// state and its click listener, still runs.
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Caches the views that positionViews moves and that init wires to listeners.
	 */
	private void bindViews() {
		buttonLT = (ImageView) findViewById(R.id.button_LT);
		buttonRT = (ImageView) findViewById(R.id.button_RT);
		buttonLB = (ImageView) findViewById(R.id.button_LB);
		buttonRB = (ImageView) findViewById(R.id.button_RB);
		buttonSelect = (ImageView) findViewById(R.id.button_SELECT);
		buttonStart = (ImageView) findViewById(R.id.button_START);
		leftJoystick = (JoystickView) findViewById(R.id.button_left_yaogan);
		rightJoystick = (JoystickView) findViewById(R.id.button_right_yaogan);
		buttonA = (ImageView) findViewById(R.id.button_A);
		buttonB = (ImageView) findViewById(R.id.button_B);
		buttonX = (ImageView) findViewById(R.id.button_X);
		buttonY = (ImageView) findViewById(R.id.button_Y);
		shiZiView = (ShiZiView) findViewById(R.id.button_shizi);
		buttonMenu = (ImageView) findViewById(R.id.button_menu);
	}

	private void populateButtonIds() {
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

	//将手柄设置应用到 游戏
	public final void restoreSavedLayout() {

		// Unlike positionViews there is no computed fallback: without a "change" entry the
		// "defatule" layout is applied, and if that is also empty every view keeps its current
		// position.
		if (StringUtils.isNotEmpty(prefs.getString("change2131230775", ""))) {
			applySavedLayout("change");
		}else {
			applySavedLayout("defatule");
		}
	}

	/**
	 * Each entry is stored under key followed by the view id in decimal. An empty entry leaves
	 * the view unchanged. Width and height both 0 hide the view; anything else shows it and
	 * applies the values. A failure such as a missing view, fewer than six fields or non-numeric
	 * text is caught per view, so the remaining views still load.
	 */
	private void applySavedLayout(String key) {
		for (int id : buttonIds) {

			try {
				LayoutParams layoutParams = (LayoutParams) findViewById(id).getLayoutParams();
				String position = prefs.getString(key + id, "");
				if(StringUtils.isEmpty(position)) continue;
				// Example: "100:200:0:0:150:150" gives margins 100, 200, 0, 0 and a 150 by 150 px
				// view, while "0:0:0:0:0:0" hides the view.
				String[] params = position.split(":");// 保存格式：left:top:right:bottom:w:h
				layoutParams.leftMargin = Integer.parseInt(params[0]);
				layoutParams.topMargin = Integer.parseInt(params[1]);
				layoutParams.rightMargin = Integer.parseInt(params[2]);
				layoutParams.bottomMargin = Integer.parseInt(params[3]);
				layoutParams.width = Integer.parseInt(params[4]);
				layoutParams.height = Integer.parseInt(params[5]);

				if (layoutParams.width == 0 && layoutParams.height == 0) {
					Logger.d("CloudGameJoy---updateView-=------>", "flag+ids=" + id + "   " + layoutParams.leftMargin + ":" + layoutParams.topMargin + ":" + layoutParams.rightMargin
							+ ":" + layoutParams.bottomMargin + ":" + layoutParams.width + ":" + layoutParams.height);
					findViewById(id).setVisibility(View.GONE);
				} else {
					if (findViewById(id).getVisibility() == View.GONE) {
						findViewById(id).setVisibility(View.VISIBLE);
					}
					if (key.contains("defatule") && findViewById(id).getVisibility() == View.GONE) {
						findViewById(id).setVisibility(View.VISIBLE);
					}
					Logger.d("CloudGameJoy---updateView-=------>", "flag+ids=" + id + "   " + layoutParams.leftMargin + ":" + layoutParams.topMargin + ":" + layoutParams.rightMargin
							+ ":" + layoutParams.bottomMargin + ":" + layoutParams.width + ":" + layoutParams.height);
					// The params object was edited in place above; setting it again makes the view
					// request a new layout with the loaded values.
					findViewById(id).setLayoutParams(layoutParams);

				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.d("报错ID：", String.valueOf(id));
			}

		}
	}

	/**
	 * heldDpad holds the one D-pad direction currently pressed: -1 none, 1 right, 3 up, 5 left, 7
	 * down. Switching direction releases the old key before pressing the new one, so two
	 * directions are never held together. Repeating the current direction sends nothing. 0
	 * releases whatever is held and resets to -1. Any other value is ignored.
	 */
	protected final void handleDpad(int dpad) {
		// Trace: holding up (heldDpad 3) and sliding to right (1) sends UP with 1 to release it,
		// then RIGHT with 0 to press it, and heldDpad becomes 1; a second 1 matches no inner case
		// and sends nothing.
		switch (dpad) {
			case 1:
				switch (heldDpad) {
					case -1:
						heldDpad = 1;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
						break;
					case 3:
						heldDpad = 1;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_UP, 1);

						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
						break;
					case 5:
						heldDpad = 1;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_LEFT, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
						break;
					case 7:
						heldDpad = 1;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_DOWN, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
						break;
				}
				break;
			case 3:
				switch (heldDpad) {
					case -1:
						heldDpad = 3;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_UP, 0);
						break;
					case 1:
						heldDpad = 3;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_UP, 0);
						break;
					case 5:
						heldDpad = 3;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_LEFT, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_UP, 0);
						break;
					case 7:
						heldDpad = 3;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_DOWN, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_UP, 0);
						break;

				}

				break;
			case 5:
				switch (heldDpad) {
					case -1:
						heldDpad = 5;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_LEFT, 0);
						break;
					case 1:
						heldDpad = 5;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_LEFT, 0);
						break;
					case 3:
						heldDpad = 5;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_UP, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_LEFT, 0);
						break;
					case 7:
						heldDpad = 5;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_DOWN, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_LEFT, 0);
						break;
				}
				break;
			case 7:
				switch (heldDpad) {
					case -1:
						heldDpad = 7;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_DOWN, 0);
						break;
					case 1:
						heldDpad = 7;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_DOWN, 0);
						break;
					case 3:
						heldDpad = 7;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_UP, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_DOWN, 0);
						break;
					case 5:
						heldDpad = 7;
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_LEFT, 1);
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_DOWN, 0);
						break;
				}
				break;
			case 0:
				switch (heldDpad) {
					case 1:
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
						break;
					case 3:
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_UP, 1);
						break;
					case 5:
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_LEFT, 1);
						break;
					case 7:
						listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_DOWN, 1);
						break;
				}
				// The reset happens even when nothing was held, so a 0 while idle sends nothing
				// and leaves -1.
				heldDpad = -1;
				break;
		}
	}

	/**
	 * Written only by handleDpad, which runs from the D-pad callback.
	 */
	private int heldDpad = -1;

	/**
	 * 屏幕高度
	 */
	private int screenHeight;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// quitSafely still runs messages already due, such as a pending release, before the looper
		// stops; nulling the field is what tells onAttachedToWindow to start a fresh thread.
		keyThread.quitSafely();
		keyThread = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The button thread ends on detach and starts again on the next attach.
		if (keyThread == null) {
			startHandlerThread();
		}

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();


		Point realSize = new Point();
		// getRealSize reports the full display including system bar areas, so the sizes are not
		// reduced by navigation or status bars.
		display.getRealSize(realSize);

		// 获得状态栏高度
		int statusBarHeightInPx = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension, leaving the status bar
		// height at 0.
		if (resourceId > 0) {
			statusBarHeightInPx = context.getResources().getDimensionPixelSize(resourceId);
		}
		Logger.d("状态栏高度", "**getStatusBarHeight**" + statusBarHeightInPx);


		screenWidth = realSize.x;
		screenHeight = realSize.y;


		// On a notched screen the cut-out is taken off the width only: the notch height reported
		// by NotchScreenUtil, or the status bar height when that reports 0. With a real width of
		// 2400 and a 90 px notch, screenWidth becomes 2310.
		if (NotchScreenUtil.hasNotch(context) || NotchScreenUtil.hasNotchInWindow(context)) {
			int notchHeight = NotchScreenUtil.getNotchHeight(context);
			if (notchHeight == 0) {
				screenWidth = realSize.x - statusBarHeightInPx;
			} else {
				screenWidth = realSize.x - notchHeight;
			}
		}

		Logger.d("自定义手柄 ===实际", "宽==" + screenWidth + "  高==" + screenHeight);

		// Runs on every attach, so saved or default positions are applied again each time the
		// overlay returns to a window.
		positionViews();
	}


	/**
	 * HandlerThread that is also its own Handler.Callback; the listener calls and trigger updates
	 * it makes all run on this thread, not the UI thread.
	 */
	final class KeyEventThread extends HandlerThread implements Handler.Callback {
		public KeyEventThread(String name) {
			super(name);
		}


		@Override
		public final boolean handleMessage(Message msg) {
			// arg1 is the MotionEvent action and arg2 the button code from onTouch; the flag
			// passed to xuni_shoubing is 0 on down and 1 on up or cancel.
			switch (msg.arg1) {
				case MotionEvent.ACTION_DOWN://		按下
					switch (msg.arg2) {
						case 1:
							listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_LEFT, 0);
							break;
						case 2:
							listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
							break;
						case 3:
							listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_UP, 0);
							break;
						case 4:
							listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_DOWN, 0);
							break;
						case 5:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_START, 0);
							break;
						case 6:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_X, 0);
							break;
						case 7:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_B, 0);
							break;
						case 8:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_Y, 0);
							break;
						case 9:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_A, 0);
							break;
						case 10:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_SELECT, 0);
							break;
						case 20:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_L1, 0);
							break;
						case 30:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_R1, 0);
							break;
						case 40:
							// Triggers are analog: a touch-down sets 75, any move raises it to 255
							// and lifting resets it to 0, each change resent with the cached stick
							// values. Example: down, move, up on LT sends left trigger 75, 255, 0.
							mLeftTrigger = 75;
							dispatchValues(mAngle, mPower, mDirection, mLeftTrigger, mRightTrigger);
							break;
						case 50:
							mRightTrigger = 75;
							dispatchValues(mAngle, mPower, mDirection, mLeftTrigger, mRightTrigger);
							break;


					}
					break;
				// Cancel is handled as a release so a key is not left down when the gesture is
				// taken away from the button.
				case MotionEvent.ACTION_CANCEL://		取消，同松开
				case MotionEvent.ACTION_UP://		松开
					switch (msg.arg2) {
						case 1:
							listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_LEFT, 1);
							break;
						case 2:
							listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
							break;
						case 3:
							listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_UP, 1);
							break;
						case 4:
							listener.xuni_shoubing(KeyEvent.KEYCODE_DPAD_DOWN, 1);
							break;
						case 5:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_START, 1);
							break;
						case 6:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_X, 1);
							break;
						case 7:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_B, 1);
							break;
						case 8:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_Y, 1);
							break;
						case 9:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_A, 1);
							break;
						case 10:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_SELECT, 1);
							break;
						case 20:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_L1, 1);
							break;
						case 30:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_R1, 1);
							break;


						case 40:
							mLeftTrigger = 0;
							dispatchValues(mAngle, mPower, mDirection, mLeftTrigger, mRightTrigger);
							break;
						case 50:
							mRightTrigger = 0;
							dispatchValues(mAngle, mPower, mDirection, mLeftTrigger, mRightTrigger);
							break;
					}
					break;
				case MotionEvent.ACTION_MOVE://		拖拽
					// During a drag, X, B, Y and A send their press again on every move event,
					// while START, SELECT, LB and RB send nothing until released.
					switch (msg.arg2) {
						case 6:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_X, 0);
							break;
						case 7:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_B, 0);
							break;
						case 8:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_Y, 0);
							break;
						case 9:
							listener.xuni_shoubing(KeyEvent.KEYCODE_BUTTON_A, 0);
							break;

						case 40:
							mLeftTrigger = 255;
							dispatchValues(mAngle, mPower, mDirection, mLeftTrigger, mRightTrigger);
							break;
						case 50:
							mRightTrigger = 255;
							dispatchValues(mAngle, mPower, mDirection, mLeftTrigger, mRightTrigger);
							break;
					}
					break;
			}


			// Returning false lets the Handler go on to its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}

	}
}
