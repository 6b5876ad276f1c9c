/*
 * Resolves files in app storage: under the external storage root when it is mounted, otherwise
 * under the private files directory of AppConfig.appContext, which must be set first. getFile only
 * builds the path; getCacheFile also creates the missing parent directories.
 */
package com.pritanex.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用存储目录下的文件：有SD卡时在SD卡根目录，否则在应用的files目录；
 * dir如 "/TourGuide/"，name可带子目录如 "/im/a.jpg"
 */
public class FileUtil {

    private static File getRootDir() {
        // The storage state is checked on every call, so the root can change between calls if the
        // storage is mounted or removed.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = Environment.getExternalStorageDirectory();
            if (external != null) {
                return external;
            }
        }
        return AppConfig.appContext.getFilesDir();
    }

    /**
     * 存储目录下的文件（不创建任何目录或文件）
     */
    public static File getFile(String dir, String name) {
        return new File(new File(getRootDir(), dir), name);
    }

    /**
     * 用作缓存（如下载目标）的文件：所在目录不存在时先建好，文件本身不创建
     */
    public static File getCacheFile(String dir, String name) {
        File file = getFile(dir, name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // mkdirs creates every missing level, e.g. dir "/TourGuide/" with name "/im/a.jpg"
            // creates both TourGuide and TourGuide/im.
            parent.mkdirs();
        }
        return file;
    }
}
