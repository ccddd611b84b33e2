/*
 * Loads the schemes of one type for the stored user, shows them in a RecyclerView, and opens the
 * one the user taps. When the view is created, GetDataInfo reads the user record to get an RSA
 * public key and makes a fresh AES session key. getDate then sends an AES-encrypted request, and
 * the session key itself goes RSA-encrypted in the same request. GetData posts on a worker thread
 * and passes the response body to the handler, which decrypts each field of each item into the
 * shared static list and attaches a new adapter. Tapping a row sends a click report and opens
 * either a rich-text screen or a web video screen.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class SchemeYingXiaoFragment extends Fragment {

    /**
     * The one cached instance that newInstance hands out; it is static, so it outlives any single
     * screen.
     */
    private  static  SchemeYingXiaoFragment framentInstance;
    /**
     * Static, so it is shared by every use of the class; it is set only when the cached instance
     * is first created.
     */
    private  static String mType;
    RecyclerView recyclerview = null;
    private  MyAdapter adapter = null;
    private View framentView = null;
    /**
     * RSA public key text taken from the stored user record; it encrypts the outgoing session key
     * and decrypts the key that comes back in a response.
     */
    String RSAkey = null;
    /**
     * Random session key made in GetDataInfo; getDate needs it set first.
     */
    String AESkey = null;
    Map<String, Object> UserInfoMap = null;

    /**
     * Static rows shared by the adapter, startSee and the handler; each successful load clears it
     * and refills it.
     */
    private static List<Map<String, Object>> list = new ArrayList<>();

    /**
     * Every call after the first returns the first instance and keeps its type: calling with "a"
     * and then "b" gives the same fragment, and mType stays "a".
     */
    public static Fragment newInstance(String type) {
        if (framentInstance == null) {
            framentInstance = new SchemeYingXiaoFragment();
            mType = type;
        }
        return framentInstance;
    }

    public SchemeYingXiaoFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        framentView = inflater.inflate(R.layout.fragment_my, container, false);

        recyclerview = (RecyclerView) framentView.findViewById(R.id.fragment_my_recyclerview);

        // GetDataInfo must come first, because getDate reads UserInfoMap, AESkey and RSAkey; in
        // the other order those fields would still be null.
        GetDataInfo();
        getDate();
        return framentView;
    }

    /**
     * The body is empty, so nothing is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    /**
     * Each plain field is AES-encrypted with the session key, and the key field carries that
     * session key encrypted with the RSA public key so the receiver can read the rest. The map is
     * sent as a JSON string, and its reply comes back tagged REQUEST_ADINFO.
     */
    public void getDate() {
        Map<String, Object> requestdata = new HashMap<>();
        requestdata.put("type", AESUtil.encrypt(mType, AESkey));
        requestdata.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        requestdata.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        requestdata.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(this.getActivity()), AESkey));
        requestdata.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "SchemeInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(requestdata), REQUEST_ADINFO);
    }

    /**
     * Posts the row's schemeid as the raw body, tagged UPDATE_BAOGUANG, which the handler does not
     * process. It then opens a screen based on the row's url: the value "longtext" opens the
     * rich-text screen, and any other value is passed on as a web address.
     */
    public void startSee( int position) {
        String urlstr = list.get(position).get("url").toString();
        GetData(GetUtil.ServerU() + "SchemeInfoClick", list.get(position).get("schemeid").toString(), UPDATE_BAOGUANG);
        switch (urlstr) {
            case "longtext":
                Intent intent = new Intent(getActivity(), RichTextShowActivity.class);
                intent.putExtra("title", list.get(position).get("title").toString());
                // Builds the time extra as the author label "作者：" and the author, two spaces, the
                // date, one space, then the time.
                intent.putExtra("time", "作者：" + list.get(position).get("author").toString() + "  " + list.get(position).get("date").toString() + " " + list.get(position).get("time").toString());
                intent.putExtra("message", list.get(position).get("neirong").toString());
                startActivity(intent);
                break;
            default:
                Intent intent2 = new Intent(getActivity(), PlayVideoWebViewActivity.class);
                intent2.putExtra("url", urlstr);
                startActivity(intent2);
        }

    }
    /**
     * The RSA key text is found by AES-decrypting the record's debug field with a fixed key; a new
     * random session key is made on every call, so each view creation uses a new one.
     */
    public void GetDataInfo() {
        new UserDatabase(this.getActivity());
        UserInfoMap = UserDatabase.GetUser_Info();
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();
    }

    /**
     * Tags used in Message.what so the handler knows which request a reply belongs to.
     */
    private final  int REQUEST_ADINFO = 1;
    private final  int  UPDATE_BAOGUANG = 2;

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so results
     * posted from GetData's worker thread touch views on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops replies that arrive after the fragment is detached, when getActivity would
            // return null.
            if (!isAdded()) {
                return;
            }

            if (msg.what == REQUEST_ADINFO) {
                // The body is compared against the literal text null, not against a null
                // reference.
                if (!msg.obj.toString().equals("null")) {
                    Map<String, Object> messageMap = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    if (messageMap.containsKey("key")) {
                        // This local shadows the field: it is the reply's own key, recovered from
                        // the key field with the RSA public key, and it decrypts every value
                        // below.
                        String AESkey = EncryptionClient.decrypt(messageMap.get("key").toString(),EncryptionClient.getPublicKeyFromString(RSAkey));
                        if (messageMap.containsKey("value")) {
                            // Cleared before refilling so a repeated load replaces the rows
                            // instead of appending them.
                            list.clear();
                            List<Map<String, Object>> listMap = JsonUtil.parseJsonArrayStrToListForMaps(messageMap.get("value").toString());
                            for (int i = 0; i < listMap.size(); i++) {
                                Map<String, Object> item=new HashMap<>();
                                for(Map.Entry<String,Object> entry:listMap.get(i).entrySet()){
                                    // Every value is decrypted and stored as a string, including
                                    // url, vip and click, which later code compares as text.
                                    item.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), AESkey));
                                }
                                list.add(item);
                            }
                            // A new adapter and layout manager are set on each reply, so the whole
                            // list is rebound from scratch.
                            adapter = new MyAdapter();
                            recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerview.setAdapter(adapter);
                        } else
                            Toast.makeText(getActivity(), "未查询到数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Labels a yyyy-MM-dd date against the current date: 今日 for today, 昨日 for the previous
     * calendar day, month and day within the current year, and full year, month and day otherwise.
     */
    public static String isToday(String Simtime) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(Simtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();//构造Calendar对象
        cal.setTime(date);//转换为Calendar类型
        int yearC = cal.get(Calendar.YEAR);
        int monthC = cal.get(Calendar.MONTH) + 1; //月份是从0月开始的
        int dayOfMonthC = cal.get(Calendar.DATE);

        cal.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int dayOfMonth = cal.get(Calendar.DATE);

        // Same year and month, so the day numbers are compared directly: with today as day 10,
        // input day 9 gives 10 - 9 = 1 and so 昨日, while day 3 gives 3日 after its month.
        if (yearC == year && monthC == month) {
            if (dayOfMonthC == dayOfMonth) {
                time = "今日";
            } else {
                if (dayOfMonth - dayOfMonthC == 1)
                    time = "昨日";
                else
                    time = monthC + "月" + dayOfMonthC + "日";
            }
        } else if (yearC == year && monthC != month) {

            // The months differ, so the calendar steps back one day; this catches an input on the
            // last day of the previous month when today is the first.
            cal.add(Calendar.DATE, -1);//将cal对象值退回到昨天
            int dayOfMonthYes = cal.get(Calendar.DATE);

            if (cal.get(Calendar.MONTH) + 1 == monthC && dayOfMonthYes == dayOfMonthC) {
                time = "昨日";
            } else {
                time = monthC + "月" + dayOfMonthC + "日";
            }
        } else {
            // The years differ, so stepping back one day catches the last day of the old year when
            // today is the first day of the new one; any other date gets the full label.
            cal.add(Calendar.DATE, -1);
            time = cal.get(Calendar.YEAR) == yearC && cal.get(Calendar.MONTH) + 1 == monthC && cal.get(Calendar.DATE) == dayOfMonthC ? "昨日" : yearC + "年" + monthC + "月" + dayOfMonthC + "日";
        }
        return time;
    }

    /**
     * Timeouts are 5000 ms for both connect and read, and the body is written with the platform
     * default charset. Only an HTTP 200 produces a message. Other codes and IO errors send
     * nothing, so the list keeps what it showed before, and the finally block disconnects in every
     * case.
     */
    public void GetData(String Url, String vaule, final int what) {
        //POST请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(Url);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("charset", "UTF-8");
                    connection.setDoOutput(true);
                    // Closing the output stream here finishes the request body before the response
                    // code is read.
                    try (DataOutputStream dos = new DataOutputStream(connection.getOutputStream())) {
                        dos.write(vaule.getBytes());
                    }
                    //获得响应状态码
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        InputStream is = connection.getInputStream();
                        StringBuilder response = new StringBuilder();
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                            String line;
                            // readLine strips line endings, so a multi-line body arrives joined
                            // into one line.
                            while ((line = br.readLine()) != null) {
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

    /**
     * Recycler的Adapter
     */
    class MyAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_scheme, parent, false));
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView gridview_item_scheme_title;
            TextView gridview_item_scheme_neirong;
            TextView gridview_item_scheme_author;
            TextView gridview_item_scheme_time;
            TextView gridview_item_scheme_click;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.gridview_item_scheme_title = itemView.findViewById(R.id.gridview_item_scheme_title);
                this.gridview_item_scheme_neirong = itemView.findViewById(R.id.gridview_item_scheme_neirong);
                this.gridview_item_scheme_author = itemView.findViewById(R.id.gridview_item_scheme_author);
                this.gridview_item_scheme_time = itemView.findViewById(R.id.gridview_item_scheme_time);
                this.gridview_item_scheme_click = itemView.findViewById(R.id.gridview_item_scheme_click);

            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Only the exact decrypted string "true" marks a row as vip.
            boolean isVip = list.get(position).get("vip").toString().equals("true");
            // Vip rows show their title combined with the vip icon resource through
            // TextAndPictureUtil; other rows show the plain title.
            if (isVip == true) {
                ((MyViewHolder) holder).gridview_item_scheme_title.setText(TextAndPictureUtil.getInstance().getText(getActivity(),list.get(position).get("title").toString(),R.mipmap.icon_share_vip));
            } else {
                ((MyViewHolder) holder).gridview_item_scheme_title.setText(list.get(position).get("title").toString());
            }
            ((MyViewHolder) holder).gridview_item_scheme_neirong.setText(list.get(position).get("neirong").toString());
            ((MyViewHolder) holder).gridview_item_scheme_author.setText(list.get(position).get("author").toString());
            ((MyViewHolder) holder).gridview_item_scheme_click.setText(list.get(position).get("click").toString());
            ((MyViewHolder) holder).gridview_item_scheme_time.setText(isToday(list.get(position).get("date").toString()));
            ((MyViewHolder) holder).itemView.setOnClickListener(new NoDoubleClickListener() {
                // isVip and the user level are checked when the row is tapped, so the level comes
                // from UserInfoMap at that moment.
                @Override
                public void onNoDoubleClick(View v) {
                    if (isVip == true) {
                        // Users whose level is youke or zhiyuan get the members-only toast and
                        // stay on this screen; every other level opens the scheme.
                        if (UserInfoMap.get("level").toString().equals("youke") || UserInfoMap.get("level").toString().equals("zhiyuan")) {
                            ToastUtils.Setinfo(getActivity(), "会员专享，请先升级会员", 2);
                        } else
                            startSee(position);
                    } else {
                        startSee(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the static list, so it reflects the latest load.
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the item id.
            return position;
        }
    }
}
