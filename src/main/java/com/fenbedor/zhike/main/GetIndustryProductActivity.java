/*
 * Lets the user pick a business model and four industry or product values, then sends them to the
 * server and, on success, to the local profile. onCreate loads the stored profile, takes key text
 * from the intent, makes a fresh AES key, and calls FindView to preselect stored choices and wire
 * the clicks. Picker taps open the industry or product chooser for a result, which
 * onActivityResult writes into the matching TextView. The save button gathers non-empty choices
 * into the shared map and passes them to KehuPost.GetData with the handler. When the reply is
 * "success", the handler saves that same map locally and closes the screen.
 */
package com.fenbedor.zhike.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.ChangeIndustryActivity;
import com.fenbedor.zhike.home.ChangeProductsActivity;
import com.fenbedor.zhike.home.manager.KehuPost;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;

import java.util.HashMap;
import java.util.Map;

//行业产品：经营模式、我的行业/产品、寻找的行业/产品，保存到服务器(ChangeMyInfo)和本地用户信息；flag 1 = 从编辑资料进入
public class GetIndustryProductActivity extends AppCompatActivity {
    @BindView(R.id.get_industry_product_back) ImageButton get_industry_product_back;
    @BindView(R.id.get_industry_product_skip) TextView get_industry_product_skip;
    @BindView(R.id.get_industry_product_besiness_lingshou_online) TextView get_industry_product_besiness_lingshou_online;
    @BindView(R.id.get_industry_product_besiness_lingshou_outline) TextView get_industry_product_besiness_lingshou_outline;
    @BindView(R.id.get_industry_product_besiness_daili) TextView get_industry_product_besiness_daili;
    @BindView(R.id.get_industry_product_besiness_fenxiao) TextView get_industry_product_besiness_fenxiao;
    @BindView(R.id.get_industry_product_besiness_pifa) TextView get_industry_product_besiness_pifa;
    @BindView(R.id.get_industry_product_besiness_jingxiao) TextView get_industry_product_besiness_jingxiao;
    @BindView(R.id.get_industry_product_besiness_maoyi) TextView get_industry_product_besiness_maoyi;
    @BindView(R.id.get_industry_product_besiness_zhizao) TextView get_industry_product_besiness_zhizao;
    @BindView(R.id.get_industry_product_besiness_caigou) TextView get_industry_product_besiness_caigou;
    @BindView(R.id.get_industry_product_besiness_jiagong) TextView get_industry_product_besiness_jiagong;
    @BindView(R.id.get_industry_product_my_industry) TextView get_industry_product_my_industry;
    @BindView(R.id.get_industry_product_my_product) TextView get_industry_product_my_product;
    @BindView(R.id.get_industry_product_find_industry) TextView get_industry_product_find_industry;
    @BindView(R.id.get_industry_product_find_product) TextView get_industry_product_find_product;
    @BindView(R.id.get_industry_product_button) TextView get_industry_product_button;

