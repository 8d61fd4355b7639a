/*
 * Turns an image view into a sticker that the user drags with one finger, resizes with two, and
 * hides by dropping it onto a companion edit button. Everything runs through onTouch, which init
 * registers on the view itself. A down event records the raw touch point. Each move shifts the
 * frame by the raw delta with layout(), or grows or shrinks it around its edges with setFrame().
 * The up event copies the resulting bounds into the RelativeLayout params so later layout passes
 * keep them. Size limits come from the first global layout pass, and updateDeleteState compares
 * the frame with the button after each move step.
 */
package com.galvibex.mobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnolia.comend.util.Logger;
import com.midafen.game.mi.R;

/**
 * The view is its own touch listener and global layout listener, and the fields below carry
 * position, limits and edge flags from one touch event to the next.
 */
@SuppressLint("AppCompatCustomView")
public class CustomView extends ImageView implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    // 手指拖动的偏移量
    private int downRawX;
    private int downRawY;
    /**
     * Set on each down event: the touch's x inside the view, and the raw y of the press minus the
     * view's top.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    // 默认的放大倍数.
    private float defaultScale = 4;
    // 初始状态
    private int touchMode = 0;
    // 两个手指的开始距离
    private float lastPointerDistance;
    /**
     * Raw screen position of the previous drag step, so each move applies only the delta since
     * then.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * First laid-out bounds, captured by onLayout; -1 marks that nothing is recorded yet.
     */
    private int savedTop = -1;
    private int savedLeft;
    private int savedBottom;
    private int savedRight;
    /**
     * Makes onGlobalLayout take the base size and limits from the first pass only.
     */
    private boolean layoutInitialized = false;
    /**
     * Supplied by setEditBtn; while it is null, no drawable is switched and no delete check is
     * made.
     */
    private ImageView editButton;
    /**
     * Display size, read once in init; it bounds dragging and turns the right and bottom edges
     * into margins.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * True while the last overlap check found the view over the edit button; a release in that
     * state hides the view.
     */
    private boolean deleteHighlighted = false;
    /**
     * Taken from the first global layout; the limits are twice and half of it. A 300-wide view
     * grows only while it is at most 600 wide and shrinks only while it is at least 150 wide, so
     * one last step can pass either limit.
     */
    private float baseWidth;
    private float baseHeight;
    private float maxWidth;
    private float maxHeight;
    private float minWidth;
    private float minHeight;
    /**
     * Target frame of the current pinch step, held in fields so the edge-pinning rules can adjust
     * it before setFrame.
     */
    private int frameLeft;
    private int frameTop;
    private int frameRight;
    private int frameBottom;
    /**
     * Set when a grow step makes the frame span the whole screen height (or width); while set,
     * shrinking keeps that span anchored to the screen edges.
     */
    private boolean fullHeightReached;
    private boolean fullWidthReached;
    private Context context;

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Every constructor calls this after super.
     */
    private void init() {
        // 获得屏幕的宽高.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        this.setOnTouchListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so it only fires while the view
        // is in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout is kept; later layouts, including those from layout() during a
        // drag, leave the saved values alone.
        if (savedTop == -1) {
            savedTop = t;
            savedLeft = l;
            savedBottom = b;
            savedRight = r;
        }
    }

    /***
     * 双指实现缩放 自由移动 单指移动
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int left, top, right, bottom;


        // Masking strips the pointer index, so a second finger's down arrives as
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.d("customview", "控件按下：：：ID==" + getId());
                // A new gesture always starts as a single-finger drag and shows the plain delete
                // drawable on the edit button.
                touchMode = 1;
                v.requestFocus();
                updateEditButton(true);
                // These seed the first move delta, and the down position is kept separately.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                touchOffsetX = (int) event.getX();
                touchOffsetY = downRawY - getTop();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // After the gesture has ended, a pointer-down is consumed without changing the
                // mode.
                if (touchMode == 3) {
                    return true;
                }
                Logger.d("手指移动按下：：个数", "" + event.getPointerCount());
                // Only the second finger switches to pinch mode; a third finger leaves the
                // starting distance as it is.
                if (event.getPointerCount() == 2) {

                    touchMode = 2;
                    // 两个手指按下后矩形框缩放的起始距离
                    lastPointerDistance = pointerDistance(event);

                }
                break;
            case MotionEvent.ACTION_UP:
                touchMode = 3;
                v.clearFocus();
                updateEditButton(false);
                // Drag and pinch only move the frame, so writing the margins and size into the
                // params keeps the result when the parent lays out again. The cast throws
                // ClassCastException if the params are of another type.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                //手指抬起的时候 保存 View控件的top,left 和width,height
                layoutParams.leftMargin = this.getLeft();
                layoutParams.topMargin = this.getTop();
                // Right and bottom margins are measured from the screen size: a view ending at x
                // 900 on a 1080-wide screen gets a right margin of 180.
                layoutParams.rightMargin = screenWidth - this.getRight();
                layoutParams.bottomMargin = screenHeight - this.getBottom();
                layoutParams.width = this.getWidth();
                layoutParams.height = this.getHeight();
                Logger.d("手指抬起：：：：", "手指抬起::::::::::::: " +
                        "layoutParams.leftMargin===" + layoutParams.leftMargin + "//n " +
                        " layoutParams.topMargin==" + layoutParams.topMargin + "//n " +
                        "layoutParams.rightMargin==" + layoutParams.rightMargin + "//n " +
                        "layoutParams.bottomMargin===" + layoutParams.bottomMargin + "//n " +
                        "layoutParams.width===" + layoutParams.width + "//n " +
                        "layoutParams.height===" + layoutParams.height);
                left = layoutParams.leftMargin;
                right = layoutParams.rightMargin;
                top = layoutParams.topMargin;
                bottom = layoutParams.bottomMargin;
                // A release while the view overlaps the edit button hides the view and clears the
                // flag.
                if (deleteHighlighted) {
                    this.setVisibility(GONE);
                    deleteHighlighted = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas count from the last processed event, not from the down point.
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;
                Log.d("customview", "move：：;;;;" + "  mode==" + touchMode + "" + "  dx==" + dx + "  dy==" + dy);
                if (touchMode == 1) {// 单指移动 自由拖动
                    Log.d("customview", "move：：;;;;");
                    left = dx + getLeft();
                    top = getTop() + dy;
                    right = left + getWidth();
                    //得到底部的坐标 等于 顶部的坐标 + 控件的平均高度
                    bottom = top + getHeight();
                    // Each edge may leave the screen by at most half the view's size: a 200-wide
                    // view dragged to left -150 gets left -100 and right 100.
                    if (left < -(getWidth() / 2)) {
                        left = -getWidth() / 2;
                        right = left + getWidth();
                    }
                    if (right > screenWidth + getWidth() / 2) {
                        right = screenWidth + getWidth() / 2;
                        left = right - getWidth();
                    }
                    if (top < -(getHeight() / 2)) {
                        top = -getHeight() / 2;
                        bottom = top + getHeight();
                    }

                    if (bottom > screenHeight + getHeight() / 2) {
                        bottom = screenHeight + getHeight() / 2;
                        top = bottom - getHeight();
                    }
                    // layout() moves the frame directly, and the position reaches the layout
                    // params only on release.
                    layout(left, top, right, bottom);
                    // The raw position is updated after the move, so the next delta starts from
                    // here.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    // Overlap is tested with the clamped position.
                    updateDeleteState(left, top);

                } else if (touchMode == 2) {// 两个手指移动时 缩放图片
                    try {
                        float currentLen = pointerDistance(event); // 获取当前两指间距
                        Logger.d("两个手指尖的距离：：", "currentLen===" + lastPointerDistance + "   endLen===" + currentLen);
                        // Changes of 5 pixels or less are skipped without updating
                        // lastPointerDistance, so a slow pinch adds up until it passes the
                        // threshold.
                        if (Math.abs(currentLen - lastPointerDistance) > 5f) { // 尺度变化超过阈值
                            float scale = currentLen / lastPointerDistance;

                            // Each side moves by a quarter of the change that the ratio implies.
                            // For width 400 at scale 1.5, borderWidth is (400*0.5)/4 = 50, so the
                            // frame widens by 100 to 500, not to 600.
                            int borderWidth = (int) (getWidth() * Math.abs(1 - scale)) / 4;
                            int borderHeight = (int) (getHeight() * Math.abs(1 - scale)) / 4;
                            Logger.d(" 放大还是缩小：：", "scale===" + scale + "  MAX_W===" + maxWidth + "  MIN_W==" + minWidth + "   view Width::::" + getWidth() +
                                    "   view Height::::" + getHeight());

                            // Only the width is compared with the limit, and the height follows
                            // the same ratio.
                            if (scale > 1f && getWidth() <= maxWidth) {
                                Logger.d(" 放大 ：：", "scale===" + scale);
                                frameLeft = getLeft() - borderWidth;
                                frameTop = getTop() - borderHeight;
                                frameRight = getRight() + borderWidth;
                                frameBottom = getBottom() + borderHeight;
                                setFrame(frameLeft, frameTop, frameRight, frameBottom);

                                // Covering the full screen height or width is recorded, so that
                                // later shrink steps keep the frame anchored to the screen edges.
                                if (frameTop <= 0 && frameBottom >= screenHeight) {
                                    Log.e("jj", "屏幕高度=" + this.getHeight());
                                    fullHeightReached = true;
                                } else {
                                    fullHeightReached = false;
                                }
                                if (frameLeft <= 0 && frameRight >= screenWidth) {
                                    fullWidthReached = true;
                                } else {
                                    fullWidthReached = false;
                                }

                            } else if (scale < 1f && getWidth() >= minWidth) {
                                Logger.d("  缩小：：", "scale===" + scale);
                                // Shrinking first moves every edge inward by the border, and the
                                // pinning rules below then adjust it.
                                frameLeft = getLeft() + borderWidth;
                                frameTop = getTop() + borderHeight;
                                frameRight = getRight() - borderWidth;
                                frameBottom = getBottom() - borderHeight;
                                //Top被拉到屏幕外了 拉框向下缩小的时候 防止Top被拉到屏幕外
                                if (fullHeightReached && frameTop > 0) {
                                    // With the top pinned at 0, the bottom takes the whole shrink
                                    // of 2*borderHeight. Once the bottom would rise above the
                                    // screen's bottom, it is clamped there and the flag clears, so
                                    // the next step shrinks normally.
                                    frameTop = 0;
                                    frameBottom = getBottom() - borderHeight * 2;
                                    if (frameBottom < screenHeight) {
                                        frameBottom = screenHeight;
                                        fullHeightReached = false;
                                    }
                                }
                                //Bottom 被拉到屏幕外了 往下拖动的时候 防止Bottom被拉到屏幕外
                                if (fullHeightReached && frameBottom < screenHeight) {
                                    // Mirror case: the bottom stays on the screen edge and the top
                                    // takes the full shrink until it would drop below 0.
                                    frameBottom = screenHeight;
                                    frameTop = getTop() + borderHeight * 2;
                                    if (frameTop > 0) {
                                        frameTop = 0;
                                        fullHeightReached = false;
                                    }
                                }
                                //Left 被拉倒屏幕外 向里缩小的时候 不允许Left到屏幕外来
                                if (fullWidthReached && frameLeft >= 0) {
                                    // The same two rules apply horizontally, but they use >= and
                                    // <=, so an edge that lands exactly on the screen border also
                                    // counts.
                                    frameLeft = 0;
                                    frameRight = getRight() - borderWidth * 2;
                                    if (frameRight <= screenWidth) {
                                        frameRight = screenWidth;
                                        fullWidthReached = false;
                                    }
                                }
                                //Right 被拉到屏幕外了 往左拖动的时候 防止Right被拉到屏幕外
                                if (fullWidthReached && frameRight <= screenWidth) {
                                    frameRight = screenWidth;
                                    frameLeft = getLeft() + borderWidth * 2;
                                    if (frameLeft >= 0) {
                                        frameLeft = 0;
                                        fullWidthReached = false;
                                    }
                                }

                                if (!fullWidthReached && !fullHeightReached) {

                                    setFrame(frameLeft, frameTop, frameRight, frameBottom);
                                } else {
                                    setFrame(frameLeft, frameTop, frameRight, frameBottom);
                                }


                            }
                            // Overlap is rechecked after each applied pinch step, and the new
                            // distance becomes the baseline for the next one.
                            updateDeleteState(getLeft(), getTop());
                            lastPointerDistance = currentLen;
                        }
                    } catch (Exception e) {
                        // Any exception while measuring or resizing is printed, and the event is
                        // otherwise ignored.
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed by this listener, so the ImageView's own
        // onTouchEvent still runs.
        return false;
    }

    /**
     * 两个手指之间的距离
     */
    private static float pointerDistance(MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event needs two pointers. Fingers at (100,100) and
        // (400,500) are 500 apart.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }


    @Override
    public void onGlobalLayout() {
        // Runs once: the first global layout fixes the base size and the limits, and later pinch
        // resizes do not move them.
        if (!layoutInitialized) {
            baseHeight = getHeight();
            baseWidth = getWidth();
            maxWidth = baseWidth * 2;
            maxHeight = baseHeight * 2;
            minWidth = baseWidth / 2;
            minHeight = baseHeight / 2;

            layoutInitialized = true;
        }
    }

    /**
     * The button's getLeft and getTop are compared directly with this view's frame, each relative
     * to its own parent.
     */
    public void setEditBtn(ImageView btn) {
        this.editButton = btn;
    }

    /**
     * Pressing shows the plain delete drawable, and releasing restores the edit selector.
     */
    private void updateEditButton(boolean isPressed) {
        if (editButton != null) {
            if (isPressed) {
                editButton.setBackground(getResources().getDrawable(R.drawable.button_delete_normal));
            } else {
                editButton.setBackground(getResources().getDrawable(R.drawable.btn_edit_selector));
            }
        }
    }

    private void updateDeleteState(int left, int top) {
        if (editButton != null) {
            int editX = editButton.getLeft();
            int editY = editButton.getTop();
            // The button is treated as square: its width also serves as its height. Overlap means
            // the view's top is no lower than the button's bottom, and the button's left lies
            // inside the view or at most one button width left of it. For a 60-wide button at
            // (100,20), a view with top 70 and left 130 gives 70-80 = -10 and 100-130 = -30,
            // within 60, so the button highlights.
            int buttonEdgeLen = editButton.getWidth();

            // Check whether the view overlaps the edit button.
            if (top - (editY + buttonEdgeLen) <= 0
                    && ((editX - left >= 0 && editX - left <= getWidth())
                    || ((editX - left < 0) && Math.abs(editX - left) <= buttonEdgeLen))) {

                // The drawable and the flag are set together, so a release acts on the state last
                // shown.
                editButton.setBackground(getResources().getDrawable(R.drawable.button_delete));
                deleteHighlighted = true;
            } else {

                editButton.setBackground(getResources().getDrawable(R.drawable.button_delete_normal));
                deleteHighlighted = false;
            }


        }
    }


}
