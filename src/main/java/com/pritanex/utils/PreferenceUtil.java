/*
 * Reads and writes one private SharedPreferences file through AppConfig.appContext, which must be
 * set before any call. The string and float accessors are generic; the site list and the user are
 * stored as Gson JSON, and the login credentials use four keys. Readers turn missing or unparsable
 * data into null or empty values rather than throwing. saveCredentials and loadCredentials share
 * the key names and store the login type as its enum name, so the two must change together.
 */
package com.pritanex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ebo800.website.CLWebSiteListDataInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pritanex.account.login.CLLoginType;
import com.pritanex.account.login.LoginCredentials;
import com.pritanex.network.netdata.login.CLUserEntity;

/**
 * 本地存储，使用AppConfig打开的"AppFootBallData"文件。
 */
public class PreferenceUtil {

    private static final String PREFS_NAME = "AppFootBallData";

    /** 保存的服务器站点列表（CLWebSiteListDataInfo的JSON） */
    private static final String KEY_WEB_SITE_LIST = "web_site_list";
    /** 当前用户（CLUserEntity的JSON） */
    private static final String KEY_USER = "user_info";
    /** 登录凭证 */
    private static final String KEY_LOGIN_LOAD = "login_load";
    private static final String KEY_LOGIN_ACCOUNT = "login_account";
    private static final String KEY_LOGIN_SECRET = "login_server_secret";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private static SharedPreferences getPrefs() {
        // Android returns the same SharedPreferences instance for the same name within a process,
        // so looking it up on each call is cheap.
        return AppConfig.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 没有保存时返回"" */
    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // commit writes to disk synchronously on the calling thread; its boolean result is not
        // checked here.
        getPrefs().edit().putString(key, value).commit();
    }

    /** 没有保存时返回1 */
    public static float getFloat(String key) {
        // A key that was never written reads as 1.0, not 0.
        return getPrefs().getFloat(key, 1f);
    }

    public static void putFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).commit();
    }

    /**
     * 保存的服务器站点列表，没有保存或无法解析时返回null。
     */
    public static CLWebSiteListDataInfo getWebSiteList() {
        String json = getString(KEY_WEB_SITE_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson fills the fields by name; malformed JSON raises JsonSyntaxException, which is
            // logged and turned into null, the same result as never having saved a list.
            return new Gson().fromJson(json, CLWebSiteListDataInfo.class);
        } catch (JsonSyntaxException e) {
            GuideLog.logException("站点列表解析失败", e);
            return null;
        }
    }

    /**
     * 把保存的登录凭证读入credentials。没有保存的文字为""，登录方式为null。
     */
    public static void loadCredentials(LoginCredentials credentials) {
        SharedPreferences prefs = getPrefs();
        credentials.token = prefs.getString(KEY_LOGIN_LOAD, "");
        credentials.account = prefs.getString(KEY_LOGIN_ACCOUNT, "");
        credentials.serverSecret = prefs.getString(KEY_LOGIN_SECRET, "");
        String type = prefs.getString(KEY_LOGIN_TYPE, "");
        // The stored text must be a constant name of CLLoginType, as saveCredentials writes it;
        // any other non-empty text makes valueOf throw IllegalArgumentException out of this
        // method.
        credentials.loginType = TextUtils.isEmpty(type) ? null : CLLoginType.valueOf(type);
    }

    /**
     * 保存登录凭证，null保存为空。
     */
    public static void saveCredentials(String load, String account, String serverSecret, CLLoginType loginType) {
        // One editor and a single commit write all four keys together. Null becomes "", so
        // loadCredentials reads it exactly like a value that was never saved, and an empty type
        // comes back as null.
        getPrefs().edit()
                .putString(KEY_LOGIN_LOAD, load == null ? "" : load)
                .putString(KEY_LOGIN_ACCOUNT, account == null ? "" : account)
                .putString(KEY_LOGIN_SECRET, serverSecret == null ? "" : serverSecret)
                .putString(KEY_LOGIN_TYPE, loginType == null ? "" : loginType.name())
                .commit();
    }

    /**
     * 读取保存的用户，没有保存时返回null。
     */
    public static CLUserEntity loadUser() {
        String json = getString(KEY_USER);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Same rule as the site list: malformed JSON is logged and answers null.
            return new Gson().fromJson(json, CLUserEntity.class);
        } catch (JsonSyntaxException e) {
            GuideLog.logException("用户信息解析失败", e);
            return null;
        }
    }

    /**
     * 保存用户，null清除保存的用户。
     */
    public static void saveUser(CLUserEntity user) {
        if (user == null) {
            // Removing the key makes getString answer "", so loadUser then returns null.
            getPrefs().edit().remove(KEY_USER).commit();
        } else {
            // putString commits synchronously, so loadUser sees the new user as soon as this
            // returns.
            putString(KEY_USER, new Gson().toJson(user));
        }
    }
}
