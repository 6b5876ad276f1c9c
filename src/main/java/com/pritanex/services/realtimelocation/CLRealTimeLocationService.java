/*
 * Every 60 seconds on the main thread, reportLocation checks the login state and creates a fresh
 * Baidu LocationClient. It asks for bd09ll coordinates with a full address and stops the client on
 * the first result. The result is then sent with the user token to the person-location URL, and
 * the reply is ignored. Login is checked both before locating and when the result arrives.
 */
package com.pritanex.services.realtimelocation;


import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.location.LocationHelper;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.location.CLPersonLocRequestModel;
import com.pritanex.network.request.ApiRequest;

/**
 * 实时位置服务：运行期间每隔一段时间定位一次，把导游的位置报给服务器。未登录时这一次不报。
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
     * 上报一次位置：每次另起一次定位（LocationHelper只缓存第一次的定位），定位到后报给服务器。
     */
    protected void reportLocation() {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            return;
        }
        // A new client is made for each report, so each report gets a fresh location.
        final LocationClient client = new LocationClient(this);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping first makes this client deliver only one result per report.
                client.stop();
                // Checked again because the user may have logged out while the location was being
                // found.
                if (location == null || !UserSessionManager.getInstance().isLoggedIn()) {
                    return;
                }
                // 只上报，不关心回音
                RequestSender.getInstance().send(ApiRequest.withToken(GuideUrls.personLocUrl(),
                        CLPersonLocRequestModel.create(LocationHelper.toLocationInfo(location))), null);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        client.setLocOption(option);
        client.start();
    }
}
