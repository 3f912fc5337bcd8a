/*
 * Scales a dp length by the screen density; for example, 4 dp at density 2.75 gives 11 px, and 10
 * dp at density 1.5 gives 15 px.
 */
package com.dranemex.wastickerapps.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * Converts density-independent pixels to pixels of this screen, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
