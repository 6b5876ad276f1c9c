package com.pritanex.activities.personal_homepage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pritanex.network.netdata.personal_homepage.CLHomePageNoteInfos;
import com.pritanex.network.netdata.personal_homepage.CLHomePageReleaseRequestModel;
import com.pritanex.network.upload.NamedUploadListener;
import com.pritanex.network.upload.OssUploader;
import com.pritanex.utils.BitmapUtil;
import com.pritanex.utils.NumberUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页发布 **图片** 上传 线程
 *
 */
public class HomepageNoteUploadTask implements Runnable {

    /**
     * The task's own list of the caller's items: removals here leave the caller's list unchanged,
     * but the items are shared and get their image paths rewritten.
     */
    private List<CLHomePageNoteInfos> noteItems = new ArrayList<CLHomePageNoteInfos>();

    private Handler handler = null;

    /**
     * Number of items with an image, counted in run; it is a double so the percentage is not
     * computed by integer division.
     */
    private double imageCount = 0;

    /**
     * Images finished so far; each progress message adds 1.
     */
    private int uploadedProgress = 0;

    /**
     * Checked before every step and every message.
     */
    private Boolean cancelled = false;

    private String mainTitle = "";

    public HomepageNoteUploadTask(Handler uploadHandler, String title,
            List<CLHomePageNoteInfos> items) {
        super();
        this.handler = uploadHandler;

        if (noteItems != null) {
            noteItems.clear();
        }

        mainTitle = title;

        noteItems.addAll(items);
    }

    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    private void postProgress(int state, Object info) {
        if (handler != null && !cancelled) {
            Message message = new Message();
            message.what = state;

            if (state == 2) {
                uploadedProgress = NumberUtils.parseInt("" + info)
                        + uploadedProgress;
                // For example, with 4 images the third success gives 3 / 4 * 100 = 75.0.
                double percent = uploadedProgress / imageCount * 100;
                message.obj = percent;
            }

            else {
                message.obj = info;
            }

            handler.sendMessage(message);

        }
    }

    @Override
    public void run() {

        for (CLHomePageNoteInfos noteInfos : noteItems) {
            if (!TextUtils.isEmpty(noteInfos.getContImg())) {
                imageCount++;
            }
        }

        // Starting at -1 makes the first step handle item 0.
        uploadNext(-1);

    }

    protected void uploadNext(final int index) {
        if (!cancelled) {

            // Once index reaches the last item, the walk ends and the package is posted with what
            // 1.
            if (index < noteItems.size() - 1) {// 顺序关系

                int contId = index + 1;
                CLHomePageNoteInfos noteinfos = noteItems.get(contId);
                String filePath = noteinfos.getContImg();
                String contString = noteinfos.getContent();

                if (TextUtils.isEmpty(filePath.trim())
                        && TextUtils.isEmpty(contString.trim())) {
                    // After a blank item is removed, the next one shifts into contId, so the walk
                    // restarts from contId - 1. For example, [A, blank, B] stepping from index 0
                    // removes the blank and then handles B at index 1.
                    noteItems.remove(contId);

                    uploadNext(contId - 1);
                } else {
                    // 上传图片
                    if (filePath.indexOf("http://") != -1
                            || TextUtils.isEmpty(filePath)) {

                        if (filePath.indexOf("http://") != -1) {
                            postProgress(2, "1");
                        }

                        uploadNext(contId);
                    } else {
                        // The walk continues from the upload callback, not from this method.
                        uploadImage(filePath, contId);
                    }

                }
            } else {

                // 广播上传结束的消息
                CLHomePageReleaseRequestModel releasePackage = new CLHomePageReleaseRequestModel();
                releasePackage.setMainTitle(mainTitle);
                releasePackage.setHomeEnts(noteItems);
                postProgress(1, releasePackage);

            }

        }
    }

    protected void uploadImage(final String path, final int idx) {

        if (TextUtils.isEmpty(path.trim())) {
            uploadNext(idx);
        } else {
            // idx comes back to the callback as contentId, which tells it which item to update.
            NamedUploadListener callback = new NamedUploadListener(path, idx);

            callback.setCallback(new NamedUploadListener.NamedUploadCallback() {
                @Override
                public void onSuccess(String filePath, String remotePath,
                        int contentId) {

                    // An empty remote path counts as a failed upload.
                    if (!TextUtils.isEmpty(remotePath)) {
                        postProgress(2, "1");

                        CLHomePageNoteInfos noteinfos = noteItems.get(contentId);
                        // The remote path and the local image's "width;height" are joined with "!##!".
                        String tempRemotePath = remotePath + "!##!"
                                + BitmapUtil.getFileInfo(filePath);

                        noteinfos.setContImg(tempRemotePath);
                        noteItems.set(contentId, noteinfos);
                        uploadNext(contentId);

                    } else {
                        // Neither failure branch calls uploadNext, so the walk stops and no what 1
                        // message is sent.
                        postProgress(3, "");
                    }
                }

                @Override
                public void onFailure(HttpException error, String message) {
                    postProgress(3, "");
                }
            });

            // Started on the main looper, so the uploader's results come back there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    OssUploader.uploadImage(path, 60, 1, callback);
                }
            });
        }
    }

}
