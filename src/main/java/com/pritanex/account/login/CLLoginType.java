package com.pritanex.account.login;

/**
 * 登录方式。SERVER：登录页返回了服务器密钥，加密密钥取自密钥；
 * TOKEN：只有登录令牌，加密密钥取自令牌。
 */
public enum CLLoginType {
    SERVER,
    TOKEN
}
