/*
 * Request model carrying a member token and a password for automatic login, with plain getters and
 * setters that do no validation, so either value may be null.
 */
package com.pritanex.activities.login.event;

import com.pritanex.network.request.CLBaseRequestModel;

/**
 * @Title: CLAutologinRequest
 * @Package com.pritanex.activities.login.event
 * @Description: 登陆自动验证
 */
public class CLAutologinRequest extends CLBaseRequestModel {

    // 会员token,用于做自动登录。
    private String token;

    // 登陆的密码
    private String ppwd;

    public String getPpwd() {
        return ppwd;
    }

    public String getToken() {
        return token;
    }

    public void setPpwd(String ppwd) {
        this.ppwd = ppwd;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
