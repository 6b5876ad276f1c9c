/*
 * Holds the login modes; SERVER is its only constant.
 */
package com.pritanex.account.login;

/**
 * 登录方式。SERVER：登录页返回了服务器密钥，加密密钥取自密钥。
 */
public enum CLLoginType {
    SERVER
}
