/*
 * Shows a three-column grid of shareable images of one type and returns the one the user picks to
 * the hosting activity. GetDataInfo first loads the stored user record, recovers the server's RSA
 * public key and makes a random AES session key. getDate then encrypts the request with those
 * keys, and GetData posts it on a worker thread. The handler decrypts the reply on the main
 * thread, fills the shared lists and installs the adapter. After that, onMainAction filters the
 * list by title, and a tap on an item sets the activity result and finishes the activity.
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

public class ShareSolarFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares both lists. Alllist holds the full
     * decrypted reply. list is the filtered view that the adapter reads, and it holds the same map
     * objects.
     */
    private static List<Map<String, Object>> list = new ArrayList<>();
    private static List<Map<String, Object>> Alllist = new ArrayList<>();
    private View framentView;
    RecyclerView recyclerview;
    private MyAdapter adapter;
    /**
     * RSAkey, AESkey and UserInfoMap stay null until GetDataInfo runs, and getDate reads all
     * three.
     */
    String RSAkey = null;
    String AESkey = null;
    Map<String, Object> UserInfoMap = null;
    /**
     * These are the Message.what codes: GetData sends back whatever code it was given on HTTP 200,
     * and REQUEST_FAILURE on a non-200 status or an I/O error.
     */
    private final int REQUEST_ADINFO = 1;
    private final int REQUEST_FAILURE = 2;

    /**
     * getDate reads the "type" argument and sends it to the server, so a fragment made without
     * this factory has no arguments for getDate to read.
     */
    public static Fragment newInstance(String type) {
        ShareSolarFragment framentInstance = new ShareSolarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        framentInstance.setArguments(bundle);
        return framentInstance;
    }

    /**
     * Forwards the search text to the title filter, which does nothing until the first reply has
     * created the adapter.
     */
    public void onMainAction(String input) {
        getTitleDate(input);
    }


    //初始化数据
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        framentView = inflater.inflate(R.layout.fragment_manager_client_company, container, false);
        recyclerview = framentView.findViewById(R.id.fragment_manager_client_company_recyclerview);
        // GetDataInfo must run first, because getDate encrypts with the keys and user fields it
        // sets.
        GetDataInfo();
        getDate();


        return framentView;

    }


    //获取数据
    public void getDate() {
        Map<String, Object> vlaue = new HashMap<>();
        // Each field is AES-encrypted with the session key. The session key itself is encrypted
        // with the RSA public key under "key", so the server can recover it.
        vlaue.put("type", AESUtil.encrypt(getArguments().getString("type"), AESkey));
        vlaue.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        vlaue.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        vlaue.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(getActivity()), AESkey));
        vlaue.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));

        GetData(GetUtil.ServerU() + "ShareImageTypeGet", JsonUtil.parse_MapObject_To_JsonObjectStr(vlaue), REQUEST_ADINFO);


    }


    //主线程
    Handler handler = new Handler() {
        // Runs on the thread whose looper the Handler was built on, so view and adapter changes
        // here happen off the worker thread that GetData starts.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ADINFO:
                    // A reply body that is the literal text "null" is ignored, and so is a reply
                    // without "key": neither shows any message.
                    if (!msg.obj.toString().equals("null")) {
                        Map<String, Object> backInfo = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        if (backInfo.containsKey("key")) {
                            // The reply carries its own AES key, decrypted with the same public
                            // key and used for every value below.
                            String key = EncryptionClient.decrypt(backInfo.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                            if (backInfo.containsKey("value")) {
                                // Both lists are cleared before refilling, so a repeat reply
                                // replaces the old items instead of adding to them.
                                Alllist.clear();
                                list.clear();
                                List<Map<String, Object>> backList = JsonUtil.parseJsonArrayStrToListForMaps(backInfo.get("value").toString());
                                for (int i = 0; i < backList.size(); i++) {
                                    Map<String, Object> daliyMap = new HashMap<>();
                                    for (Map.Entry<String, Object> entry : backList.get(i).entrySet()) {
                                        // Every value is turned to a string and decrypted, so all
                                        // item fields (imageurl, title, vip, shareid, color) end
                                        // up as decrypted strings.
                                        daliyMap.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), key));
                                    }
                                    Alllist.add(daliyMap);
                                    list.add(daliyMap);

                                }
                                // A new adapter is made on each reply. Until the first one exists,
                                // getTitleDate returns early.
                                adapter = new MyAdapter();
                                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                                recyclerview.setLayoutManager(layoutManager);
                                recyclerview.setAdapter(adapter);

                            } else {
                                Toast.makeText(getActivity(), "未查询到数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case REQUEST_FAILURE:
                    if (isAdded()) {
                        ToastUtils.Setinfo(getActivity(), "网络请求失败，请稍后重试", 2);
                    }
                    break;
            }

        }
    };


    //按标题筛选列表
    public void getTitleDate(String text) {
        // A null adapter means no reply has arrived yet, so there is nothing to filter.
        if (adapter == null) {
            return;
        }
        list.clear();
        // The filter is a substring match on title. For example, the text "sale" keeps a title
        // "Spring sale" and drops "Summer". Empty text restores every item from Alllist.
        if (!text.equals("")) {
            for (int i = 0; i < Alllist.size(); i++) {
                if (Alllist.get(i).get("title").toString().contains(text)) {
                    list.add(Alllist.get(i));
                }
            }

        } else {

            list.addAll(Alllist);

        }
        // The whole grid is redrawn, because items may have been removed anywhere in the list.
        adapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            ToastUtils.Setinfo(getActivity(), "未查询到该类型", 2);
        }
    }

    class MyAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_share_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // The same image resource is shown while loading and when loading fails.
            Picasso.with(getActivity()).load(list.get(position).get("imageurl").toString()).placeholder(R.mipmap.icon_no_xiuxian).error(R.mipmap.icon_no_xiuxian).into(((MyViewHolder) holder).gridview_item_share_image_imageview);
            // Only the exact string "true" counts as VIP. That flag chooses the title with an
            // icon, the background and the click rule below.
            boolean isVip = list.get(position).get("vip").toString().equals("true");
            if (isVip) {
                ((MyViewHolder) holder).gridview_item_share_image_title.setText(TextAndPictureUtil.getInstance().getText(getActivity(), list.get(position).get("title").toString(), R.mipmap.icon_share_vip));

                ((MyViewHolder) holder).gridview_item_share_image_linearlayout.setBackgroundResource(R.drawable.bg_shape_f2dbda_10dip);
            } else {
                ((MyViewHolder) holder).gridview_item_share_image_title.setText(list.get(position).get("title").toString());

                ((MyViewHolder) holder).gridview_item_share_image_linearlayout.setBackgroundResource(R.drawable.bg_shape_dae6f2_5dip);
            }
            ((MyViewHolder) holder).itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (isVip) {


                        // A VIP item is refused with a toast when the user level is "youke" or
                        // "zhiyuan". Any other level, or a non-VIP item, goes straight to
                        // startResult.
                        if (UserInfoMap.get("level").toString().equals("youke") || UserInfoMap.get("level").toString().equals("zhiyuan")) {
                            ToastUtils.Setinfo(getActivity(), "会员专享，请先升级会员", 2);

                        } else {
                            startResult(position);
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
        public long getItemId(int position) {
            // Returns the position as the id, so an item's id changes whenever filtering moves it.
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            XCRoundHalfRectMaskImageView gridview_item_share_image_imageview;
            LinearLayout gridview_item_share_image_linearlayout;
            TextView gridview_item_share_image_title;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                gridview_item_share_image_imageview = (XCRoundHalfRectMaskImageView) itemView.findViewById(R.id.gridview_item_share_image_imageview);
                gridview_item_share_image_linearlayout = itemView.findViewById(R.id.gridview_item_share_image_linearlayout);
                gridview_item_share_image_title = itemView.findViewById(R.id.gridview_item_share_image_title);
            }
        }
    }


    /**
     * Nothing is written to outState, and super is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    //点击返回
    public void startResult(int position) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // Reads the item from the filtered list, so position must be an index into list, not
        // Alllist.
        bundle.putString("imageurl", list.get(position).get("imageurl").toString());
        bundle.putString("shareid", list.get(position).get("shareid").toString());
        bundle.putString("color", list.get(position).get("color").toString());
        intent.putExtras(bundle);
        // The activity receives result code 1 with imageurl, shareid and color as string extras,
        // then finishes.
        getActivity().setResult(1, intent);
        getActivity().finish();

    }


    //获取信息
    public void GetDataInfo() {
        UserDatabase db = new UserDatabase(getActivity());
        UserInfoMap = db.GetUser_Info();
        // The stored "debug" field is AES-decrypted into the string that getDate and the handler
        // parse as the RSA public key.
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        // A fresh session key is made each time this runs, so each fragment instance encrypts with
        // its own key.
        AESkey = AESUtil.getStringRandom();
    }

    /**
     * Turns a yyyy-MM-dd string into a label: the today label, the yesterday label, month and day
     * for the same year, or year, month and day otherwise.
     */
    public static String isToday(String oldTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //上次时间 （日历）
        Calendar oldTimeCalendar = Calendar.getInstance();
        oldTimeCalendar.setTime(date);
        int oldYear = oldTimeCalendar.get(oldTimeCalendar.YEAR);//年
        int oldMonth = oldTimeCalendar.get(oldTimeCalendar.MONTH) + 1;//月
        int oldDay = oldTimeCalendar.get(oldTimeCalendar.DAY_OF_MONTH);//日
        //本次时间 （日历）
        Calendar newTimeCalendar = Calendar.getInstance();
        newTimeCalendar.setTime(new Date());
        int newYear = newTimeCalendar.get(newTimeCalendar.YEAR);//年
        int newMonth = newTimeCalendar.get(newTimeCalendar.MONTH) + 1;//月
        int newDay = newTimeCalendar.get(newTimeCalendar.DAY_OF_MONTH);//日
        // In the same month, a one-day gap in day-of-month means yesterday.
        if (oldYear == newYear && oldMonth == newMonth) {
            if (oldDay == newDay) {
                return "今日";
            } else if ((newDay - oldDay) == 1) {
                return "昨日";
            } else {
                return oldMonth + "月" + oldDay + "日";
            }
        } else if (oldYear == newYear && oldMonth != newMonth) {
            // Across a month change, one day is subtracted from now and compared. For example, if
            // today is the 1st and oldTime is the last day of the previous month, stepping back
            // lands on that month and day, so the result is the yesterday label.
            newTimeCalendar.add(Calendar.DATE, -1);
            int finalDay = newTimeCalendar.get(newTimeCalendar.DAY_OF_MONTH);
            if (newTimeCalendar.get(Calendar.MONTH) + 1 == oldMonth && finalDay == oldDay) {
                return "昨日";
            } else {
                return oldMonth + "月" + oldDay + "日";
            }
        } else {
            // Across a year change, the same one-day step back catches the last day of the
            // previous year. Anything else gets the full year, month and day label.
            newTimeCalendar.add(Calendar.DATE, -1);
            return newTimeCalendar.get(Calendar.YEAR) == oldYear && newTimeCalendar.get(Calendar.MONTH) + 1 == oldMonth && newTimeCalendar.get(Calendar.DAY_OF_MONTH) == oldDay ? "昨日" : oldYear + "年" + oldMonth + "月" + oldDay + "日";
        }
    }

    //提交数据并接收数据

    public void GetData(final String Url, final String vaule, final int Request) {


        // The request runs on a new thread because network I/O may not run on the main thread.
        // Results come back only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {


                HttpURLConnection conn = null;
                try {
                    URL url = new URL(Url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("charset", "UTF-8");
                    conn.setDoOutput(true);
                    // The body is written with the platform default charset. The charset request
                    // property does not change that encoding.
                    try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                        out.write(vaule.getBytes());
                    }
                    // A non-200 status sends REQUEST_FAILURE without reading the body.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        StringBuilder sb = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                            String line;
                            // Lines are joined without separators, which is fine for the single
                            // JSON object the handler parses.
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                        }
                        Message message = new Message();
                        message.what = Request;
                        message.obj = sb.toString();
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }

                } catch (MalformedURLException e) {
                    // This catch must come before IOException, since MalformedURLException is a
                    // subclass of it. On this path no message is sent, so the user sees no failure
                    // toast.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();


    }
}
