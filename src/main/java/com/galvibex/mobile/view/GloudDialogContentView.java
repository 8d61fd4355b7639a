/*
 * Wraps a single content view in a LinearLayout, slides it in and out with two loaded animation
 * sets, and tells a listener when hiding has finished. The constructor adds the content and starts
 * it GONE. show() makes the content visible and plays the in animation. hide() plays the out
 * animation, whose end handler clears it, sets a visible content to GONE and calls onHideFinished.
 */
package com.galvibex.mobile.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obnolia.comend.util.Logger;
import com.midafen.game.mi.R;

public class GloudDialogContentView extends LinearLayout {

    private View content;
    private Context context;

    private OnHideListener listener;
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    public GloudDialogContentView(Context context, View content) {
        super(context);
        this.content = content;
        this.context = context;

        // The cast needs each animation resource to have a set as its root element.
        hideAnimation = (AnimationSet) AnimationUtils.loadAnimation(this.context,
                R.anim.menu_more_y_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.log("onAnimationEnd" + (listener != null));
                // The animation is cleared first so that a later hide() can start again, because
                // hide() does nothing while an animation is attached.
                GloudDialogContentView.this.content.clearAnimation();
                if (GloudDialogContentView.this.content.getVisibility() == View.VISIBLE) {
                    GloudDialogContentView.this.content.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onHideFinished();
                }
            }
        });
        showAnimation = (AnimationSet) AnimationUtils.loadAnimation(this.context,
                R.anim.menu_more_y_in);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        addView(content);
        // Nothing shows until show() is called.
        content.setVisibility(View.GONE);
    }

    public void setOnHideListener(OnHideListener listener) {
        this.listener = listener;
    }

    public final void show() {
        content.setVisibility(View.VISIBLE);
        content.startAnimation(showAnimation);
    }

    public final void hide() {
        // Ignored while getAnimation() is non-null, for example while the out animation is still
        // running.
        if (content.getAnimation() == null) {
            content.startAnimation(hideAnimation);
        }
    }

    /**
     * Called from the hide animation's end handler, after the content's visibility has been
     * handled.
     */
    public interface OnHideListener {
        void onHideFinished();
    }

}
