package com.pritanex.account.login;

import com.pritanex.utils.PreferenceUtil;

/**
 * load() reads these fields from preferences, and save() writes them back.
 */
public class LoginCredentials {
    public String account = "";
    public CLLoginType loginType = null;
    public String token = "";
    public String serverSecret = "";

    public void load() {
        PreferenceUtil.loadCredentials(this);
    }

    public void save() {
        PreferenceUtil.saveCredentials(this.token, this.account, this.serverSecret, this.loginType);
    }
}
