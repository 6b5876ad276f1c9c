/*
 * Keeps at most one ProgressDialog in a static field, shown over the activity that ActivityStack
 * reports as current. showLoading does nothing while a dialog is showing or when no live activity
 * exists. hideLoading dismisses the dialog and always clears the field. Both calls create or
 * dismiss a dialog, so they belong on the main thread.
 */
package com.pritanex.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

/**
 * 请求进行中的加载框，显示在当前页面上
 */
public class LoadingUtils {

    private static ProgressDialog dialog = null;

    /**
     * 显示加载框
     */
    public static void showLoading(String tag, int seconds, int flags) {
        Activity activity = ActivityStack.getCurrentActivity();
        // A finishing activity's window may already be gone, so no dialog is attached to it.
        if ((dialog != null && dialog.isShowing()) || activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading_text));
        dialog.show();
    }

    /**
     * 关闭加载框
     */
    public static void hideLoading(String tag) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // 页面已关闭时窗口不在了，加载框随之消失
                GuideLog.logInfo("加载框关闭失败：" + e.getMessage());
            }
        }
        // The field is cleared even when nothing was showing, so the next showLoading always
        // builds a fresh dialog.
        dialog = null;
    }
}
