/*
 * Fetches one type of scheme entries from the server, shows them as a list, and opens the chosen
 * one as rich text or a web page while reporting the click back. onCreateView calls GetDataInfo
 * first, because it loads the stored user record and the keys that getDate reads. getDate builds
 * an encrypted request, and GetData posts it on a worker thread and hands the reply to the handler
 * under a message code. The handler decrypts each entry into the shared static list. The adapter
 * binds rows from that list, and startSee reads it on click.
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

public class SchemeZhengHeFragment extends Fragment {
    private View framentView;
    RecyclerView recyclerview;
    private MyAdapter adapter;//消息集合适配器

    /**
     * Set only when newInstance creates the first instance, so a later call with another Type
     * keeps the first value.
     */
    private static String mType;
    String RSAkey = null;
    String AESkey = null;
    Map<String, Object> UserInfoMap = null;
    static private SchemeZhengHeFragment framentInstance = null;
    /**
     * Static, so it outlives views and is shared by every instance; each map holds decrypted
     * string values keyed by names such as title, url, vip, date and schemeid.
     */
    private static List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Codes carried in Message.what so the handler can tell which request answered; the handler
     * only acts on REQUEST_ADINFO.
     */
    private final int REQUEST_ADINFO = 1;//请求广告列表
    private final int UPDATE_BAOGUANG = 2;//上传报光


    /**
     * 单例模式
     **/
    public static Fragment newInstance(String Type) {
        // Only the first call creates the fragment; every later call returns that same object and
        // ignores its argument.
        if (framentInstance == null) {
            framentInstance = new SchemeZhengHeFragment();
            mType = Type;
        }
        return framentInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        framentView = inflater.inflate(R.layout.fragment_my, container, false);
        recyclerview = framentView.findViewById(R.id.fragment_my_recyclerview);
        GetDataInfo();
        getDate();
        return framentView;
    }



    /**
     * Each plain field is AES-encrypted with the per-view AESkey, and the AES key itself is
     * encrypted with the RSA key, so both keys must already be set by GetDataInfo.
     */
    public void getDate() {
        Map<String, Object> sendmap = new HashMap<>();
        sendmap.put("type", AESUtil.encrypt(mType, AESkey));
        sendmap.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        sendmap.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        sendmap.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(getActivity()), AESkey));
        sendmap.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));

        // The reply comes back through the handler under REQUEST_ADINFO, which rebuilds the list.
        GetData(GetUtil.ServerU() + "SchemeInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(sendmap), REQUEST_ADINFO);

    }


    /**
     * Reads the static list directly; getItemCount follows list.size(), so the handler installs a
     * fresh adapter after each refill instead of notifying this one.
     */
    class MyAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_scheme, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Values are decrypted strings, so the vip flag is compared as the text "true"; VIP
            // titles get an icon appended through TextAndPictureUtil.
            final boolean isVip = list.get(position).get("vip").toString().equals("true");
            if (isVip) {
                ((MyViewHolder) holder).gridview_item_scheme_title.setText(
                        TextAndPictureUtil.getInstance().getText(getActivity(),
                                list.get(position).get("title").toString(), R.mipmap.icon_share_vip));
            } else {
                ((MyViewHolder) holder).gridview_item_scheme_title.setText(list.get(position).get("title").toString());
            }

            ((MyViewHolder) holder).gridview_item_scheme_neirong.setText(list.get(position).get("neirong").toString());
            ((MyViewHolder) holder).gridview_item_scheme_author.setText(list.get(position).get("author").toString());
            ((MyViewHolder) holder).gridview_item_scheme_click.setText(list.get(position).get("click").toString());
            ((MyViewHolder) holder).gridview_item_scheme_time.setText(isToday(list.get(position).get("date").toString()));

            ((MyViewHolder) holder).itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    //判断是否已会员
                    if (isVip) {
                        // VIP entries are refused with a toast for the levels "youke" and
                        // "zhiyuan"; any other level, and any non-VIP entry, goes to startSee.
                        if (UserInfoMap.get("level").toString().equals("youke") || UserInfoMap.get("level").toString().equals("zhiyuan")) {
                            ToastUtils.Setinfo(getActivity(), "会员专享，请先升级会员", 2);//提示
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
        public long getItemId(int position) {
            // Ids equal positions, so they change whenever the list is reordered or refilled.
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();

        }

        /**
         * Holds the five text views of one row, looked up once when the row is inflated.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView gridview_item_scheme_title, gridview_item_scheme_neirong, gridview_item_scheme_author, gridview_item_scheme_time, gridview_item_scheme_click;

            public MyViewHolder(View view) {
                super(view);
                gridview_item_scheme_title = view.findViewById(R.id.gridview_item_scheme_title);
                gridview_item_scheme_neirong = view.findViewById(R.id.gridview_item_scheme_neirong);
                gridview_item_scheme_author = view.findViewById(R.id.gridview_item_scheme_author);
                gridview_item_scheme_time = view.findViewById(R.id.gridview_item_scheme_time);
                gridview_item_scheme_click = view.findViewById(R.id.gridview_item_scheme_click);

            }
        }
    }

    //开始看
    public void startSee(int position) {
        // The url field selects the viewer: "longtext" opens the rich-text screen, and any other
        // value is loaded as an address in the web view screen.
        String Url = list.get(position).get("url").toString();
        // Posts the raw schemeid as the body, not encrypted and not JSON, before opening the
        // viewer; the handler does nothing with replies of this code.
        GetData(GetUtil.ServerU() + "SchemeInfoClick", list.get(position).get("schemeid").toString(), UPDATE_BAOGUANG);
        switch (Url) {
            case "longtext":
                //长文本
                Intent shemeInfoIntent = new Intent(getActivity(), RichTextShowActivity.class);
                shemeInfoIntent.putExtra("title", list.get(position).get("title").toString());
                // The subtitle reads "作者：" plus author, two spaces, the raw date and one space,
                // then the raw time.
                shemeInfoIntent.putExtra("time", "作者：" + list.get(position).get("author").toString() + "  " + list.get(position).get("date").toString() + " " + list.get(position).get("time").toString());
                shemeInfoIntent.putExtra("message", list.get(position).get("neirong").toString());
                startActivity(shemeInfoIntent);
                break;
            default:
                Intent intent = new Intent(getActivity(), PlayVideoWebViewActivity.class);
                intent.putExtra("url", Url);
                startActivity(intent);
                break;
        }
    }

    /**
     * The user record's "debug" field holds the RSA key AES-encrypted under a fixed key; AESkey is
     * a fresh random string each time, so each view creation uses its own session key.
     */
    public void GetDataInfo() {
        //加载用户信息
        UserDatabase userlogin = new UserDatabase(getActivity());
        UserInfoMap = userlogin.GetUser_Info();
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();
    }

    /**
     * Nothing is written to outState and the base implementation is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * 判断是否是当天
     */
    public static String isToday(String strDate) {
        // Returns 今日 for today, 昨日 for the day before, month and day for other dates in the
        // current year, and year, month and day otherwise.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 here and for the current month.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        Calendar nowC = Calendar.getInstance();
        nowC.setTime(new Date());
        int nowYear = nowC.get(Calendar.YEAR);
        int nowMonth = nowC.get(Calendar.MONTH) + 1;
        int nowDay = nowC.get(Calendar.DAY_OF_MONTH);

        if (year == nowYear && month == nowMonth) {
            if (day == nowDay) {
                return "今日";
            } else if (nowDay - day == 1) {
                return "昨日";
            } else {
                return month + "月" + day + "日";
            }
        } else if (year == nowYear && month != nowMonth) {
            // Across a month boundary, today is stepped back one day and compared. If today is the
            // 1st and the date is the last day of the previous month, the two match and 昨日 is
            // returned.
            nowC.add(Calendar.DATE, -1);
            int nowSday = nowC.get(Calendar.DAY_OF_MONTH);

            if (nowC.get(Calendar.MONTH) + 1 == month && nowSday == day) {
                return "昨日";
            } else {
                return month + "月" + day + "日";
            }

        } else {
            // Across a year boundary the same one-day step is used, so the last day of the
            // previous year shown on the first day of a new year becomes 昨日.
            nowC.add(Calendar.DATE, -1);
            return nowC.get(Calendar.YEAR) == year && nowC.get(Calendar.MONTH) + 1 == month && nowC.get(Calendar.DAY_OF_MONTH) == day ? "昨日" : year + "年" + month + "月" + day + "日";
        }
    }

    /**
     * Sends vaule as the raw POST body with five-second connect and read timeouts. Only an HTTP
     * 200 reply is passed on, as a Message whose what is Mes and whose obj is the whole body.
     * Other status codes and I/O errors only print a trace, so the screen stays as it was.
     */
    public void GetData(final String Url, final String vaule, final int Mes) {
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(Url);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("charset", "UTF-8");
                    conn.setDoOutput(true);
                    try (DataOutputStream dos = new DataOutputStream(conn.getOutputStream())) {
                        dos.write(vaule.getBytes());
                    }
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        StringBuilder sb = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                // Lines are joined without separators, which is harmless for a
                                // single JSON body.
                                sb.append(line);
                            }
                        }
                        Message message = new Message();
                        message.what = Mes;
                        message.obj = sb.toString();
                        handler.sendMessage(message);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        // Runs on every path, including failures after the connection opened.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the fragment is detached; returning here keeps getActivity
            // and the views from being used then.
            if (!isAdded()) {
                return;
            }
            if (msg.what == REQUEST_ADINFO) {
                // A body of the literal text "null" means there is nothing to show and is ignored.
                if (!msg.obj.toString().equals("null")) {
                    Map<String, Object> JsonMap = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    if (JsonMap.containsKey("key")) {
                        // The server's AES key for the entries comes back RSA-encrypted and is
                        // recovered with the same RSA key used to send ours.
                        String key = EncryptionClient.decrypt(JsonMap.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                        if (JsonMap.containsKey("value")) {
                            // The list is cleared only when a value is present; otherwise the old
                            // entries stay and a toast is shown.
                            list.clear();
                            List<Map<String, Object>> mapList = JsonUtil.parseJsonArrayStrToListForMaps(JsonMap.get("value").toString());
                            for (int i = 0; i < mapList.size(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                for (Map.Entry<String, Object> entry : mapList.get(i).entrySet()) {
                                    // Every field is decrypted separately with the recovered key,
                                    // which is why all later reads treat values as strings.
                                    map.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), key));
                                }
                                list.add(map);
                            }
                            // A new adapter and layout manager are set after each refill so the
                            // RecyclerView picks up the new list size.
                            adapter = new MyAdapter();//消息集合适配器
                            recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));//设置布局管理器
                            recyclerview.setAdapter(adapter);
                        } else {
                            Toast.makeText(getActivity(), "未查询到数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        }
    };

}
