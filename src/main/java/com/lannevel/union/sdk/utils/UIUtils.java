/*
 * Reads the default display's metrics through an activity's window manager and derives screen
 * sizes from them.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class UIUtils {
    private UIUtils() {
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** 屏幕宽度（dp） */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = metrics(activity);
        // Pixels divided by density gives dp: 1080 px at density 3.0 is 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    /** 屏幕高度（px） */
    public static float getHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }
}
