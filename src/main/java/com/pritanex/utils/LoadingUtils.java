package com.pritanex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求进行中的加载框：按tag显示在当前页面上，同一tag同时只有一个
 */
public class LoadingUtils {

    /** flags位：加载框可用返回键取消 */
    public static final int FLAG_CANCELABLE = 1;

    private static final Map<String, ProgressDialog> dialogs = new HashMap<String, ProgressDialog>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 显示加载框
     *
     * @param tag     加载框的标识，hideLoading用同一tag关闭
     * @param seconds 最长显示秒数，到时自动关闭，请求没有回音时不会一直挡住页面
     * @param flags   FLAG_CANCELABLE：可用返回键取消
     */
    public static void showLoading(final String tag, final int seconds, final int flags) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ProgressDialog shown = dialogs.get(tag);
                if (shown != null && shown.isShowing()) {
                    return;
                }
                Activity activity = ActivityStack.getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage(activity.getString(R.string.loading_text));
                dialog.setCancelable((flags & FLAG_CANCELABLE) != 0);
                dialog.setCanceledOnTouchOutside(false);
                dialogs.put(tag, dialog);
                dialog.show();
                if (seconds > 0) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogs.get(tag) == dialog) {
                                hideLoading(tag);
                            }
                        }
                    }, seconds * 1000L);
                }
            }
        });
    }

    /**
     * 关闭tag对应的加载框
     */
    public static void hideLoading(final String tag) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = dialogs.remove(tag);
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        // 页面已关闭时窗口不在了，加载框随之消失
                        GuideLog.logInfo("加载框关闭失败：" + e.getMessage());
                    }
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
