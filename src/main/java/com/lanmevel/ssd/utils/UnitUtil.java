/*
 * Converts dp to pixels by the display density; for example 10 dp at density 2.0 gives 20 px.
 */
package com.lanmevel.ssd.utils;

import android.content.Context;

public class UnitUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
