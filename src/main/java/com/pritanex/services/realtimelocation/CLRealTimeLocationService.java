package com.pritanex.services.realtimelocation;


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
public class CLRealTimeLocationService extends CLPeriodicService {

    /** 上报间隔（毫秒） */
    public static final long REPORT_INTERVAL = 60 * 1000;

    public CLRealTimeLocationService() {
        super(REPORT_INTERVAL);
    }

    @Override
    protected void runTask() {
        reportLocation();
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
