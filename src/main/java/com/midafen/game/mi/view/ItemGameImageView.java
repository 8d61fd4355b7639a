/*
 * An ImageView for game pictures, built only from layouts and drawing nothing of its own, that
 * carries a callback interface passing back the clicked GameEntity.
 */
package com.midafen.game.mi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obnolia.comend.entity.GameEntity;

/**
 * 游戏条目图片
 */
public class ItemGameImageView extends ImageView {

    public ItemGameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 游戏点击回调
     */
    public interface OnGameClickListener {
        void onGameClick(GameEntity game);
    }
}
