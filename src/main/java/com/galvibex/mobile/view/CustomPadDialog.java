/*
 * Shows a transparent dialog holding the custom pad toolbar, whose default, cancel and save image
 * buttons run click handlers the caller supplies. As in the joystick dialog, an immersive activity
 * gets its system bars hidden again whenever they show. The dialog has no content until
 * setupButtons runs. That method inflates the layout, wires the three listeners, sets the view as
 * content and adds a touch listener that dismisses the dialog when a release lands below the
 * config area.
 */
package com.galvibex.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.obnolia.comend.util.DialogKeyListener;
import com.obnolia.comend.util.SystemUiUtil;
import com.midafen.game.mi.R;

public final class CustomPadDialog extends Dialog{

    private Activity activity;

    private View contentView;

    private Window window;

    public CustomPadDialog(Activity act) {
        super(act, R.style.Transparent);
        activity = act;
        // A tap outside the window cancels the dialog, and a release inside the window but below
        // the config layout is handled by the touch listener set in setupButtons.
        setCanceledOnTouchOutside(true);
        window = getWindow();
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
    /** Register a callback to be invoked when this custom dialog is click. */
    public void setupButtons(
            View.OnClickListener defaultListener, View.OnClickListener cancle_listener,
            View.OnClickListener correceListener) {

        // With a null parent the root's layout_ attributes are ignored, and each call builds a new
        // view that replaces the previous content.
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popwindow_custompad_view,
                null);
        ImageView defaultButton =
                (ImageView) contentView.findViewById(R.id.custompad_default_btn);
        ImageView cancelButton = (ImageView) contentView.findViewById(R.id.custompad_cancel_btn);
        ImageView correctButton = (ImageView) contentView.findViewById(R.id.custompad_save_btn);
        defaultButton.setOnClickListener(defaultListener);
        cancelButton.setOnClickListener(cancle_listener);
        correctButton.setOnClickListener(correceListener);

        setContentView(contentView);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bottom is read on each touch, in the content view's coordinates, which match
                // event.getY because the listener sits on that same view.
                int insidebtm = contentView.findViewById(R.id.custompad_config_layout).getBottom();

                int clickY = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // With the config layout bottom at 300, a release at y 420 dismisses the
                        // dialog and a release at y 250 leaves it open.
                        if (clickY > insidebtm) {
                            dismiss();
                        }
                        break;
                }
                // Returning true from ACTION_DOWN keeps the rest of the gesture, including
                // ACTION_UP, coming to this listener.
                return true;
            }
        });
    }
}
