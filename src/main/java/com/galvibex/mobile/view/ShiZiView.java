/*
 * Draws a joystick as a background bitmap scaled to a circle, with a quarter arc lit toward the
 * touched side. Each touch event pulls the point inside the circle and computes an angle, with 0
 * straight up and growing clockwise. That angle maps to a direction from 1 to 8, or to 0 at rest.
 * The listener gets the direction on press and on release. While a press lasts, a background
 * thread also posts it to the UI thread every interval ms. The touch point, lastAngle and the
 * center set in onDraw are shared between the touch handler and those posted callbacks.
 */
package com.galvibex.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midafen.game.mi.R;

public class ShiZiView extends View implements Runnable {

  private Bitmap  background;   // 游戏背景
  private Rect    srcRect;      // 图形裁切矩形
  private RectF   bounds;       // 图形显示窗口
  private RectF   arcRect;      //扇形的Recf
  private int     arcStartAngle;//扇形的开始角度
  private int     radius;       // 摇杆的中心与背景的半径
  /**
   * Degrees per radian (180/π), used to convert the results of Math.atan.
   */
  private final double radToDeg = 57.2957795;
  /**
   * This first instance is never started. It is only interrupted, and each ACTION_DOWN with a
   * listener replaces it with a started thread.
   */
  private Thread thread = new Thread(this);
  private static long defaultInterval = 200; // 默认的信息交换周期
  /**
   * Milliseconds slept between repeated callbacks, replaced by setOnJoystickMoveListener.
   */
  private long interval = 100L; // 信息交换周期

  private int touchX = 0, touchY = 0;// 触摸点坐标
  /**
   * Set from the view size in each onDraw, so touch math uses the center of the last drawn frame;
   * both stay 0 until the first draw.
   */
  private double centerX = 0, centerY = 0;// 摇杆的中心坐标（也是背景的中心坐标）

  private int lastAngle = 0; // 摇杆与中心点连线与0度（竖直向上）的夹角 范围-180 到 180

  /**正在触摸中*/
  private boolean touching = false;

  private Paint arcPaint;

  private boolean enabled = false;

  private OnJoystickMoveListener listener; // 回调监听器

  private int lastAction = -1;
  /**
   * 摇杆方向变化监听器
   */
  public interface OnJoystickMoveListener {
    void onDirectionChanged(int direction);
  }

  /**
   * Inset of the arc rectangle from the view edges, so the stroked arc stays inside the view.
   */
  private int padding = 10;

  public ShiZiView(Context context) {
    super(context);
  }

