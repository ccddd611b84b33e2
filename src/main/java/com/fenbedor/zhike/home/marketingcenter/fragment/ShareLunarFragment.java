/*
 * Fetches a list of share-image templates from the server, shows them in a three-column staggered
 * grid and returns the chosen one to the hosting activity. onCreateView first loads the stored
 * user record and a fresh random AES key in GetDataInfo. getDate then encrypts the request fields,
 * and GetData posts them on a background thread. The handler receives the reply on the main
 * thread, decrypts every field of every item into Alllist and list, and installs the adapter.
 * onMainAction filters list from Alllist by title, and tapping an item calls startResult, which
 * finishes the activity with that item's image url, share id and color.
 */
package com.fenbedor.zhike.home.marketingcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.Picasso;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.TextAndPictureUtil;
import com.fenbedor.zhike.view.ToastUtils;
import com.fenbedor.zhike.view.XCRoundHalfRectMaskImageView;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 农历分享图片类型
 */
public class ShareLunarFragment extends Fragment {
    /**
     * Items currently shown; the adapter reads it by position. Being static, it is shared by every
     * instance of this fragment.
     */
    private static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Every decrypted item from the last reply; filtering copies from here into list and never
     * changes this list.
     */
    private static List<Map<String, Object>> Alllist = new ArrayList<Map<String, Object>>();
    private View framentView;
    private MyAdapter adapter;
    RecyclerView recyclerview;
    /**
     * Both keys are set by GetDataInfo and must be set before getDate builds the request.
     */
    String RSAkey = null;
    String AESkey = null;
    Map<String, Object> UserInfoMap = null;
    /**
     * REQUEST_ADINFO carries the reply body, and REQUEST_FAILURE signals a non-200 status or an IO
     * error.
     */
    private final int REQUEST_ADINFO = 1;
    private final int REQUEST_FAILURE = 2;

    /**
     * The type string is read back from the arguments in getDate and sent as the request's type
     * field.
     */
    public static Fragment newInstance(String type) {
        ShareLunarFragment framentInstance = new ShareLunarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        framentInstance.setArguments(bundle);
        return framentInstance;
    }

