// Server stand-in (stubs/server): the server side of the app's crypto envelope.
package zhike.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** RSA key pair of this server; AES/ECB/PKCS5Padding values; RSA/ECB/PKCS1Padding for the AES key. */
public class Crypto {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();
    private final PrivateKey privateKey;
    private final String publicKey;

    public Crypto() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            privateKey = pair.getPrivate();
            publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** X.509 public key, Base64: what the app stores as "debug" and passes on as "RSAkey". */
    public String publicKey() {
        return publicKey;
    }

    public String newAesKey() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** The app's "key": its AES key, RSA-encrypted with our public key. */
    public String openKey(String rsaText) {
        return new String(rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(rsaText)), StandardCharsets.UTF_8);
    }

    /** Our AES key for a reply, RSA-encrypted with the private key (the app reads it with the public key). */
    public String sealKey(String aesKey) {
        return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, aesKey.getBytes(StandardCharsets.UTF_8)));
    }

    public static String aesEncrypt(String plain, String key) {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String aesDecrypt(String cipherText, String key) {
        return new String(aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private byte[] rsa(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, privateKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad key: " + e.getMessage(), e);
        }
    }

    private static byte[] aes(int mode, String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad value: " + e.getMessage(), e);
        }
    }
}
