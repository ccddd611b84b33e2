/*
 * Builds encrypted request bodies and posts them off the main thread. body encrypts the string
 * form of every value, and the sign, with one AES key, adds that key RSA-encrypted under RSAkey as
 * "key", and returns the JSON object string. GetData posts such a string on a new thread; on HTTP
 * 200 it reads the reply and sends it to the handler as the obj of a message with the given what.
 */
package com.fenbedor.zhike.home.manager;

import android.os.Handler;

import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.JsonUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

//写跟进、团队成员、通话监听共用的请求：各值AES加密并附sign与key；POST后回复交给handler（null时不处理）
public class KehuPost {

    public static String body(Map<String, Object> values, String AESkey, String RSAkey, String sign) {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Every value goes through toString, so an Integer 3 is encrypted as "3" and a null
            // value throws.
            map.put(entry.getKey(), AESUtil.encrypt(entry.getValue().toString(), AESkey));
        }
        map.put("sign", AESUtil.encrypt(sign, AESkey));
        // Any "sign" or "key" entry supplied by the caller is replaced by these two.
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        return JsonUtil.parse_MapObject_To_JsonObjectStr(map);
    }

    public static void GetData(final String Url, final String vaule, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("charset", "UTF-8");
                    connection.setDoOutput(true);
                    DataOutputStream write = new DataOutputStream(connection.getOutputStream());
                    write.write(vaule.getBytes());
                    // Non-200 replies and IOExceptions send no message, so the caller's handler
                    // gets nothing.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && handler != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();
                        // The reply lines are joined without line breaks, and obtainMessage takes
                        // a Message from the shared pool.
                        handler.sendMessage(handler.obtainMessage(what, response.toString()));
                    }
                    write.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
