/*
 * Debug logging under the fixed tag XYSDK.
 */
package com.xy.common.util;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "XYSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
