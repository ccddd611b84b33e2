/*
 * Displays one customer's details as a list of label and value lines. newInstance puts a
 * serializable ManagerClientModel into the arguments. onCreateView turns it into a map with
 * ManagerClientModel.ChangeMap, then walks ROWS in order, writing one line per label and field
 * key.
 */
package com.fenbedor.zhike.home.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenbedor.zhike.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//客户信息：客户的各项资料
public class ManagerClientCompanyXinxiFragment extends Fragment {
    /**
     * Each row is a label and a field key, and row order is display order. Every key here is one
     * of ManagerClientModel.FIELDS; kehu_id, user_phone and kehu_genzong are left out.
     */
    private static final String[][] ROWS = {{"公司名称", "kehu_company"}, {"省份", "kehu_province"}, {"城市", "kehu_city"},
            {"地址", "kehu_address"}, {"行业/产品", "kehu_industry"}, {"客户标签", "kehu_tag"}, {"客户状态", "kehu_state"},
            {"客户姓名", "kehu_name"}, {"职务", "kehu_duty"}, {"客户电话", "kehu_phone"}, {"其他电话", "kehu_phone_other"},
            {"微信号", "kehu_wechat"}, {"微信添加状态", "kehu_addwechat"}, {"预计成交金额", "kehu_dealprice"},
            {"预计成交时间", "kehu_dealtime"}, {"所属人", "user_neckname"}, {"所属部门", "team_department"},
            {"团队ID", "team_id"}, {"创建时间", "create_time"}, {"更新时间", "update_time"}, {"备注", "kehu_beizhu"}};

    public static ManagerClientCompanyXinxiFragment newInstance(ManagerClientModel model) {
        ManagerClientCompanyXinxiFragment fragment = new ManagerClientCompanyXinxiFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Map<String, Object> values = ManagerClientModel.ChangeMap((ManagerClientModel) getArguments().getSerializable("model"));
        List<String> lines = new ArrayList<>();
        for (String[] row : ROWS) {
            // A field the model never received shows its default text false; a key absent from the
            // map would print as null.
            lines.add(row[0] + "：" + values.get(row[1]));
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.listview_item_city, lines));
        return listView;
    }
}
