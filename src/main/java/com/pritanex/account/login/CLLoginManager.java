/*
 * Keeps the login credentials in memory and in preferences, and signs the user in by sending an
 * auto-login request built from the stored token and a freshly encrypted value. login() stores a
 * new token and secret and sends that request, and reLogin() reloads the stored credentials and
 * sends it again if a token exists. The reply reaches autologinHandle as the CLAutologinEvent
 * chosen by getBaseEvent(url). On status 0 it stores the user, posts CLUserLoginSuccessEvent, may
 * open the home page, and starts the socket and chat session. logout() clears the stored
 * credentials and user and stops the chat session.
 */
package com.pritanex.account.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.pritanex.account.login.event.CLAutologinEvent;
import com.pritanex.account.login.event.CLUserLoginSuccessEvent;
import com.pritanex.activities.login.event.CLAutologinRequest;
import com.pritanex.activities.login.event.CLGetTokenAutoEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.BusManager;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.chat.CLChatHandleManage;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.login.CLLoginRespons;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.network.socket.SocketClient;
import com.pritanex.network.socket.client.SocketManager;
import com.pritanex.network.socket.request.SocketRequestPacket;
import com.pritanex.utils.AesUtils;
import com.pritanex.utils.AppUtil;
import com.pritanex.utils.PreferenceUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.squareup.otto.Subscribe;

import java.util.UUID;

public class CLLoginManager implements BaseEventProvider {
    public static CLLoginManager instance = null;
    protected LoginCredentials credentials = null;
    private Boolean autoLoginPending = false;
    private Boolean reloginPending = false;
    /**
     * One-shot flag: autologinHandle reads it on a successful reply and then resets it to false,
     * so a later login does not reopen the home page unless it is set again.
     */
    private Boolean launchHomeAfterLogin = false;
    private Handler handler = new Handler();

    /**
     * load() fills these fields from preferences, so a new manager starts from what was last
     * stored.
     */
    public CLLoginManager() {
        this.credentials = new LoginCredentials();
        this.credentials.load();
    }

    public static CLLoginManager getInstance() {
        if (instance == null) {
            instance = new CLLoginManager();
        }
        return instance;
    }

    /**
     * The reply is posted as the event that getBaseEvent maps to the auto-login URL, and
     * autologinHandle receives it. sync is handed to the callback unchanged. Each call encrypts a
     * new value, because buildEncryptedPassword uses a new random UUID.
     */
    private void requestAutoLogin(Boolean sync) {
        CLAutologinRequest data = new CLAutologinRequest();
        data.setToken(this.credentials.token);
        data.setPpwd(buildEncryptedPassword());
        ResponseCallback callback = ResponseCallback.create(this, Boolean.valueOf(true), CLLoginRespons.class, getBaseEvent(GuideUrls.autoLoginUrl()), sync);
        RequestSender.getInstance().send(ApiRequest.create(GuideUrls.autoLoginUrl(), data), callback);
    }

    public void setLaunchHomeAfterLogin(Boolean launch) {
        this.launchHomeAfterLogin = launch;
    }

    /**
     * The type is set to SERVER so that buildEncryptedPassword keys the cipher with the secret
     * rather than the token. The credentials are saved before the request so that reLogin can load
     * and resend them later.
     */
    public void login(String code, String secret) {
        this.autoLoginPending = false;
        this.reloginPending = false;
        this.credentials.token = code;
        this.credentials.serverSecret = secret;
        this.credentials.loginType = CLLoginType.SERVER;
        this.credentials.save();
        PreferenceUtil.putString("user_token", code);
        requestAutoLogin(Boolean.valueOf(true));
    }

