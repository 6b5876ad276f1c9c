package com.ebo800.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritanex.network.PageUrls;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;

import org.json.JSONObject;

/**
 * Asks the backend's version service (PageUrls.guideVersionUrl(), reply
 * {"status":0,"versionCode":n,"versionName":"..","url":"..","desc":".."}) and, when its versionCode is
 * newer than the app's own, offers the update on the current screen.
 */
public class CLUpdateChecker {

    private static CLUpdateChecker instance = null;

    /** The running check; a reply that arrives for another (stopped) check is ignored. */
    private RequestCallBack<String> pendingCheck = null;
    private AlertDialog updateDialog = null;

    public static CLUpdateChecker getInstance() {
        if (instance == null) {
            instance = new CLUpdateChecker();
        }
        return instance;
    }

    /**
     * Checks for a newer version. silent = false (what the settings screen's version update passes) also tells
     * the user when this already is the newest version or when the check failed; silent = true only
     * speaks up when there is an update.
     */
    public void checkUpdate(final boolean silent) {
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (pendingCheck != this) {
                    return;
                }
                pendingCheck = null;
                onVersionAnswer(responseInfo.result, silent);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (pendingCheck != this) {
                    return;
                }
                pendingCheck = null;
                if (!silent) {
                    toast(R.string.update_check_failed);
                }
            }
        };
        pendingCheck = callBack;
        new HttpUtils().send(HttpRequest.HttpMethod.POST, PageUrls.guideVersionUrl(), new RequestParams(), callBack);
    }

    /** Drops the running check and closes an update offer that is still shown. */
    public void stopCheck() {
        pendingCheck = null;
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = null;
    }

    private void onVersionAnswer(String result, boolean silent) {
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int versionCode;
        String versionName;
        final String url;
        String desc;
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("status", -1) != 0) {
                throw new IllegalStateException("status " + json.optInt("status", -1));
            }
            versionCode = json.getInt("versionCode");
            versionName = json.optString("versionName", "");
            url = json.optString("url", "");
            desc = json.optString("desc", "");
        } catch (Exception e) {
            if (!silent) {
                toast(R.string.update_check_failed);
            }
            return;
        }

        if (versionCode <= ownVersionCode(activity)) {
            if (!silent) {
                toast(R.string.update_newest);
            }
            return;
        }

        final Activity owner = activity;
        String message = activity.getString(R.string.update_new_version) + versionName;
        if (!TextUtils.isEmpty(desc)) {
            message = message + "\n" + desc;
        }
        updateDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(message)
                .setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package is fetched by whatever handles the link (the browser or a download manager).
                        if (!TextUtils.isEmpty(url)) {
                            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .create();
        updateDialog.show();
    }

    @SuppressWarnings("deprecation")
    private static int ownVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static void toast(int textId) {
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity != null) {
            Toast.makeText(activity, textId, Toast.LENGTH_SHORT).show();
        }
    }
}
