/*
 * Shows a list of server-provided scheme entries for the type given at creation, and opens an
 * entry when it is tapped. onCreateView loads the stored user record and a fresh session key
 * through GetDataInfo, then getDate posts an encrypted request on a worker thread through GetData.
 * The reply comes back through handler, which decrypts every field into the static list and
 * attaches MyAdapter. Tapping a row reports a click with a second request and opens either a
 * rich-text screen or a web page. Member-only rows are refused for users whose level is youke or
 * zhiyuan.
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
import java.security.PublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchemeShouKuanFragment extends Fragment{

    private View framentView;
    RecyclerView recyclerview;
    /**
     * One shared instance, handed out by newInstance; mType is also static and is set only when
     * that instance is first created.
     */
    private static SchemeShouKuanFragment framentInstance = null;
    private static String mType;
    /**
     * Message codes that let handler tell the list reply apart from the click reply.
     */
    private final int REQUEST_ADINFO = 1;
    private final int UPDATE_BAOGUANG = 2;
    /**
     * RSAkey is read from the stored user record, while AESkey is a random key made on each
     * GetDataInfo call and used to encrypt outgoing fields.
     */
    String RSAkey = null;
    String AESkey = null;
    /**
     * Static, so rows outlive a fragment view; the handler refills it, and MyAdapter and startSee
     * read it by position.
     */
    private static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private MyAdapter adapter;
    Map<String,Object> UserInfoMap = null;

    /**
     * Later calls return the first instance and ignore their Type argument, so the type stays the
     * one passed first.
     */
    public static Fragment newInstance(String Type) {
        if (framentInstance == null) {
            framentInstance = new SchemeShouKuanFragment();
            mType = Type;
        }
        return framentInstance;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // 不保存状态
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        framentView = inflater.inflate(R.layout.fragment_my, container,false);
        recyclerview = framentView.findViewById(R.id.fragment_my_recyclerview);
        // GetDataInfo must run first, because getDate reads UserInfoMap, AESkey and RSAkey, which
        // stay null until it has run.
        GetDataInfo();
        getDate();
        return framentView;
    }

    /**
     * Every field is AES-encrypted with the session key, and the session key itself is
     * RSA-encrypted with the public key held in RSAkey and sent as "key", so the server can
     * recover it and read the fields.
     */
    public void getDate(){
        Map<String,Object> map = new HashMap<>();
        map.put("type",AESUtil.encrypt(mType,AESkey));
        map.put("level",AESUtil.encrypt(UserInfoMap.get("level").toString(),AESkey));
        map.put("user_phone",AESUtil.encrypt(UserInfoMap.get("user_phone").toString(),AESkey));
        //获得校验码
        String timeStr = GetPhoneInfo.getSign(getActivity());
        map.put("sign",AESUtil.encrypt(timeStr,AESkey));
        String AESKeyStr = EncryptionClient.encrypt(AESkey,EncryptionClient.getPublicKeyFromString(RSAkey));
        map.put("key",AESKeyStr);
        // The reply reaches handler under REQUEST_ADINFO.
        GetData(GetUtil.ServerU()+"SchemeInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(map),REQUEST_ADINFO);
    }

    /**
     * Reports the click by sending the row's schemeid as a plain, unencrypted body, then opens the
     * entry. A url of "longtext" opens the text viewer, and any other value is loaded as a web
     * address.
     */
    public void startSee(int position){
        String urlStr = list.get(position).get("url").toString();
        GetData(GetUtil.ServerU()+"SchemeInfoClick", list.get(position).get("schemeid").toString(),UPDATE_BAOGUANG);
        switch (urlStr){
            case "longtext":
                Intent intent = new Intent(getActivity(), RichTextShowActivity.class);
                intent.putExtra("title",list.get(position).get("title").toString());
                // Builds one line from the author label, the author, two spaces, the date, a space
                // and the time.
                intent.putExtra("time","作者："+list.get(position).get("author").toString()+"  "+list.get(position).get("date").toString()+" "+list.get(position).get("time").toString());
                intent.putExtra("message",list.get(position).get("neirong").toString());
                startActivity(intent);
                break;
            default:
                Intent intent1 = new Intent(getActivity(), PlayVideoWebViewActivity.class);
                intent1.putExtra("url",urlStr);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Reads the user row from the local database, decrypts its "debug" field with a fixed key to
     * get the public key string, and makes a new random session key.
     */
    public void GetDataInfo() {
        UserDatabase dbHelper = new UserDatabase(getActivity());
        Map<String,Object> UserInfoMap = dbHelper.GetUser_Info();
        this.UserInfoMap = UserInfoMap;

        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();
    }

    /**
     * Replies posted from GetData's worker thread arrive here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops replies that arrive after the fragment is detached, since getActivity and the
            // view would no longer be usable.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case REQUEST_ADINFO:
                    // A body that is the literal text "null" means no result, so nothing changes.
                    if(msg.obj.toString().equals("null"))
                    {
                        return;
                    }
                    Map<String,Object> map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    // The server's own AES key comes back RSA-encrypted and is decrypted with the
                    // same public key; a reply without "key" is ignored without any message.
                    if(map.containsKey("key")){
                        String AESKeystr = map.get("key").toString();
                        PublicKey RSA_PublicKey_Server = EncryptionClient.getPublicKeyFromString(RSAkey);
                        String AESKey = EncryptionClient.decrypt(AESKeystr,RSA_PublicKey_Server);

                        if (map.containsKey("value")) {
                            //查询到有数据
                            list.clear();
                            List<Map<String,Object>> listjiemi = new ArrayList<>();
                            listjiemi = JsonUtil.parseJsonArrayStrToListForMaps(map.get("value").toString());
                            for(int b = 0;b<listjiemi.size();b++){
                                Map<String,Object> mapjiemi = new HashMap<>();
                                for (Map.Entry<String,Object> entry : listjiemi.get(b).entrySet()){
                                    // Every value is decrypted to a string while the keys are kept
                                    // as they are, so "vip" later compares as the text "true".
                                    mapjiemi.put(entry.getKey(),AESUtil.decrypt(entry.getValue().toString(),AESKey));
                                }
                                list.add(mapjiemi);
                            }
                            // A new adapter and layout manager are set on each reply rather than
                            // notifying the old adapter.
                            adapter = new MyAdapter();
                            recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerview.setAdapter(adapter);
                        } else {
                            //未查询到数据
                            Toast.makeText(getActivity(), "未查询到数据",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case UPDATE_BAOGUANG:
                    if(msg.obj.toString().equals("null"))
                    {
                        return;
                    }
                    // The click reply's content is not used.
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Parses a yyyy-MM-dd string and compares its year, month and day with the current time to get
     * 今日 (today), 昨日 (yesterday) or a written date.
     */
    public static String isToday(String date)//返回相对于系统当前时间的日期描述
    {
        Date date1 = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        //将String 转换成date
        try {
            date1 = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);//传入的date

        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH) + 1;
        int curDay = cal.get(Calendar.DAY_OF_MONTH);

        Calendar pre = Calendar.getInstance();
        pre.setTime(new Date());//系统当前时间
        int curYear1 = pre.get(Calendar.YEAR);
        int curMonth1 = pre.get(Calendar.MONTH) + 1;
        int curDay1 = pre.get(Calendar.DAY_OF_MONTH);

        String time = "";
        if(curYear == curYear1){
            //同一年

            if(curMonth == curMonth1){
                //同一月
                if(curDay == curDay1){
                    time = "今日";
                }else if( (curDay1 - curDay) == 1){
                    time = "昨日";
                }else {
                    // For example, day 3 of month 6 seen on day 10 of month 6 gives "6月3日"; a
                    // later day in the same month also lands here.
                    time = curMonth + "月"+ curDay + "日";
                }
            } else if(curMonth != curMonth1) {
                // With the month different, now is stepped back one day. It matches only when the
                // input is the last day of the previous month, e.g. day 30 of month 4 seen on day
                // 1 of month 5 gives 昨日.
                pre.add(Calendar.DATE, -1);
                int befor = pre.get(Calendar.DAY_OF_MONTH);
                if(pre.get(Calendar.MONTH) + 1 == curMonth && befor == curDay) {
                    time = "昨日";
                }else {
                    time = curMonth + "月"+ curDay + "日";
                }
            }
        }else if (curYear != curYear1){
            // Across a year boundary, only the last day of the previous year seen on the first day
            // of the new one counts as yesterday; any other date shows year, month and day.
            pre.add(Calendar.DATE, -1);
            time = pre.get(Calendar.YEAR) == curYear && pre.get(Calendar.MONTH) + 1 == curMonth && pre.get(Calendar.DAY_OF_MONTH) == curDay ? "昨日" : curYear+ "年"  + curMonth + "月"+ curDay + "日";
        }
        return time;
    }

    /**
     * Sends the string as a raw POST body on a new thread with five-second connect and read
     * timeouts. Only a 200 reply is passed to handler under the given code. Other status codes and
     * IO errors send nothing, so the screen stays as it was.
     */
    public void GetData(final String Url, final String vaule, int what) {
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

                    //将要上传的内容写入流中
                    try (DataOutputStream dos = new DataOutputStream(conn.getOutputStream())) {
                        dos.write(vaule.getBytes());
                    }

                    //通过流读取响应码，来获取响应
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        StringBuilder sb = new StringBuilder();
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                            String str = "";
                            str = br.readLine();
                            while (str != null) {
                                // readLine removes line breaks, so a reply that spans several
                                // lines is joined into one string.
                                sb.append(str);
                                str = br.readLine();
                            }
                        }

                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = sb.toString();
                        handler.sendMessage(msg);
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
     * Reads the static list directly, so its item count follows whatever the handler last stored.
     */
    class MyAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_scheme,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Rows whose decrypted "vip" value is "true" get a member icon added to the title and
            // are gated on click.
            final boolean isVip = list.get(position).get("vip").toString().equals("true"); //是否为会员专享

            if (isVip){
                ((MyViewHolder)holder).gridview_item_scheme_title.setText(TextAndPictureUtil.getInstance().getText(getActivity(),list.get(position).get("title").toString(),R.mipmap.icon_share_vip));
            }else{
                ((MyViewHolder)holder).gridview_item_scheme_title.setText(list.get(position).get("title").toString());
            }

            ((MyViewHolder)holder).gridview_item_scheme_neirong.setText(list.get(position).get("neirong").toString());
            ((MyViewHolder)holder).gridview_item_scheme_author.setText(list.get(position).get("author").toString());
            ((MyViewHolder)holder).gridview_item_scheme_click.setText(list.get(position).get("click").toString());
            ((MyViewHolder)holder).gridview_item_scheme_time.setText(isToday(list.get(position).get("date").toString()));

            ((MyViewHolder)holder).itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Users at level youke or zhiyuan get an upgrade prompt instead of the entry,
                    // and every other level opens it.
                    if (isVip){
                        if (UserInfoMap.get("level").toString().equals("youke") || UserInfoMap.get("level").toString().equals("zhiyuan")){
                            ToastUtils.Setinfo(getActivity(),"会员专享，请先升级会员",2);
                        }else{
                            startSee(position);
                        }
                    }else{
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
            // Each row's id is simply its position in the list.
            return position;
        }

        /**
         * Looks up the five text views once per inflated row, so binding does not search the
         * layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView gridview_item_scheme_title,gridview_item_scheme_neirong,gridview_item_scheme_author,gridview_item_scheme_time,gridview_item_scheme_click;
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                gridview_item_scheme_title = (TextView)itemView.findViewById(R.id.gridview_item_scheme_title);
                gridview_item_scheme_neirong = (TextView)itemView.findViewById(R.id.gridview_item_scheme_neirong);
                gridview_item_scheme_author = (TextView)itemView.findViewById(R.id.gridview_item_scheme_author);
                gridview_item_scheme_time = (TextView)itemView.findViewById(R.id.gridview_item_scheme_time);
                gridview_item_scheme_click = (TextView)itemView.findViewById(R.id.gridview_item_scheme_click);
            }
        }
    }

}
