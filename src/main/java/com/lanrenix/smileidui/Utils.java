/*
 * Converts density-independent pixels to whole screen pixels, using the context's display density.
 */
package com.lanrenix.smileidui;

import android.content.Context;

final class Utils {

    private Utils() {
    }

    static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
