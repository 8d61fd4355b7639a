/*
 * Shows a joystick pad editor in a transparent dialog that closes on a touch outside it or on
 * Back. When the activity is immersive, the system bars are hidden and are hidden again whenever
 * they reappear. showPad builds the pad view around this dialog and must run before
 * setPadListener, which passes the close listener straight to that view.
 */
package com.galvibex.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.obnolia.comend.util.DialogKeyListener;
import com.obnolia.comend.util.SystemUiUtil;
import com.midafen.game.mi.R;

/**
 * 编辑摇杆Dialog
 */
public final class CustomJoystickDialog extends Dialog  {

  private Activity activity;

  CustomJoystickPadView padView;

  CustomJoystickPadView.CloseListener padListener;

  Window window;

  public CustomJoystickDialog(Activity act) {
    super(act, R.style.Transparent);
    activity = act;
    setCanceledOnTouchOutside(true);
    window = getWindow();
    setOnKeyListener(new DialogKeyListener());

    if (SystemUiUtil.isImmersive(activity)) {
      SystemUiUtil.hideSystemUi(getWindow());
      getWindow().getDecorView()
          .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // SYSTEM_UI_FLAG_VISIBLE is 0, so this fires only once every system UI flag has
                // been cleared, that is, when the bars are back.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    SystemUiUtil.hideSystemUi(getWindow());
                }
            }
          });
    }
  }

  public final void showPad() {

    padView = new CustomJoystickPadView(activity, this);
    setContentView(padView);
  }

  public final void setPadListener(CustomJoystickPadView.CloseListener padListener) {
    this.padListener = padListener;
    // padView is null until showPad has run, so calling this first throws a NullPointerException.
    padView.setCloseListener(this.padListener);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    boolean rv = true;
    // Back dismisses the dialog and reports the key as handled, while other keys get the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK)
      dismiss();
    else
      rv = super.onKeyDown(keyCode, keyEvent);
    return rv;
  }
}
