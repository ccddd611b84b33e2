/*
 * Loads a list of scheme entries for one type from the server, shows them in a RecyclerView and
 * opens a chosen entry either as rich text or in a web view. On view creation GetDataInfo reads
 * the stored user record and prepares the keys, then getDate builds an encrypted request that
 * GetData posts on a background thread. The reply comes back through handler, which decrypts every
 * field into the static list and attaches a new MyAdapter. Clicking a row reports the click to the
 * server and, for entries marked vip, first checks the user's level.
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

/*
 * 营销中心->方案
 * */
public class SchemeKaiYeFragment extends Fragment {
    /**
     * The one instance handed out by newInstance; it is static, so it outlives any single view of
     * the fragment.
     */
    private static SchemeKaiYeFragment framentInstance;
    private View framentView;

    RecyclerView recyclerview;//方案列表
    private MyAdapter adapter;
    /**
     * Type sent with every request; it is set only when the first instance is created, so a later
     * newInstance call with another type keeps the first type.
     */
    private static String mType;
    /**
     * Static row store shared by handler, MyAdapter and startSee; each row maps field names to
     * already decrypted strings.
     */
    private static List<Map<String, Object>> list = new ArrayList<>();

    /**
     * Public key text, decrypted from the user record's "debug" entry in GetDataInfo; getDate uses
     * it to wrap AESkey, and handler uses it to unwrap the reply's key.
     */
    String RSAkey = null;
    /**
     * Random session key from AESUtil.getStringRandom, replaced on each GetDataInfo call and used
     * to encrypt every request field.
     */
    String AESkey = null;
    Map<String, Object> UserInfoMap = null;

    /**
     * Returns the existing instance when there is one, so the type argument only counts on the
     * first call.
     */
    public static Fragment newInstance(String type) {
        if (framentInstance == null) {
            framentInstance = new SchemeKaiYeFragment();
            mType = type;
        }
        return framentInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        framentView = inflater.inflate(R.layout.fragment_my, container, false);
        recyclerview = framentView.findViewById(R.id.fragment_my_recyclerview);
        // GetDataInfo must run first, because getDate reads UserInfoMap, AESkey and RSAkey, which
        // stay null until then.
        GetDataInfo();
        getDate();//获取后台数据
        return framentView;
    }


    /**
     * Message codes passed to GetData as wht and matched in handler to tell the list reply from
     * the click report reply.
     */
    private final int REQUEST_ADINFO = 1;
    private final int UPDATE_BAOGUANG = 2;

