/*
 * Lazily created singleton that reads the screen's width and height in pixels from the application
 * context's display metrics.
 */
package com.lanmevel.ssd.utils;

import android.content.Context;

public class ScreenUtil {

    private static ScreenUtil instance;
    private final Context context;

    private ScreenUtil(Context context) {
        this.context = context;
    }

    public static ScreenUtil getInstance(Context context) {
        // The first call fixes the context, and it keeps the application context rather than the
        // caller's, so no activity is held; later calls ignore the context they pass.
        if (instance == null) {
            instance = new ScreenUtil(context.getApplicationContext());
        }
        return instance;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
