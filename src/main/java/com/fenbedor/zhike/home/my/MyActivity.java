/*
 * Shows the current user's profile and four entry buttons. onCreate wires the title, the back
 * button and the entries, and passes the RSAkey extra on to the profile editing and ad screens.
 * onResume reloads the name, level and logo from the stored user record.
 */
package com.fenbedor.zhike.home.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Map;

//我的：当前用户的昵称、店铺头像和会员等级；进入编辑资料、开通会员、我的店铺、我的广告
public class MyActivity extends AppCompatActivity {
    String RSAkey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);

        // Received from the caller and forwarded unchanged to ShopRedactActivity and AdActivity.
        RSAkey = getIntent().getStringExtra("RSAkey");
        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.my_title);
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Each Intent is built once here and reused for every tap on its entry.
        SetEntry(R.id.my_redact, new Intent(this, ShopRedactActivity.class).putExtra("RSAkey", RSAkey));
        SetEntry(R.id.my_vip, new Intent(this, ChargeActivity.class));
        SetEntry(R.id.my_shop, new Intent(this, ShopActivity.class));
        SetEntry(R.id.my_ad, new Intent(this, com.fenbedor.zhike.home.ad.AdActivity.class).putExtra("RSAkey", RSAkey));
    }

    //编辑资料返回后重新显示
    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> UserInfoMap = new UserDatabase(getApplicationContext()).GetUser_Info();
        // A neckname of "false" is treated as no nickname, and the phone number is shown instead.
        String neckname = UserInfoMap.get("neckname").toString();
        ((TextView) findViewById(R.id.my_name)).setText(neckname.equals("false") ? UserInfoMap.get("user_phone").toString() : neckname);
        // The four levels map to my_levels entries 0 to 3; an unknown level gives -1 and uses
        // entry 4, so the array needs at least five entries.
        int level = Arrays.asList("youke", "zhiyuan", "zhiyuan_vip", "person_vip").indexOf(UserInfoMap.get("level").toString());
        ((TextView) findViewById(R.id.my_level)).setText(getResources().getStringArray(R.array.my_levels)[level < 0 ? 4 : level]);
        // If the logo fails to load, the default avatar is shown.
        Picasso.with(this)
                .load(UserInfoMap.get("shoplogo").toString())
                .error(R.mipmap.icon_my_default_male)
                .into((ImageView) findViewById(R.id.my_logo));
    }

    private void SetEntry(int id, final Intent intent) {
        findViewById(id).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(intent);
            }
        });
    }
}
