package com.obmeren.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 1.5 gives 15.5, stored
        // as 15.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // The application context's metrics are read, so the result ignores per-activity resource
        // overrides.
        return context.getApplicationContext().getResources().getDisplayMetrics();
    }
}
