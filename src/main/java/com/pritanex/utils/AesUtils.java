/*
 * createCipher builds a new AES/CBC/PKCS5Padding cipher on each call. The key's UTF-8 bytes serve
 * as both the key and the IV. encrypt turns UTF-8 text into ciphertext and encodes it as Base64
 * with no line breaks; decrypt reverses each step. Checked exceptions from the cipher or from
 * padding propagate to the caller.
 */
package com.pritanex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：AES/CBC/PKCS5Padding，密钥为key的UTF-8字节（16字节），向量与密钥相同，
 * 密文用Base64（无换行）表示。服务器用同样的方式解密。
 */
public class AesUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static AesUtils instance = null;

    /**
     * Holds no state, so the shared instance only saves creating new objects.
     */
    public static AesUtils getInstance() {
        if (instance == null) {
            instance = new AesUtils();
        }
        return instance;
    }

    /**
     * 加密
     *
     * @param key   16个字符的密钥
     * @param plain 明文
     * @return Base64密文
     */
    public String encrypt(String key, String plain) throws Exception {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 解密
     *
     * @param key  16个字符的密钥
     * @param data Base64密文
     * @return 明文
     */
    public String decrypt(String key, String data) throws Exception {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
        // Bad Base64 makes decode throw, and a wrong key or corrupted data usually fails the
        // padding check and throws.
        byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private Cipher createCipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The byte length sets the AES variant. For example, 16 ASCII characters give AES-128. A
        // length other than 16, 24 or 32 bytes makes init throw, and so does a key whose length is
        // not 16 bytes as an IV.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return cipher;
    }
}