    /**
     * Key text from the launching intent, passed unchanged to KehuPost.body together with AESkey.
     */
    String RSAkey = null;
    /**
     * A new random 16-character key each time this screen is created.
     */
    String AESkey = null;
    UserDatabase opdatabase;
    /**
     * Profile snapshot read once in onCreate. It is empty when no user is stored and is not
     * refreshed after a save.
     */
    Map<String, Object> UserInfoMap = null;
    /**
     * Holds the fields of the latest save request. It stays populated so the handler can store
     * locally exactly what was sent.
     */
    Map<String, Object> map = new HashMap<>();
    /**
     * Label of the chosen business option. Empty means nothing was chosen, and the key is then
     * left out of the request.
     */
    String business = "";
    /**
     * The ten business-model options, assigned in FindView. SetBusiness treats them as a
     * single-choice group.
     */
    TextView[] besiness;
    /**
     * Index i matches the same index in keys, tags and codes.
     */
    TextView[] pickers;
    //依次为 我的行业(单选)、我的产品、寻找行业(多选)、寻找产品
    final String[] keys = {"industry", "products", "find_industry", "find_products"};
    final String[] tags = {TAG.INDYUSTRY_SINGLE(), TAG.PRODUCTS_MORE(), TAG.INDYUSTRY_MORE(), TAG.PRODUCTS_MORE_FIND()};
    /**
     * For each picker, the tag is the mode sent to the chooser and also the extra name its result
     * is read from. The code is the request code that routes the result back here.
     */
    final int[] codes = {TAG.INDYUSTRY_SINGLE_TAG(), TAG.PRODUCTS_MORE_TAG(), TAG.INDYUSTRY_MORE_TAG(), TAG.PRODUCTS_MORE_FIND_TAG()};
    /**
     * Passed to KehuPost.GetData and matched against msg.what in the handler. It is separate from
     * the activity request codes.
     */
    private final int REQUEST_EDIT_MYINFO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_industry_product);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);
        ButterKnife.bind(this);

        // Construction opens the static database handle that GetUser_Info reads through, so it
        // must come before that call.
        opdatabase = new UserDatabase(getApplicationContext());
        UserInfoMap = opdatabase.GetUser_Info();
        RSAkey = getIntent().getStringExtra("RSAkey");
        // Each screen gets its own key, which is used for every save made from it.
        AESkey = AESUtil.getStringRandom();
        FindView();
    }

    private void FindView() {
        // One listener serves both back and skip, so they share one double-click timer. Both close
        // without saving.
        NoDoubleClickListener close = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        };
        get_industry_product_back.setOnClickListener(close);
        get_industry_product_skip.setOnClickListener(close);

        besiness = new TextView[]{get_industry_product_besiness_lingshou_online, get_industry_product_besiness_lingshou_outline,
                get_industry_product_besiness_daili, get_industry_product_besiness_fenxiao, get_industry_product_besiness_pifa,
                get_industry_product_besiness_jingxiao, get_industry_product_besiness_maoyi, get_industry_product_besiness_zhizao,
                get_industry_product_besiness_caigou, get_industry_product_besiness_jiagong};
        for (final TextView item : besiness) {
            // Preselects the option whose label equals the stored value exactly. "business" is not
            // a defaulted field, so when nothing is stored, get returns null and nothing is
            // preselected.
            if (item.getText().toString().equals(UserInfoMap.get("business"))) {
                SetBusiness(item);
            }
            // Each listener captures its own item, so tapping an option selects that option.
            item.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    SetBusiness(item);
                }
            });
        }

        pickers = new TextView[]{get_industry_product_my_industry, get_industry_product_my_product,
                get_industry_product_find_industry, get_industry_product_find_product};
        for (int i = 0; i < pickers.length; i++) {
            final int index = i;
            Object value = UserInfoMap.get(keys[i]);
            // A null value or UserDatabase's "false" placeholder means nothing is stored, so the
            // layout's own text stays.
            if (value != null && !value.equals("false")) {
                pickers[i].setText(value.toString());
            }
            pickers[i].setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Even indexes (0 and 2) open the industry chooser and odd indexes (1 and 3)
                    // the product chooser. For example, index 2 sends INDYUSTRY_MORE under
                    // industryTag with request code 4.
                    Intent intent = index % 2 == 0
                            ? new Intent(getApplicationContext(), ChangeIndustryActivity.class).putExtra(TAG.industryTag(), tags[index])
                            : new Intent(getApplicationContext(), ChangeProductsActivity.class).putExtra(TAG.productsTag(), tags[index]);
                    startActivityForResult(intent, codes[index]);
                }
            });
        }

        get_industry_product_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Cleared first so that fields from an earlier tap do not linger.
                map.clear();
                if (!business.isEmpty()) {
                    map.put("business", business);
                }
                for (int i = 0; i < pickers.length; i++) {
                    // Whatever text a picker shows is taken as its value, and only empty ones are
                    // skipped.
                    if (!pickers[i].getText().toString().isEmpty()) {
                        map.put(keys[i], pickers[i].getText().toString());
                    }
                }
                Map<String, Object> params = new HashMap<>();
                // The plain device id is sent here, not the AES-encrypted form that retrunMap
                // produces.
                params.put("uuid", GetPhoneInfo.getdeviceId());
                // All chosen fields travel as one JSON object string, for example
                // {"business":"…","industry":"…"}.
                params.put("value", JsonUtil.parse_MapObject_To_JsonObjectStr(map));
                params.put("user_phone", UserInfoMap.get("user_phone").toString());
                // The sign is getSign's current timestamp. The handler below picks out the reply
                // by REQUEST_EDIT_MYINFO.
                KehuPost.GetData(GetUtil.ServerU() + "ChangeMyInfo", KehuPost.body(params, AESkey, RSAkey, GetPhoneInfo.getSign(getApplicationContext())), handler, REQUEST_EDIT_MYINFO);
            }
        });
    }

    private void SetBusiness(TextView selected) {
        for (TextView item : besiness) {
            // The chosen option is blue and every other option black, so exactly one stays
            // highlighted.
            item.setTextColor(getColor(item == selected ? R.color.blue : R.color.black));
        }
        // Picking another option replaces the value. There is no way to clear the choice.
        business = selected.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finds the picker whose request code matches. A result with null data, such as a cancel,
        // leaves the text unchanged.
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == requestCode && data != null) {
                pickers[i].setText(data.getStringExtra(tags[i]));
            }
        }
    }

    /**
     * Created with the activity on the main thread, so the reply is handled there and can update
     * the UI.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_EDIT_MYINFO) {
                // Only the exact text "success" counts. Any other reply is shown to the user as a
                // toast and the screen stays open.
                if (msg.obj.toString().equals("success")) {
                    // Upserts only the keys that were sent, so a field left empty here keeps its
                    // earlier local value.
                    opdatabase.SetUserInfoMap(map);
                    ToastUtils.Setinfo(getApplicationContext(), "已保存", 1);
                    finish();
                } else {
                    ToastUtils.Setinfo(getApplicationContext(), msg.obj.toString(), 2);
                }
            }
        }
    };
}
