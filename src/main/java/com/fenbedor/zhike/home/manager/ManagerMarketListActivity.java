/*
 * Lists the members of the current user's team, fetched from the server, and can return one choice
 * to the caller. onCreate reads flag and tag from the intent, loads stored user info, derives
 * RSAkey and a random AESkey, wires an adapter over listText and posts team_id and user_phone to
 * TeamUserSelect through KehuPost. The reply reaches handler as GET_TEAM_USER. There every row is
 * decrypted with a key recovered from the first row, and the resulting users go to setList, which
 * appends to the parallel lists listItem and listText. With flag 0, a tap returns the tapped
 * entry's map as intent extras.
 */
package com.fenbedor.zhike.home.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团队成员：flag 2 只列出成员；flag 0 点选后返回 user_phone、user_neckname、team_department（tag "market"），
 * 从ManagerMarket（tag "manager_market"）进入时另可选整个团队（tag "team"、team）或部门（tag "department"、department）
 */
public class ManagerMarketListActivity extends AppCompatActivity {
    /**
     * 0 means picking mode; any other value only displays the list.
     */
    int flag;
    String tag;
    Map<String, Object> UserInfoMap;
    String RSAkey, AESkey;
    /**
     * listItem and listText are parallel: index i of each describes the same row. addItem keeps
     * them in step, and the click handler relies on that to map a position to its extras.
     */
    List<Map<String, String>> listItem = new ArrayList<>();
    List<String> listText = new ArrayList<>();
    ArrayAdapter<String> adapter;
    private final int GET_TEAM_USER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_market_list);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        // Defaults to 2 (display only) when the caller passes no flag.
        flag = getIntent().getIntExtra("flag", 2);
        tag = getIntent().getStringExtra("tag");
        new UserDatabase(getApplicationContext());
        UserInfoMap = UserDatabase.GetUser_Info();
        // RSAkey comes from decrypting the stored "debug" entry with AESUtil; a missing entry
        // makes toString() throw here.
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B");
        // A new random AESkey for each screen, passed with RSAkey to KehuPost.body when building
        // the request.
        AESkey = AESUtil.getStringRandom();

        ((TextView) findViewById(R.id.include_title_text)).setText(flag == 0 ? "选择成员" : "团队成员");
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.manager_market_list_listview);
        adapter = new ArrayAdapter<>(this, R.layout.listview_item_city, listText);
        listView.setAdapter(adapter);
        // Taps do nothing unless flag is 0.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (flag == 0) {
                Intent intent = new Intent();
                // Every key and value of the row's map becomes an extra. A member row returns tag
                // "market", user_phone, user_neckname and team_department; team and department
                // rows return their own tag plus one value.
                for (Map.Entry<String, String> entry : listItem.get(position).entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Map<String, Object> map = new HashMap<>();
        map.put("team_id", UserInfoMap.get("team_id"));
        map.put("user_phone", UserInfoMap.get("user_phone"));
        // The reply is expected in handler with what equal to GET_TEAM_USER, the code passed here.
        KehuPost.GetData(GetUtil.ServerU() + "TeamUserSelect", KehuPost.body(map, AESkey, RSAkey, GetPhoneInfo.getSign(this)), handler, GET_TEAM_USER);
    }

    /**
     * keyValues is read in pairs, key then value; an odd count throws
     * ArrayIndexOutOfBoundsException. For example, addItem("x", "tag", "team", "team", "A") stores
     * {tag=team, team=A}.
     */
    private void addItem(String text, String... keyValues) {
        Map<String, String> item = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            item.put(keyValues[i], keyValues[i + 1]);
        }
        listItem.add(item);
        listText.add(text);
    }

    //成员列表：团队（ManagerMarket）、各部门（ManagerMarket）、成员
    private void setList(List<Map<String, Object>> users) {
        // The team and department choices appear only when picking from the manager_market entry
        // point, and they come before the member rows.
        if ("manager_market".equals(tag) && flag == 0) {
            // Uses team_id as the team name when companyname holds the placeholder "false".
            String team = UserInfoMap.get("companyname").toString().equals("false") ? UserInfoMap.get("team_id").toString() : UserInfoMap.get("companyname").toString();
            addItem("全部团队：" + team, "tag", "team", "team", team);
            List<String> departments = new ArrayList<>();
            for (Map<String, Object> user : users) {
                String department = user.get("team_department").toString();
                // Departments are deduplicated by exact string in first-seen order, so users in
                // sales, hr, sales give two department rows.
                if (!departments.contains(department)) {
                    departments.add(department);
                    addItem("部门：" + department, "tag", "department", "department", department);
                }
            }
        }
        for (Map<String, Object> user : users) {
            // toString() throws if a member lacks neckname, user_phone or team_department.
            addItem(user.get("neckname") + "（" + user.get("team_department") + "） " + user.get("user_phone"),
                    "tag", "market", "user_phone", user.get("user_phone").toString(),
                    "user_neckname", user.get("neckname").toString(), "team_department", user.get("team_department").toString());
        }
        // setList appends without clearing, so each call adds its rows after any already shown.
        adapter.notifyDataSetChanged();
    }

    /**
     * Created while the activity is constructed, so messages run on the main thread and setList
     * can update the adapter directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == GET_TEAM_USER) {
                List<Map<String, Object>> list = JsonUtil.parseJsonArrayStrToListForMaps(msg.obj.toString());
                if (list == null) {//"null"：团队暂无成员
                    ToastUtils.Setinfo(getApplicationContext(), "团队暂无成员", 2);
                    return;
                }
                // The reply's AES key is taken from the first row's key entry and decrypted with
                // the public key built from RSAkey; all other values in every row are then
                // AES-decrypted with it.
                String key = EncryptionClient.decrypt(list.get(0).get("key").toString(), EncryptionClient.getPublicKeyFromString(RSAkey));
                List<Map<String, Object>> users = new ArrayList<>();
                for (Map<String, Object> row : list) {
                    Map<String, Object> user = new HashMap<>();
                    for (Map.Entry<String, Object> entry : row.entrySet()) {
                        // The key column is skipped, so it never appears in a user map.
                        if (!entry.getKey().equals("key")) {
                            user.put(entry.getKey(), AESUtil.decrypt(entry.getValue().toString(), key));
                        }
                    }
                    users.add(user);
                }
                setList(users);
            }
        }
    };
}
