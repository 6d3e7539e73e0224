package com.ralvotix.mobad.util;

import android.os.Environment;

/**
 * Checks if external storage is available for read and write.
 */
public class ExternalStorageState {
    private static boolean externalStorageWritable;
    private static boolean externalStorageReadable;

    /**
     * Checks if external storage is available for read and write.
     */
    public static boolean isExternalStorageWritable() {
        // The state is re-read on every call, so the result follows the current mount state rather
        // than an earlier value.
        updateExternalStorageState();
        return externalStorageWritable;
    }

    private static void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();

        // Only an exact match with a platform constant counts; states such as removed, checking or
        // shared fall through to neither readable nor writable.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            externalStorageWritable = true;
            externalStorageReadable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // We can only read the media
            externalStorageReadable = true;
            externalStorageWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states,
            // but all we need to know is we can neither read nor write
            externalStorageWritable = false;
            externalStorageReadable = false;
        }
    }
}
