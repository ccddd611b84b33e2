/*
 * Shows a shop header built from intent extras and a list of that shop's goods fetched from the
 * server. FindView fills the header, sets an adapter over goodsList and calls getShopGoods.
 * getShopGoods encrypts the shop's user_phone with a fresh key, encrypts that key with the public
 * key from the RSAkey extra, and posts both through GetData on a background thread. The reply
 * reaches handler, which decrypts each row into goodsList and refreshes the adapter. A tap either
 * returns the goods id to the caller (flag 2) or opens the goods detail screen.
 */
package com.fenbedor.zhike.home;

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

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//店铺：店铺信息（shoplogo shopname province city shoptag）和该店铺（user_phone）的货源；flag 1 点击看货源详情，flag 2 选择货源返回 "id"
public class SourceGoodsShopActivity extends AppCompatActivity {
    /**
     * The only message code this screen uses; handler ignores messages with any other code.
     */
    private final int REQUEST_SHOP_GOODS = 1;
    /**
     * Public key text passed in by the caller; it wraps the request key, unwraps the response key
     * and is forwarded to the detail screen.
     */
    String RSAkey = null;
    /**
     * Random key from AESUtil, made in FindView before any request and used only to encrypt the
     * request field.
     */
    String AESkey = null;
    /**
     * Backing list shared by the adapter and the click listener; only handler changes it.
     */
    List<Map<String, Object>> goodsList = new ArrayList<>();//店铺货源
    ArrayAdapter<Map<String, Object>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_goods_shop);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题
        FindView();
    }

    private void FindView() {
        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.source_goods_shop_title);
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        RSAkey = intent.getStringExtra("RSAkey");
        AESkey = AESUtil.getStringRandom();
        // A literal "false" extra means not set, so the logo is only loaded when a value exists;
        // if loading fails Picasso shows icon_shop_logo instead.
        if (!intent.getStringExtra("shoplogo").equals("false")) {
            Picasso.with(this).load(intent.getStringExtra("shoplogo")).error(R.mipmap.icon_shop_logo).into((ImageView) findViewById(R.id.source_goods_shop_logo));
        }
        ((TextView) findViewById(R.id.source_goods_shop_name)).setText(intent.getStringExtra("shopname").equals("false") ? intent.getStringExtra("user_phone") : intent.getStringExtra("shopname"));
        ((TextView) findViewById(R.id.source_goods_shop_address)).setText((shown("province") + " " + shown("city")).trim());
        ((TextView) findViewById(R.id.source_goods_shop_tag)).setText("主营：" + shown("shoptag"));

        // getView is overridden because rows are maps; each row reads icon_image, title and prices
        // from the decrypted map at that position.
        adapter = new ArrayAdapter<Map<String, Object>>(this, R.layout.listview_item_source_goods_shop, goodsList) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Reuses a recycled row when the list offers one, and only inflates a new one
                // otherwise.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.listview_item_source_goods_shop, parent, false);
                Map<String, Object> goods = goodsList.get(position);
                // The same fallback image shows while loading and when loading fails.
                Picasso.with(getApplicationContext()).load(goods.get("icon_image").toString()).placeholder(R.mipmap.icon_no_xiuxian).error(R.mipmap.icon_no_xiuxian)
                        .into((ImageView) view.findViewById(R.id.listview_item_source_goods_shop_image));
                ((TextView) view.findViewById(R.id.listview_item_source_goods_shop_title)).setText(goods.get("title").toString());
                ((TextView) view.findViewById(R.id.listview_item_source_goods_shop_price)).setText(goods.get("prices").toString());
                return view;
            }
        };
        ListView listView = findViewById(R.id.source_goods_shop_list);
        listView.setAdapter(adapter);
        // The position indexes goodsList directly, which is also the adapter's list, so the tapped
        // row and the map always match.
        listView.setOnItemClickListener((parent, view, position, id) -> onGoodsClick(goodsList.get(position)));
        // The request starts only after the adapter exists, because the reply calls
        // notifyDataSetChanged on it.
        getShopGoods();
    }

    /*未设置的店铺信息（"false"）不显示*/
    private String shown(String key) {
        // Example: province "false" and city "X" build " X", which the caller's trim turns into
        // "X".
        return getIntent().getStringExtra(key).equals("false") ? "" : getIntent().getStringExtra(key);
    }

    /*该店铺的货源*/
    public void getShopGoods() {
        Map<String, Object> map = new HashMap<>();
        // Only the phone value is encrypted with the fresh key; the key itself travels in "key",
        // wrapped with the public key.
        map.put("user_phone", AESUtil.encrypt(getIntent().getStringExtra("user_phone"), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        // The map becomes a JSON object string that forms the POST body for the SourceGoodsShopGet
        // endpoint.
        GetData(GetUtil.ServerU() + "SourceGoodsShopGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_SHOP_GOODS);
    }

    /*flag 2：返回选中的货源id；否则打开货源详情*/
    protected void onGoodsClick(Map<String, Object> goods) {
        // flag defaults to 0 when absent, so any caller that does not pass 2 gets the detail
        // screen.
        if (getIntent().getIntExtra("flag", 0) == 2) {
            // The caller reads the chosen goods id from the "id" extra with RESULT_OK.
            setResult(RESULT_OK, new Intent().putExtra("id", goods.get("goodsid").toString()));
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), SourceGoodsShowActivity.class);
            intent.putExtra("id", goods.get("goodsid").toString());
            intent.putExtra("province", goods.get("province").toString());
            // The detail screen gets flag 1 and the same RSAkey so it can make its own requests.
            intent.putExtra("flag", 1);
            intent.putExtra("RSAkey", RSAkey);
            startActivity(intent);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_SHOP_GOODS) {
                // Cleared before refilling, so a repeated reply replaces the rows instead of
                // adding to them.
                goodsList.clear();
                // When the shop has no goods the reply is "null" and list is null; the list then
                // stays empty but is still refreshed.
                List<Map<String, Object>> list = JsonUtil.parseJsonArrayStrToListForMaps(msg.obj.toString());//没有货源时为"null"
                if (list != null) {
                    // The first row's "key" field, decrypted with the public key, is the one key
                    // used for every row.
                    String key = EncryptionClient.decrypt(list.get(0).get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                    for (Map<String, Object> row : list) {
                        Map<String, Object> goods = new HashMap<>();
                        for (Map.Entry<String, Object> entry : row.entrySet()) {
                            // Each row is copied without its key field, and every other value is
                            // decrypted to a string; e.g. {key, title: t, prices: p} becomes
                            // {title: dec(t), prices: dec(p)}.
                            if (!entry.getKey().equals("key")) {
                                goods.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), key));
                            }
                        }
                        goodsList.add(goods);
                    }
                }
                // Notified even when the list is empty, so rows from an earlier reply disappear.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Posts vaule to Url on a new thread. Only for HTTP 200 does it send the whole response to
     * handler with the given what code. Other status codes and IOExceptions send nothing, so the
     * list keeps its previous contents.
     */
    public void GetData(final String Url, final String vaule, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(Url).openConnection();
                    urlConnection.setRequestMethod("POST");
                    // Connect and read each time out after 5000 ms; a timeout surfaces as an
                    // IOException and is only printed.
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setRequestProperty("charset", "UTF-8");
                    urlConnection.setDoOutput(true);
                    DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                    dataOutputStream.write(vaule.getBytes());
                    // getResponseCode completes the request, so the body written above must be
                    // written before this call.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = urlConnection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder response = new StringBuilder();
                        String str;
                        // readLine strips line breaks, so a multi-line reply reaches handler as
                        // one joined line.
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
