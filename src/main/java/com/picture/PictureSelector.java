package com.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import com.pritanex.windows.ActivityStack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's gallery through the album screens of this package, previews
 * lists of pictures and crops a picture.
 * <p>
 * One selection at a time: the caller's listener, the maximum and the chosen paths live here while
 * the album screens (CLAlbumActivity, CLImageFileActivity, CLShowAllPhotoActivity) are open. When
 * the user finishes, the listener gets the chosen paths as a new list (or, for openAlbum(int), the
 * album answers RESULT_OK with the file's Uri as the Intent data).
 */
public class PictureSelector {
    static final String EXTRA_PATHS = "picture_paths";
    static final String EXTRA_INDEX = "picture_index";
    static final String EXTRA_BUCKET_ID = "picture_bucket_id";
    static final String EXTRA_BUCKET_NAME = "picture_bucket_name";
    static final String EXTRA_CROP = "picture_crop";

    private static PictureSelector instance;

    private OnPictureSelectionListener listener;
    private ArrayList<String> chosen = new ArrayList<String>();
    private int maxCount = 1;
    private boolean answerAsResult = false;
    private final List<Activity> albumScreens = new ArrayList<Activity>();

    public static PictureSelector getInstance() {
        if (instance == null) {
            instance = new PictureSelector();
        }
        return instance;
    }

    /**
     * Opens the album to choose up to maxCount pictures, starting with those already selected; the
     * listener gets the whole chosen list.
     */
    public void selectPictures(Context context, int maxCount, List<String> selected,
            OnPictureSelectionListener listener) {
        this.listener = listener;
        this.maxCount = Math.max(1, maxCount);
        this.chosen = selected != null ? new ArrayList<String>(selected) : new ArrayList<String>();
        this.answerAsResult = false;
        Intent intent = new Intent(context, CLAlbumActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the album from the current screen to choose one picture; that screen's onActivityResult
     * gets requestCode with RESULT_OK and the picture's file Uri as data.
     */
    public void openAlbum(int requestCode) {
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null) {
            return;
        }
        this.maxCount = 1;
        this.chosen = new ArrayList<String>();
        this.answerAsResult = true;
        activity.startActivityForResult(new Intent(activity, CLAlbumActivity.class), requestCode);
    }

    /**
     * Shows the pictures from index on; the user may delete some, and the listener then gets what
     * is left.
     */
    public void preview(Context context, List<String> paths, OnPictureSelectionListener listener, int index) {
        this.listener = listener;
        Intent intent = new Intent(context, CLGalleryActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, new ArrayList<String>(paths));
        intent.putExtra(EXTRA_INDEX, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shows the pictures (paths or URLs) from index on, from the current screen. */
    public void preview(List<String> paths, int index) {
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null || paths == null || paths.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, CLPreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, new ArrayList<String>(paths));
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }

    /** Shows the pictures from the first one on. */
    public void preview(List<String> paths) {
        preview(paths, 0);
    }

    /**
     * Cuts the middle of the picture at uri to the shape width:height, scales it to width x height
     * and saves it as a JPEG; the returned path is that file. A confirm screen opens for
     * requestCode: RESULT_OK when the user takes the cropped picture.
     */
    public String cropImage(Activity activity, Uri uri, int width, int height, int requestCode) throws IOException {
        Bitmap source = decode(activity, uri, Math.max(width, height) * 2);
        if (source == null) {
            throw new IOException("cannot read picture " + uri);
        }
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        int cutW = srcW;
        int cutH = (int) ((long) srcW * height / width);
        if (cutH > srcH) {
            cutH = srcH;
            cutW = (int) ((long) srcH * width / height);
        }
        int left = (srcW - cutW) / 2;
        int top = (srcH - cutH) / 2;
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(source, new Rect(left, top, left + cutW, top + cutH),
                new Rect(0, 0, width, height), null);
        source.recycle();

        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } finally {
            stream.close();
        }
        cropped.recycle();

        Intent intent = new Intent(activity, CLPreviewActivity.class);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(out.getAbsolutePath());
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_CROP, true);
        activity.startActivityForResult(intent, requestCode);
        return out.getAbsolutePath();
    }

    /** The owner no longer wants answers: its pending listener is dropped. */
    public void release(Object owner) {
        if (owner != null && owner == listener) {
            listener = null;
        }
    }

    // ---- used by the screens of this package ----

    int getMaxCount() {
        return maxCount;
    }

    List<String> getChosen() {
        return chosen;
    }

    boolean isChosen(String path) {
        return chosen.contains(path);
    }

    /** Adds or removes path; false when adding would pass the maximum. */
    boolean toggle(String path) {
        if (chosen.remove(path)) {
            return true;
        }
        if (chosen.size() >= maxCount) {
            return false;
        }
        chosen.add(path);
        return true;
    }

    void addScreen(Activity screen) {
        albumScreens.add(screen);
    }

    void removeScreen(Activity screen) {
        albumScreens.remove(screen);
    }

    /** The user is done: the chosen paths go to the caller and every album screen closes. */
    void finishSelection() {
        ArrayList<String> result = new ArrayList<String>(chosen);
        if (answerAsResult) {
            for (Activity screen : albumScreens) {
                if (screen instanceof CLAlbumActivity && !(screen instanceof CLShowAllPhotoActivity)
                        && !result.isEmpty()) {
                    screen.setResult(Activity.RESULT_OK,
                            new Intent().setData(Uri.fromFile(new File(result.get(0)))));
                }
            }
        } else if (listener != null) {
            listener.setOnPictureSelectionCallBack(result);
        }
        closeAlbum();
    }

    /** Closes every album screen without answering. */
    void closeAlbum() {
        for (Activity screen : new ArrayList<Activity>(albumScreens)) {
            screen.finish();
        }
        albumScreens.clear();
    }

    /** The preview's pictures changed (some were deleted): the listener gets what is left. */
    void deliverPreview(List<String> remaining) {
        if (listener != null) {
            listener.setOnPictureSelectionCallBack(new ArrayList<String>(remaining));
        }
    }

    /** Paths of the device's images, newest first; only those of one bucket when bucketId is set. */
    static List<String> queryImages(Context context, String bucketId) {
        List<String> paths = new ArrayList<String>();
        String selection = bucketId != null ? MediaStore.Images.Media.BUCKET_ID + "=?" : null;
        String[] args = bucketId != null ? new String[]{bucketId} : null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (column >= 0 && cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    if (path != null && new File(path).exists()) {
                        paths.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return paths;
    }

    /** The device's image folders: {bucket id, bucket name, cover path, count}, in first-seen order. */
    static List<String[]> queryBuckets(Context context) {
        List<String[]> buckets = new ArrayList<String[]>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (idColumn >= 0 && cursor.moveToNext()) {
                    String id = cursor.getString(idColumn);
                    String[] bucket = null;
                    for (String[] b : buckets) {
                        if (b[0].equals(id)) {
                            bucket = b;
                        }
                    }
                    if (bucket == null) {
                        bucket = new String[]{id, nameColumn >= 0 ? cursor.getString(nameColumn) : id,
                                dataColumn >= 0 ? cursor.getString(dataColumn) : null, "0"};
                        buckets.add(bucket);
                    }
                    bucket[3] = String.valueOf(Integer.parseInt(bucket[3]) + 1);
                }
            } finally {
                cursor.close();
            }
        }
        return buckets;
    }

    private static Bitmap decode(Context context, Uri uri, int wantedSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= wantedSide) {
            options.inSampleSize *= 2;
        }
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /** Told the chosen (or remaining) pictures as a new list. */
    public interface OnPictureSelectionListener {
        void setOnPictureSelectionCallBack(List<String> paths);
    }
}
