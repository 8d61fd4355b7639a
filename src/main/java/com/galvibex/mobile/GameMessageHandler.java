/*
 * Turns Message.what codes into UI on the Looper of the thread that built the handler: centred or
 * bottom toasts through ToastHelper, MessageDialog popups, and calls into the owning activity.
 * Senders put the text in msg.obj and, for toasts and the trial dialog, a number in msg.arg1.
 * Codes 8, 11, 20 and 6 cast the activity to GameActivity, so only a GameActivity may own this
 * handler when those codes are sent. Codes 10, 2, 13, 20 and 6 can end the activity through
 * finish().
 */
package com.galvibex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.obnolia.comend.util.DialogKeyListener;
import com.obnolia.comend.util.MessageDialog;
import com.obnolia.comend.util.StringUtils;
import com.obnolia.comend.util.ToastHelper;
import com.midafen.game.mi.R;

public final class GameMessageHandler extends Handler {
	
	private int screenHeight;
	Context context;
	/**
	 * ToastHelper is driven through static calls, so these references only record that a toast was
	 * made; cancel() acts on ToastHelper's own current toast, not on the one held here.
	 */
	private static ToastHelper waitDialog;
	private static ToastHelper popupDialog;
	Activity activity;
	
	/**
	 * Raised when the user picks the second button of the non-72 trial dialog; nothing here clears
	 * it, and because it is static it outlives this handler.
	 */
	public static boolean skipTrial = false;
	
	public GameMessageHandler(Activity activity) {
		this.activity = activity;
		this.context = activity;
		// Read once here, so a later rotation or resize does not change it.
		this.screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	@Override
	public final void handleMessage(Message msg) {
		int duration;
		String text;
		switch (msg.what) {
			case 9: // show loading
				if( waitDialog != null ) {
					// Clears the toast already on screen so the new text replaces it.
					ToastHelper.cancel();
				}
				// arg1 is passed straight to makeText as the toast duration.
				duration = msg.arg1;
				text = (String)msg.obj;
				waitDialog=ToastHelper.makeText(context, text, duration);
				ToastHelper.setGravity(Gravity.CENTER);
				ToastHelper.show();
				break;
			case 8: // hide loading
				((GameActivity)activity).hideLoading();
				break;
			case 0: // show popup
				if( popupDialog != null){ToastHelper.cancel();}
				duration = msg.arg1;
				text = (String)msg.obj;
				// Empty text shows no new toast, though any earlier popup was already cancelled
				// above.
				if(StringUtils.isNotEmpty(text))
				{
					popupDialog = ToastHelper.makeText(context, text, duration);
					ToastHelper.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);	
					ToastHelper.show();
				}
				break;
			case 10: // exit game
				duration = msg.arg1;
				text = (String)msg.obj;
				// The toast is not kept in either field, and the activity finishes right after it
				// is shown.
				ToastHelper.makeText(context, text, duration);
				ToastHelper.setGravity(Gravity.CENTER);	
				ToastHelper.show();
				activity.finish();
				break;
			case 1: // info dialog
				final MessageDialog infoDialog = new MessageDialog(context);
				infoDialog.showSingleButton((String)msg.obj, new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoDialog.dismiss();
					}
				}, context.getString(R.string.surce_text));
				infoDialog.show();
				break;
			case 2: // finish
				// Skips the dialog when the activity is null or already finishing.
				if (activity != null && !activity.isFinishing())
				{
					final MessageDialog finishDialog = new MessageDialog(context);
					finishDialog.showSingleButton((String)msg.obj, new OnClickListener() {
						@Override
						public void onClick(View v) {
							finishDialog.dismiss();
							activity.finish();
						}
					}, context.getString(R.string.surce_text));
					finishDialog.show();
				}
				break;
			case 13: // exception
				final MessageDialog exceptionDialog = new MessageDialog(context);
				exceptionDialog.showSingleButton((String)msg.obj, new OnClickListener() {
					@Override
					public void onClick(View v) {
						exceptionDialog.dismiss();
					}
				}, context.getString(R.string.x_a_exit));
				exceptionDialog.setOnKeyListener(new DialogKeyListener('\0'));
				// Any dismissal, by the button or otherwise, finishes the activity.
				exceptionDialog.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						activity.finish();
					}
				});
				if(!((Activity)context).isFinishing())
				{
					exceptionDialog.show();
				}
				break;
			case 11: // refresh page data
				((GameActivity)activity).updateGameInfo((String)msg.obj);
				break;
			// Unknown codes are ignored; default sits before case 20, but every case ends with
			// break, so nothing falls through.
			default:
				break;
			case 20: // time over
				int detailMsg = msg.arg1;

				final MessageDialog dialog = new MessageDialog(activity, '\0');

				// An arg1 of 72 gets one button that exits the game and finishes the activity; any
				// other value gets a two-button dialog that leaves the activity open.
				if (detailMsg == 72) {
					dialog.showSingleButton(activity.getString(R.string.trial_time_over), new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							((GameActivity) activity).exitGame();
							activity.finish();
						}
					}, activity.getString(R.string.surce_text));
				} else {
					dialog.showDoubleButton(activity.getString(R.string.dialog_title), activity.getString(R.string.trial_time_no_over_buylevel), new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, activity.getString(R.string.btn_surplus_game), new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							skipTrial = true;
						}
					}, activity.getString(R.string.btn_kaitong_level));
				}
				 // Shown for both branches, after whichever buttons were set up.
				 dialog.show();
				break;
			case 6: // ask exit
				final MessageDialog dialogConfirm = new MessageDialog(activity);
				// The first button exits the game and finishes the activity; the second only
				// closes the dialog.
				dialogConfirm.showDoubleButton(activity.getString(R.string.dialog_title), activity.getText(R.string.sure_exit).toString(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogConfirm.dismiss();
						((GameActivity) activity).exitGame();
						activity.finish();
					}
				}, activity.getText(R.string.surce_text).toString(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogConfirm.dismiss();
					}
				}, activity.getText(R.string.cellent_text).toString());
				dialogConfirm.setOnKeyListener(new DialogKeyListener());
				dialogConfirm.show();
				break;
		}
	}
}
