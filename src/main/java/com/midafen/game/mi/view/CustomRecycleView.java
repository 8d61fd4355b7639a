/*
 * A RecyclerView that can only be built from a layout, through its two-argument constructor, and
 * adds selectPosition to smooth-scroll a given item into view.
 */
package com.midafen.game.mi.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 游戏列表：获得焦点的条目滚动到可见位置
 */
public class CustomRecycleView extends RecyclerView {

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 滚动到指定条目
     * @param position 条目序号
     */
    public void selectPosition(int position) {
        smoothScrollToPosition(position);
    }
}
