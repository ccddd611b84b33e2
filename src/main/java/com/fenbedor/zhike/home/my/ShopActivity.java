/*
 * Shows the current account's shop. Before the parent screen is built, it copies shop fields from
 * the stored user info into its own launch intent. It then adds a title button that opens
 * ShopAddActivity with flag 0 for a new item. Tapping a listed item opens the same screen with
 * flag 1 and the item as a JSON string under "map". A returned state of "success" reloads the
 * goods list.
 */
package com.fenbedor.zhike.home.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.SourceGoodsShopActivity;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;

import java.util.Map;

//我的店铺：本账户的店铺页；"添加"和点击货源打开 ShopAddActivity（flag 0 / flag 1 + "map"），提交成功后刷新
public class ShopActivity extends SourceGoodsShopActivity {
    /**
     * One request code serves both the add and the edit screens, and onActivityResult does not
     * check which one returned.
     */
    private final int SHOP_ADD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Map<String, Object> UserInfoMap = new UserDatabase(getApplicationContext()).GetUser_Info();
        for (String key : new String[]{"shoplogo", "shopname", "province", "user_phone", "city", "shoptag"}) {
            getIntent().putExtra(key, UserInfoMap.get(key).toString());
        }
        // The stored "debug" field is decrypted and passed on under the extra name "RSAkey".
        getIntent().putExtra("RSAkey", AESUtil.decrypt(UserInfoMap.get("debug").toString(), "YOUR_AES_KEY_16B"));
        // The extras are written before this call, so anything the parent reads from getIntent()
        // while it is being created already sees them.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.shop_title);
        TextView add = findViewById(R.id.include_title_ok);
        add.setText(R.string.shop_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), ShopAddActivity.class).putExtra("flag", 0), SHOP_ADD);
            }
        });
    }

    @Override
    protected void onGoodsClick(Map<String, Object> goods) {
        Intent intent = new Intent(getApplicationContext(), ShopAddActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("map", JsonUtil.parse_MapObject_To_JsonObjectStr(goods));
        startActivityForResult(intent, SHOP_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled screen returns null data, so the null check limits the refresh to confirmed
        // saves.
        if (data != null && "success".equals(data.getStringExtra("state"))) {
            getShopGoods();
        }
    }
}