    @Subscribe
    public void autologinHandle(CLAutologinEvent event) {
        Object result = event.getTarget();
        if (result instanceof CLLoginRespons) {
            CLLoginRespons respons = (CLLoginRespons) result;
            // Only status 0 is acted on. Any other status, or a target that is not a
            // CLLoginRespons, leaves the flags and the session as they were.
            if (respons.getStatus() == 0) {
                CLUserEntity user = respons.getGuideInfoEnt();
                this.autoLoginPending = false;
                this.reloginPending = false;
                // The user goes into the session before the success event is posted, so handlers
                // of that event can read it from UserSessionManager.
                UserSessionManager.getInstance().setUser(user);
                AppUtil.startLocationServices();
                BusManager.post(getBaseEvent());
                if (this.launchHomeAfterLogin.booleanValue()) {
                    Bundle bundle = new Bundle();
                    String userdata = PreferenceUtil.getString("push_data");
                    // A stored push payload is forwarded to the home page under the same key. An
                    // empty or missing one is left out of the bundle.
                    if (!TextUtils.isEmpty(userdata)) {
                        bundle.putString("push_data", userdata);
                    }
                    ActivityStack.startActivity(CLActivityNames.HOME_PAGE_ACTIVITY, bundle);
                }
                SocketClient.getInstance().connect();
                this.launchHomeAfterLogin = false;
                CLChatHandleManage.getInstance().startChatSession();
                CLChatHandleManage.getInstance().requestOfflineMessages();
                return;
            }
            return;
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty too, so a null or empty token triggers one reload
     * from preferences, and the result may still be empty.
     */
    public String getToken() {
        if (TextUtils.isEmpty(this.credentials.token)) {
            this.credentials.load();
        }
        return this.credentials.token;
    }

    /**
     * With an empty stored token nothing is sent and the pending flags stay as they were.
     * launchHome is given to the request as its callback flag and is not stored in
     * launchHomeAfterLogin.
     */
    public void reLogin(Boolean launchHome) {
        this.credentials.load();
        if (!this.credentials.token.equals("")) {
            this.autoLoginPending = true;
            this.reloginPending = true;
            requestAutoLogin(launchHome);
        }
    }

    /**
     * Encrypts "ok," plus a random UUID through AesUtils. For SERVER logins the key comes from the
     * server secret, otherwise from the token. loginType must be non-null, and the chosen string
     * must have at least 16 characters or substring throws. If encryption throws, the trace is
     * printed and an empty string is returned.
     */
    public String buildEncryptedPassword() {
        String password;
        if (this.credentials.loginType.equals(CLLoginType.SERVER)) {
            password = this.credentials.serverSecret;
        } else {
            password = this.credentials.token;
        }
        String srcString = "ok," + UUID.randomUUID().toString();
        // The last 16 characters of the secret serve as the cipher key
        String passwordKey = password.substring(password.length() - 16);
        String destString = "";
        try {
            destString = AesUtils.getInstance().encrypt(passwordKey, srcString);
            AesUtils.getInstance().decrypt(passwordKey, destString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destString;
    }

    /**
     * Derives the same 16-character key as buildEncryptedPassword, with the same preconditions on
     * loginType and length.
     */
    public String getPasswordKey() {
        String password;
        if (this.credentials.loginType.equals(CLLoginType.SERVER)) {
            password = this.credentials.serverSecret;
        } else {
            password = this.credentials.token;
        }
        return password.substring(password.length() - 16);
    }

    /**
     * Preferences are cleared first and then loaded back into the same credentials object, so the
     * in-memory token matches the cleared store.
     */
    public void logout() {
        PreferenceUtil.saveCredentials("", null, null, null);
        PreferenceUtil.putString("user_token", "");
        UserSessionManager.getInstance().clear();
        CLChatHandleManage.getInstance().stopChatSession();
        SocketManager.getInstance().send(SocketRequestPacket.create(1011, null));
        if (this.credentials != null) {
            this.credentials.load();
        }
        this.reloginPending = false;
        this.autoLoginPending = false;
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLUserLoginSuccessEvent();
    }

    /**
     * Maps a request URL to the event its reply is posted as. Any other URL gives null.
     */
    @Override
    public CLBaseEvent getBaseEvent(String url) {
        if (url.equals(GuideUrls.autoLoginUrl())) {
            return new CLAutologinEvent();
        }
        if (url.equals("GETTOKEN")) {
            return new CLGetTokenAutoEvent();
        }
        return null;
    }
}
