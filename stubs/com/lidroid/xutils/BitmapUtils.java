// Stand-in for xUtils 2 (com.lidroid.xutils) BitmapUtils: callers only construct it (AppConfig); the
// constructor sets up the disk cache folder. Image loading itself goes through Glide.
package com.lidroid.xutils;

import android.content.Context;

import java.io.File;

public class BitmapUtils {

    private final File diskCacheDir;

    public BitmapUtils(Context context, String diskCachePath, float memoryCacheSizePercent) {
        this.diskCacheDir = diskCachePath != null ? new File(diskCachePath)
                : new File(context.getCacheDir(), "xBitmapCache");
        this.diskCacheDir.mkdirs();
    }
}