    /**
     * Encrypts type, level, phone and sign with AESkey, wraps AESkey itself with the RSA public
     * key under "key", and posts the JSON to the SchemeInfoGet endpoint.
     */
    public void getDate() {
        Map<String, Object> date = new HashMap<String, Object>();
        date.put("type", AESUtil.encrypt(mType, AESkey));
        date.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        date.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        date.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(getActivity()), AESkey));
        date.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "SchemeInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(date), REQUEST_ADINFO);
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that builds the fragment; GetData's worker threads hand their replies to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the fragment is detached are dropped here, before any
            // activity or view is touched.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case REQUEST_ADINFO://方案信息
                    // A body equal to the text "null" is skipped; a reply without "key" does
                    // nothing, and one with "key" but no "value" shows a toast.
                    if (!msg.obj.toString().equals("null")) {
                        //更新UI界面
                        Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        if (map.containsKey("key")) {
                            // The server's session key is recovered with the same public key that
                            // wrapped AESkey in the request.
                            String Akey = EncryptionClient.decrypt(map.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                            if (map.containsKey("value")) {
                                // Clearing first makes a repeated reply replace the rows instead
                                // of adding to them.
                                list.clear();
                                List<Map<String, Object>> mapList = JsonUtil.parseJsonArrayStrToListForMaps(map.get("value").toString());
                                for (int i = 0; i < mapList.size(); i++) {
                                    Map<String, Object> item = new HashMap<String, Object>();
                                    for (Map.Entry<String, Object> entry : mapList.get(i).entrySet()) {
                                        // Every value is decrypted, so each field in list is a
                                        // string, including "vip", "click" and "url".
                                        item.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), Akey));
                                    }
                                    list.add(i, item);
                                }
                                // A new adapter and layout manager are attached on every reply
                                // rather than notifying an existing adapter.
                                adapter = new MyAdapter();
                                recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerview.setAdapter(adapter);
                            } else {
                                Toast.makeText(getActivity(), "未查询到数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // The reply to the click report sent by startSee is ignored.
                case UPDATE_BAOGUANG:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports the click, then opens the entry: a url of "longtext" shows the stored text in
     * RichTextShowActivity, and any other value is passed to PlayVideoWebViewActivity as an
     * address.
     */
    public void startSee(int Pos) {//开始跳转，传递地址
        String url = list.get(Pos).get("url").toString();
        // The report body is the plain schemeid, not JSON and not encrypted; its reply arrives as
        // UPDATE_BAOGUANG.
        GetData(GetUtil.ServerU() + "SchemeInfoClick", list.get(Pos).get("schemeid").toString(), UPDATE_BAOGUANG);
        switch (url) {
            case "longtext"://长文本
                Intent intent1 = new Intent(getActivity(), RichTextShowActivity.class);
                intent1.putExtra("title", list.get(Pos).get("title").toString());
                // For example, author "A", date "d" and time "t" give "作者：A  d t", with two spaces
                // after the author.
                String gettime = "作者：" + list.get(Pos).get("author").toString() + "  " + list.get(Pos).get("date").toString() + " " + list.get(Pos).get("time").toString();
                intent1.putExtra("time", gettime);
                intent1.putExtra("message", list.get(Pos).get("neirong").toString());
                startActivity(intent1);
                break;
            default://外链接，跳转Web阅读
                Intent intent = new Intent(getActivity(), PlayVideoWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }


    /**
     * Reads the user record, decrypts the public key text from its "debug" entry and makes a new
     * random AESkey; the UserDatabase object is built but not kept.
     */
    public void GetDataInfo() {
        new UserDatabase(getActivity());
        UserInfoMap = UserDatabase.GetUser_Info();
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();
    }


    /**
     * Turns a yyyy-MM-dd string into a short label: "今日" for today, "昨日" for the previous calendar
     * day, otherwise month and day, with the year added when the year differs.
     */
    public static String isToday(String date) {
        Date dateString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateString = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateString);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;// 注意此处返回的月份需要+1
        int day = calendar.get(Calendar.DATE);
        Calendar c = Calendar.getInstance();
        //今天
        c.setTime(new Date());
        int nowyear = c.get(Calendar.YEAR);
        int nowmonth = c.get(Calendar.MONTH) + 1;
        int nowday = c.get(Calendar.DATE);
        String retunstr = null;
        // Same month: with today on day 6, day 5 gives "昨日" and day 3 gives "3日" after the month
        // number; days after today also fall to the month and day form.
        if (year == nowyear && month == nowmonth) {
            if (day == nowday) {
                retunstr = "今日";
            } else if ((nowday - day) == 1) {
                retunstr = "昨日";
            } else {
                retunstr = month + "月" + day + "日";
            }
        } else if (year == nowyear && month != nowmonth) {
            c.add(Calendar.DATE, -1);
            if (c.get(Calendar.MONTH) + 1 == month && c.get(Calendar.DATE) == day) {
                retunstr = "昨日";
            } else {
                retunstr = month + "月" + day + "日";
            }
        } else {
            // Different year: the same one-day step catches the last day of the previous year on
            // the first day of a year; other dates get year, month and day.
            c.add(Calendar.DATE, -1);
            retunstr = c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month && c.get(Calendar.DATE) == day ? "昨日" : year + "年" + month + "月" + day + "日";
        }
        return retunstr;
    }


    /**
     * Posts value to url on a new thread and, only on HTTP 200, sends the body to handler with
     * what set to wht.
     */
    public void GetData(final String url, final String value, final int wht) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL urls = new URL(url);
                    connection = (HttpURLConnection) urls.openConnection();
                    connection.setRequestMethod("POST");// 提交模式//
                    // Connect and read each time out after 5000 ms; a timeout or any other
                    // IOException only prints the stack trace and sends no message.
                    connection.setConnectTimeout(5000);// 连接超时单位毫秒
                    connection.setReadTimeout(5000);// 读取超时 单位毫秒
                    connection.setRequestProperty("charset", "UTF-8"); //设置编码
                    connection.setDoOutput(true);// 是否输出参数
                    try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                        // getBytes uses the platform default charset; the "charset" request
                        // property does not change the encoding of these bytes.
                        out.write(value.getBytes());
                    }
                    // 获得反馈的代码
                    int data = connection.getResponseCode();
                    // Any other status sends no message, so the list on screen stays as it was.
                    if (data == HttpURLConnection.HTTP_OK) {
                        // 与服务器交互
                        InputStream inputStream = connection.getInputStream();
                        StringBuilder stringBuilder = new StringBuilder();
                        try (BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream))) {
                            String line;
                            while ((line = buffer.readLine()) != null) {
                                // Lines are joined without separators, so line breaks in the reply
                                // are lost before the JSON is parsed.
                                stringBuilder.append(line);
                            }
                        }
                        Message msg = new Message();
                        msg.what = wht;
                        msg.obj = stringBuilder.toString();
                        handler.sendMessage(msg);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Disconnects in finally, after a reply, a non-200 status or an exception.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Reads the static list directly, so its count and rows change whenever handler refills the
     * list.
     */
    class MyAdapter extends RecyclerView.Adapter {
        // item id
        @Override
        public long getItemId(int position) {
            // Position is used as the id.
            return position;
        }

        // item 大小
        @Override
        public int getItemCount() {
            return list.size();
        }

        // 创建ViewHolder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_scheme, parent, false));
        }

        // 绑定ViewHolder
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final boolean isVip;
            // vip is compared with "true" after decryption; vip titles get the icon_share_vip
            // image through TextAndPictureUtil.
            isVip = list.get(position).get("vip").toString().equals("true");
            if (isVip) ((MyViewHolder) holder).gridview_item_scheme_title.setText(TextAndPictureUtil.getInstance().getText(getActivity(), list.get(position).get("title").toString(), R.mipmap.icon_share_vip));
            else
                ((MyViewHolder) holder).gridview_item_scheme_title.setText(list.get(position).get("title").toString());
            ((MyViewHolder) holder).gridview_item_scheme_neirong.setText(list.get(position).get("neirong").toString());
            ((MyViewHolder) holder).gridview_item_scheme_author.setText(list.get(position).get("author").toString());
            ((MyViewHolder) holder).gridview_item_scheme_click.setText(list.get(position).get("click").toString());
            ((MyViewHolder) holder).gridview_item_scheme_time.setText(isToday(list.get(position).get("date").toString()));
            ((MyViewHolder) holder).itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Rows marked vip show a toast instead of opening when the user's level is
                    // "youke" or "zhiyuan"; any other level, and any non-vip row, opens through
                    // startSee.
                    if (isVip) {//当你是会员才可以浏览，反之提醒
                        if (UserInfoMap.get("level").toString().equals("youke")
                                || UserInfoMap.get("level").toString().equals("zhiyuan")) {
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

        /**
         * Holds the five text views of one gridview_item_scheme row, found once so binding does
         * not search the layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView gridview_item_scheme_title;//名字
            TextView gridview_item_scheme_neirong;//描述
            TextView gridview_item_scheme_author;//作者
            TextView gridview_item_scheme_time;//时间戳
            TextView gridview_item_scheme_click;//点击量

            public MyViewHolder(View itemView) {
                super(itemView);
                gridview_item_scheme_title = (TextView) itemView.findViewById(R.id.gridview_item_scheme_title);
                gridview_item_scheme_neirong = (TextView) itemView.findViewById(R.id.gridview_item_scheme_neirong);
                gridview_item_scheme_author = (TextView) itemView.findViewById(R.id.gridview_item_scheme_author);
                gridview_item_scheme_time = (TextView) itemView.findViewById(R.id.gridview_item_scheme_time);
                gridview_item_scheme_click = (TextView) itemView.findViewById(R.id.gridview_item_scheme_click);

            }
        }
    }

    /**
     * Empty override that does not call super, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }


}
