package com.fenbedor.zhike;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import zhike.server.ZhikeServer;

/** The in-process server stand-in, signing in as the app does, and waiting for request threads. */
public final class TestSupport {
    public static final String LOCAL_KEY = "YOUR_AES_KEY_16B";
    private static ZhikeServer server;

    private TestSupport() {
    }

    public static synchronized ZhikeServer server() throws Exception {
        if (server == null) {
            server = ZhikeServer.start(0);
            System.setProperty("zhike.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** POSTs a body to an endpoint as the screens do and returns the reply text. */
    public static String post(String endpoint, String body) throws Exception {
        server();
        HttpURLConnection connection = (HttpURLConnection) new URL(GetUtil.ServerU() + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs in through Login and stores the user as the start does; returns the server's public key (RSAkey). */
    public static String signIn(String phone) throws Exception {
        Map<String, Object> request = new HashMap<>();
        request.put("user_phone", phone);
        Map<String, Object> reply = JsonUtil.parse_JsonObjectStr_To_MapObject(post("Login", JsonUtil.parse_MapObject_To_JsonObjectStr(request)));
        String publicKey = reply.remove("publickey").toString();
        String aesKey = EncryptionClient.decrypt(reply.remove("key").toString(), EncryptionClient.getPublicKeyFromString(publicKey));
        Map<String, Object> user = new HashMap<>();
        for (Map.Entry<String, Object> entry : reply.entrySet()) {
            user.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), aesKey));
        }
        user.put("debug", AESUtil.encrypt(publicKey, LOCAL_KEY));
        new UserDatabase(RuntimeEnvironment.getApplication()).SetUserInfoMap(user);
        return publicKey;
    }

    /** Runs the main looper until the condition holds (request threads answer through it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
