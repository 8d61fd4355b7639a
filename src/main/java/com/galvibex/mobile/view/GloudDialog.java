package com.galvibex.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obnolia.comend.util.DialogKeyListener;
import com.obnolia.comend.util.SystemUiUtil;
import com.midafen.game.mi.R;

public final class GloudDialog extends Dialog{

  private Activity activity;
  /**
   * Custom Dialog ContentView
   */
  GloudDialogContentView contentView;

  /**
   * Listener passed on to the content view
   */
  GloudDialogContentView.OnHideListener contentListener;

  /**
   * Construct a new dialog
   *
   * @param act activity that is the parent
   */
  public GloudDialog(Activity act) {
    super(act, R.style.Transparent);
    activity = act;
    setCanceledOnTouchOutside(true);
    setOnKeyListener(new DialogKeyListener());

    if (SystemUiUtil.isImmersive(activity)) {
      SystemUiUtil.hideSystemUi(getWindow());
      getWindow().getDecorView()
          .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    SystemUiUtil.hideSystemUi(getWindow());
                }
            }
          });
    }
  }

  /**
   * Set a custom content view for the Dialog.
   * If a content view already set, will replace the current content.
   *
   * @param contentView the content view to set.
   */
  public final void setGloudContent(GloudDialogContentView contentView) {
    // A listener set earlier is not forwarded, so call setContentListener after this.
    this.contentView = contentView;
    setContentView(this.contentView);
  }

  public final void setContentListener(GloudDialogContentView.OnHideListener contentListener) {
    this.contentListener = contentListener;
    if (this.contentView != null) this.contentView.setOnHideListener(this.contentListener);
  }

  /**
   * Show dialog if not showing and the activity is not finishing
   */
  public final void showDialog() {
    // Exceptions from show are swallowed, leaving the dialog as far as show got.
    if (!isShowing()) {
      if (!activity.isFinishing()) {
        try {
            show();
            if (contentView != null) contentView.show();
        } catch (Exception e) {
          // ignore failures while showing
        }
      }
    }
  }

  /**
   * Hide the dialog.
   */
  public final void hideDialog() {
    if (isShowing()) {
      // With a content view, hiding is left to it; dismiss is called only when none is set.
      if (contentView != null) contentView.hide();
      else dismiss();
    }
  }

  /**
   * If BACK key is pressed then hide the dialog, other keys get the default handling.
   * @param keyCode key code of the key
   * @param keyEvent event sent by the system
   */
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    boolean rv = true;
    // Back is consumed even when the dialog is not showing.
    if (keyCode == KeyEvent.KEYCODE_BACK) hideDialog();
    else rv = super.onKeyDown(keyCode, keyEvent);

    return rv;
  }

  @Override
  public final boolean onTouchEvent(@NonNull MotionEvent event) {
    boolean rv = true;
    // Requires setGloudContent first. The ll_pop bounds are in its parent's coordinates. Only
    // releases left, right or below count as outside; a tap above gets the default handling.
    int insideRight = contentView.findViewById(R.id.ll_pop).getRight();
    int insideLeft = contentView.findViewById(R.id.ll_pop).getLeft();
    int insidebtm = contentView.findViewById(R.id.ll_pop).getBottom();

    int clickX = (int) event.getX();
    int clickY = (int) event.getY();

    if (event.getAction() == MotionEvent.ACTION_UP
        && (clickX > insideRight || clickX < insideLeft
            || clickY > insidebtm)) {
      if (contentView != null) contentView.hide();
      else dismiss();
    } else {
      rv = super.onTouchEvent(event);
    }
    return rv;
  }
}
