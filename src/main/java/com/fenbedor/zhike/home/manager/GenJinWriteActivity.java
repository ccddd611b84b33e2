/*
 * Records a follow-up entry for one customer, loaded from KeHuDatabase by the "kehu_id" extra.
 * Four groups of option TextViews act as single-choice selectors, preset from the stored tag,
 * state and WeChat status; selecting the wuxiao tag shows a group of reasons that can be cleared.
 * Saving extends the text with a line for each changed field, appends it as a JSON record to the
 * history, and posts the whole model through KehuPost. A "success" reply writes the model locally
 * and returns "true"; any other reply opens a dialog that can delete the local row.
 */
package com.fenbedor.zhike.home.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.GetPhoneInfo;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//写跟进：标题、内容、标签（无效资源时选无效原因）、客户状态、微信添加状态；保存后追加到跟进记录并更新本地与服务器
public class GenJinWriteActivity extends AppCompatActivity {
    //由GenJinWriteActivity_ViewBinding绑定
    ImageButton genjin_write_back;
    EditText genjin_write_title_input, genjin_write_neirong_input;
    TextView genjin_write_neirong_input_number;
    TextView genjin_write_tag_putong, genjin_write_tag_zhongyao, genjin_write_tag_wuxiao, genjin_write_tag_wuyixiang;
    LinearLayout genjin_write_resion_linearlayout;
    TextView genjin_write_resion_phone_stop, genjin_write_resion_industry_error, genjin_write_resion_company_stop, genjin_write_resion_other;
    TextView genjin_write_state_weigenjin, genjin_write_state_genjinzhong, genjin_write_state_chengdan, genjin_write_state_weichengdan;
    TextView genjin_write_wechat_weitianjia, genjin_write_wechat_yishenqing, genjin_write_wechat_weizhaodao, genjin_write_wechat_yitongguo;
    TextView genjin_write_save;

