/*
 * Replaces TextView drawing with a single line of text that slides from right to left across the
 * view while scrolling is on, and a click toggles scrolling. prepare() must be called before the
 * first draw, because onDraw uses the paint it sets. prepare() also fixes the start and wrap
 * positions from the text and view widths.
 */
package com.galvibex.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class AutoScrollTextView extends TextView implements View.OnClickListener {

    public static final String TAG = AutoScrollTextView.class.getSimpleName();

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public AutoScrollTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    private float textWidth = 0;
    private float viewWidth = 0;
    private float offsetX = 0;
    private float textY = 0;
    private float scrollOrigin = 0;
    private float scrollLimit = 0;

    public boolean scrolling = false;

    private Paint paint = null;
    private String text = "";

    /**
     * 主要用于获取真实的size.
     * @param manager
     */
    public void prepare(WindowManager manager) {

        paint = getPaint();
        paint.setColor(Color.WHITE);

        text = getText().toString();
        textWidth = paint.measureText(text);

        viewWidth = getWidth();
        // Before layout getWidth() is 0, so the display width stands in.
        if (viewWidth == 0 && manager != null)
            viewWidth = manager.getDefaultDisplay().getWidth();

        // Text is drawn at x = scrollOrigin - offsetX, so it starts at x = viewWidth, just past
        // the right edge, and wraps once x passes -textWidth; with viewWidth 400 and textWidth 100
        // one pass runs from 400 to -100, 625 frames at 0.8 each.
        offsetX = textWidth;
        scrollOrigin = viewWidth + textWidth;
        scrollLimit = viewWidth + textWidth * 2;
        textY = getTextSize() + getPaddingTop();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A SavedState is unwrapped and only its super state goes to the parent, so the data it
        // carries itself is not applied; any other Parcelable is passed on unchanged.
        if (!(state instanceof SavedState )) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    public void startScroll() {
        scrolling = true;
        // Invalidating triggers onDraw, which keeps calling invalidate while scrolling is true.
        invalidate();
    }

    public void stopScroll() {
        scrolling = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        canvas.drawText(text, scrollOrigin - offsetX, textY, paint);

        if (scrolling) {
            // Advances 0.8 px per drawn frame, so the speed depends on the frame rate.
            offsetX += 0.8;

            if (offsetX > scrollLimit)
                offsetX = textWidth;

            // Requests the next frame; once scrolling is false no further frame is requested and
            // the text stays where it is.
            invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        if (scrolling)
            stopScroll();
        else
            startScroll();
    }

}
