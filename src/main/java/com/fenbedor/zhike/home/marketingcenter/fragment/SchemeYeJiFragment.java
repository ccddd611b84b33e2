/*
 * Shows a list of marketing schemes fetched from the server and opens each one when tapped.
 * onCreateView first calls GetDataInfo, which loads the stored user record, the RSA public key and
 * a fresh random AES session key. It then calls getDate, which needs those values. getDate posts
 * an encrypted request through GetData on a background thread. The reply comes back on the
 * handler, which decrypts every row into the static list and attaches a new MyAdapter. Tapping a
 * row goes through the adapter's VIP check into startSee, which reports the click and launches a
 * rich-text or web-view screen.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SchemeYeJiFragment extends Fragment {

    /**
     * The single cached instance returned by newInstance, so every caller shares one fragment.
     */
    private static SchemeYeJiFragment framentInstance = null;
    private View framentView;
    RecyclerView recyclerview;
    /**
     * Public key text, recovered in GetDataInfo by AES-decrypting the user record's "debug" field;
     * it encrypts the outgoing session key and decrypts the key the server returns.
     */
    String RSAkey=null;
    /**
     * Random session key from GetDataInfo; getDate encrypts every request field with it.
     */
    String AESkey=null;
    Map<String, Object> UserInfoMap = null;
    private MyAdapter adapter;
    /**
     * Message codes that GetData puts in msg.what so the handler knows which request a reply
     * belongs to; the handler only has a case for REQUEST_ADINFO, so replies to click reports are
     * dropped.
     */
    private final int REQUEST_ADINFO = 1;
    private final int UPDATE_BAOGUANG = 2;
    /**
     * Static rows shared by the handler (writer), MyAdapter and startSee (readers); each map holds
     * decrypted string values keyed by the server's field names.
     */
    static private List<Map<String, Object>> list = new ArrayList<>();
    private static String mType;

    /**
     * mType is stored only when the instance is first created, so a later call with a different
     * type still returns the old fragment with the old type.
     */
    public static Fragment newInstance(String type) {
        if (framentInstance == null) {
            framentInstance = new SchemeYeJiFragment();
            mType=type;
        }
        return framentInstance ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            framentView = inflater.inflate(R.layout.fragment_my, container, false);
            recyclerview=(RecyclerView)framentView.findViewById(R.id.fragment_my_recyclerview);
        // GetDataInfo must run before getDate, because getDate reads UserInfoMap, AESkey and
        // RSAkey, which are still null until then.
        GetDataInfo();
        getDate();
            return framentView;
    }

    /**
     * Builds the list request: type, level, phone and device sign are each AES-encrypted with the
     * session key. The session key itself is encrypted with the RSA public key, so the server can
     * decrypt the other fields.
     */
    public void getDate(){
        Map<String, Object> map=new HashMap<>();
        map.put("type", AESUtil.encrypt(mType, AESkey));
        map.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        map.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(getActivity()), AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU()+"SchemeInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map), REQUEST_ADINFO);
    }

    /**
     * Reports the click and opens the scheme. The report body is the plain schemeid string, not
     * JSON, and the screen opens without waiting for the report's reply.
     */
    public void startSee(int position){
        String url=list.get(position).get("url").toString();
        GetData(GetUtil.ServerU()+"SchemeInfoClick",list.get(position).get("schemeid").toString(), UPDATE_BAOGUANG);
        // The url value "longtext" marks an article stored inline, shown with its title, an
        // author/date/time line and its content. Any other value is loaded as a web address.
        switch (url) {
            case "longtext":
                Intent intent = new Intent(getActivity(), RichTextShowActivity.class);
                intent.putExtra("title",list.get(position).get("title").toString());
                intent.putExtra("time","作者："+list.get(position).get("author").toString()+"  "+list.get(position).get("date").toString()+" "+list.get(position).get("time").toString());
                intent.putExtra("message",list.get(position).get("neirong").toString());
                startActivity(intent);
                break;
            default:
                Intent intent2 = new Intent(getActivity(), PlayVideoWebViewActivity.class);
                intent2.putExtra("url",url);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Runs on the calling thread and must finish before getDate. A new AESkey is generated on
     * every call, so each onCreateView uses a different session key.
     */
    public void GetDataInfo(){
        //获取数据库用户信息
        new UserDatabase(getActivity());
        UserInfoMap = UserDatabase.GetUser_Info();
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        AESkey= AESUtil.getStringRandom();
    }

    /**
     * Binds rows of the static list; a new instance is created for every successful list reply.
     */
    class MyAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            /**
             * 此处加载item,并不刷新数据
             * 加载几次由该页面的数量决定
             */
            return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_item_scheme, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            // The server sends the VIP flag as text, so only the exact string "true" counts as
            // VIP.
            final boolean  isVip=list.get(i).get("vip").toString().equals("true");
            if(isVip){
                ((MyViewHolder) viewHolder).gridview_item_scheme_title.setText(TextAndPictureUtil.getInstance().getText(getActivity(),list.get(i).get("title").toString(),R.mipmap.icon_share_vip));
            }else{
                ((MyViewHolder) viewHolder).gridview_item_scheme_title.setText(list.get(i).get("title").toString());
            }
             ((MyViewHolder) viewHolder).gridview_item_scheme_neirong.setText(list.get(i).get("neirong").toString());
            ((MyViewHolder) viewHolder).gridview_item_scheme_author.setText(list.get(i).get("author").toString());
            ((MyViewHolder) viewHolder).gridview_item_scheme_click.setText(list.get(i).get("click").toString());
            ((MyViewHolder) viewHolder).gridview_item_scheme_time.setText(isToday(list.get(i).get("date").toString()));
            ((MyViewHolder) viewHolder).itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if(isVip){
                        // VIP rows are blocked only for the levels "youke" and "zhiyuan", which
                        // get a toast instead; every other level, and every non-VIP row, opens
                        // normally.
                        if(UserInfoMap.get("level").toString().equals("youke")||UserInfoMap.get("level").toString().equals("zhiyuan")){
                            ToastUtils.Setinfo(getActivity(), "会员专享，请先升级会员",2);
                        }else{
                            startSee(i);
                        }
                    }else{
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
        public long getItemId(int position) {
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView  gridview_item_scheme_title, gridview_item_scheme_neirong,gridview_item_scheme_author,gridview_item_scheme_time,gridview_item_scheme_click;
            public MyViewHolder(final View itemView) {
                super(itemView);
                gridview_item_scheme_title=(TextView)itemView.findViewById(R.id.gridview_item_scheme_title);
                gridview_item_scheme_neirong=(TextView)itemView.findViewById(R.id.gridview_item_scheme_neirong);
                gridview_item_scheme_author=(TextView)itemView.findViewById(R.id.gridview_item_scheme_author);
                gridview_item_scheme_time=(TextView)itemView.findViewById(R.id.gridview_item_scheme_time);
                gridview_item_scheme_click=(TextView)itemView.findViewById(R.id.gridview_item_scheme_click);
            }
        }
    }

    /**
     * Turns a yyyy-MM-dd string into a short label compared against the current day. It returns 今日
     * for today and 昨日 for yesterday, month and day within the current year, and year, month and
     * day otherwise.
     */
    public static String isToday(String dateStr) {
        String today = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        int dateYear = c1.get(Calendar.YEAR);
        int dateMonth = c1.get(Calendar.MONTH) + 1;
        int dateDay = c1.get(Calendar.DATE);

        Date date1 = new Date();
        c1.setTime(date1);
        int year = c1.get(Calendar.YEAR);
        int month = c1.get(Calendar.MONTH) + 1;
        int day = c1.get(Calendar.DATE);

        // Same month: yesterday is found by day subtraction. For example, with today the 6th, a
        // date of the 5th gives 6-5=1, so the result is 昨日. A later day, such as the 9th, gives a
        // negative difference and falls through to the month and day label.
        if (dateYear == year && dateMonth == month) {
            if (dateDay == day ) {
                today = "今日";
            } else if ((day - dateDay) == 1) {
                today = "昨日";
            } else {
                today = dateMonth + "月" + dateDay + "日";
            }
        }else if (dateYear==year && dateMonth!=month){
            c1.add(Calendar.DATE,-1);
            if(c1.get(Calendar.MONTH)+1==dateMonth&&c1.get(Calendar.DATE)==dateDay){
                today = "昨日";
            }else{
                today = dateMonth + "月" + dateDay + "日";}
        }
        else {
            // Different year: the same step-back check catches the last day of the previous year
            // as 昨日. Any other date gets the full year, month and day label.
            c1.add(Calendar.DATE,-1);
            today = c1.get(Calendar.YEAR)==dateYear&&c1.get(Calendar.MONTH)+1==dateMonth&&c1.get(Calendar.DATE)==dateDay ? "昨日" : dateYear + "年" + dateMonth + "月" + dateDay + "日";
        }
        return today;
    }

    // 解密服务器返回的方案列表并刷新列表
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the fragment is detached, getActivity would be null, so late replies are
            // ignored.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case REQUEST_ADINFO:
                    // A body of the literal text "null" means no result, and nothing is changed.
                    if(!msg.obj.toString().equals("null")){
                        Map<String, Object> Getinfo=JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        if (Getinfo.containsKey("key")) {
                            // The reply carries its own encrypted key, decrypted here with the
                            // public key. It shadows the field, so row values are decrypted with
                            // the server's key, not the request's session key.
                            String AESkey =EncryptionClient.decrypt(Getinfo.get("key").toString(),EncryptionClient.getPublicKeyFromString(RSAkey));
                            if (Getinfo.containsKey("value")) {
                                // The old rows are cleared only when a "value" array is present. A
                                // reply without "key" leaves the list and screen untouched.
                                list.clear();
                                List<Map<String, Object>> list2 =JsonUtil.parseJsonArrayStrToListForMaps(Getinfo.get("value").toString());
                                for(int i=0;i<list2.size();i++){
                                    Map<String, Object> map = new HashMap<>();
                                    Iterator<Map.Entry<String, Object>> it =list2.get(i).entrySet().iterator();
                                    while (it.hasNext()) {
                                        Map.Entry entry = it.next();
                                        // Only values are decrypted; field names are kept as sent,
                                        // and every value becomes a string.
                                        map.put(entry.getKey().toString(), AESUtil.decrypt(entry.getValue().toString(), AESkey));
                                    }
                                    list.add(map);
                                }
                                adapter=new MyAdapter();
                                recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerview.setAdapter(adapter);
                            }else {
                                Toast.makeText(getActivity(), "未查询到数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Runs one POST per call on a new thread, with 5-second connect and read timeouts. It writes
     * vaule as the body using the platform default charset.
     */
    public void GetData(final String Url, final String vaule, final int what){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(Url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");//使用POST方式请求
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setRequestProperty("charset", "UTF-8");
                    //设置请求允许输出
                    conn.setDoOutput(true);
                    //post的请求参数：（post并不是把参数放到请求头中）
                    try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {//写出数据，首先获得输出流
                        out.write(vaule.getBytes());//有了输出流就可以写出数据了
                    }
                    // Only an HTTP 200 reply is delivered. Any other status, or an I/O error, ends
                    // silently with no message, so the screen keeps its current state.
                    int responseCode = conn.getResponseCode();//获取返回码，看是否连接成功
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();//获取服务器传回来的数据的输入流
                        StringBuilder result = new StringBuilder();
                        //创建一个字符流缓冲区对象
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                            String temp;
                            //从缓冲流中读取每行的数据赋给temp变量（读取一行的数据），通过result最后拼接成读取的返回码数据
                            while ((temp = br.readLine()) != null) {
                                // Lines are joined without separators, so line breaks in the body
                                // are lost.
                                result.append(temp);
                            }
                        }
                        Message message=new Message();
                        message.what=what;
                        message.obj=result.toString();
                        handler.sendMessage(message);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Leaves outState empty and does not call the superclass, so no fragment or view state is
     * saved for re-creation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
