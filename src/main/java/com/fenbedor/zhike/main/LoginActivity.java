/*
 * Decides at launch whether to sign in or go straight to HomeActivity. If stored user info exists,
 * the saved server public key is decrypted with LOCAL_KEY and passed on. Otherwise the phone form
 * is shown, and submitting it POSTs the phone number to the server's Login endpoint on a
 * background thread. The reply comes back through the handler on the main thread. There the public
 * key unlocks a per-reply AES key, every other field is AES-decrypted and stored, and Home is
 * opened with the public key as "RSAkey".
 */
package com.fenbedor.zhike.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.HomeActivity;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

//启动页：已登录直接进入首页，否则手机号登录
public class LoginActivity extends AppCompatActivity {
    //本地缓存服务器公钥所用的密钥
    private static final String LOCAL_KEY = "YOUR_AES_KEY_16B";
    /**
     * Used as Message.what so handleMessage can recognise the reply to the login request.
     */
    private final int REQUEST_LOGIN = 1;

    private EditText login_phone;
    private UserDatabase userDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructed before the static GetUser_Info read below, and kept for the write done in
        // the handler.
        userDatabase = new UserDatabase(getApplicationContext());
        Map<String, Object> UserInfoMap = UserDatabase.GetUser_Info();
        // A non-empty map means an earlier sign-in stored the user. Returning before
        // setContentView means the login layout is never inflated on that path.
        if (!UserInfoMap.isEmpty()) {
            // "debug" holds the public key as encrypted with LOCAL_KEY in handleMessage, so Home
            // gets the same string it got at first sign-in.
            startHome(AESUtil.decrypt(UserInfoMap.get("debug").toString(), LOCAL_KEY));
            return;
        }
        setContentView(R.layout.activity_login);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题

        login_phone = findViewById(R.id.login_phone);
        findViewById(R.id.login_submit).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String phone = login_phone.getText().toString().trim();
                // A phone that is empty after trimming only shows a type-2 (long) warning toast,
                // and no request is sent.
                if (phone.isEmpty()) {
                    ToastUtils.Setinfo(getApplicationContext(), "请输入手机号", 2);
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("user_phone", phone);
                // The body is a one-key JSON object such as {"user_phone":"13800000001"}, and the
                // reply is routed back with REQUEST_LOGIN.
                GetData(GetUtil.ServerU() + "Login", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_LOGIN);
            }
        });
    }

    /**
     * finish() takes the login screen off the back stack, so Back from Home does not return to it.
     */
    private void startHome(String RSAkey) {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("RSAkey", RSAkey);
        startActivity(intent);
        finish();
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread. That is why the database write and startActivity happen there even though GetData's
     * thread produced the reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_LOGIN) {
                Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                // publickey and key are removed before the loop, so only the AES-encrypted fields
                // are decrypted and stored.
                String publickey = map.remove("publickey").toString();
                // The reply's AES key arrives RSA-encrypted and is opened with the public key sent
                // alongside it.
                String key = EncryptionClient.decrypt(map.remove("key").toString(), EncryptionClient.getPublicKeyFromString(publickey));
                Map<String, Object> user = new HashMap<>();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // For example, {"publickey":P,"key":K,"user_phone":C1,"level":C2} becomes
                    // {"user_phone":"139…","level":"youke"} in the stored map.
                    user.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), key));
                }
                // Put after the loop, so a reply field named "debug" would be replaced. This entry
                // is what lets the next launch skip the form.
                user.put("debug", AESUtil.encrypt(publickey, LOCAL_KEY));
                userDatabase.SetUserInfoMap(user);
                startHome(publickey);
            }
        }
    };

    /**
     * Sends vaule as a POST on a new thread. On HTTP 200 it joins the reply lines into one string
     * and posts it to handler with what = messageWhat. On any other status or an exception only a
     * stack trace is printed, so the form stays up.
     */
    public void GetData(String Url, String vaule, int messageWhat) {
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
                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    // getBytes() encodes with the platform default charset.
                    dataOutputStream.write(vaule.getBytes());
                    // getResponseCode() completes the request and waits for the status, within the
                    // 5 s read timeout.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine drops line terminators, so a multi-line reply is joined with no
                        // separators.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();
                        Message message = new Message();
                        message.what = messageWhat;
                        message.obj = response.toString();
                        handler.sendMessage(message);
                    }
                    dataOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
