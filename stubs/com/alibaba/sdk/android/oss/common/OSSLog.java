// Stand-in for the Aliyun OSS Android SDK class com.alibaba.sdk.android.oss.common.OSSLog.
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

/**
 * The SDK's log switch: once enabled, clients log each request and its answer.
 */
public class OSSLog {
    private static final String TAG = "OSS-Android-SDK";
    private static boolean enabled = false;

    public static void enableLog() {
        enabled = true;
    }

    public static void logDebug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void logError(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}
