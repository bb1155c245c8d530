/*
 * Converts dp to rounded pixels, so 10 dp at density 2.75 gives 28.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
