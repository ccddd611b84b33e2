/*
 * Lets the user pick a region in two steps. First comes a list of provinces, then that province's
 * cities, headed by a "whole province" row. Each line of the change_city_list array holds a
 * province followed by its cities, separated by single spaces, and onCreate splits every line once
 * into cityData. Tapping a province stores it and fills the city list. Tapping a city row returns
 * the province, the row text and a style of "province" or "city", then finishes.
 */
package com.fenbedor.zhike.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.view.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//地区选择：先选省份，再选城市或“全省”
public class ChangeCityActivity extends AppCompatActivity {
    /**
     * One row per resource line: index 0 is the province name and indexes 1 and up are its cities.
     */
    private String[][] cityData;
    /**
     * Province of the last tapped province row; the city list only has rows after a province tap,
     * so this is set whenever a city can be clicked.
     */
    private String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_city);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题

        ((TextView) findViewById(R.id.include_title_text)).setText(R.string.change_city_title);
        findViewById(R.id.include_title_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        String[] lines = getResources().getStringArray(R.array.change_city_list);
        cityData = new String[lines.length][];
        List<String> provinces = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            // Example: the line "P C1 C2" becomes {"P","C1","C2"}, so provinces gets "P" and the
            // city list shows the whole-province label, C1, C2.
            cityData[i] = lines[i].split(" ");
            provinces.add(cityData[i][0]);
        }
        ListView provinceListView = findViewById(R.id.change_city_province);
        final ListView cityListView = findViewById(R.id.change_city_city);
        provinceListView.setAdapter(new ArrayAdapter<>(this, R.layout.listview_item_city, provinces));
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = cityData[position][0];
                // The copy matters because Arrays.asList writes through to its array; setting
                // index 0 directly would overwrite the province name in cityData.
                List<String> cities = new ArrayList<>(Arrays.asList(cityData[position]));
                cities.set(0, getString(R.string.change_city_whole));
                cityListView.setAdapter(new ArrayAdapter<>(ChangeCityActivity.this, R.layout.listview_item_city, cities));
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position 0 is the whole-province row, so style is "province" and the city extra
                // carries that label's text, not a city name.
                intent.putExtra("style", position == 0 ? "province" : "city");
                intent.putExtra(TAG.ADDRESS_MORE_PROVICE(), province);
                intent.putExtra(TAG.ADDRESS_MORE_CITY(), (String) parent.getItemAtPosition(position));
                // The result code comes from TAG instead of RESULT_OK, so the caller must compare
                // against the same TAG value.
                setResult(TAG.ADDRESS_MORE_TAG(), intent);
                finish();
            }
        });
    }
}