    /**
     * Option groups in display order; the label of the selected TextView is the value saved, so
     * labels must match the stored strings.
     */
    TextView[] tags, resions, states, wechats;
    KeHuDatabase keHuDatabase;
    /**
     * The customer being edited; save reloads it, then overwrites it with the new values before
     * posting.
     */
    ManagerClientModel managerClientModel;
    /**
     * RSAkey comes from the stored user record, and AESkey is a fresh random key for this screen's
     * request.
     */
    String kehu_id, RSAkey, AESkey;
    private final int UPDATE_KEHU_INFO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genjin_write);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);
        ButterKnife.bind(this);

        keHuDatabase = new KeHuDatabase(getApplicationContext());
        kehu_id = getIntent().getStringExtra("kehu_id");
        // An unknown id closes the screen at once, and the return skips the remaining setup.
        managerClientModel = KeHuDatabase.GetKeHuID(kehu_id);
        if (managerClientModel == null) {
            finish();
            return;
        }
        // The instance is discarded; only its construction comes before the static GetUser_Info
        // call.
        new UserDatabase(getApplicationContext());
        // The stored user's "debug" field is AES-decrypted with a fixed key to obtain the RSA
        // public key string.
        RSAkey = AESUtil.decrypt(UserDatabase.GetUser_Info().get("debug").toString(), "YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();
        FindView();
    }

    private void FindView() {
        tags = new TextView[]{genjin_write_tag_putong, genjin_write_tag_zhongyao, genjin_write_tag_wuxiao, genjin_write_tag_wuyixiang};
        resions = new TextView[]{genjin_write_resion_phone_stop, genjin_write_resion_industry_error, genjin_write_resion_company_stop, genjin_write_resion_other};
        states = new TextView[]{genjin_write_state_weigenjin, genjin_write_state_genjinzhong, genjin_write_state_chengdan, genjin_write_state_weichengdan};
        wechats = new TextView[]{genjin_write_wechat_weitianjia, genjin_write_wechat_yishenqing, genjin_write_wechat_weizhaodao, genjin_write_wechat_yitongguo};
        // Each group preselects the option whose label equals the stored value; a value that
        // matches no label leaves the group unselected.
        setOptions(tags, managerClientModel.getKehu_tag(), false);
        // Reasons start unselected and can be cleared by a second tap.
        setOptions(resions, "", true);
        setOptions(states, managerClientModel.getKehu_state(), false);
        setOptions(wechats, managerClientModel.getKehu_addwechat(), false);
        // The reason row shows on entry only if the stored tag already selected wuxiao.
        genjin_write_resion_linearlayout.setVisibility(genjin_write_tag_wuxiao.isSelected() ? View.VISIBLE : View.GONE);

        genjin_write_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        //字数统计
        genjin_write_neirong_input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                // Shows the length against 200, so 37 characters reads "37/200"; the count does
                // not limit input.
                genjin_write_neirong_input_number.setText(s.length() + "/200");
            }
        });
        genjin_write_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                save();
            }
        });
    }

    //单选项：选中当前值；canCancel时再点一次取消选择
    private void setOptions(TextView[] options, String value, boolean canCancel) {
        for (TextView option : options) {
            option.setSelected(option.getText().toString().equals(value));
            option.setOnClickListener(v -> {
                // A second tap on a selected option clears it only when canCancel is true;
                // otherwise the tap selects it again, so a tag can't be cleared but a reason can.
                boolean select = !(canCancel && v.isSelected());
                for (TextView other : options) {
                    other.setSelected(false);
                }
                v.setSelected(select);
                // Identity check on the tags array; any tag tap resets the reasons, so leaving
                // wuxiao and coming back clears a chosen reason.
                if (options == tags) {//无效资源才有无效原因
                    genjin_write_resion_linearlayout.setVisibility(genjin_write_tag_wuxiao.isSelected() ? View.VISIBLE : View.GONE);
                    setOptions(resions, "", true);
                }
            });
        }
    }

    /**
     * Returns the label of the first selected option, or none when nothing in the group is
     * selected.
     */
    private String selected(TextView[] options, String none) {
        for (TextView option : options) {
            if (option.isSelected()) {
                return option.getText().toString();
            }
        }
        return none;
    }

    private void save() {
        String neirong = genjin_write_neirong_input.getText().toString();
        // Empty content stops the save, but text made only of spaces passes.
        if (neirong.isEmpty()) {
            ToastUtils.Setinfo(getApplicationContext(), "跟进内容不能为空", 2);
            return;
        }
        // Reloads the stored customer so the change lines compare against the saved values.
        managerClientModel = KeHuDatabase.GetKeHuID(kehu_id);
        // A group with no selection falls back to the stored value and so adds no change line.
        String tag = selected(tags, managerClientModel.getKehu_tag());
        String state = selected(states, managerClientModel.getKehu_state());
        String wechat = selected(wechats, managerClientModel.getKehu_addwechat());
        String resion = selected(resions, "");
        // Writing a follow-up moves "未跟进" to "跟进中", and that move counts as a state change below.
        if (state.equals("未跟进")) {
            state = "跟进中";
        }
        // For example, stored tag A with selected B appends "客户标签：由【A】变更为【B】" on a new line.
        if (!tag.equals(managerClientModel.getKehu_tag())) {
            neirong = neirong + "\n客户标签：由【" + managerClientModel.getKehu_tag() + "】变更为【" + tag + "】";
        }
        // The reason is non-empty only when a reason option is selected, which needs the reason
        // row to be visible.
        if (!resion.isEmpty()) {
            neirong = neirong + "\n无效原因为【" + resion + "】";
        }
        if (!state.equals(managerClientModel.getKehu_state())) {
            neirong = neirong + "\n客户状态：由【" + managerClientModel.getKehu_state() + "】变更为【" + state + "】";
        }
        if (!wechat.equals(managerClientModel.getKehu_addwechat())) {
            neirong = neirong + "\n微信添加状态：由【" + managerClientModel.getKehu_addwechat() + "】变更为【" + wechat + "】";
        }
        String title = genjin_write_title_input.getText().toString();
        String time1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time2 = new SimpleDateFormat("HH:mm:ss").format(new Date());
        // The existing history is parsed as a JSON array of maps, and the new entry goes at its
        // end.
        List<Map<String, Object>> mapList = JsonUtil.parseJsonArrayStrToListForMaps(managerClientModel.getKehu_genzong());
        Map<String, Object> MapNeirong = new HashMap<>();
        // A blank title falls back to "写跟进".
        MapNeirong.put("title", title.isEmpty() ? "写跟进" : title);
        MapNeirong.put("neirong", neirong);
        // A nickname equal to the string "false" means no nickname, so the phone number is shown
        // instead.
        MapNeirong.put("username", managerClientModel.getUser_neckname().equals("false") ? managerClientModel.getUser_phone() : managerClientModel.getUser_neckname());
        MapNeirong.put("date", time1);
        MapNeirong.put("time", time2);
        mapList.add(MapNeirong);
        // These setters change only the in-memory model; the database is written in handler after
        // a "success" reply.
        managerClientModel.setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(mapList));
        managerClientModel.setKehu_tag(tag);
        managerClientModel.setKehu_state(state);
        managerClientModel.setKehu_addwechat(wechat);
        managerClientModel.setUpdate_time(time1 + " " + time2);

        // Posts the whole model with this screen's handler, and the reply comes back as
        // UPDATE_KEHU_INFO.
        KehuPost.GetData(GetUtil.ServerU() + "KehuInfoUpdate", KehuPost.body(ManagerClientModel.ChangeMap(managerClientModel),
                AESkey, RSAkey, GetPhoneInfo.getSign(this)), handler, UPDATE_KEHU_INFO);
    }

    //返回客户详情："true"已保存，"delete"已删除
    private void back(String result) {
        // The caller reads result under the TAG key, and the result code is the TAG value rather
        // than RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra(TAG.MANAGER_CLIENT_COMPANY_GENJIN_WRITE(), result);
        setResult(TAG.MANAGER_CLIENT_COMPANY_GENJIN_WRITE_TAG(), intent);
        finish();
    }

    public void showDialog(String content) {
        // setCancelable(false) means only the close and delete buttons dismiss it; the layout is
        // set on the window after show().
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);
        ((TextView) window.findViewById(R.id.home_dingwei_help_dialog_title)).setText("提示");
        ((TextView) window.findViewById(R.id.home_dingwei_help_dialog_neirong)).setText(content.isEmpty() ? "数据更新异常，请重试..." : content);
        window.findViewById(R.id.home_dingwei_help_dialog_close).setOnClickListener(v -> dialog.cancel());
        TextView delete = window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);
        delete.setText("删除该数据");
        delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Deletes only the local row, then returns "delete" to the caller.
                keHuDatabase.deleteOne(kehu_id);
                dialog.cancel();
                back("delete");
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_KEHU_INFO) {
                // Only an exact "success" saves locally and closes with "true".
                if (msg.obj.toString().equals("success")) {
                    keHuDatabase.UpdateModel(managerClientModel);
                    back("true");
                } else if (!isFinishing() && !isDestroyed()) {//已离开界面时不再弹框
                    // An empty reply shows the default "数据更新异常" text instead.
                    showDialog(msg.obj.toString());
                }
            }
        }
    };
}
