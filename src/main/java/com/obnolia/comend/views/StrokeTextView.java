/*
 * Draws outlined text by pairing this view with a detached TextView whose paint strokes instead of
 * fills. The inner view mirrors this view's layout params, text, measure specs and bounds, and
 * onDraw paints it first, so the normal fill text lands on top of its outline.
 */
package com.obnolia.comend.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnolia.comend.ResourceIds;

public class StrokeTextView extends AppCompatTextView {
    private TextView strokeView = null;

    public StrokeTextView(Context context) {
        this( context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built from the same attributes so font and size match, and it is never added to a
        // parent.
        strokeView = new TextView( context,attrs,defStyleAttr );
        TypedArray aAttrs = getContext().obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.attrsThirtyFifth);
        // The outline colour defaults to white and its width to 2 pixels when the attributes are
        // absent.
        int strokeColor = aAttrs.getColor(ResourceIds.StyleableAttrs.zeroKindAlt, Color.WHITE);
        float strokeSize = aAttrs.getDimension(ResourceIds.StyleableAttrs.oneKindAlt, 2);
        aAttrs.recycle();

        TextPaint textPaint = strokeView.getPaint();
        textPaint.setStrokeWidth(strokeSize);
        textPaint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor( strokeColor );
        strokeView.setGravity( getGravity() );
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams( params );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text is copied during measure, only when it differs, and a redraw is queued so the
        // outline follows.
        if( (strokeView.getText() == null) || ! strokeView.getText().equals( getText() )) {
            strokeView.setText( getText() );
            postInvalidate();
        }
        // The same specs make the outline wrap at the same width.
        strokeView.measure( widthMeasureSpec, heightMeasureSpec );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke first, fill second; the other order would cover the fill with the outline.
        strokeView.draw( canvas );
        super.onDraw(canvas);
    }
}
