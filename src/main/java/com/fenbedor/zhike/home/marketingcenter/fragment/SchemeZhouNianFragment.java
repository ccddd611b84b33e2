/*
 * Loads a list of items of one type from the server and shows them in a RecyclerView; tapping an
 * item opens it as rich text or as a web page. onCreateView first reads the stored user row and
 * derives the two keys (GetDataInfo), then builds an encrypted request (getDate). GetData posts
 * the request on a worker thread and hands the raw reply to the handler, which decrypts every
 * field into the static list and attaches a fresh adapter. The keys, the user map and the list are
 * shared state that the request, the reply handler, the adapter and startSee all read.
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

public class SchemeZhouNianFragment extends Fragment {

    /**
     * Instance that newInstance hands back on every call after the first.
     */
    private static SchemeZhouNianFragment framentInstance;
    private View framentView;


    RecyclerView recyclerview;

    String RSAkey = null;
    String AESkey = null;
    Map<String, Object> UserInfoMap = null;
    private MyAdapter adapter;

    /**
     * Assigned only on the newInstance call that creates the instance, then sent as the "type"
     * field of each list request.
     */
    private static String mType;

    /**
     * Each row maps the server's field names ("title", "url", "vip", "date" and so on) to
     * already-decrypted strings; the adapter, its click handler and startSee index into it by
     * position.
     */
    private static List<Map<String, Object>> list = new ArrayList<>();//临时存储网络获取到的数据

    public static Fragment newInstance(String type) {

        if (framentInstance == null) {
            framentInstance = new SchemeZhouNianFragment();
            mType = type;

        }
        return framentInstance;

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        framentView = inflater.inflate(R.layout.fragment_my, container, false);
        recyclerview = framentView.findViewById(R.id.fragment_my_recyclerview);
        // Must run before getDate, which reads AESkey, RSAkey and UserInfoMap and would fail on
        // their null starting values.
        GetDataInfo();
        getDate();
        return framentView;
    }

    //重写onSaveInstanceState方法，不保存状态
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }


    //请求方案列表数据
    public void getDate() {
        // Every field is AES-encrypted with this fragment's random AESkey, and the AES key itself
        // goes along under "key", encrypted with the public key built from RSAkey; the reply comes
        // back to the handler as REQUEST_ADINFO.
        Map<String, Object> sendObj = new HashMap<>();
        sendObj.put("type", AESUtil.encrypt(mType, AESkey));
        sendObj.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        sendObj.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        sendObj.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(getActivity()), AESkey));
        sendObj.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));

        GetData(GetUtil.ServerU() + "SchemeInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(sendObj), REQUEST_ADINFO);
    }

    /**
     * The row's "url" field selects how to show it: the literal "longtext" opens the rich-text
     * screen, and any other value is loaded as a web address.
     */
    public void startSee(int position) {
        String seemode = list.get(position).get("url").toString();

        // Posts the bare schemeid, not JSON and not encrypted; the UPDATE_BAOGUANG reply is
        // ignored by the handler.
        GetData(GetUtil.ServerU() + "SchemeInfoClick", list.get(position).get("schemeid").toString(), UPDATE_BAOGUANG);//更新点击量

        switch (seemode) {
            case "longtext"://富文本
            {
                Intent intent = new Intent(getActivity(), RichTextShowActivity.class);
                //key/value形式
                intent.putExtra("title", list.get(position).get("title").toString());
                // Builds one line as "作者：" + author + two spaces + date + one space + time.
                intent.putExtra("time", "作者：" + list.get(position).get("author").toString() + "  " + list.get(position).get("date").toString() + " " + list.get(position).get("time").toString());
                intent.putExtra("message", list.get(position).get("neirong").toString());
                startActivity(intent);
            }
            break;

            default://全部是网址,直接进h5播放
            {
                Intent intent = new Intent(getActivity(), PlayVideoWebViewActivity.class);
                //key/value形式
                intent.putExtra("url", seemode);
                startActivity(intent);
            }
            break;
        }


    }

    /**
     * 从数据库中获取用户信息
     * 只有等级是vip才能浏览vip文章和vip课件
     */
    public void GetDataInfo() {
        ///从数据表中拿数据
        UserDatabase db;
        // Runs on every onCreateView, so each new view gets a newly generated AESkey.
        db = new UserDatabase(getActivity());
        UserInfoMap = db.GetUser_Info();
        // The stored "debug" field decrypts to the public-key string that both getDate and the
        // reply handler pass to getPublicKeyFromString.
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();

    }

    /**
     * 判断传入的时间是不是今天
     */
    public static String isToday(String stringDate) {
        // Turns a yyyy-MM-dd string into a label relative to the device clock: "今日", "昨日", "M月d日"
        // within the current year, or "yyyy年M月d日" otherwise.
        String toReturn = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //用于表示 date
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        //已知日期
        int year1 = dateCalendar.get(Calendar.YEAR);
        int month1 = dateCalendar.get(Calendar.MONTH) + 1;
        int day1 = dateCalendar.get(Calendar.DAY_OF_MONTH);

        //当前时间
        Calendar nowCalendar = Calendar.getInstance();
        Date nowTime = new Date();
        nowCalendar.setTime(nowTime);
        //当前日期
        int year2 = nowCalendar.get(Calendar.YEAR);
        int month2 = nowCalendar.get(Calendar.MONTH) + 1;
        int day2 = nowCalendar.get(Calendar.DAY_OF_MONTH);

        // Same month: the labels are picked by day difference, so with today the 15th, day 15
        // gives "今日", day 14 gives "昨日", and day 10 gives "M月10日".
        if ((year1 == year2) && (month1 == month2)) {
            //今天、昨天
            if ((day1 == day2)) {
                toReturn = "今日";
            } else if (day2 - day1 == 1) {
                toReturn = "昨日";
            } else {
                toReturn = month1 + "月" + day1 + "日";
            }
        } else if ((year1 == year2) && (month1 != month2)) {

            //跨月时判断是否为昨天
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DATE, -1);
            if (cal.get(Calendar.MONTH) + 1 == month1 && cal.get(Calendar.DAY_OF_MONTH) == day1) {
                toReturn = "昨日";
            } else {
                toReturn = month1 + "月" + day1 + "日";
            }
        } else {
            // Different year: only the first of January can match yesterday, the last day of the
            // previous December; every other date gets the full year form.
            nowCalendar.add(Calendar.DATE, -1);
            toReturn = nowCalendar.get(Calendar.YEAR) == year1 && nowCalendar.get(Calendar.MONTH) + 1 == month1 && nowCalendar.get(Calendar.DAY_OF_MONTH) == day1 ? "昨日" : year1 + "年" + month1 + "月" + day1 + "日";
        }

        return toReturn;
    }

    //列表适配器
    class MyAdapter extends RecyclerView.Adapter {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_item_scheme, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

            // The decrypted flag counts as VIP only when it is exactly the string "true".
            final boolean isVip = list.get(i).get("vip").toString().equals("true");
            if (isVip == true) {
                ((MyViewHolder) viewHolder).gridview_item_scheme_title.setText(TextAndPictureUtil.getInstance().getText(getActivity(), list.get(i).get("title").toString(), R.mipmap.icon_share_vip));
            } else {
                ((MyViewHolder) viewHolder).gridview_item_scheme_title.setText(list.get(i).get("title").toString());
            }

            ((MyViewHolder) viewHolder).gridview_item_scheme_neirong.setText(list.get(i).get("neirong").toString());
            ((MyViewHolder) viewHolder).gridview_item_scheme_author.setText(list.get(i).get("author").toString());
            ((MyViewHolder) viewHolder).gridview_item_scheme_click.setText(list.get(i).get("click").toString());
            ((MyViewHolder) viewHolder).gridview_item_scheme_time.setText(isToday(list.get(i).get("date").toString()));


            //对条目添加监听事件
            ((MyViewHolder) viewHolder).itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    //点击事件
                    if (isVip == true) {
                        // Only the levels "youke" and "zhiyuan" are refused VIP items; any other
                        // level string, including unknown ones, may open them.
                        if (UserInfoMap.get("level").toString().equals("youke") || UserInfoMap.get("level").toString().equals("zhiyuan")) {
                            ToastUtils.Setinfo(getActivity(), "会员专享，请先升级会员", 2);


                        } else {
                            // Uses the position captured when the row was bound.
                            startSee(i);
                        }
                    } else {
                        startSee(i);
                    }


                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Holds the five text views of one row so binding skips repeated findViewById calls.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView gridview_item_scheme_title;
            TextView gridview_item_scheme_neirong;
            TextView gridview_item_scheme_author;
            TextView gridview_item_scheme_time;
            TextView gridview_item_scheme_click;

            public MyViewHolder(View inflate) {
                super(inflate);
                gridview_item_scheme_title = inflate.findViewById(R.id.gridview_item_scheme_title);
                gridview_item_scheme_neirong = inflate.findViewById(R.id.gridview_item_scheme_neirong);
                gridview_item_scheme_author = inflate.findViewById(R.id.gridview_item_scheme_author);
                gridview_item_scheme_time = inflate.findViewById(R.id.gridview_item_scheme_time);
                gridview_item_scheme_click = inflate.findViewById(R.id.gridview_item_scheme_click);
            }
        }
    }

    //处理服务器返回的数据
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Drops replies that arrive after the fragment is detached, when getActivity() would
            // return null.
            if (!isAdded()) {
                return;
            }

            switch (message.what) {
                case REQUEST_ADINFO:
                    // A body of the literal text "null" means no reply data and is ignored.
                    if (!message.obj.toString().equals("null")) {
                        Map<String, Object> obj = JsonUtil.parse_JsonObjectStr_To_MapObject(message.obj.toString());
                        if (obj.containsKey("key")) {

                            // The reply carries its own AES key, RSA-decrypted with the same
                            // public key used for the request; every field of every row is
                            // decrypted with it.
                            String key = EncryptionClient.decrypt(obj.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));

                            if (obj.containsKey("value")) {
                                // The old rows are cleared only once a reply with "value" arrives,
                                // so a reply without "value" leaves the list as it was.
                                list.clear();
                                List<Map<String, Object>> listmap = JsonUtil.parseJsonArrayStrToListForMaps(obj.get("value").toString());
                                Map<String, Object> mapValue;

                                for (int j = 0; j < listmap.size(); j++) {
                                    mapValue = new HashMap<>();

                                    for (Map.Entry<String, Object> entry : listmap.get(j).entrySet()) {
                                        String key1 = entry.getKey();
                                        Object value1 = entry.getValue();
                                        mapValue.put(key1, AESUtil.decrypt(value1.toString(), key));
                                    }
                                    list.add(mapValue);
                                }
                                // 1.设置Adapter
                                adapter = new MyAdapter();
                                // A new layout manager and adapter are set on every reply instead
                                // of notifying an existing adapter.
                                recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerview.setAdapter(adapter);


                            } else {
                                // Reached only when the reply has "key" but no "value"; a reply
                                // without "key" changes nothing and shows nothing.
                                Toast.makeText(getActivity(), "未查询到数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;

                case UPDATE_BAOGUANG:


                    // Click-count replies need no handling.
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * As private final ints set from literals these are constant variables, which is what lets the
     * handler use them as case labels.
     */
    private final int REQUEST_ADINFO = 1;
    private final int UPDATE_BAOGUANG = 2;


    /**
     * POSTs vaule to Url on a new thread with 5-second connect and read timeouts, and sends the
     * body to the handler with type as message.what. Only HTTP 200 replies are delivered; other
     * status codes and any IOException are just logged, so the screen keeps whatever it showed
     * before.
     */
    public void GetData(final String Url, final String vaule, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    URL url = new URL(Url);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(5 * 1000);
                    con.setReadTimeout(5 * 1000);
                    con.setRequestProperty("charset", "UTF-8");
                    con.setDoOutput(true);
                    try (DataOutputStream dop = new DataOutputStream(con.getOutputStream())) {
                        // getBytes() encodes with the platform default charset; the "charset"
                        // request header does not change that.
                        dop.write(vaule.getBytes());
                    }

                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {//200代表请求成功，拿到返回的数据
                        InputStream is = con.getInputStream();
                        StringBuilder total = new StringBuilder();
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                            String line;

                            // readLine strips line breaks, so a multi-line body reaches the
                            // handler as one joined string.
                            while ((line = br.readLine()) != null) {
                                total.append(line);
                            }
                        }

                        Message msg = new Message();
                        msg.what = type;
                        msg.obj = total.toString();
                        handler.sendMessage(msg);
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        // Runs in finally so the connection is released on both success and
                        // failure.
                        con.disconnect();
                    }
                }
            }
        }).start();
    }


}
