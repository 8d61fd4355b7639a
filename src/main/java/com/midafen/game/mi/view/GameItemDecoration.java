/*
 * Puts a 12 dp gap to the left of every game item except the first.
 */
package com.midafen.game.mi.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 游戏列表条目间距
 */
public class GameItemDecoration extends RecyclerView.ItemDecoration {
    /**条目之间的间距（dp）*/
    private static final int SPACING_DP = 12;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1, a view being removed) get no offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            // dp to pixels: density 2.0 gives 24 px and density 1.5 gives 18 px; the cast
            // truncates any fraction.
            outRect.left = (int) (SPACING_DP * view.getResources().getDisplayMetrics().density);
        }
    }
}
