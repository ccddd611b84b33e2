/*
 * Shows share images of one type in a three-column staggered grid, lets the user filter them by
 * title, and returns the picked item to the host activity. onCreateView first loads the stored
 * user record and keys with GetDataInfo, then getDate sends a request whose fields are
 * AES-encrypted with a fresh random key, and that key is itself RSA-encrypted. GetData posts the
 * request on a worker thread and hands the reply to the handler. The handler decrypts every field
 * into the static lists Alllist and list and attaches MyAdapter. getTitleDate refills list from
 * Alllist, and startResult returns the chosen row and finishes the activity.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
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
import java.util.List;
import java.util.Map;

//其它类
public class ShareOtherFragment extends Fragment {
    /**
     * Rows currently shown. The adapter, getTitleDate and startResult all index it, so a position
     * always refers to the filtered view; being static, it is shared by every instance of this
     * fragment.
     */
    private static List<Map<String, Object>> list = new ArrayList<>();//重复使用的list
    /**
     * Every decrypted row from the latest reply; filtering copies from here into list, so this is
     * only replaced when a new reply arrives.
     */
    private static List<Map<String, Object>> Alllist = new ArrayList<>();//所有的list
    private View framentView;//framentView
    private MyAdapter adapter;//适配器
    /**
     * Message codes: GetData passes REQUEST_ADINFO through as what, and sends REQUEST_FAILURE on a
     * non-200 reply or an IOException.
     */
    private final int REQUEST_ADINFO = 1;
    private final int REQUEST_FAILURE = 2;//请求失败
    RecyclerView recyclerview;
    /**
     * Public key text recovered in GetDataInfo; used to wrap the outgoing AES key and to unwrap
     * the key in the reply.
     */
    String RSAkey = null;//解密密钥
    /**
     * Regenerated on each GetDataInfo call; encrypts every request field in getDate.
     */
    String AESkey = null;//随机生成密钥
    Map<String, Object> UserInfoMap = null;//用户信息存放MAP
    //处理网络请求返回的数据
    Handler handler = new Handler() {
        // The Handler is created with the fragment, so messages posted from the worker thread run
        // on that thread's looper, where touching the RecyclerView is allowed.
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_ADINFO) {
                // A body equal to the text "null" is ignored without any toast.
                if (!msg.obj.toString().equals("null")) {
                    Map<String, Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    if (map.containsKey("key")) {
                        String aeskey_string = map.get("key").toString();
                        // The reply's key is decrypted with the public key into a local named
                        // AESkey that shadows the field, so the values below use the key from the
                        // reply, not the one that was sent.
                        String AESkey = EncryptionClient.decrypt(aeskey_string, EncryptionClient.getPublicKeyFromString(RSAkey));
                        if (map.containsKey("value")) {
                            // Both lists are cleared first so a repeated reply replaces rows
                            // instead of appending; both then receive the same map objects.
                            Alllist.clear();
                            list.clear();
                            String Json = map.get("value").toString();
                            List<Map<String, Object>> DecryptionList = JsonUtil.parseJsonArrayStrToListForMaps(Json);
                            for (int i = 0; i < DecryptionList.size(); i++) {
                                Map<String, Object> map2 = new HashMap<String, Object>();
                                for (Map.Entry<String, Object> entry : DecryptionList.get(i).entrySet()) {
                                    Object obj = entry.getValue();
                                    String key = entry.getKey();
                                    // Every value, whatever its JSON type, is stringified and
                                    // decrypted, so all row fields end up as strings; this is why
                                    // vip is later compared with the text "true".
                                    map2.put(key, AESUtil.decrypt(obj.toString(), AESkey));
                                }
                                Alllist.add(map2);
                                list.add(map2);
                            }
                            //设置
                            adapter = new MyAdapter();
                            // A new adapter and a three-column vertical layout manager are
                            // attached on each reply.
                            StaggeredGridLayoutManager mansge1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                            recyclerview.setLayoutManager(mansge1);
                            recyclerview.setAdapter(adapter);
                        } else {
                            // Shown only when "key" is present but "value" is missing; a reply
                            // without "key" shows nothing.
                            Toast.makeText(getActivity(), "未查询到数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            } else if (msg.what == REQUEST_FAILURE && isAdded()) {
                // The isAdded check keeps getActivity from being null when the fragment has
                // already been detached.
                ToastUtils.Setinfo(getActivity(), "网络请求失败，请稍后重试", 2);
            }
        }

        ;
    };

    //每次新建，标签放在参数里
    public static Fragment newInstance(String type) {
        // The type travels in the arguments bundle and getDate reads it back.
        ShareOtherFragment framentInstance = new ShareOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);//标签
        framentInstance.setArguments(bundle);
        return framentInstance;
    }

    //不保存状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    //按标题筛选
    public void onMainAction(String query) {
        getTitleDate(query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // GetDataInfo must run before getDate, because getDate reads UserInfoMap, AESkey and
        // RSAkey, which only GetDataInfo sets.
        framentView = inflater.inflate(R.layout.fragment_manager_client_company, container, false);
        recyclerview = framentView.findViewById(R.id.fragment_manager_client_company_recyclerview);
        //读取用户信息和密钥
        GetDataInfo();
        //获取数据
        getDate();
        return framentView;
    }

    //获取数据
    public void getDate() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", AESUtil.encrypt(getArguments().getString("type"), AESkey));
        map.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        map.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(getActivity()), AESkey));
        // Only the RSA-wrapped AES key goes out in clear form; the server needs it to read the
        // other four fields.
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        // The reply comes back through the handler with what set to REQUEST_ADINFO.
        GetData(GetUtil.ServerU() + "ShareImageTypeGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_ADINFO);
    }

    //获取固定标标题的数据进行比对
    public void getTitleDate(String query) {
        // Before the first reply there is no adapter, and the query is dropped rather than kept
        // for later.
        if (adapter == null) {//数据未到，没有可筛选的
            return;
        }
        list.clear();
        // An empty query restores all rows. Otherwise the title must contain the query,
        // case-sensitively: "sale" keeps "Summer sale" but not "Sale".
        if (!query.equals("")) {
            for (int i = 0; i < Alllist.size(); i++) {
                if (Alllist.get(i).get("title").toString().contains(query)) {
                    list.add(Alllist.get(i));
                }
            }
        } else {
            list.addAll(Alllist);
        }
        adapter.notifyDataSetChanged();
        // The toast comes after the refresh, so the grid is already empty when it appears.
        if (list.isEmpty()) {
            ToastUtils.Setinfo(getActivity(), "未查询到该类型", 2);
        }
    }

    //返回点击结果
    public void startResult(int position) {
        // The position indexes the filtered list. The result code 1 carries imageurl, shareid and
        // color, and then the activity is finished.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("imageurl", list.get(position).get("imageurl").toString());
        bundle.putString("shareid", list.get(position).get("shareid").toString());
        bundle.putString("color", list.get(position).get("color").toString());
        intent.putExtras(bundle);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    //分享图片适配器
    class MyAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is inflated without attaching it to the parent; the RecyclerView adds it
            // itself.
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_share_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The same image serves as placeholder and error image, so a failed load looks like a
            // load still in progress.
            Picasso.with(getActivity())
                    .load(list.get(position).get("imageurl").toString())
                    .placeholder(R.mipmap.icon_no_xiuxian)
                    .error(R.mipmap.icon_no_xiuxian)
                    .into(((MyViewHolder) holder).gridview_item_share_image_imageview);
            // Only the exact string "true" marks a VIP row; such rows get an icon after the title
            // and a different background.
            boolean vip = list.get(position).get("vip").toString().equals("true");
            if (vip) {
                ((MyViewHolder) holder).gridview_item_share_image_title.setText(TextAndPictureUtil.getInstance()
                        .getText(getActivity(), list.get(position).get("title").toString(), R.mipmap.icon_share_vip));
                ((MyViewHolder) holder).gridview_item_share_image_linearlayout.setBackgroundResource(R.drawable.bg_shape_f2dbda_10dip);
            } else {
                ((MyViewHolder) holder).gridview_item_share_image_title.setText(list.get(position).get("title").toString());
                ((MyViewHolder) holder).gridview_item_share_image_linearlayout.setBackgroundResource(R.drawable.bg_shape_dae6f2_5dip);
            }
            // The listener is set again on every bind, capturing this bind's position and vip
            // flag.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (vip) {
                        // A VIP row opens only when level is neither "youke" nor "zhiyuan"; those
                        // two levels get the upgrade toast.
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
            // The item id is simply the position.
            return i;
        }

        /**
         * Looks up the three child views once per inflated cell so that binding does not search
         * the layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            XCRoundHalfRectMaskImageView gridview_item_share_image_imageview;
            LinearLayout gridview_item_share_image_linearlayout;
            TextView gridview_item_share_image_title;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                gridview_item_share_image_imageview = itemView.findViewById(R.id.gridview_item_share_image_imageview);
                gridview_item_share_image_linearlayout = itemView.findViewById(R.id.gridview_item_share_image_linearlayout);
                gridview_item_share_image_title = itemView.findViewById(R.id.gridview_item_share_image_title);
            }
        }
    }

    //获取内部信息
    public void GetDataInfo() {
        // Reads the user record from the local database; its "debug" field, decrypted with a fixed
        // key, yields RSAkey.
        UserDatabase database = new UserDatabase(getActivity());
        UserInfoMap = database.GetUser_Info();
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        // A new random key on each call means each onCreateView uses a fresh session key.
        AESkey = AESUtil.getStringRandom();
    }

    //判断是否是今天
    public static String isToday(String time) {
        // Turns a "yyyy-MM-dd" date into a label relative to the current day: 今日 for today, 昨日 for
        // yesterday, month and day within the year, and year, month and day otherwise.
        String result = "";
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1 here and for the current date.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        //当前时间
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());
        int nYear = nowTime.get(Calendar.YEAR);
        int nMonth = nowTime.get(Calendar.MONTH) + 1;
        int nDay = nowTime.get(Calendar.DAY_OF_MONTH);
        if (year == nYear && month == nMonth) {
            if (day == nDay) {
                result = "今日";
            } else if (nDay - day == 1) {
                result = "昨日";
            } else {
                result = month + "月" + day + "日";
            }
        } else if (year == nYear && month != nMonth) {
            //月份不同时，今天可能是一号，比较是否为上个月的最后一天
            nowTime.add(Calendar.DATE, -1);
            // When the months differ, today may be the 1st; stepping back one day tests whether
            // the date is the last day of the previous month.
            if (nowTime.get(Calendar.MONTH) + 1 == month && nowTime.get(Calendar.DATE) == day) {//这里可以判断是否是一号
                result = "昨日";
            } else {
                result = month + "月" + day + "日";
            }
        } else {
            // The same one-day step covers a year change, so the last day of the previous year is
            // 昨日 on the first day of a year.
            nowTime.add(Calendar.DATE, -1);
            result = nowTime.get(Calendar.YEAR) == year && nowTime.get(Calendar.MONTH) + 1 == month && nowTime.get(Calendar.DATE) == day ? "昨日" : year + "年" + month + "月" + day + "日";
        }
        return result;
    }

    //发送POST请求并将结果交给handler
    public void GetData(final String Url, final String vaule, int what) {
        // Each call starts its own thread, and both the connect and read timeouts are five
        // seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(Url);
                    connection = (HttpURLConnection) url.openConnection();
                    //请求方式
                    connection.setRequestMethod("POST");
                    //请求超时时间
                    connection.setConnectTimeout(5000);
                    //读取超时时间(数据传输)
                    connection.setReadTimeout(5000);
                    //请求编码
                    connection.setRequestProperty("charset", "UTF-8");
                    //允许向外传入数据
                    connection.setDoOutput(true);
                    //发送请求
                    try (DataOutputStream dos = new DataOutputStream(connection.getOutputStream())) {
                        // The body is written with the platform default encoding from getBytes().
                        dos.write(vaule.getBytes());
                    }
                    //获取返回的结果
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        StringBuilder builder = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                            String line = null;
                            // readLine drops line breaks, so a multi-line body arrives joined into
                            // one string.
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }
                        }
                        Message message = new Message();
                        message.what = what;
                        message.obj = builder.toString();
                        handler.sendMessage(message);
                    } else {
                        // Any status other than 200 becomes REQUEST_FAILURE and its body is not
                        // read.
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged, so the handler receives no message at all.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    // The connection is released in finally whether the request succeeded, failed
                    // or threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
