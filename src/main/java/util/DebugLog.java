/*
 * Writes messages under one fixed tag at info or debug level.
 */
package util;

import android.util.Log;

/* ログ出力 */
public class DebugLog {
    private static final String TAG = "tngtwstr";

    public static void log(String msg) { Log.i(TAG, msg); }
    public static void debug(String msg) { Log.d(TAG, msg); }
}
