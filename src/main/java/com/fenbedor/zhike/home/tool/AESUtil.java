/*
 * Symmetric helpers: getStringRandom makes a 16-character key, and encrypt and decrypt use that
 * key's UTF-8 bytes directly as the AES key. Cipher text travels as Base64 without line wrapping.
 * Failures are printed and returned as null rather than thrown.
 */
package com.fenbedor.zhike.home.tool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding over a 16-character key; cipher text is Base64.
 */
public class AESUtil {
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // The key bytes are not hashed or stretched, so a 16-character ASCII key gives
            // AES-128. Any key whose byte length is not 16, 24 or 32 makes init throw, and the
            // method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 padding rounds up to the 16-byte block: a 5-byte input becomes 16 bytes of
            // cipher text, which is 24 Base64 characters.
            byte[] result = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // The input must be the NO_WRAP Base64 that encrypt produces. A wrong key normally
            // fails the padding check and gives null.
            byte[] result = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //随机生成16位AES密钥
    public static String getStringRandom() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // Each character is drawn from 62 letters and digits, so the result is always 16
            // single-byte characters, which is a valid AES-128 key for encrypt and decrypt.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
