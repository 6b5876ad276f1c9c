/*
 * Stateless static helpers for four jobs: render a view into a bitmap, encode a bitmap as JPEG at
 * quality 100, read an image file's size from its header, and ask the media scanner to index a
 * file. addToAlbum depends on AppConfig.appContext being set.
 */
package com.pritanex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 把View当前的样子画成Bitmap；View还没有大小时返回null
     */
    public static Bitmap getViewBitmap(View view) {
        // A view measures 0 × 0 before layout, so no bitmap is created then.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 × 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Bitmap压成JPEG（质量100）的字节
     */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * 本地图片的尺寸 "宽;高"，如 "360;240"（只读文件头，不解码整张图）；文件不存在或不是图片时返回 ""
     */
    public static String getFileInfo(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // In bounds-only mode, decodeFile returns null and fills only outWidth and outHeight.
        // Those stay non-positive when the file is not a decodable image.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "";
        }
        return options.outWidth + ";" + options.outHeight;
    }

    /**
     * 让系统媒体库收录这张照片，相册里就能看到
     */
    public static void addToAlbum(String path) {
        if (TextUtils.isEmpty(path) || AppConfig.appContext == null) {
            return;
        }
        // With null MIME types and no callback, the scan runs in the background and nothing
        // reports when it is done.
        MediaScannerConnection.scanFile(AppConfig.appContext, new String[] { path }, null, null);
    }
}
