/*
 * RSA helpers. getPublicKeyFromString turns Base64 X.509 key text into a PublicKey, which encrypt
 * and decrypt then use with PKCS#1 padding, exchanging text as unwrapped Base64. Every method
 * prints and returns null on failure, so a bad key string gives a null key, and later calls made
 * with that key also return null.
 */
package com.fenbedor.zhike.home.tool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with the server's public key: encrypt sends the AES key to the server,
 * decrypt reads the AES key that the server encrypted with its private key.
 */
public class EncryptionClient {
    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";

    public static PublicKey getPublicKeyFromString(String key) {
        try {
            byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
            // X509EncodedKeySpec expects the DER SubjectPublicKeyInfo form, which is the Base64
            // body of a PEM public key without its header and footer lines.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding uses 11 bytes of the block, so a 2048-bit key can carry at most
            // 245 bytes. A 16-character AES key fits easily.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            // The input must decode to exactly one RSA block. Anything else fails in doFinal and
            // gives null.
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
