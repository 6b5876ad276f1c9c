package com.pritanex.account.login;

import com.pritanex.utils.PreferenceUtil;

/**
 * save() reads these fields from preferences, and saveFields() writes them back.
 */
public class LoginCredentials {
    public String account = "";
    public CLLoginType loginType = null;
    public String load = "";
    public String serverSecret = "";

    public void save() {
        PreferenceUtil.loadCredentials(this);
    }

    public void saveFields() {
        PreferenceUtil.saveCredentials(this.load, this.account, this.serverSecret, this.loginType);
    }
}
