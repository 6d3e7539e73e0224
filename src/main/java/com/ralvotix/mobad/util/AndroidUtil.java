/*
 * Wraps private SharedPreferences files by name, storing only strings, and adds small window and
 * display queries. Missing values come back as the empty string rather than null, and callers
 * treat that as none.
 */
package com.ralvotix.mobad.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.WindowManager;

/**
 * Shared preferences, window and display helpers.
 */
public class AndroidUtil {
    /**
     * Returns one value stored in the file, or the literal "" when it holds none.
     */
    public static String getFirstSharedPreference(Context context, String file) {
        for (Object value : getSharedPreferences(context, file).getAll().values()) {
            // Returns on the first pass; when there are several values, which one comes first
            // follows the map that getAll returns.
            return String.valueOf(value);
        }
        return "";
    }

    /**
     * Returns the value stored under key, or the literal "" when there is none.
     */
    public static String getSharedPreference(Context context, String file, String key) {
        return getSharedPreferences(context, file).getString(key, "");
    }

    public static void saveSharePreference(Context context, String file, String key, String value) {
        // apply() updates memory at once and writes to disk later, so an immediate read sees the
        // new value.
        getSharedPreferences(context, file).edit().putString(key, value).apply();
    }

    public static void removeSharedPreference(Context context, String file, String key) {
        getSharedPreferences(context, file).edit().remove(key).apply();
    }

    private static SharedPreferences getSharedPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * The platform's status_bar_height dimension, or 0 where it has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier yields 0 for an unknown name, hence the 0 fallback.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, which becomes 23.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