    /**
     * Entry point for search text from outside; it only forwards to getTitleDate.
     */
    public void onMainAction(String result) {
        getTitleDate(result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        framentView = inflater.inflate(R.layout.fragment_manager_client_company,
                container, false);

        recyclerview = framentView.findViewById(R.id.fragment_manager_client_company_recyclerview);


        // Order matters: GetDataInfo fills UserInfoMap and the keys that getDate reads, and with
        // UserInfoMap still null getDate would throw a NullPointerException.
        GetDataInfo();

        getDate();

        return framentView;
    }
    // 获取数据

    public void getDate() {

        // Each field is encrypted with the per-session AESkey, and the AES key itself goes in key,
        // encrypted by EncryptionClient with the public key parsed from RSAkey. The map is sent as
        // a JSON POST body, and the reply is handled later under REQUEST_ADINFO.
        Map<String, Object> maps = new HashMap<>();
        maps.put("type", AESUtil.encrypt(getArguments().getString("type"), AESkey));
        maps.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        maps.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        maps.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(getActivity()), AESkey));
        maps.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        // 发送请求
        GetData(GetUtil.ServerU() + "ShareImageTypeGet", JsonUtil.parse_MapObject_To_JsonObjectStr(maps), REQUEST_ADINFO);

    }

    // 获取搜索的结果
    public void getTitleDate(String title) {
        // Before the first reply builds the adapter, searches are ignored and both lists stay as
        // they are.
        if (adapter == null) {
            return;
        }
        list.clear();
        // An empty title restores the full list; otherwise contains is a case-sensitive substring
        // match, e.g. "ab" keeps "xaby" but not "AB".
        if (!title.equals("")) {
            for (int i = 0; i < Alllist.size(); i++) {
                if (Alllist.get(i).get("title").toString().contains(title)) {
                    list.add(Alllist.get(i));
                }
            }
        } else {
            list.addAll(Alllist);
        }
        adapter.notifyDataSetChanged();
        // The toast shows whenever nothing is left, including when Alllist itself is empty.
        if (list.isEmpty()) {
            ToastUtils.Setinfo(getActivity(), "未查询到该类型", 2);
        }
    }

    /**
     * i indexes the filtered list, so after a search it names the visible item and not its place
     * in Alllist.
     */
    public void startResult(int i) {
        Bundle mBundle = new Bundle();
        Intent intent = new Intent();

        mBundle.putString("imageurl", list.get(i).get("imageurl").toString());
        mBundle.putString("shareid", list.get(i).get("shareid").toString());
        mBundle.putString("color", list.get(i).get("color").toString());


        intent.putExtras(mBundle);
        // Result code 1 with the three extras, then finish, so the caller gets them in
        // onActivityResult.
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    /**
     * Left empty: nothing is stored in outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public void GetDataInfo() {
        // The new instance is not kept; GetUser_Info is then read statically.
        new UserDatabase(getActivity());
        UserInfoMap = UserDatabase.GetUser_Info();
        // 解密出RSA公钥
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        // 生成随机的AES密钥
        AESkey = AESUtil.getStringRandom();
    }


    // 时间的转换
    public static String isToday(String createTime) {
        // Turns a yyyy-MM-dd string into a label: 今日 for today, 昨日 for yesterday, M月D日 within the
        // current year, otherwise Y年M月D日.
        String time = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // 将给定的字符串中的日期提取出来
        Date date = null;
        try {
            date = format.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
// 创建一个使用默认时区和语言环境的日历
        Calendar calendar = Calendar.getInstance();
        // 设置给定的日期
        calendar.setTime(date);
        // 图片建立的年月日
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives 1 to 12 for display and comparison.
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        // 当前的年月日
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int cy = cal.get(Calendar.YEAR);
        int cm = cal.get(Calendar.MONTH) + 1;
        int cd = cal.get(Calendar.DAY_OF_MONTH);
        // Same year and month: only the day difference matters. E.g. today the 15th and createTime
        // the 13th gives d1 = 2 and "M月13日"; a future day gives a negative d1 and also falls to
        // M月D日.
        if (y == cy && m == cm) {
            int d1 = cd - d;
            if (d1 == 0) {
                time = "今日";
            } else if (d1 == 1) {
                time = "昨日";
            } else {
                time = m + "月" + d + "日";
            }
        } else if (y == cy && m != cm) {
            // Same year but another month: stepping cal back one day catches yesterday across a
            // month boundary, e.g. today the 1st and createTime the last day of the previous month
            // gives 昨日.
            cal.add(Calendar.DATE, -1);
            if (cal.get(Calendar.MONTH) + 1 == m && cal.get(Calendar.DAY_OF_MONTH) == d) {
                time = "昨日";
            } else {
                time = m + "月" + d + "日";
            }
        } else {
            // Another year: stepping back a day catches the last day of the previous year when
            // today is the first day of the year; anything else gets the full Y年M月D日.
            cal.add(Calendar.DATE, -1);
            time = cal.get(Calendar.YEAR) == y && cal.get(Calendar.MONTH) + 1 == m && cal.get(Calendar.DAY_OF_MONTH) == d ? "昨日" : y + "年" + m + "月" + d + "日";
        }
        return time;
    }

    // 发送请求
    public void GetData(final String Url, final String vaule, final int what) {
        // Network I/O runs on a new thread because Android forbids it on the main thread; results
        // go back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(Url);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // Connect and read each time out after 5 seconds, which surfaces as an
                    // IOException and REQUEST_FAILURE.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("charset", "UTF-8");
                    connection.setDoOutput(true);
                    try (DataOutputStream dos = new DataOutputStream(connection.getOutputStream())) {
                        // getBytes() uses the platform default charset.
                        dos.write(vaule.getBytes());
                    }
                    // Only HTTP 200 yields a message with the body; any other status sends
                    // REQUEST_FAILURE.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        StringBuilder sb = new StringBuilder();
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                            String s;
                            // readLine drops line breaks, so the body is the lines joined with
                            // nothing between them.
                            while ((s = br.readLine()) != null) {
                                sb.append(s);
                            }
                        }
                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = sb.toString();
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL sends no message at all, so the screen gets no feedback.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    // Runs on success and failure alike, releasing the connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Binds list by position and takes its count from list, so notifyDataSetChanged after
     * filtering redraws the grid.
     */
    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_share_image, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The same icon is shown while loading and when the image fails.
            Picasso.with(getActivity()).load(list.get(position).get("imageurl").toString())
                    .placeholder(R.mipmap.icon_no_xiuxian)
                    .error(R.mipmap.icon_no_xiuxian)
                    .into(((MyViewHolder) holder).gridview_item_share_image_imageview);
            // vip is a decrypted string, and only exactly "true" counts as VIP.
            final boolean isVip = list.get(position).get("vip").toString().equals("true") ? true : false;
            // VIP items get their title joined with the icon_share_vip image through
            // TextAndPictureUtil, plus a different background.
            if (isVip) {

                ((MyViewHolder) holder).gridview_item_share_image_title.setText(TextAndPictureUtil.getInstance().getText(getActivity(),
                        list.get(position).get("title").toString(),
                        R.mipmap.icon_share_vip));
                ((MyViewHolder) holder).gridview_item_share_image_linearlayout.setBackgroundResource(R.drawable.bg_shape_f2dbda_10dip);
            } else {
                ((MyViewHolder) holder).gridview_item_share_image_title.setText(list.get(position).get("title").toString());
                ((MyViewHolder) holder).gridview_item_share_image_linearlayout.setBackgroundResource(R.drawable.bg_shape_dae6f2_5dip);
            }

            ((MyViewHolder) holder).itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    // A VIP item can be chosen only when level is neither "youke" nor "zhiyuan",
                    // otherwise a toast asks for an upgrade; non-VIP items can always be chosen.
                    if (isVip) {
                        if (!UserInfoMap.get("level").toString().equals("youke") && !UserInfoMap.get("level").toString().equals("zhiyuan")) {
                            startResult(position);
                        } else {
                            ToastUtils.Setinfo(getActivity(), "会员专享，请先升级会员", 2);
                        }
                    } else {
                        startResult(position);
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
            // The id is just the position.
            return i;
        }

        /**
         * Holds the three views, looked up once per inflated item.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            XCRoundHalfRectMaskImageView gridview_item_share_image_imageview;
            LinearLayout gridview_item_share_image_linearlayout;
            TextView gridview_item_share_image_title;

            public MyViewHolder(View itemView) {
                super(itemView);
                gridview_item_share_image_imageview = (XCRoundHalfRectMaskImageView) itemView.findViewById(R.id.gridview_item_share_image_imageview);
                gridview_item_share_image_linearlayout = itemView.findViewById(R.id.gridview_item_share_image_linearlayout);
                gridview_item_share_image_title = itemView.findViewById(R.id.gridview_item_share_image_title);
            }
        }
    }

    /**
     * Created without a Looper, so it binds to the thread that builds the fragment, the main
     * thread, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ADINFO:
                    // A body of literal "null", or a reply without key, is dropped with no
                    // message.
                    if (!msg.obj.toString().equals("null")) {
                        Map<String, Object> reply = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        if (reply.containsKey("key")) {
                            // 用RSA公钥解密出AES密钥
                            String key = EncryptionClient.decrypt(reply.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                            if (reply.containsKey("value")) {
                                // Both lists are cleared before refilling, so a repeated reply
                                // does not duplicate items.
                                Alllist.clear();
                                list.clear();
                                List<Map<String, Object>> framentList = JsonUtil.parseJsonArrayStrToListForMaps(reply.get("value").toString());
                                for (int i = 0; i < framentList.size(); i++) {
                                    Map<String, Object> tempMap = new HashMap<String, Object>();
                                    Set<Map.Entry<String, Object>> mapKey = framentList.get(i).entrySet();
                                    Iterator<Map.Entry<String, Object>> iterator = mapKey.iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, Object> entry = iterator.next();
                                        // Every value is decrypted to a String; the same map
                                        // object goes into both lists.
                                        tempMap.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), key));
                                    }
                                    Alllist.add(tempMap);

                                    list.add(tempMap);
                                }
                                // A new adapter per reply, which also lets getTitleDate run; the
                                // grid has 3 vertical columns.
                                adapter = new MyAdapter();
                                recyclerview.setLayoutManager(new StaggeredGridLayoutManager(3,
                                        StaggeredGridLayoutManager.VERTICAL));
                                recyclerview.setAdapter(adapter);
                            } else {
                                // Without value, only a toast shows, and any earlier adapter and
                                // items stay.
                                Toast.makeText(getActivity(), "未查询到数据", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                    break;
                case REQUEST_FAILURE:
                    // The check makes sure the fragment is still attached, so getActivity is not
                    // null for the toast.
                    if (isAdded()) {
                        ToastUtils.Setinfo(getActivity(), "网络请求失败，请稍后重试", 2);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
