/*
 * Describes one API call and turns it into xUtils RequestParams, using a path, a request model,
 * and flags for token, location and body encryption. The factory methods choose the flags, and
 * then buildParams converts the model to JSON with Gson. In encryption mode it puts a random UUID
 * in front and AES-encrypts the text with the logged-in user's password key. The result is
 * attached as a UTF-8 JSON body, and headers carry the location, the encryption marker and the
 * login token when needed. SignedBodyRequest overrides buildParams to send form fields instead.
 */
package com.pritanex.network.request;

import com.pritanex.account.login.CLLoginManager;
import com.pritanex.utils.AesUtils;
import com.pritanex.utils.GuideLog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.pritanex.location.LocationHelper;
import com.pritanex.location.LocationInfo;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

public class ApiRequest {
    
    private String path;
    private boolean needsToken;
    private boolean needsLocation;
    private int flags;
    private int encryptMode;	// 加密方式(1.加密body)
    private CLBaseRequestModel requestModel;
    private String tag = null;
    
    public ApiRequest(String path, CLBaseRequestModel requestModel) {
        setPath(path);
        setRequestModel(requestModel);
    }

    public static ApiRequest create(String path, CLBaseRequestModel requestModel) {
        return new ApiRequest(path, requestModel);
    }

    public static ApiRequest withToken(String path, CLBaseRequestModel requestModel) {
        ApiRequest request = new ApiRequest(path, requestModel);
        request.setNeedsToken(true);
        return request;
    }
    
    /**
     * Sets the token flag as well as mode 1, so an encrypted body is always sent with the token
     * header.
     */
    public static ApiRequest withEncryption(String path, CLBaseRequestModel requestModel) {
        ApiRequest request = new ApiRequest(path, requestModel);
        request.setNeedsToken(true);
        request.setEncryptMode(1);
        return request;
    }

    
    /**
     * Returns null when encryption or UTF-8 encoding fails, so callers must check the result
     * before sending.
     */
    public RequestParams buildParams() {
        RequestParams params = new RequestParams();
        
        // 将位置携带在header
        if(getNeedsLocation())
        {
            LocationInfo  info = LocationHelper.getInstance().getLocationInfo();
            if(info!=null)
            {
                // Latitude and longitude are joined by '#': for example, 31.2 and 121.5 give
                // "31.2#121.5". Area is sent as province#city#district. Both headers are skipped
                // when no location info is available.
                params.setHeader("ll", info.latitude + "#" + info.longitude);
                params.setHeader("area", info.province + "#" + info.city + "#" +info.district);
            }
        }
        
        String json = toJsonBody();
        GuideLog.logInfo("前端发送："+json);
        if(encryptMode==1)
        {
            params.setHeader("encr", "1");
            
            // 加上一个随机字符
            try {
                // A random UUID and a comma go in front, so the same body gives different
                // encrypted text each time. For example, {"topId":3} becomes "<36-char
                // UUID>,{"topId":3}" before it is encrypted.
                json = UUID.randomUUID()+","+json;
                // 加密整个文档
                json = AesUtils.getInstance().encrypt(CLLoginManager.getInstance().getPasswordKey(),json);
            } catch (Exception e) {
                e.printStackTrace();
                GuideLog.logInfo(e.getMessage());
                return null;
            }
        }   
        
        // Built from the final json, which is the encrypted text when encryptMode is 1.
        StringEntity entity = null;
        try 
        {
            entity = new StringEntity(json, "utf-8");
        } 
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        params.setBodyEntity(entity);
        
        params.setHeader("content-type", "application/json");
        params.setHeader("Accept-Encoding", "gzip");
        
        if (getNeedsToken()) {
            String token = CLLoginManager.getInstance().getToken();
            params.setHeader("token", token);
        }
        
        // At this point json holds the encrypted text in mode 1 and the plain JSON otherwise.
        GuideLog.logInfo("前端发送(加密后)："+json);

        return params;
    }
    
    /**
     * 1: 加密body
     * */
    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }
    
    public void setRequestModel(CLBaseRequestModel requestModel) {
        this.requestModel = requestModel;
    }

    public void setPath(String path) {
        this.path = path;
    }
    
    public void setNeedsToken(boolean needsToken) {
        this.needsToken = needsToken;
    }
    
    public String getPath() {
        return path;
    }
    
    public boolean getNeedsLocation() {
        return needsLocation;
    }
    
    public boolean getNeedsToken() {
        return needsToken;
    }
    
    /**
     * A null model still gives a valid empty JSON object, "{}", as the body.
     */
    protected String toJsonBody() {
        return requestModel != null ? new Gson().toJson(requestModel) : "{}";
    }

    public String getTag() {
        return tag;
    }

    public int getFlags() {
        return flags;
    }

}
