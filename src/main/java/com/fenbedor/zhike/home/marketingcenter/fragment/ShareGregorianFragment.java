/*
 * Shows share images of one type in a three-column staggered grid and returns the chosen image to
 * the host activity. onCreateView reads the stored user and sends an encrypted request for the
 * type from the arguments on a background thread. The handler decrypts the reply into Alllist and
 * list and builds the adapter. onMainAction filters list from Alllist by title, and tapping a cell
 * passes that item's image URL, id and color back through setResult. Both lists are static, so
 * every instance of this fragment shares them.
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阳历分享图片类型
 */
public class ShareGregorianFragment extends Fragment {
    /**
     * Rows currently shown, which the adapter binds by position; a filtered subset of Alllist.
     */
    private static List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Every decrypted row of the last reply, the source that onMainAction filters from.
     */
    private static List<Map<String, Object>> Alllist = new ArrayList<>();
    private MyAdapter adapter;
    RecyclerView recyclerview;
    /**
     * Public key string decrypted from the stored user record; it wraps the request key and also
     * unwraps the reply key.
     */
    String RSAkey = null;
    /**
     * A fresh random key generated on each view creation; it encrypts every request field.
     */
    String AESkey = null;
    Map<String, Object> UserInfoMap = null;
    /**
     * Message codes that the handler branches on.
     */
    private final int REQUEST_ADINFO = 1;
    private final int REQUEST_FAILURE = 2;

    /**
     * The type goes into the arguments Bundle so it is still there when the framework recreates
     * the fragment.
     */
    public static Fragment newInstance(String type) {
        ShareGregorianFragment framentInstance = new ShareGregorianFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        framentInstance.setArguments(bundle);
        return framentInstance;
    }

