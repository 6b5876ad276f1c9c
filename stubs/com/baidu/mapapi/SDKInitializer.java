// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): as in the SDK, it must run before a
// MapView is made. No map data or key check is involved.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void checkInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) must be called before a MapView is created");
        }
    }
}
