/*
 * Fetches a list of schemes from the server, shows it in a RecyclerView, and opens the scheme the
 * user taps. onCreateView first runs GetDataInfo, which loads the stored user record, recovers the
 * RSA key and makes a random AES key. It then runs getDate, which encrypts the request with those
 * keys and posts it through GetData on a background thread. The reply comes back through the
 * handler on the thread that built the fragment, where each item is decrypted into the static list
 * and a new MyAdapter is attached. Tapping a row reports the click and opens either a rich-text
 * page or a web view; VIP rows are blocked for two user levels.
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

public class SchemeXuanZhiFragment extends Fragment {


    //请求方案列表
    private final int REQUEST_ADINFO = 1;
    //上报方案点击
    private final int UPDATE_BAOGUANG=2;

    /**
     * Shared instance returned by newInstance on every call after the first.
     */
    private static SchemeXuanZhiFragment framentInstance;
    private View framentView;

    private MyAdapter adapter;
    RecyclerView recyclerview;

    /**
     * Static rows filled by the handler and read by the adapter and startSee by position; each map
     * holds decrypted string values.
     */
    private static List<Map<String, Object>> list=new ArrayList<>();
    /**
     * Set only when newInstance first creates the fragment; later calls with another type leave it
     * unchanged.
     */
    private static String mType;//用来保存标识

    public SchemeXuanZhiFragment() {
    }

    /* 单例：仅在首次创建时保存类型标识
     * */
    public static Fragment newInstance(String type) {
        if (framentInstance == null) {
            framentInstance = new SchemeXuanZhiFragment();
            mType = type;
        }
        return framentInstance;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        framentView = inflater.inflate(R.layout.fragment_my, container, false);
        recyclerview=framentView.findViewById(R.id.fragment_my_recyclerview);
        // GetDataInfo must run first, because getDate reads UserInfoMap, AESkey and RSAkey, which
        // are null until it sets them.
        GetDataInfo();
        getDate();
        return framentView;
    }
    //获取方案列表
    public void getDate(){
        // Each field is AES-encrypted with this view's random AESkey, and the AES key itself is
        // encrypted with the public key parsed from RSAkey and sent as "key".
        Map<String,Object> data=new HashMap<>();
        data.put("type",AESUtil.encrypt(mType,AESkey));
        data.put("level",AESUtil.encrypt(UserInfoMap.get("level").toString(),AESkey));
        data.put("user_phone",AESUtil.encrypt(UserInfoMap.get("user_phone").toString(),AESkey));
        data.put("sign",AESUtil.encrypt(GetPhoneInfo.getSign(getActivity()),AESkey));
        data.put("key",EncryptionClient.encrypt(AESkey,EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU() + "SchemeInfoGet", JsonUtil.parse_MapObject_To_JsonObjectStr(data), REQUEST_ADINFO);
    }

    /**
     * Index i points into list. The click report is sent as the raw schemeid string, and the page
     * opens at once without waiting for that request.
     */
    public void startSee(int i){
        String titleurl=list.get(i).get("url").toString();
        GetData(GetUtil.ServerU() + "SchemeInfoClick", list.get(i).get("schemeid").toString(), UPDATE_BAOGUANG);
        // The exact value "longtext" picks the rich-text screen; any other string is passed on as
        // a URL to the web view.
        switch (titleurl) {
            case "longtext":
                Intent intent=new Intent(getActivity(),RichTextShowActivity.class);
                intent.putExtra("title",list.get(i).get("title").toString());
                // Builds one line from author, date and time, e.g. author "A", date "D" and time
                // "T" give "作者：A  D T".
                intent.putExtra("time","作者："+list.get(i).get("author").toString()+"  "+list.get(i).get("date").toString()+" "+ list.get(i).get("time").toString());
                intent.putExtra("message",list.get(i).get("neirong").toString());
                startActivity(intent);
                break;
            default:
                Intent intent1=new Intent(getActivity(),PlayVideoWebViewActivity.class);
                intent1.putExtra("url",titleurl);
                startActivity(intent1);
                break;
        }
    }

    /**
     * The next three fields are set by GetDataInfo and stay null until it runs.
     */
    String RSAkey=null;
    String AESkey=null;
    Map<String,Object> UserInfoMap=null;
    public void GetDataInfo(){
        new UserDatabase(getActivity());
        UserInfoMap=UserDatabase.GetUser_Info();
        //*******************RSA密钥交换****************************
        RSAkey= AESUtil.decrypt(UserInfoMap.get("debug").toString(),"YOUR_AES_KEY_16B");
        //****************产生随机AES码**************************
        AESkey= AESUtil.getStringRandom();
    }
    /**
     * Binds rows of the static list; its item count follows list.size().
     */
    class MyAdapter extends RecyclerView.Adapter {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_scheme, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            // The flag is stored as a string, and only the exact text "true" marks a VIP row.
            final boolean isVip=list.get(position).get("vip").toString().equals("true");
            if (isVip){
                ((MyViewHolder) holder).gridview_item_scheme_title.setText(TextAndPictureUtil.getInstance().getText(getActivity(),list.get(position).get("title").toString(),R.mipmap.icon_share_vip));
            }else {
                ((MyViewHolder) holder).gridview_item_scheme_title.setText(list.get(position).get("title").toString());
            }
            ((MyViewHolder) holder).gridview_item_scheme_neirong.setText(list.get(position).get("neirong").toString());
            ((MyViewHolder) holder).gridview_item_scheme_author.setText(list.get(position).get("author").toString());
            ((MyViewHolder) holder).gridview_item_scheme_click.setText(list.get(position).get("click").toString());
            ((MyViewHolder) holder).gridview_item_scheme_time.setText(isToday(list.get(position).get("date").toString()));
            ((MyViewHolder) holder).itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (isVip) {
                        // For VIP rows, users at level "youke" or "zhiyuan" get a toast instead;
                        // any other level, or any non-VIP row, opens the scheme.
                        if (UserInfoMap.get("level").toString().equals("youke")||UserInfoMap.get("level").toString().equals("zhiyuan")){
                            ToastUtils.Setinfo(getActivity(),"会员专享，请先升级会员",2);
                        }else {
                            startSee(position);
                        }
                    }else {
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
            // Uses the position as the id, so ids follow list order rather than schemeid.
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView gridview_item_scheme_title,gridview_item_scheme_neirong,gridview_item_scheme_author,gridview_item_scheme_time,gridview_item_scheme_click;
            public MyViewHolder(View inflate) {
                super(inflate);
                gridview_item_scheme_title=(TextView)inflate.findViewById(R.id.gridview_item_scheme_title);
                gridview_item_scheme_neirong=(TextView)inflate.findViewById(R.id.gridview_item_scheme_neirong);
                gridview_item_scheme_author=(TextView)inflate.findViewById(R.id.gridview_item_scheme_author);
                gridview_item_scheme_time=(TextView)inflate.findViewById(R.id.gridview_item_scheme_time);
                gridview_item_scheme_click=(TextView)inflate.findViewById(R.id.gridview_item_scheme_click);
            }
        }
    }
    /**
     * Returns a display label for a yyyy-MM-dd date compared with the device's current date. In
     * the same month, the same day gives "今日" and one day earlier gives "昨日"; e.g. today is day 15
     * and the date is day 14, so 15-14=1 gives "昨日", while day 12 of month 3 gives "3月12日". Across
     * a month or year boundary, today is stepped back one day and compared in full, so the last
     * day of the previous month still reads "昨日". Older dates from another year get "Y年M月D日".
     */
    public static String isToday(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 =null;
        try {
            d1 = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c =Calendar.getInstance();
        c.setTime(d1);
        // Calendar months are zero-based, hence the +1 on both dates.
        int y1=c.get(Calendar.YEAR);
        int m1=c.get(Calendar.MONTH)+1;
        int d1_1=c.get(Calendar.DAY_OF_MONTH);
        Calendar today_Calendar =Calendar.getInstance();
        Date today =new Date();
        today_Calendar.setTime(today);
        int y2=today_Calendar.get(Calendar.YEAR);
        int m2=today_Calendar.get(Calendar.MONTH)+1;
        int d2=today_Calendar.get(Calendar.DAY_OF_MONTH);
        if(y1==y2&&m1==m2){
            if(d1_1==d2){
                return "今日";
            }else if((d2-d1_1)==1){
                return "昨日";
            }else{
                return m1+"月"+d1_1+"日";
            }
        }else  if(y1==y2&&m1!=m2){
            //若果为本年的 ，月发生改变，先将系统时间退回一天，然后在判断月和日是否都相同，若相同为昨日
            today_Calendar.add(Calendar.DATE,-1);
            if(today_Calendar.get(Calendar.MONTH)+1==m1&&today_Calendar.get(Calendar.DAY_OF_MONTH)==d1_1){
                return "昨日";
            }else{
                return m1+"月"+d1_1+"日";
            }
        }else{
            // Stepping back one day lets the first day of the year report the last day of the
            // previous year as "昨日".
            today_Calendar.add(Calendar.DATE,-1);
            return today_Calendar.get(Calendar.YEAR)==y1&&today_Calendar.get(Calendar.MONTH)+1==m1&&today_Calendar.get(Calendar.DAY_OF_MONTH)==d1_1?"昨日":y1+"年"+m1+"月"+d1_1+"日";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }
    //**********************************网络请求***************************************start*********************
    public void GetData(final String Url, final String vaule, final int what ){

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(Url);
                    urlConnection= (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(5*1000);
                    urlConnection.setReadTimeout(5*1000);
                    urlConnection.setRequestProperty("charset", "UTF-8");
                    urlConnection.setDoOutput(true);
                    try (DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream())) {
                        // getBytes uses the platform default charset; the "charset" request
                        // property is only a header and does not change the encoding.
                        dos.write(vaule.getBytes());
                    }
                    if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {
                        InputStream is = urlConnection.getInputStream();
                        StringBuilder result=new StringBuilder();
                        //读返回值
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                // readLine strips line breaks, so a multi-line reply is joined
                                // into one string before JSON parsing.
                                result = result.append(line);
                            }
                        }
                        Message msg = new Message();

                        msg.what = what;
                        msg.obj = result.toString();
                        handler.sendMessage(msg);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Created with the no-argument Handler, so handleMessage runs on the thread that built the
     * fragment and may touch its views.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            // Replies that arrive after the fragment is detached are dropped, since getActivity()
            // and the views would no longer be usable.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case REQUEST_ADINFO:
                    // A reply body that is the literal text "null" is ignored.
                    if(!msg.obj.toString().equals("null")){
                        Map<String, Object> rev = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                        if(rev.containsKey("key")) {
                            // The reply's "key" is decrypted with the public key from RSAkey to
                            // give the AES key used for every item value below.
                            String AESaoObjectkey = EncryptionClient.decrypt(rev.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                            if (rev.containsKey("value")){
                                // The list is cleared only when "value" is present, so a reply
                                // without it keeps the old rows and shows a toast.
                                list.clear();
                                //rev.get("value")为json数组，每项中的值经AES加密，需要逐项解密后存入list
                                List<Map<String, Object>> liststr = JsonUtil.parseJsonArrayStrToListForMaps(rev.get("value").toString());
                                for (int i=0;i<liststr.size();i++){
                                    Map<String,Object> revdata=new HashMap<>();
                                    Map<String,Object> mp=liststr.get(i);
                                    for (Map.Entry<String,Object> entry : mp.entrySet()) {
                                        // Every value is turned into a string before decryption,
                                        // so all fields stored in list are strings.
                                        revdata.put(entry.getKey(),AESUtil.decrypt(entry.getValue().toString(),AESaoObjectkey));
                                    }
                                    list.add(revdata);
                                }
                                // Each successful reply attaches a new adapter and layout manager
                                // instead of notifying the old adapter.
                                adapter = new MyAdapter();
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
    //**********************************网络请求***************************************end*********************
}
