package com.pritanex.services.realtimelocation;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.location.LocationHelper;
import com.pritanex.location.LocationInfo;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.location.CLPersonLocRequestModel;
import com.pritanex.network.request.ApiRequest;

/**
 * 实时位置服务：运行期间每隔一段时间把导游的位置（LocationHelper已有的定位）报给服务器。
 * 未登录或还没有定位时这一次不报。
 */
public class CLRealTimeLocationService extends Service {

    /** 上报间隔（毫秒） */
    public static final long REPORT_INTERVAL = 60 * 1000;

    private Handler handler;
    private boolean running = false;

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            reportLocation();
            handler.postDelayed(this, REPORT_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            handler.post(reportTask);
        }
        // 被系统结束后重新启动
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(reportTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 上报一次位置。只读已有的定位结果，不另起定位：LocationHelper只保留最后一个等待中的回调，
     * 这里发起定位会顶掉页面的回调。
     */
    protected void reportLocation() {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            return;
        }
        LocationInfo info = LocationHelper.getInstance().getLocationInfo();
        if (info == null) {
            return;
        }
        // 只上报，不关心回音
        RequestSender.getInstance().send(
                ApiRequest.withToken(GuideUrls.personLocUrl(), CLPersonLocRequestModel.create(info)), null);
    }
}
