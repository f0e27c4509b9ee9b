/*
 * Thin wrappers over android.util.Log that tag debug and error messages with TAG.
 */
package com.welretia.account;

import android.util.Log;

/*日志输出*/
public class ATLog {
    static String TAG = "WelretiaAccount";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
