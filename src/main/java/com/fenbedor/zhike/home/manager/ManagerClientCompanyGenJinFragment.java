/*
 * Shows a customer's kehu_genzong follow-up records as a plain list, newest first. newInstance
 * stores the raw JSON string in the fragment arguments. onCreateView parses it with JsonUtil into
 * maps, formats each map into a three-line entry and shows the entries in a ListView built in
 * code.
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
import com.fenbedor.zhike.home.tool.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//跟踪进度：客户的跟进记录（kehu_genzong JSON数组），最新的在前
public class ManagerClientCompanyGenJinFragment extends Fragment {

    public static ManagerClientCompanyGenJinFragment newInstance(String kehu_genzong) {
        ManagerClientCompanyGenJinFragment fragment = new ManagerClientCompanyGenJinFragment();
        Bundle args = new Bundle();
        args.putString("kehu_genzong", kehu_genzong);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> lines = new ArrayList<>();
        // Arguments must have been set through newInstance; otherwise getArguments() is null and
        // this line throws.
        List<Map<String, Object>> list = JsonUtil.parseJsonArrayStrToListForMaps(getArguments().getString("kehu_genzong"));
        // A null parse result leaves the list empty instead of failing.
        if (list != null) {
            for (Map<String, Object> map : list) {
                // Inserting at index 0 reverses the array order: for records A, B, C the list
                // shows C, B, A. A missing key prints as null.
                lines.add(0, map.get("title") + "　" + map.get("date") + " " + map.get("time") + "\n" + map.get("neirong") + "\n记录人：" + map.get("username"));
            }
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.listview_item_city, lines));
        return listView;
    }
}
