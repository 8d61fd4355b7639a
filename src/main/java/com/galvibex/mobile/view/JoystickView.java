/*
 * Draws an on-screen joystick in a square view: a background disc, swapped for a highlighted one
 * while pressed, and a knob that follows the finger but stays inside the disc. onSizeChanged
 * scales the bitmaps and rectangles from the smaller side. onTouchEvent moves and clamps the knob,
 * and on a press it starts a thread that posts onMove to the UI thread every moveInterval
 * milliseconds until a release interrupts it. Each report gives an angle in degrees, a strength as
 * a percentage of the disc radius and one of eight sectors. A press within doubleTapTimeout of the
 * last release also fires onAction, and so does its release.
 */
package com.galvibex.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midafen.game.mi.R;

public class JoystickView extends View implements Runnable {

    /**
     * Milliseconds allowed between a release and the next press for that press to count as a
     * double tap.
     */
    private static long doubleTapTimeout = 200;
    private OnJoystickMoveListener moveListener;

    //摇杆方向（getDirection），未偏移时为0
    // 4  3  2
    // 5     1
    // 6  7  8
    private final double radToDeg = 57.2957795;
    /**
     * A new thread is created on every press, because a finished Thread cannot be restarted.
     */
    private Thread thread = new Thread(this);
    /**
     * Delay in milliseconds between repeated onMove reports; setOnJoystickMoveListener replaces
     * it.
     */
    private long moveInterval = 100L;

    private Paint greenPaint;
    private Paint redStrokePaint;
    private Paint redFillPaint;
    private Paint blackPaint;
    private Paint whitePaint;
    /**
     * Knob centre in view coordinates, written by each touch event and read by the reports posted
     * from the repeat thread.
     */
    private int touchX = 0;
    private int touchY = 0;
    /**
     * View centre, refreshed on each draw; a touch before the first draw measures from 0.
     */
    private double centerX = 0;
    private double centerY = 0;
    private RectF innerRect;
    /**
     * The disc radius limits the knob's travel and marks strength 100, while innerRadius is the
     * knob's radius.
     */
    private int maxRadius;
    private int innerRadius;
    /**
     * Last computed angle. getDirection reads it, and getAngle uses its sign to choose -180 or 180
     * for a stick pointing straight down.
     */
    private int angle = 0;
    private boolean pressed = false;
    /**
     * Set when a double-tap press fires onAction, so the matching release fires it once more and
     * clears the flag.
     */
    private boolean tapFired = false;
    private long lastReleaseTime;

    private Rect rectSrcInnerBar;
    private Bitmap barBitmap;
    private Bitmap bkBitmap;
    private Bitmap selectBkBitmap;
    private Rect rectSrcBk;
    private RectF boundryRectBk;

