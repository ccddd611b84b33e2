/*
 * Lists the signed-in account's ads and opens AdAddActivity to add or edit one. GetData sends each
 * request on a worker thread. The phone number is AES-encrypted with a random key, and that key is
 * RSA-encrypted with the public key passed in as the RSAkey extra. The reply comes back to the
 * main thread through handler, which decrypts every row into adList and refreshes the adapter. A
 * result code of 1 from AdAddActivity triggers the same reload.
 */
package com.fenbedor.zhike.home.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的广告：本账户的广告（位置、链接、投放数量、点击数）；"添加"打开 AdAddActivity（flag 0），点击广告修改（flag 1 + "ad"），返回 1 时刷新
public class AdActivity extends AppCompatActivity {
    /**
     * Tags handler messages, while AD_ADD is an activity request code; both are 1 but are never
     * compared in the same check.
     */
    private final int REQUEST_AD_LIST = 1;
    private final int AD_ADD = 1;
    /**
     * Server position codes in the same order as the ad_weizhi_names string array, so a code's
     * index picks its display name.
     */
    private static final List<String> WEIZHI = Arrays.asList("home", "sourcegood", "company", "need", "huashu");
    /**
     * Public key string from the launching Intent; it is passed on to AdAddActivity and used both
     * to wrap AESkey and to unwrap the reply key.
     */
    String RSAkey = null;
    String AESkey = null;
    List<Map<String, Object>> adList = new ArrayList<>();
    ArrayAdapter<Map<String, Object>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题
        RSAkey = getIntent().getStringExtra("RSAkey");
        // One random AES key per activity instance, reused for every list request.
        AESkey = AESUtil.getStringRandom();
        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.ad_title);
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // The title bar's OK text, hidden by default, is shown and reused as the Add button.
        TextView add = findViewById(R.id.include_title_ok);
        add.setText(R.string.shop_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openAd(0, null);
            }
        });
        String[] names = getResources().getStringArray(R.array.ad_weizhi_names);
        adapter = new ArrayAdapter<Map<String, Object>>(this, R.layout.listview_item_ad, adList) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Reuses convertView when one is given; otherwise it inflates without attaching,
                // since ListView attaches the row itself.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.listview_item_ad, parent, false);
                Map<String, Object> ad = adList.get(position);
                Glide.with(view).load(ad.get("ad_image_url").toString()).error(R.mipmap.icon_no_banner)
                        .into((ImageView) view.findViewById(R.id.listview_item_ad_image));
                // An ad_counttag of "day" picks ad_count_day, and any other tag picks
                // ad_count_baoguang; both are formatted with ad_countnum.
                String count = getString(ad.get("ad_counttag").equals("day") ? R.string.ad_count_day : R.string.ad_count_baoguang, ad.get("ad_countnum"));
                // An unknown code gives index -1, so the raw code is shown in place of a name; for
                // example, "need" gives index 3 and shows names[3].
                int weizhi = WEIZHI.indexOf(ad.get("ad_weizhi").toString());
                ((TextView) view.findViewById(R.id.listview_item_ad_title)).setText(ad.get("ad_title").toString());
                ((TextView) view.findViewById(R.id.listview_item_ad_info)).setText(getString(R.string.ad_item_info,
                        weizhi < 0 ? ad.get("ad_weizhi") : names[weizhi], count, ad.get("ad_click")));
                ((TextView) view.findViewById(R.id.listview_item_ad_link)).setText(ad.get("ad_link").toString());
                return view;
            }
        };
        ListView listView = findViewById(R.id.ad_list);
        listView.setAdapter(adapter);
        // Tapping a row opens it for editing with flag 1 and that row's decrypted fields.
        listView.setOnItemClickListener((parent, view, position, id) -> openAd(1, adList.get(position)));
        // First load; the list stays empty until the reply arrives.
        getAdList();
    }

    /*本账户的广告*/
    public void getAdList() {
        Map<String, Object> map = new HashMap<>();
        // Reads the stored user's phone number and encrypts it with this screen's AES key.
        map.put("user_phone", AESUtil.encrypt(new UserDatabase(getApplicationContext()).GetUser_Info().get("user_phone").toString(), AESkey));
        // The AES key goes along RSA-encrypted under RSAkey, so the receiver can recover it and
        // decrypt the phone number.
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "AdMyInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_AD_LIST);
    }

    /*flag 0 新广告；flag 1 修改该广告*/
    private void openAd(int flag, Map<String, Object> ad) {
        Intent intent = new Intent(getApplicationContext(), AdAddActivity.class);
        intent.putExtra("RSAkey", RSAkey);
        intent.putExtra("flag", flag);
        // Only edits carry the "ad" extra; a new ad gets flag 0 and no ad data.
        if (ad != null) {
            intent.putExtra("ad", JsonUtil.parse_MapObject_To_JsonObjectStr(ad));
        }
        startActivityForResult(intent, AD_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 reloads; a back press or any other code leaves the list unchanged.
        if (requestCode == AD_ADD && resultCode == 1) {
            getAdList();
        }
    }

    /**
     * Built on the main thread, so handleMessage runs there and may change adList and the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_AD_LIST) {
                // Cleared before parsing, so a reply that parses to null leaves an empty list
                // instead of stale rows.
                adList.clear();
                List<Map<String, Object>> list = JsonUtil.parseJsonArrayStrToListForMaps(msg.obj.toString());//没有广告时为"null"
                if (list != null) {
                    // The reply's key is taken from the first row and decrypted with the same
                    // public key, then used for the values of every row.
                    String key = EncryptionClient.decrypt(list.get(0).get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                    for (Map<String, Object> row : list) {
                        Map<String, Object> ad = new HashMap<>();
                        for (Map.Entry<String, Object> entry : row.entrySet()) {
                            // The "key" column is dropped; every other value is decrypted and
                            // stored as a string.
                            if (!entry.getKey().equals("key")) {
                                ad.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), key));
                            }
                        }
                        adList.add(ad);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Posts vaule as the raw request body on a new thread. Only an HTTP 200 reply is read, joined
     * without line breaks, and sent to handler with the given what. Other status codes and I/O
     * errors, which are only logged, send nothing, so the list keeps its last contents.
     */
    public void GetData(final String Url, final String vaule, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(Url).openConnection();
                    urlConnection.setRequestMethod("POST");
                    // Connecting and reading each time out after 5 seconds and raise an
                    // IOException that is caught below.
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setRequestProperty("charset", "UTF-8");
                    urlConnection.setDoOutput(true);
                    DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                    dataOutputStream.write(vaule.getBytes());
                    // getResponseCode sends the written body and waits for the server's status.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = urlConnection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder response = new StringBuilder();
                        String str;
                        while ((str = bufferedReader.readLine()) != null) {
                            response.append(str);
                        }
                        bufferedReader.close();
                        Message message = new Message();
                        message.what = what;
                        message.obj = response.toString();
                        handler.sendMessage(message);
                    }
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
