/*
 * Shows a list of scheme entries of one type fetched from the server, and opens the chosen entry
 * either as rich text or in a web view. onCreateView first loads the stored user row and RSA key
 * and makes a fresh AES key (GetDataInfo), then sends the encrypted request (getDate), so
 * GetDataInfo must run before getDate. GetData posts on a background thread and hands the reply to
 * the handler, which decrypts each field into the shared static list and attaches a new MyAdapter.
 * A tap calls startSee, which reports the click and starts the matching activity.
 */
package com.fenbedor.zhike.home.marketingcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.notification.RichTextShowActivity;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.TextAndPictureUtil;
import com.fenbedor.zhike.home.web.PlayVideoWebViewActivity;
import com.fenbedor.zhike.view.ToastUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchemeYinLiuFragment extends Fragment {

    /**
     * Only instance ever handed out by newInstance; it is kept for the life of the process.
     */
    private static SchemeYinLiuFragment framentInstance;

    private View framentView;

    /**
     * Public key text, decrypted from the stored "debug" field; used to wrap the AES key on
     * requests and to unwrap the reply key.
     */
    String RSAkey = null;
    /**
     * Random per-view key from AESUtil.getStringRandom, used to encrypt every request field.
     */
    String AESkey = null;
    Map<String, Object> UserInfoMap = null;

    RecyclerView recyclerview;

    /**
     * Message codes that GetData puts in Message.what so the handler can tell which request a
     * reply belongs to.
     */
    private final int REQUEST_ADINFO = 1;
    private final int UPDATE_BAOGUANG = 2;

    private static String mType;

    /**
     * Static, so one row list is shared by every instance; the handler clears and refills it on
     * each successful reply, and the adapter reads it by position.
     */
    private static List<Map<String, Object>> list = new ArrayList<>();

    private MyAdapter adapter;

    /**
     * 创建单例化，防止fragment重复加载
     */
    public static Fragment newInstance(String mTypes) {
        // mType is set only when the instance is first created; a later call with another type
        // still returns the first instance with its first type.
        if (framentInstance == null) {
            framentInstance = new SchemeYinLiuFragment();
            mType = mTypes;
        }
        return framentInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        framentView = inflater.inflate(R.layout.fragment_my, container, false);

        recyclerview = framentView.findViewById(R.id.fragment_my_recyclerview);

        // Must come first: getDate reads UserInfoMap, AESkey and RSAkey, which are still null
        // until GetDataInfo has run.
        GetDataInfo();

        getDate();

        return framentView;
    }

    public void getDate() {
        Map<String, Object> map = new HashMap<>();
        // Each field is AES-encrypted with the same session key, and that key is then
        // RSA-encrypted under "key" so the server can recover it.
        map.put("type", AESUtil.encrypt(mType, AESkey));//类型
        map.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));//会员等级
        map.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));//手机号
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(getActivity()), AESkey));//获取sign

        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));


        GetData(GetUtil.ServerU() + "SchemeInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_ADINFO);
    }

    public void startSee(int position) {
        String url = list.get(position).get("url").toString();

        // The body here is the raw schemeid, not encrypted JSON. The handler has no branch for
        // UPDATE_BAOGUANG, so the reply to this click report is not used.
        GetData(GetUtil.ServerU() + "SchemeInfoClick", list.get(position).get("schemeid").toString(), UPDATE_BAOGUANG);

        // The "url" value "longtext" marks an entry whose text is shown in-app from its title,
        // author, date, time and "neirong" fields; any other value is treated as an address and
        // loaded in PlayVideoWebViewActivity.
        switch (url) {
            case "longtext":
                Intent intent2 = new Intent(getActivity(), RichTextShowActivity.class);
                intent2.putExtra("title", list.get(position).get("title").toString());
                intent2.putExtra("time", "作者：" + list.get(position).get("author").toString() + "  " + list.get(position).get("date").toString() + " " + list.get(position).get("time").toString());
                intent2.putExtra("message", list.get(position).get("neirong").toString());
                startActivity(intent2);
                break;
            default:
                Intent intent = new Intent(getActivity(), PlayVideoWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取本地用户信息和公钥，生成AES密钥
     */
    public void GetDataInfo() {
        UserDatabase userDatabase = new UserDatabase(getActivity());
        // Every later step reads keys from this map ("debug", "level", "user_phone"), so it must
        // hold the logged-in user's row.
        UserInfoMap = userDatabase.GetUser_Info();

        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");

        // A new AES key is made each time the view is created, so each request set uses its own
        // key.
        AESkey = AESUtil.getStringRandom();


    }

    /**
     * 判断是否为今天
     */
    public static String isToday(String date) {
        // Turns a "yyyy-MM-dd" string into a label: "今日" for today, "昨日" for the day before,
        // otherwise month and day in the same year, or year, month and day in another year.
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");

        Date dateTime = null;
        try {
            dateTime = myFmt2.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);
        int year1 = cal.get(Calendar.YEAR);
        int month1 = cal.get(Calendar.MONTH) + 1;
        int day1 = cal.get(Calendar.DAY_OF_MONTH);

        Calendar cal2 = Calendar.getInstance();
        Date yuandate = new Date();
        cal2.setTime(yuandate);
        int year2 = cal2.get(Calendar.YEAR);
        int month2 = cal2.get(Calendar.MONTH) + 1;
        int day2 = cal2.get(Calendar.DAY_OF_MONTH);
        // Worked case in the same month: with today the 15th, day 15 gives "今日", day 14 gives
        // "昨日", and day 12 gives "M月12日".
        if (year1 == year2) {
            if (month1 == month2) {
                if (day1 == day2) {
                    return "今日";
                } else if (day2 - day1 == 1) {
                    return "昨日";
                } else {
                    return month1 + "月" + day1 + "日";
                }
            } else {
                // The month differs, so the entry can only be yesterday when today is the first of
                // the month. Stepping cal2 back one day and comparing month and day covers that
                // case. Because the year is already known to be equal, the year need not be
                // checked.
                cal2.add(Calendar.DATE, -1);
                if (cal2.get(Calendar.MONTH) + 1 == month1 && cal2.get(Calendar.DAY_OF_MONTH) == day1) {
                    return "昨日";
                } else {
                    return month1 + "月" + day1 + "日";
                }
            }
        } else {
            // A different year can only be yesterday when today is the first day of the year;
            // after stepping back one day, the year, month and day must all match, otherwise the
            // full year form is returned.
            cal2.add(Calendar.DATE, -1);
            return cal2.get(Calendar.YEAR) == year1 && cal2.get(Calendar.MONTH) + 1 == month1 && cal2.get(Calendar.DAY_OF_MONTH) == day1 ? "昨日" : year1 + "年" + month1 + "月" + day1 + "日";
        }
    }

    /**
     * 网络请求
     */
    public void GetData(final String Url, final String vaule, final int what) {
        // Runs on a new thread each call; the result reaches the UI only through handler, so
        // callbacks run on the thread whose looper the handler bound to.
        new Thread(new Runnable() {
            URL url = null;

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    url = new URL(Url);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");

                    // Connect and read each fail after 5000 ms with an IOException, which is only
                    // printed, so no message is sent.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("charset", "UTF-8");
                    connection.setDoOutput(true);
                    try (DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream())) {
                        // Encodes with the platform default charset; the "charset" header set
                        // above does not change this encoding.
                        outputStream.write(vaule.getBytes());
                    }
                    int responseCode = connection.getResponseCode();
                    // Only a 200 reply produces a message; any other status is ignored silently.
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        InputStream inputStream = connection.getInputStream();
                        StringBuilder response = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                // readLine drops line breaks, so a multi-line body is joined into
                                // one string; JSON parsing is unaffected.
                                response.append(line);
                            }
                        }

                        Message message = new Message();
                        message.what = what;
                        message.obj = response.toString();
                        handler.sendMessage(message);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips replies that arrive after the fragment is detached, when getActivity() and the
            // views can no longer be used.
            if (!isAdded()) {
                return;
            }
            if (msg.what == REQUEST_ADINFO) {
                // A body of the literal text "null" means no result and is ignored without a
                // toast.
                if (!msg.obj.toString().equals("null")) {
                    Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    if (map.containsKey("key")) {
                        String key = map.get("key").toString();
                        // The reply carries its own AES key under "key", unwrapped with the same
                        // public key; this key, not AESkey, decrypts the row fields below.
                        String aesStr = EncryptionClient.decrypt(key, EncryptionClient.getPublicKeyFromString(RSAkey));
                        if (map.containsKey("value")) {
                            list.clear();
                            List<Map<String, Object>> maplistList = JsonUtil.parseJsonArrayStrToListForMaps(map.get("value").toString());
                            for (int i = 0; i < maplistList.size(); i++) {
                                Map<String, Object> usermap = new HashMap<>();
                                for (Map.Entry<String, Object> entry : maplistList.get(i).entrySet()) {
                                    // Every value of every row is decrypted, so numeric or boolean
                                    // fields arrive here as decrypted strings; onBindViewHolder
                                    // compares "vip" against "true" on that basis.
                                    usermap.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), aesStr));
                                }
                                list.add(usermap);
                            }


                            // A new adapter and layout manager are set on every reply instead of
                            // notifying the old adapter.
                            adapter = new MyAdapter();
                            recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerview.setAdapter(adapter);


                        } else {
                            // Reached only when "key" is present but "value" is missing; a reply
                            // without "key" shows nothing at all.
                            Toast.makeText(getActivity(), "未查询到数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };


    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_scheme, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Rows marked VIP get an icon placed after the title, and their click is gated by the
            // user's level below.
            boolean isVip = list.get(position).get("vip").toString().equals("true") ? true : false;
            if (isVip) {
                holder.gridview_item_scheme_title.setText(TextAndPictureUtil.getInstance().getText(getActivity(), list.get(position).get("title").toString(), R.mipmap.icon_share_vip));
            } else {
                holder.gridview_item_scheme_title.setText(list.get(position).get("title").toString());
            }
            holder.gridview_item_scheme_neirong.setText(list.get(position).get("neirong").toString());
            holder.gridview_item_scheme_author.setText(list.get(position).get("author").toString());
            holder.gridview_item_scheme_click.setText(list.get(position).get("click").toString());
            // Shows a relative label from isToday; the "time" field is used only in the rich-text
            // header built by startSee.
            holder.gridview_item_scheme_time.setText(isToday(list.get(position).get("date").toString()));
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (isVip) {
                        // Users whose level is "youke" or "zhiyuan" get a toast instead of the
                        // entry; any other level opens it.
                        if (UserInfoMap.get("level").toString().equals("youke") || UserInfoMap.get("level").toString().equals("zhiyuan")) {
                            ToastUtils.Setinfo(getActivity(), "会员专享，请先升级会员", 2);
                        } else {
                            startSee(position);
                        }
                    } else {
                        startSee(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id; hasStableIds is not turned on here, so RecyclerView
            // does not rely on these ids.
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView gridview_item_scheme_title;
            TextView gridview_item_scheme_neirong;
            TextView gridview_item_scheme_author;
            TextView gridview_item_scheme_time;
            TextView gridview_item_scheme_click;

            /**
             * Looks up the five text views once per holder so that binding only sets their text.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                gridview_item_scheme_title = itemView.findViewById(R.id.gridview_item_scheme_title);
                gridview_item_scheme_neirong = itemView.findViewById(R.id.gridview_item_scheme_neirong);
                gridview_item_scheme_author = itemView.findViewById(R.id.gridview_item_scheme_author);
                gridview_item_scheme_time = itemView.findViewById(R.id.gridview_item_scheme_time);
                gridview_item_scheme_click = itemView.findViewById(R.id.gridview_item_scheme_click);
            }

        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
