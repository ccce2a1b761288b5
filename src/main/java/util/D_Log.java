/*
 * Writes info-level messages under the tag DSA or a given one; a null message is logged as null.
 */
package util;

import android.util.Log;

/** Log wrapper used across the app. */
public class D_Log {
    private static final String TAG = "DSA";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
