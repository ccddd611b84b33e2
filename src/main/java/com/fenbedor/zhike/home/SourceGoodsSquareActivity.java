/*
 * Shows a goods-square screen: an ad banner, three headline counters, and a two-column staggered
 * grid of goods found by product and region. Every request is built with a random per-instance AES
 * key and an RSA public key from the launching intent. Each request goes through GetData on a
 * background thread, which posts the raw reply to the shared handler under a request code; the
 * handler decrypts it and updates views on the main thread. Search results are held in full in
 * AllListMap and copied ten at a time into requstlist, which backs the grid, and each page shown
 * triggers an exposure report.
 */
package com.fenbedor.zhike.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.banner.adapter.ImageAdapter;
import com.fenbedor.zhike.home.banner.bean.DataBean;
import com.fenbedor.zhike.home.my.ShopActivity;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.DialogShow;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.home.web.PlayVideoWebViewActivity;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;
import com.fenbedor.zhike.view.XCRoundHalfRectMaskImageView;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceGoodsSquareActivity extends AppCompatActivity {
    @BindView(R.id.source_goods_square_back)ImageButton source_goods_square_back;//返回按钮
    @BindView(R.id.source_goods_square_my)TextView source_goods_square_my;//我的按钮
    @BindView(R.id.source_goods_square_banner)Banner source_goods_square_banner;//banner
    @BindView(R.id.source_goods_square_num_source)TextView source_goods_square_num_source;//货源商品数量
    @BindView(R.id.source_goods_square_num_consult)TextView source_goods_square_num_consult;//资讯数量
    @BindView(R.id.source_goods_square_num_search)TextView source_goods_square_num_search;//搜索数量
    @BindView(R.id.source_goods_square_search_address)TextView source_goods_square_search_address;//地址搜索按钮
    @BindView(R.id.source_goods_square_search_product)TextView source_goods_square_search_product;//产品搜索按钮
    @BindView(R.id.source_goods_square_search_filtrate)TextView source_goods_square_search_filtrate;//筛选按钮
    private MyAdapter adapter;//适配器
    /**
     * Decrypted ad records, cleared and refilled on each ad reply; the banner click handler reads
     * them by banner position, so it must stay in step with the banner adapter.
     */
    private List<Map<String, Object>> adlist=new ArrayList<>();//广告
    /**
     * Used as case labels in onActivityResult, while the pickers are launched with the request
     * codes from TAG, so results only land in a case when those values match.
     */
    public final int ADDRESS_MORE_TAG=2;//省市区选择
    public final int PRODUCTS_SINGLE_TAG=5;//单个产品选择
    /**
     * Message codes for the handler: each request passes its code into GetData, which posts the
     * reply back under the same code; the rest are internal steps and the failure signal.
     */
    private final int REQUEST_ADINFO=1;//广告
    private final int REQUEST_ADCLICK=2;//广告点击
    private final int REQUEST_SOURCEGOOD_TABLE=3;//货源 资讯 搜索数量统计
    private final int REQUEST_SOURCEGOOD_SEARCH=4;//搜索数据
    private final int UPDATE_GRIDVIEW_LOAD_MORE=5;//gridview刷新更新数据
    private final int UPDATE_GRIDVIEW=6;//gridview更新数据
    private final int UPDATE_SOURCH_BAOGUANG=7;//曝光上报
    private final int REQUEST_FAILURE=8;//请求失败
    @BindView(R.id.source_goods_square_recyclerview) RecyclerView source_goods_square_recyclerview;//recyclerview
    @BindView(R.id.source_goods_square_refresh) SwipeRefreshLayout source_goods_square_refresh;//刷新
    /**
     * "false" is the value sent when no province or city is chosen; picking a province alone also
     * resets the city to "false".
     */
    private String searchProvince="false";
    private String searchCity="false";
    /**
     * Both are set in GetDataInfo and read by every request builder and reply decoder, so
     * GetDataInfo must run before any request.
     */
    String RSAkey =null;
    String AESkey =null;
    Map<String,Object>UserInfoMap=null;//用户信息集合
    /**
     * Number of results already copied from AllListMap into requstlist, which is also the position
     * of the next one to copy.
     */
    private int index=0;//搜索索引
    private List<Map<String, Object>> AllListMap=new ArrayList<>();//所有的搜索结果结果
    private List<Map<String, Object>> requstlist=new ArrayList<>();//现在显示的结果
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind has to come before FindView, which attaches listeners to the bound
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_goods_square);
        StatusBarUtils.setDarkStatusWhite(SourceGoodsSquareActivity.this, R.color.white);
        ButterKnife.bind(this);
        FindView();
    }
    private void FindView() {
        source_goods_square_back.setOnClickListener( new NoDoubleClickListener() {@Override public void onNoDoubleClick(View view) { finish(); }});//返回按钮
        source_goods_square_my.setOnClickListener( new NoDoubleClickListener() {@Override  public void onNoDoubleClick(View view) { startActivity(new Intent(getApplicationContext(), ShopActivity.class)); }});//我的
        source_goods_square_search_product.setOnClickListener(new NoDoubleClickListener() {@Override public void onNoDoubleClick(View view) {
            Intent intent_product=new Intent(getApplicationContext(), ChangeProductsActivity.class);
            intent_product.putExtra(TAG.productsTag(), TAG.PRODUCTS_SINGLE());
            startActivityForResult(intent_product,TAG.PRODUCTS_SINGLE_TAG());
        }});//产品搜索按钮
        source_goods_square_search_address.setOnClickListener(new NoDoubleClickListener() {@Override public void onNoDoubleClick(View view) {//地址搜索按钮
            Intent intent_address=new Intent(getApplicationContext(), ChangeCityActivity.class);
            intent_address.putExtra(TAG.addressTag(),TAG.ADDRESS_MORE());
            startActivityForResult(intent_address,TAG.ADDRESS_MORE_TAG());
        }});
        source_goods_square_search_filtrate.setOnClickListener(new NoDoubleClickListener() {@Override public void onNoDoubleClick(View view) {//筛选按钮
            // The labels still showing their default text mean no product or no region was picked,
            // so the search is blocked until both are set.
            if(source_goods_square_search_product.getText().toString().equals("产品")){
                ToastUtils.Setinfo(getApplicationContext(), "您还没有选择产品类型", 2);
                return;
            }else if (source_goods_square_search_address.getText().toString().equals("地区")){
                ToastUtils.Setinfo(getApplicationContext(), "您还没有请选择地区", 2);
                return;
            }
            getSearch();
        }});
        source_goods_square_recyclerview = (RecyclerView) findViewById(R.id.source_goods_square_recyclerview);
        source_goods_square_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                /** 我们判断什么时候加载更多*/
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    if (!requstlist.isEmpty()){
                        Message message = new Message();
                        message.what = UPDATE_GRIDVIEW;
                        handler.sendMessage(message);
                    }
                }
                // Pull-to-refresh is enabled only while the first child's top is at or below the
                // list top (or the list is empty, giving 0), so a downward swipe mid-list scrolls
                // instead of refreshing.
                View firstView = recyclerView.getChildAt(0);
                int topRowVerticalPosition=(firstView==null || recyclerView.getChildCount() ==0)?0:firstView.getTop();
                source_goods_square_refresh.setEnabled(topRowVerticalPosition>=0);
            }
        });
        // A refresh reloads only the ads; the spinner is stopped in the REQUEST_ADINFO or
        // REQUEST_FAILURE branch.
        source_goods_square_refresh.setOnRefreshListener(() -> {
            getAdDate();
        });
        // Loads user info and keys first; the three requests after it depend on them.
        GetDataInfo();
        getAdDate();//获取广告
        getTableDate();//获取 货源统计 本月资讯 搜索数量
        // The first search runs with the default labels and "false" region values, without the
        // filter button's checks.
        getSearch();//获取gridview数据
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the labels and region values as they were.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        final Bundle bundle = data.getExtras();
        switch (requestCode) {
            case ADDRESS_MORE_TAG:
                // A province-only pick shows the province; otherwise both are stored but the label
                // shows just the city.
                if(bundle.getString("style").equals("province")){
                    source_goods_square_search_address.setText(bundle.getString(TAG.ADDRESS_MORE_PROVICE()));
                    searchProvince=bundle.getString(TAG.ADDRESS_MORE_PROVICE());
                    searchCity="false";
                }else {
                    searchProvince=bundle.getString(TAG.ADDRESS_MORE_PROVICE());
                    searchCity=bundle.getString(TAG.ADDRESS_MORE_CITY());
                    source_goods_square_search_address.setText(bundle.getString(TAG.ADDRESS_MORE_CITY()));
                }
                break;
            case PRODUCTS_SINGLE_TAG://单个产品选择
                // The product choice lives only in the label text, which getSearch reads back when
                // building the request.
                source_goods_square_search_product.setText(bundle.getString(TAG.PRODUCTS_SINGLE()));
                break;
            default:

                break;
        }
    }

    /**
     * 获取货源数量 资讯数量 搜索数量
     *     'sourcegoods_num' =>货源数量，
     *     'consult_num'=>资讯数量,
     *     'search_num' =>搜索数量
     * */
    public void getTableDate(){
        // Reply is handled in REQUEST_SOURCEGOOD_TABLE and fills the three counters.
        Map<String, Object> map = new HashMap<>();
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(SourceGoodsSquareActivity.this),AESkey));
        // The per-instance AES key travels RSA-encrypted under "key" alongside the AES-encrypted
        // fields; every request below follows the same pattern.
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU()+"SourceGoodsTableGet",JsonUtil.parse_MapObject_To_JsonObjectStr(map),REQUEST_SOURCEGOOD_TABLE);
    }


    /**===============================搜索========
     * 'title', '//标题',
     * 'message', '//信息',
     * 'prices', '//价格',
     * 'shopname', '//商户名称',
     *===================================================*/
    public void getSearch(){
        Map<String, Object> map = new HashMap<>();
        // UserInfoMap must hold "user_phone" and "level", or the toString calls here throw.
        map.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(),AESkey));
        map.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign( SourceGoodsSquareActivity.this),AESkey));
        map.put("province", AESUtil.encrypt(searchProvince,AESkey));
        map.put("city", AESUtil.encrypt(searchCity,AESkey));
        map.put("product", AESUtil.encrypt(source_goods_square_search_product.getText().toString(),AESkey));
        map.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(),AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU()+"SourceGoodsSearch",JsonUtil.parse_MapObject_To_JsonObjectStr(map),REQUEST_SOURCEGOOD_SEARCH);
    }

    /**
     * Reports which goods of the latest page were shown, as goodsid#province pairs joined by "&",
     * plus the index range covered.
     */
    public void setSourchBaoGuang(){
        Map<String, Object> map = new HashMap<>();
        String idd="false";
        // Start of the page holding the last shown item: with index 23, (22/10)*10 = 20, so items
        // 20 to 22 are reported; with index 10, (9/10)*10 = 0, so items 0 to 9.
        int qishi=((index-1)/10)*10;
        for (int i = qishi; i < index; i++) {
            // "false" marks the empty string builder so the first pair is written without a
            // leading "&".
            if(idd.equals("false")){
                idd=requstlist.get(i).get("goodsid").toString()+"#"+requstlist.get(i).get("province").toString();
            }else {
                idd=idd+"&"+requstlist.get(i).get("goodsid").toString()+"#"+requstlist.get(i).get("province").toString();
            }
        }
        // Range sent as "start-end" inclusive, for example "20-22" for index 23.
        map.put("index", AESUtil.encrypt((((index-1)/10)*10)+"-"+(index-1),AESkey));
        map.put("id", AESUtil.encrypt(idd,AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU()+"SourceGoodsSourceBaoGuang",JsonUtil.parse_MapObject_To_JsonObjectStr(map),UPDATE_SOURCH_BAOGUANG);
    }

    public void getAdDate(){
        Map<String, Object> map = new HashMap<>();
        // Asks for the ads of this screen; the reply is decoded in REQUEST_ADINFO.
        map.put("weizhi", AESUtil.encrypt("sourcegood",AESkey));
        map.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        GetData(GetUtil.ServerU()+"AdBannerInfoGet",JsonUtil.parse_MapObject_To_JsonObjectStr(map),REQUEST_ADINFO);
    }
    public void getBannerData() {//广告条
        // Rebuilt from adlist each time ad data arrives, so banner positions match adlist indexes.
        ImageAdapter bannerImageAdapter = new ImageAdapter(DataBean.getTestData3(adlist));
        source_goods_square_banner
                .setAdapter(bannerImageAdapter)
                .setIndicator(new CircleIndicator(this))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .addBannerLifecycleObserver(this)
                .setOnBannerListener((data, position) -> {
                    // Sends the raw ad id as the body to record the click; the reply is ignored in
                    // REQUEST_ADCLICK.
                    GetData(GetUtil.ServerU()+"AdBannerInfoClick",adlist.get(position).get("ad_id").toString(),REQUEST_ADCLICK);
                    // "weblink" opens the link in the web view, "sourcegood" opens the goods
                    // detail with the link as its id; any other tag only records the click.
                    if(adlist.get(position).get("ad_linktag").toString().equals("weblink")){
                        Intent intent_banner = new Intent(getApplicationContext(), PlayVideoWebViewActivity.class);
                        intent_banner.putExtra("url", adlist.get(position).get("ad_link").toString());
                        startActivity(intent_banner);
                    }else if(adlist.get(position).get("ad_linktag").toString().equals("sourcegood")){
                        Intent intent = new Intent(getApplicationContext(), SourceGoodsShowActivity.class);
                        intent.putExtra("id",adlist.get(position).get("ad_link").toString());
                        intent.putExtra("RSAkey",RSAkey);
                        intent.putExtra("flag",1);
                        startActivity(intent);
                    }
                })
        ;}

    /*如果数值大于等于1万，则转换单位*/
    private String SetNum(String num){
        // Values of 10000 or more are divided by 10000 and shown with two decimals and the
        // ten-thousand unit, for example "12345" becomes "1.23万"; smaller values come back
        // unchanged, and a non-numeric string throws in Double.valueOf.
        double numZhuan=0;
        if (Double.valueOf(num) >= 10000){
            numZhuan=Double.valueOf(num)/10000;
            return String.format("%.2f", numZhuan) + "万";
        }
        return num;
    }


    public void GetDataInfo(){
        UserDatabase database=new UserDatabase(getApplicationContext());
        // User info comes from the local database and supplies the phone and level sent with each
        // search.
        UserInfoMap=database.GetUser_Info();//用户信息
        RSAkey =getIntent().getStringExtra("RSAkey");//获取RSA的key
        // A fresh random AES key is made each time the activity is created and used for all its
        // requests.
        AESkey = AESUtil.getStringRandom();

    }
    /*网络请求数据====================================================================*/
    public void GetData(String Url,String vaule,int flag) {
        // Runs the request on a new thread so the network call stays off the main thread; results
        // reach the UI only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url_ = new URL(Url);
                    connection = (HttpURLConnection) url_.openConnection();
                    connection.setRequestMethod("POST");//设置请求方法，“POST或GET”，这里是POST
                    connection.setConnectTimeout(10000);//设置连接的超时，单位是毫秒
                    connection.setReadTimeout(10000);//设置读取的超时
                    connection.setRequestProperty("charset", "UTF-8");
                    connection.setDoOutput(true);
                    // Writes the JSON or plain string as the POST body using the platform default
                    // charset, and closes the stream before the response is read.
                    try (DataOutputStream dos = new DataOutputStream(connection.getOutputStream())) {
                        dos.write(vaule.getBytes());
                    }
                    // Only a 200 reply is passed on under the caller's code; any other status
                    // becomes REQUEST_FAILURE.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//在请求码的返回是200的情况下，连接成功
                        InputStream in = connection.getInputStream();
                        StringBuilder response = new StringBuilder();//动态字符串
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {//字符流
                            String line;
                            // Lines are appended without separators, so the handler receives the
                            // reply as one line.
                            while ((line = reader.readLine()) != null) {//读取所有的行
                                response.append(line);
                            }
                        }
                        Message message = new Message();
                        message.what = flag;
                        // The raw reply string is passed as the message object for the handler
                        // branch to parse.
                        message.obj=response.toString();
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(REQUEST_FAILURE);
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL only logs; no message is posted, so a running refresh
                    // spinner is not stopped.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Timeouts and other I/O errors post REQUEST_FAILURE, which stops the spinner
                    // and shows the failure toast.
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                } finally {
                    if (connection != null) {
                        // The connection is released whether the request succeeded or threw.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /*网络请求数据====================================================================*/

    Handler handler = new Handler() {
        // Created on the main thread during activity construction, so every branch here runs on
        // the main thread and can touch views.
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> map = null;
            switch (msg.what) {
                case REQUEST_ADINFO://广告数据
                    source_goods_square_refresh.setRefreshing(false);
                    // A literal "null" or empty reply leaves the banner as it was; the spinner has
                    // already been stopped above.
                    if(msg.obj.toString().equals("null")|| msg.obj.toString().isEmpty()){return;}
                    List<Map<String, Object>> list = JsonUtil.parseJsonArrayStrToListForMaps(msg.obj.toString());
                    if(list==null){return;}
                    // The response AES key is taken from the first record's "key" field and
                    // decrypted with the RSA public key.
                    String key1=  EncryptionClient.decrypt(list.get(0).get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));//AES解密的key
                    adlist.clear();
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map1=new HashMap<>();
                        // Every field except "key" is AES-decrypted into a new map.
                        for (Map.Entry<String,Object> av:list.get(i).entrySet()) {
                            if(!av.getKey().equals("key")) {
                                map1.put(av.getKey(), AESUtil.decrypt(av.getValue().toString(), key1));
                            }
                        }
                        adlist.add(map1);
                    }
                    getBannerData();
                    break;

                case REQUEST_ADCLICK://广告点击
                    // The click report needs no follow-up.
                    break;
                case REQUEST_SOURCEGOOD_TABLE:
                    if(msg.obj.toString().equals("null")|| msg.obj.toString().isEmpty()){return;}
                    Map<String, Object> map1 = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    // The counter reply is a single object whose "key" field yields the AES key
                    // for the three counts.
                    String key2=  EncryptionClient.decrypt(map1.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));//AES解密的key
                    source_goods_square_num_source.setText( SetNum(AESUtil.decrypt(map1.get("sourcegoods_num").toString(),key2)));
                    source_goods_square_num_consult.setText( SetNum(AESUtil.decrypt(map1.get("consult_num").toString(),key2)));
                    source_goods_square_num_search.setText(SetNum( AESUtil.decrypt(map1.get("search_num").toString(),key2)));
                    break;
                case REQUEST_SOURCEGOOD_SEARCH:
                    // A reply with "state" carries a server message to show in a dialog; one with
                    // "key" carries search results.
                    map = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
                    if(map.containsKey("state")){//返回message信息
                        DialogShow.showMessageDialog(SourceGoodsSquareActivity.this,"提示",map.get("message").toString());
                    }else if (map.containsKey("key")){
                        // Session AES key used to decrypt every field of every result row.
                        String session=EncryptionClient.decrypt(map.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                        if(map.containsKey("value") && !map.get("value").toString().isEmpty()){//包含“value” 解析数据
                            // A new result set replaces the old one and paging restarts from zero
                            // before rows are decoded.
                            AllListMap.clear();
                            requstlist.clear();
                            index=0;
                            List<Map<String, Object>>listr=JsonUtil.parseJsonArrayStrToListForMaps(map.get("value").toString());
                            for (int i = 0; i < listr.size(); i++) {
                                Map<String, Object> datamap=new HashMap<>();
                                for (Map.Entry<String,Object> map2:listr.get(i).entrySet()) {
                                    datamap.put(map2.getKey(),  AESUtil.decrypt(map2.getValue().toString(),session));
                                }
                                AllListMap.add(datamap);
                            }
                            // The first page is loaded through UPDATE_GRIDVIEW, the same path used
                            // by scrolling.
                            if(!AllListMap.isEmpty()){
                                Message message = new Message();
                                message.what = UPDATE_GRIDVIEW;
                                handler.sendMessage(message);
                            }
                        }else {
                            // With no "value", the old results are cleared from the grid and a
                            // toast asks the user to change the filters.
                            AllListMap.clear();
                            requstlist.clear();
                            index=0;
                            if(adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                            Toast.makeText(getApplicationContext(), "未查询到数据，请重新筛选", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    break;

                case UPDATE_GRIDVIEW_LOAD_MORE:
                    // Copies up to ten more results, stopping early when AllListMap runs out.
                    for (int i = 0; i < 10; i++) {
                        if(index<AllListMap.size()){//如果数量小于 总集合 执行这句话
                            requstlist.add(AllListMap.get(index));
                            index++;
                        }
                    }
                    // An existing adapter is just notified; otherwise a new adapter and a
                    // two-column vertical staggered layout are attached.
                    if(!requstlist.isEmpty()&&adapter!=null){
                        adapter.notifyDataSetChanged();
                    }else {
                        adapter = new MyAdapter();
                        source_goods_square_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        source_goods_square_recyclerview.setAdapter(adapter);
                    }
                    // Each page added is reported, using the updated index.
                    setSourchBaoGuang();

                    break;
                case UPDATE_GRIDVIEW:
                    // Only asks for another page while results remain; once index reaches the
                    // total, a no-more toast is shown instead.
                    if(index<AllListMap.size()){//如果数量小于 总集合 执行这句话
                        Message message = new Message();
                        message.what = UPDATE_GRIDVIEW_LOAD_MORE;
                        handler.sendMessage(message);
                    }else {
                        Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UPDATE_SOURCH_BAOGUANG:
                        // The exposure reply needs no follow-up.
                        break;
                case REQUEST_FAILURE://请求失败
                    // Stops any refresh spinner so the user can pull again.
                    source_goods_square_refresh.setRefreshing(false);
                    ToastUtils.Setinfo(getApplicationContext(), "网络请求失败，请稍后重试", 2);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Binds requstlist, so notifyDataSetChanged after each page shows the items just appended.
     */
    class MyAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Grows by up to ten per page as results move from AllListMap into requstlist.
            return requstlist.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_source_goods_square, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Loads the cover image from the row's "icon_image" URL, using the same placeholder
            // while loading and on error.
            Picasso.with(getApplicationContext()).load(requstlist.get(position).get("icon_image").toString()).placeholder(R.mipmap.icon_no_xiuxian).error(R.mipmap.icon_no_xiuxian).into(((MyViewHolder) holder).gridview_item_source_goods_square_image);
            ((MyViewHolder) holder).gridview_item_source_goods_square_title.setText(requstlist.get(position).get("title").toString());//标题
            ((MyViewHolder) holder).gridview_item_source_goods_square_neirong.setText(requstlist.get(position).get("message").toString());//内容
            ((MyViewHolder) holder).gridview_item_source_goods_square_price.setText(requstlist.get(position).get("prices").toString());//价格
            ((MyViewHolder) holder).gridview_item_source_goods_square_shopname.setText(requstlist.get(position).get("shopname").toString());//商家名称
            ((MyViewHolder) holder).itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Opens the goods detail with the row's id and province, passing the RSA key
                    // on so that screen can build its own requests.
                    Intent intent = new Intent(getApplicationContext(), SourceGoodsShowActivity.class);
                    intent.putExtra("id",requstlist.get(position).get("goodsid").toString());
                    intent.putExtra("province",requstlist.get(position).get("province").toString());
                    intent.putExtra("flag",1);
                    intent.putExtra("RSAkey",RSAkey);
                    startActivity(intent);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        class MyViewHolder extends RecyclerView.ViewHolder {
            XCRoundHalfRectMaskImageView gridview_item_source_goods_square_image;//图片
            TextView gridview_item_source_goods_square_title;//标题
            TextView gridview_item_source_goods_square_neirong;//内容
            TextView gridview_item_source_goods_square_price;//价格
            TextView gridview_item_source_goods_square_shopname;//商家名称

            /**
             * Looks up each item view once when the holder is created, so binding only sets
             * content.
             */
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                gridview_item_source_goods_square_image = itemView.findViewById(R.id.gridview_item_source_goods_square_image);
                gridview_item_source_goods_square_title = itemView.findViewById(R.id.gridview_item_source_goods_square_title);
                gridview_item_source_goods_square_neirong = itemView.findViewById(R.id.gridview_item_source_goods_square_neirong);
                gridview_item_source_goods_square_price = itemView.findViewById(R.id.gridview_item_source_goods_square_price);
                gridview_item_source_goods_square_shopname = itemView.findViewById(R.id.gridview_item_source_goods_square_shopname);
            }
        }
    }
}