  public ShiZiView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initResources();
  }

  public ShiZiView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initResources();
  }

  private void initResources() {
    background = BitmapFactory.decodeResource(this.getResources(), R.drawable.button_shizi_bg);

    arcPaint = new Paint();
    arcPaint.setColor(this.getResources().getColor(R.color.mengsong_color));
    arcPaint.setAntiAlias(true);
    arcPaint.setStyle(Paint.Style.STROKE);

    arcPaint.setStrokeWidth(4);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    try {
      arcStartAngle = 0;
      // The resting point is the view center, and width serves for both axes because onMeasure
      // makes the view square.
      touchX = getWidth() / 2;
      touchY = getWidth() / 2;
      // The bitmap is rescaled to exactly 2·radius square, so srcRect covers all of it.
      radius = Math.min(w, h) / 2;
      srcRect = new Rect(0, 0, radius * 2, radius * 2);
      bounds = new RectF(touchX - radius, touchY - radius, touchX + radius, touchY + radius);

      //make image size being  scale
      float scaleWidth = (float) (radius * 2) / background.getWidth();
      // A 150 px bitmap with radius 100 gives a scale of 200/150, about 1.33.
      float scaleHeight = (float) (radius * 2) / background.getHeight();
      // Each size change rescales the current bitmap again, starting from its last scaled size.
      Bitmap oldbm = background;
      Matrix matrix = new Matrix();
      matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例

      // 创建新的图片
      background =
          Bitmap.createBitmap(oldbm, 0, 0, oldbm.getWidth(), oldbm.getHeight(),
              matrix,
              true);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The smaller side wins, so 300 by 200 available gives a 200 by 200 view.
    int size = Math.min(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    setMeasuredDimension(size, size);
  }

  private static int measureSize(int measureSpec) {
    int result;
    // Decode the measurement specifications.
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode == MeasureSpec.UNSPECIFIED) {
      // Return a default size of 200 if no bounds are specified.
      result = 200;
    } else {
      // As you want to fill the available space
      // always return the full available bounds.
      result = specSize;
    }
    return result;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    centerX = getWidth() / 2;
    centerY = getHeight() / 2;// 摇杆的中心坐标（也是背景的中心坐标）

    canvas.drawBitmap(background, srcRect, bounds, null);
    if (touching && arcRect != null) {
      // Canvas angles start at 3 o'clock and grow clockwise, so with a 90° sweep, start 315 lights
      // the right quarter, 45 the bottom, 135 the left and 225 the top.
      canvas.drawArc(arcRect, arcStartAngle, 90, false, arcPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    touchX = (int) event.getX();
    touchY = (int) event.getY();

    // 触摸点与摇杆中心点的距离
    double distance =
        Math.sqrt((touchX - centerX) * (touchX - centerX) + (touchY - centerY) * (touchY - centerY));

    // 如果触摸点与摇杆中心点的距离大于半径，则按照角度计算出正确的坐标
    if (distance > radius) {
      // Pull the touch onto the rim along the same ray. Example: center (100,100), radius 100 and
      // touch (300,100) give distance 200 and touchX 200.
      touchX = (int) ((touchX - centerX) * radius / distance + centerX);
      touchY = (int) ((touchY - centerY) * radius / distance + centerY);
    }

    touching = true;
    int angle = computeAngle();
    // 45 to 135 lights the right quarter, beyond ±135 the bottom, -135 to -45 the left and within
    // ±45 the top. An angle of exactly ±45 or ±135 matches no branch, so the previous arc is kept.
    if (angle > 45 && angle < 135) {
      arcRect = new RectF(padding, padding, (float) (2 * centerX) - padding, (float) (2 * centerX) - padding);
      arcStartAngle = 315;
    } else if (Math.abs(angle) > 135) {
      arcRect = new RectF(padding, padding, (float) (2 * centerX) - padding, (float) (2 * centerX) - padding);
      arcStartAngle = 180 - 90 - 45;
    } else if (angle < -45 && angle > -135) {
      arcRect = new RectF(padding, padding, (float) (2 * centerX) - padding, (float) (2 * centerX) - padding);
      arcStartAngle = 135;
    } else if (Math.abs(angle) < 45) {
      arcRect = new RectF(padding, padding, (float) (2 * centerX) - padding, (float) (2 * centerX) - padding);
      arcStartAngle = 270 - 45;
    }

    lastAction = event.getAction();
    // invalidate only schedules a redraw on the UI thread, so after a release touching is already
    // false when onDraw runs and the arc is not drawn.
    invalidate();

    // 如果当前触摸的松开了直接将中心点赋值给触摸点,表示摇杆回复不动状态
    if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      // Resetting to the center makes computeAngle return 0 and computePower 0, so the release
      // reports direction 0.
      touchX = (int) centerX;
      touchY = (int) centerY;

      // Stops the periodic callbacks before the final release report is sent.
      thread.interrupt();
      lastReleaseTime = System.currentTimeMillis();
      if (listener != null) {
        computeAngle();
        computePower();
        listener.onDirectionChanged(computeDirection());
      }
      touching = false;
    }

    if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
      // A poller still alive from an earlier press is stopped, so only one posts at a time.
      if (thread != null && thread.isAlive()) {
        thread.interrupt();
      }
      thread = new Thread(this);
      thread.start();
      if (listener != null) {
        // Reports the direction at once on press, so the listener need not wait for the first
        // tick.
        computeAngle();
        computePower();
        listener.onDirectionChanged(computeDirection());
      }
    }

    return true;
  }

  // 触摸点相对中心的角度，0 度朝上，范围 -180 到 180
  private int computeAngle() {
    // With center (100,100): touch (150,50) gives atan(-1) = -45, plus 90 = 45; (150,150) gives
    // 135; (50,50) gives 45 - 90 = -45; (50,150) gives -135.
    int resultAngle = 0;
    if (touchX > centerX) {
      if (touchY < centerY) {
        resultAngle = (int) (radToDeg * Math.atan((touchY - centerY) / (touchX - centerX)) + 90);
        lastAngle = resultAngle;
      } else if (touchY > centerY) {
        resultAngle = 90 + (int) (radToDeg * Math.atan((touchY - centerY) / (touchX - centerX)));
        lastAngle = resultAngle;
      } else {
        resultAngle = 90;
        lastAngle = resultAngle;
      }
    } else if (touchX < centerX) {
      if (touchY < centerY) {
        resultAngle = (int) (radToDeg * Math.atan((touchY - centerY) / (touchX - centerX)) - 90);
        lastAngle = resultAngle;
      } else if (touchY > centerY) {
        resultAngle = -90 + (int) (radToDeg * Math.atan((touchY - centerY) / (touchX - centerX)));
        lastAngle = resultAngle;
      } else {
        resultAngle = -90;
        lastAngle = resultAngle;
      }
    } else {
      if (touchY <= centerY) {
        resultAngle = 0;
        lastAngle = resultAngle;
      } else {
        // A point straight below the center has no side, so the sign of the previous angle picks
        // -180 or 180, keeping the reading on the side the touch came from.
        if (lastAngle < 0) {
          resultAngle = -180;
          lastAngle = resultAngle;
        } else {
          resultAngle = 180;
          lastAngle = resultAngle;
        }
      }
    }
    return resultAngle;
  }

  /**
   * 计算当前位移的百分比值
   */
  private int computePower () {
    // 触摸点与摇杆中心点的距离
    double radius_cur = Math.sqrt((touchX - centerX) * (touchX - centerX) + (touchY - centerY)
        * (touchY - centerY));
    // Percent of the radius, usually 0 to 100 because onTouchEvent clamps the point to the rim; 50
    // px out with radius 100 gives 50.
    return (int) (100 * radius_cur / radius);
  }

  /**
   * 计算当前方向
   */
  private int computeDirection() {
    int direction = 0;
    // 未触摸时返回方向为无方向
    if (!(0 == computePower() && 0 == lastAngle)) {
      // Converts the clockwise-from-up angle to degrees counter-clockwise from the right: 90 gives
      // 0, 0 gives 90, -90 gives 180 and 180 or -180 give 270.
      int range = 0;
      if (lastAngle <= 0) {
        range = -lastAngle + 90;
      } else if (lastAngle > 0) {
        if (lastAngle <= 90) {
          range = 90 - lastAngle;
        } else {
          range = 360 - (lastAngle - 90);
        }
      }

      // Adding 22 centres a 45° sector on each direction: 1 is right, 3 up, 5 left and 7 down.
      // Angle 45 gives 67/45 = 1, so direction 2. Angle 100 gives 350 + 22 = 372, which yields 9
      // and wraps to 1.
      range += 22;
      direction = range / 45 + 1;
      direction = direction>8?1:direction;
    }
    return direction;
  }

  /**
   * The interval is read before every sleep, so a change applies to a running poller from its next
   * cycle.
   */
  public void setOnJoystickMoveListener(OnJoystickMoveListener listener, long repeatInterval) {
    this.listener = listener;
    this.interval = repeatInterval;
  }

  // 上次松开的时间
  private long lastReleaseTime;
  @Override
  public void run() {
    // 按周期在主线程回调当前方向
    while (!Thread.interrupted()) {
      // Posting runs the listener on the UI thread, and each callback reads lastAngle and the
      // touch point when it runs, not when it was posted.
      post(new Runnable() {
        @Override
        public void run() {
          if (listener != null) listener.onDirectionChanged(computeDirection());
        }
      });
      try {
        // An interrupt during sleep ends the loop here, and one arriving between sleeps is caught
        // by the Thread.interrupted check.
        Thread.sleep(interval);
      } catch (InterruptedException e) {
        break;
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    thread.interrupt(); // a press held while the view goes away; the next press starts a new one
  }

  public void setmBkBitmap(Bitmap mBkBitmap) {
    // Used as is until the next onSizeChanged rescales it, and onDraw crops it with the srcRect
    // sized from radius.
    this.background = mBkBitmap;
  }
}
