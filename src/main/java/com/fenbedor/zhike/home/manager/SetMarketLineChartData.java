/*
 * Builds x-axis labels and per-label counts for the trend chart. A getter picks the distinct
 * departments, members or days from the list. setChartData then counts the clients under each
 * label that have the chosen state and a time in the chosen month, and pushes the result to
 * MyLineChart.
 */
package com.fenbedor.zhike.home.manager;

import android.content.Context;

import com.fenbedor.zhike.home.manager.linechart.MyLineChart;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

//趋势线图：团队按部门、部门按成员、成员按日期，统计所选月份中所选状态的客户数
public class SetMarketLineChartData {

    public static String[] getTeamLineChartX(List<ManagerClientModel> list) {
        return distinct(list, "team_department");
    }

    public static String[] getDeparmentLineChartX(List<ManagerClientModel> list) {
        return distinct(list, "user_neckname");
    }

    public static String[] getUserLineChartX(List<ManagerClientModel> list) {
        // Days are MM-dd strings, so a plain string sort puts them in calendar order within one
        // year.
        String[] days = distinct(list, "day");
        Arrays.sort(days);
        return days;
    }

    public static void setChartData(Context context, MyLineChart chart, List<ManagerClientModel> list, String yearMonth, String kehuState, String[] lineChartX) {
        // The grouping field is recovered by comparing the given labels with freshly built team
        // and department labels. Labels matching neither are treated as days, and an array that
        // equals both picks the team field because it is tested first.
        String field = Arrays.equals(lineChartX, getTeamLineChartX(list)) ? "team_department"
                : Arrays.equals(lineChartX, getDeparmentLineChartX(list)) ? "user_neckname" : "day";
        int[] values = new int[lineChartX.length];
        for (ManagerClientModel model : list) {
            // indexOf gives -1 for a value absent from the labels, and the i >= 0 test then drops
            // that client.
            int i = Arrays.asList(lineChartX).indexOf(value(model, field));
            if (i >= 0 && kehuState.equals(model.getKehu_state()) && SetMarketBulletinNum.time(model).startsWith(yearMonth)) {
                values[i]++;
            }
        }
        chart.setData(yearMonth + " " + kehuState, lineChartX, values);
    }

    //客户在x轴上的值：部门、成员或日期（MM-dd）
    private static String value(ManagerClientModel model, String field) {
        if (field.equals("day")) {
            String time = SetMarketBulletinNum.time(model);
            // substring(5, 10) takes the MM-dd part of a year-first time; times shorter than ten
            // characters are returned whole.
            return time.length() < 10 ? time : time.substring(5, 10);
        }
        return ManagerClientModel.ChangeMap(model).get(field).toString();
    }

    private static String[] distinct(List<ManagerClientModel> list, String field) {
        // LinkedHashSet drops duplicates while keeping first-seen order, e.g. departments A, B, A
        // give [A, B].
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (ManagerClientModel model : list) {
            set.add(value(model, field));
        }
        return set.toArray(new String[0]);
    }
}
