/*
 * Converts density-independent pixels to whole pixels, rounding to the nearest value by adding 0.5
 * before truncating.
 */
package com.obnolia.comend.util;

import android.content.Context;

public final class DensityUtil {

    public static int dpToPx(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

}