    public JoystickView(Context context) {
        super(context);
        init();
    }

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JoystickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        barBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.joy_stick_bar);
        bkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.joystick_bk);
        selectBkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.joystick_select_bk);

        //创建画笔
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStyle(Paint.Style.STROKE);

        redStrokePaint = new Paint();
        redStrokePaint.setStrokeWidth(5);
        redStrokePaint.setColor(Color.RED);

        blackPaint = new Paint();
        blackPaint.setStrokeWidth(2);
        blackPaint.setColor(Color.BLACK);

        redFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redFillPaint.setColor(Color.RED);
        redFillPaint.setStyle(Paint.Style.FILL);

    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // The knob starts at the centre; both coordinates use the width, and onMeasure
            // requests a square size.
            touchX = this.getWidth() / 2;
            touchY = this.getWidth() / 2;

            //取两者最小值，确保是个边长相等的正方形
            int d = Math.min(w, h);

            // The knob radius is a quarter, and the disc radius three quarters, of half the
            // smaller side: a 400-pixel view gives 50 and 150.
            innerRadius = (int) (d / 2 * 0.25);

            // Bitmaps are rescaled to their target diameters, so the source rectangles from the
            // origin cover the whole image.
            barBitmap = scaleBitmap((float) (innerRadius * 2) / barBitmap.getWidth(), (float) (innerRadius * 2) / barBitmap.getWidth(), barBitmap);

            rectSrcInnerBar = new Rect(0, 0, innerRadius * 2, innerRadius * 2);
            innerRect = new RectF(touchX - innerRadius,
                    touchY - innerRadius,
                    touchX + innerRadius,
                    touchY + innerRadius);

            //摇杆的背景的半径
            maxRadius = (int) (d / 2 * 0.75);

            rectSrcBk = new Rect(0,
                    0,
                    maxRadius * 2,
                    maxRadius * 2);

            boundryRectBk = new RectF(touchX - maxRadius,
                    touchY - maxRadius,
                    touchX + maxRadius,
                    touchY + maxRadius);

            bkBitmap = scaleBitmap((float) (maxRadius * 2) / bkBitmap.getWidth(), (float) (maxRadius * 2) / bkBitmap.getHeight(), bkBitmap);
            selectBkBitmap = scaleBitmap((float) (maxRadius * 2) / selectBkBitmap.getWidth(), (float) (maxRadius * 2) / selectBkBitmap.getHeight(), selectBkBitmap);
        } catch (Exception e) {
            // Failures are printed, and fields assigned before the failing step keep their new
            // values.
            e.printStackTrace();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always measured square, by the smaller side: exactly 300 against at most 500
        // gives 300 by 300, and an unspecified side counts as 200.
        int d = Math.min(resolveSize(widthMeasureSpec), resolveSize(heightMeasureSpec));

        setMeasuredDimension(d, d);
    }
    private static int resolveSize(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = 200;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
            default:
                result = specSize;
        }
        return result;
    }

    //重载这个方法可定制外观
    @Override
    protected void onDraw(Canvas canvas) {

        // Integer division, so a 301-wide view has centre 150; touch handling uses whatever this
        // last stored.
        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;

        // Both backgrounds share the same source and destination rectangles.
        if (pressed) {
            canvas.drawBitmap(selectBkBitmap, rectSrcBk, boundryRectBk, null);
        } else {
            canvas.drawBitmap(bkBitmap, rectSrcBk, boundryRectBk, null);
        }
        canvas.drawBitmap(barBitmap, rectSrcInnerBar, innerRect, null);

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //getRaw返回的是相对于屏幕左上角的坐标，这里需要相对于View的坐标。
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        //勾股定理

        double distance = Math.sqrt((touchX - centerX) * (touchX - centerX) + (touchY - centerY) * (touchY - centerY));
        // A touch outside the disc is pulled back onto its edge along the same direction. With
        // centre (200,200), radius 150 and a touch at (200,500), the distance is 300 and the knob
        // goes to (200,350).
        if (distance > maxRadius) {
            touchX = (int) ((touchX - centerX) * maxRadius / distance + centerX);
            touchY = (int) ((touchY - centerY) * maxRadius / distance + centerY);
        }
        innerRect = new RectF(touchX - innerRadius,
                touchY - innerRadius,
                touchX + innerRadius,
                touchY + innerRadius);

        // invalidate() only schedules a redraw, so a release's recentred knob, set below, is what
        // gets drawn.
        invalidate();

        // On release or cancel, the knob returns to the centre, the repeat thread stops, and a
        // final onMove reports the centred stick with strength 0.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchX = (int) centerX;
            touchY = (int) centerY;

            innerRect = new RectF(touchX - innerRadius,
                    touchY - innerRadius,
                    touchX + innerRadius,
                    touchY + innerRadius);
            thread.interrupt();
            if (moveListener != null)
                moveListener.onMove(getAngle(), getStrength(), getDirection());
            pressed = false;
            // The release time opens the double-tap window that the next press checks.
            lastReleaseTime = System.currentTimeMillis();
            // Second half of a double tap: the release after a tap-firing press reports onAction
            // with ACTION_UP.
            if (tapFired && moveListener != null) {
                moveListener.onAction(event.getAction());
                tapFired = false;
            }

        }
        //和上下键不同，要实现摇杆持续按压下产生移动，必须new一个线程
        if (moveListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Without a listener, no thread starts and nothing is reported for the press; any
            // thread still alive is stopped before a new one starts.
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
            thread = new Thread(this);
            thread.start();
            if (moveListener != null)
                moveListener.onMove(getAngle(), getStrength(), getDirection());
            pressed = true;
            // A press within 200 ms of the previous release counts as a double tap, and tapFired
            // limits it to one onAction until the release.
            if ((System.currentTimeMillis() - lastReleaseTime) < doubleTapTimeout) {
                if (moveListener != null && !tapFired) {
                    moveListener.onAction(event.getAction());
                    tapFired = true;
                }
            }
        }
        // Always consumes the event, so the view receives the rest of the gesture.
        return true;
    }

    //得到摇杆当前角度
    private int getAngle() {
        //首先判断在圆的第一和四象限
        if (touchX > centerX) {
            //摇杆在第一象限
            if (touchY < centerY) {
                // Angles run clockwise from straight up. A touch 100 right and 100 above the
                // centre gives atan(-1) = -45, so 45; 100 right and 100 below gives 135. The left
                // side gives negative values, down to -180.
                angle = (int) (90 + radToDeg * Math.atan((touchY - centerY) / (touchX - centerX)));
                //摇杆在第四象限。
            } else if (touchY > centerY) {
                angle = 90 + (int) (radToDeg * Math.atan((touchY - centerY) / (touchX - centerX)));
            } else {
                //x轴正半轴
                angle = 90;
            }
        } else if (touchX < centerX) {
            //摇杆在第二象限
            if (touchY < centerY) {
                angle = (int) (-90 + radToDeg * Math.atan((touchY - centerY) / (touchX - centerX)));
                //摇杆在第三象限
            } else if (touchY > centerY) {
                angle = -90 + (int) (radToDeg * Math.atan((touchY - centerY) / (touchX - centerX)));
            } else {
                //x轴的负半轴
                angle = -90;
            }

        } else {
            // Straight up, or exactly centred, is 0. Straight down keeps the sign of the previous
            // angle, so it reads -180 after a left-side angle and 180 otherwise.
            if (touchY <= centerY) {
                //y轴正半轴
                angle = 0;
            } else {
                if (angle < 0) {
                    angle = -180;
                } else {
                    //Y轴负半轴
                    angle = 180;
                }
            }
        }
        return angle;
    }

    //得到摇杆偏移长度相对于最大偏移量的百分比
    private int getStrength() {
        // Distance from the centre as a percentage of maxRadius; a knob 75 out on a radius of 150
        // gives 50, and clamping keeps this at most 100.
        return (int) (100 * Math.sqrt((touchX - centerX) * (touchX - centerX) + (touchY - centerY) * (touchY - centerY)) / maxRadius);
    }

    //得到方位
    private int getDirection() {
        int result = 0;
        // A centred stick (strength 0) returns 0; pushed straight up (angle 0) it gives 3.
        if (getStrength() == 0 && angle == 0) return result;
        // Converts the clockwise angle into a counterclockwise one measured from the right (90 -
        // angle, wrapped by 360 past 90), shifts it by 22 and splits it into 45-degree sectors
        // numbered from 1. Angle 135 gives 315, then 337/45 + 1 = 8; angle -45 gives 135, then
        // 157/45 + 1 = 4.
        if (angle <= 0) {
            result = (90 - angle);
        } else if (angle > 0) {
            if (angle <= 90) {
                result = (90 - angle);
            } else {
                result = (360 - (angle - 90));
            }
        }
        result += 22;
        result = result / 45 + 1;
        // Angle 100 gives 350, then 372/45 + 1 = 9, which wraps to sector 1.
        if (result > 8) result = 1;
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        thread.interrupt(); // a press held while the view goes away; the next press starts a new one
    }

    //设置监听器
    public void setOnJoystickMoveListener(OnJoystickMoveListener listener, long repeatInterval) {
        // The repeat loop reads moveInterval before every sleep, so a new interval takes effect on
        // the next cycle.
        this.moveListener = listener;
        this.moveInterval = repeatInterval;
    }

    //活动
    public void run() {


        // Loops until interrupted, and an interrupt during sleep also ends it. Each cycle posts
        // the report, so the listener and the touch fields are used on the UI thread.
        while (!Thread.interrupted()) {
            post(new Runnable() {
                public void run() {
                    if (moveListener != null)
                        moveListener.onMove(getAngle(), getStrength(), getDirection());
                }
            });
            try {
                Thread.sleep(moveInterval);
            } catch (InterruptedException e) {
                break;
            }
        }

    }

    /**
     * Scales the whole bitmap by the given factors, with filtering.
     */
    private static Bitmap scaleBitmap(float scaleWidth, float scaleHeight, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap
                .getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Replacement bitmaps are drawn through the source rectangles set in onSizeChanged, which
     * cover 2*radius pixels from the top-left corner; a later size change rescales them.
     */
    public void setmBarBitmap(Bitmap mBarBitmap) {
        this.barBitmap = mBarBitmap;
    }

    public void setmBkBitmap(Bitmap mBkBitmap) {
        this.bkBitmap = mBkBitmap;
    }

    public void setmSelectBkBitmap(Bitmap mSelectBkBitmap) {
        this.selectBkBitmap = mSelectBkBitmap;
    }

    /**
     * 手指移动监听器
     */
    public interface OnJoystickMoveListener {
        /**
         * Angle in degrees clockwise from up, power from 0 to 100, and direction 0 when centred or
         * 1 to 8 on the grid at the top.
         */
        void onMove(int angle, int power, int direction);

        /**
         * Receives ACTION_DOWN on a double-tap press and ACTION_UP on its release.
         */
        void onAction(int action);
    }
}
