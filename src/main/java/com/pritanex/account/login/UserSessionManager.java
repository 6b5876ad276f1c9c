/*
 * Holds the signed-in user in memory and persists it through PreferenceUtil. Whenever a getter
 * finds no user in memory, it reloads one from preferences. setUser stores the user and marks it
 * loaded, and clear drops it and persists null. isLoggedIn, getUserId and getLicenseState all read
 * the same cached user.
 */
package com.pritanex.account.login;

import android.os.Bundle;

import com.pritanex.network.PageUrls;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.PreferenceUtil;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

public class UserSessionManager {
    private static UserSessionManager instance = null;
    private CLUserEntity currentUser = null;
    private Boolean userLoaded = Boolean.valueOf(false);
    private Boolean sessionReady = Boolean.valueOf(false);

    public static UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    public void setUser(CLUserEntity user) {
        this.currentUser = user;
        this.userLoaded = Boolean.valueOf(true);
        PreferenceUtil.saveUser(user);
    }

    public CLUserEntity getUser() {
        if (this.currentUser == null) {
            this.currentUser = PreferenceUtil.loadUser();
            if (this.currentUser != null) {
                this.userLoaded = Boolean.valueOf(true);
            }
        }
        return this.currentUser;
    }

    /**
     * Returns 0 when no user is found in memory or in preferences.
     */
    public int getUserId() {
        if (this.currentUser == null) {
            this.currentUser = PreferenceUtil.loadUser();
            if (this.currentUser != null) {
                this.userLoaded = Boolean.valueOf(true);
            }
        }
        if (this.currentUser != null) {
            return this.currentUser.getId();
        }
        return 0;
    }

    /**
     * Returns true, after a toast, whenever the license state is anything but 1. State 0 gets one
     * message, and every other value, including 3 for no user, gets the other. For example, state
     * 2 fails the first test, matches the second and shows the second toast.
     */
    public Boolean showLicenseTipIfInvalid() {
        if (getLicenseState() == 0) {
            ToastUtil.showToast((int) R.string.marked_words215);
            return true;
        } else if (getLicenseState() != 1) {
            ToastUtil.showToast((int) R.string.marked_words293);
            return true;
        } else {
            return false;
        }
    }

    public int getLicenseState() {
        if (this.currentUser == null) {
            this.currentUser = PreferenceUtil.loadUser();
            if (this.currentUser != null) {
                this.userLoaded = Boolean.valueOf(true);
            }
        }
        if (this.currentUser != null) {
            return this.currentUser.getLicenSta();
        }
        // 3 is returned when no user can be loaded, so showLicenseTipIfInvalid treats a missing
        // user as invalid.
        return 3;
    }

    public void clear() {
        this.currentUser = null;
        this.userLoaded = Boolean.valueOf(false);
        PreferenceUtil.saveUser(null);
    }

    public Boolean isLoggedIn() {
        if (this.currentUser == null) {
            this.currentUser = PreferenceUtil.loadUser();
            if (this.currentUser != null) {
                this.userLoaded = Boolean.valueOf(true);
            }
        }
        // Both a user object and the loaded flag are required. Any lazy load that finds a user
        // sets the flag.
        if (this.currentUser == null || !this.userLoaded.booleanValue()) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when nobody is logged in, after opening the login web page with the device id
     * appended to the login URL, and returns false otherwise.
     */
    public Boolean requireLogin() {
        Boolean loggedIn = isLoggedIn();
        if (!loggedIn.booleanValue()) {
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", PageUrls.loginUrl() + AppConfig.getDeviceId());
            bundle.putString("title", "登录");
            ActivityStack.startActivity(CLActivityNames.LOGINWEB, bundle);
        }
        return loggedIn.booleanValue() ? Boolean.valueOf(false) : Boolean.valueOf(true);
    }
}
