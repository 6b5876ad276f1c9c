/*
 * Variant of ApiRequest that sends everything as form body fields, not as headers and a raw JSON
 * body. The model's JSON goes in the text_json field. When a token is needed, it also adds the
 * token, a signature that SignUtil computes from the JSON and the token, and the device id. This
 * override never reads encryptMode, so the JSON is sent as plain text.
 */
package com.pritanex.network.request;

import com.pritanex.account.login.CLLoginManager;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.SignUtil;
import com.lidroid.xutils.http.RequestParams;
import com.pritanex.location.LocationHelper;
import com.pritanex.location.LocationInfo;

public class SignedBodyRequest extends ApiRequest {
    
    public SignedBodyRequest(String path, CLBaseRequestModel requestModel) {
        super(path, requestModel);
    }
    
    public static ApiRequest createSigned(String path, CLBaseRequestModel requestModel) {
        return new SignedBodyRequest(path, requestModel);
    }
    
    // 参数放在表单body中，并附带签名
    @Override
    public RequestParams buildParams() {
        RequestParams params = new RequestParams();
        
        if(getNeedsLocation())
        {
            LocationInfo  info = LocationHelper.getInstance().getLocationInfo();
            if(info!=null)
            {
                params.addBodyParameter("ll", info.latitude + "#" + info.longitude);
                params.addBodyParameter("area", info.province + "#" + info.city + "#" + info.district);
            }
        }
        
        String json = toJsonBody();
        
        params.addBodyParameter("text_json", json);
        
        if (getNeedsToken()) {
            String token = CLLoginManager.getInstance().getToken();
            params.addBodyParameter("token", token);
            // Signed over the same json string that is placed in text_json, so the two must stay
            // identical.
            params.addBodyParameter("sign", SignUtil.getSignature(json, token));
            params.addBodyParameter("did", AppConfig.getDeviceId());
        }
        
        GuideLog.logInfo("PHP前端发送：" + json);

        return params;
    }
}