    public void onMainAction(String result) {
        // Before the first reply arrives there is no adapter, and the filter call does nothing.
        if (adapter == null) {
            return;
        }
        list.clear();
        for (Map<String, Object> item : Alllist) {
            // An empty query restores every row; otherwise a row is kept only when its title
            // contains the query text.
            if (result.equals("") || item.get("title").toString().contains(result)) {
                list.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            ToastUtils.Setinfo(getActivity(), "未查询到该类型", 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View framentView = inflater.inflate(R.layout.fragment_manager_client_company, container, false);
        recyclerview = framentView.findViewById(R.id.fragment_manager_client_company_recyclerview);
        // The constructed instance is discarded; the user record is then read through the static
        // GetUser_Info.
        new UserDatabase(getActivity());
        UserInfoMap = UserDatabase.GetUser_Info();
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        // The new key is sent in the "key" field, encrypted with the public key, alongside the
        // fields it encrypts.
        AESkey = AESUtil.getStringRandom();

        Map<String, Object> maps = new HashMap<>();
        maps.put("type", AESUtil.encrypt(getArguments().getString("type"), AESkey));
        maps.put("level", AESUtil.encrypt(UserInfoMap.get("level").toString(), AESkey));
        maps.put("user_phone", AESUtil.encrypt(UserInfoMap.get("user_phone").toString(), AESkey));
        maps.put("sign", AESUtil.encrypt(GetPhoneInfo.getSign(getActivity()), AESkey));
        maps.put("key", EncryptionClient.encrypt(AESkey, EncryptionClient.getPublicKeyFromString(RSAkey)));
        // The request runs off the main thread; the handler builds the grid when the
        // REQUEST_ADINFO reply comes back.
        GetData(GetUtil.ServerU() + "ShareImageTypeGet", JsonUtil.parse_MapObject_To_JsonObjectStr(maps), REQUEST_ADINFO);
        return framentView;
    }

    /**
     * i indexes the filtered list, matching the adapter position. Result code 1 carries the image
     * URL, share id and color to the host activity, which is then closed.
     */
    public void startResult(int i) {
        Intent intent = new Intent();
        intent.putExtra("imageurl", list.get(i).get("imageurl").toString());
        intent.putExtra("shareid", list.get(i).get("shareid").toString());
        intent.putExtra("color", list.get(i).get("color").toString());
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * POSTs vaule as the raw body with 5 s connect and read timeouts. A 200 reply is read line by
     * line and joined without line breaks into a message with code what. Any other status or an
     * IOException sends REQUEST_FAILURE instead.
     */
    public void GetData(final String Url, final String vaule, final int what) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(Url).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestProperty("charset", "UTF-8");
                connection.setDoOutput(true);
                try (DataOutputStream dos = new DataOutputStream(connection.getOutputStream())) {
                    // getBytes here uses the platform default charset.
                    dos.write(vaule.getBytes());
                }
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        String s;
                        while ((s = br.readLine()) != null) {
                            sb.append(s);
                        }
                    }
                    // Hands the joined body to handler, which processes it on the thread whose
                    // looper it was created with.
                    handler.sendMessage(handler.obtainMessage(what, sb.toString()));
                } else {
                    handler.sendEmptyMessage(REQUEST_FAILURE);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(REQUEST_FAILURE);
            } finally {
                // The connection is released in finally on every path.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_share_image, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Picasso.with(getActivity()).load(list.get(position).get("imageurl").toString())
                    .placeholder(R.mipmap.icon_no_xiuxian)
                    .error(R.mipmap.icon_no_xiuxian)
                    .into(holder.gridview_item_share_image_imageview);
            // vip is a string field compared to "true"; VIP rows get a VIP icon inside the title
            // text and a different background.
            final boolean isVip = list.get(position).get("vip").toString().equals("true");
            if (isVip) {
                holder.gridview_item_share_image_title.setText(TextAndPictureUtil.getInstance().getText(getActivity(),
                        list.get(position).get("title").toString(), R.mipmap.icon_share_vip));
                holder.gridview_item_share_image_linearlayout.setBackgroundResource(R.drawable.bg_shape_f2dbda_10dip);
            } else {
                holder.gridview_item_share_image_title.setText(list.get(position).get("title").toString());
                holder.gridview_item_share_image_linearlayout.setBackgroundResource(R.drawable.bg_shape_dae6f2_5dip);
            }
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    String level = UserInfoMap.get("level").toString();
                    // VIP images are refused with a toast for the youke and zhiyuan levels; every
                    // other level, and any non-VIP image, goes back to the host.
                    if (isVip && (level.equals("youke") || level.equals("zhiyuan"))) {
                        ToastUtils.Setinfo(getActivity(), "会员专享，请先升级会员", 2);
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

        class MyViewHolder extends RecyclerView.ViewHolder {
            XCRoundHalfRectMaskImageView gridview_item_share_image_imageview;
            LinearLayout gridview_item_share_image_linearlayout;
            TextView gridview_item_share_image_title;

            MyViewHolder(View itemView) {
                super(itemView);
                gridview_item_share_image_imageview = itemView.findViewById(R.id.gridview_item_share_image_imageview);
                gridview_item_share_image_linearlayout = itemView.findViewById(R.id.gridview_item_share_image_linearlayout);
                gridview_item_share_image_title = itemView.findViewById(R.id.gridview_item_share_image_title);
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failure shows a toast only while the fragment is attached, then the next check
            // returns for it.
            if (msg.what == REQUEST_FAILURE && isAdded()) {
                ToastUtils.Setinfo(getActivity(), "网络请求失败，请稍后重试", 2);
            }
            // Only REQUEST_ADINFO replies continue, and a body that reads "null" is dropped.
            if (msg.what != REQUEST_ADINFO || msg.obj.toString().equals("null")) {
                return;
            }
            Map<String, Object> reply = JsonUtil.parse_JsonObjectStr_To_MapObject(msg.obj.toString());
            if (!reply.containsKey("key")) {
                return;
            }
            // The reply's AES key arrives RSA-wrapped and is unwrapped with the same public key.
            String key = EncryptionClient.decrypt(reply.get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
            // A reply with a key but no value shows a toast and leaves the current lists
            // unchanged.
            if (!reply.containsKey("value")) {
                Toast.makeText(getActivity(), "未查询到数据", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both lists are cleared and refilled with the same item objects, so list starts as
            // the full set.
            Alllist.clear();
            list.clear();
            for (Map<String, Object> row : JsonUtil.parseJsonArrayStrToListForMaps(reply.get("value").toString())) {
                Map<String, Object> item = new HashMap<>();
                for (Map.Entry<String, Object> entry : row.entrySet()) {
                    // Every field, vip and title included, arrives AES-encrypted and is decrypted
                    // to a string with the reply key.
                    item.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), key));
                }
                Alllist.add(item);
                list.add(item);
            }
            // A new adapter and layout manager are set on every reply, which resets the grid.
            adapter = new MyAdapter();
            recyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            recyclerview.setAdapter(adapter);
        }
    };
}
