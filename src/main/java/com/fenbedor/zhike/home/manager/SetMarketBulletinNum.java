/*
 * Builds the team brief from a month's client list. The three public entry points narrow the list
 * to the whole team, one department or one member, and each hands its subset to count. count
 * tallies client states, the closed-deal amount, important clients and phone follow-ups into an
 * ordered map. time is package-visible, and the line chart code also uses it to date a client.
 */
package com.fenbedor.zhike.home.manager;

import com.fenbedor.zhike.home.tool.JsonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//团队简报：统计所选月份的客户（服务器按月返回），整个团队、某个部门或某个成员
public class SetMarketBulletinNum {

    public static Map<String, Object> GetTeamData(List<ManagerClientModel> list) {
        return count(list);
    }

    /**
     * Exact, case-sensitive match on team_department; an empty result still goes to count and
     * yields all zeros with an amount of "0".
     */
    public static Map<String, Object> GetDeparmentData(List<ManagerClientModel> list, String department) {
        List<ManagerClientModel> select = new ArrayList<>();
        for (ManagerClientModel model : list) {
            if (department.equals(model.getTeam_department())) {
                select.add(model);
            }
        }
        return count(select);
    }

    /**
     * Same filter on user_neckname only; department is not checked, so members sharing a nickname
     * across departments are counted together.
     */
    public static Map<String, Object> GetUserData(List<ManagerClientModel> list, String userNeckname) {
        List<ManagerClientModel> select = new ArrayList<>();
        for (ManagerClientModel model : list) {
            if (userNeckname.equals(model.getUser_neckname())) {
                select.add(model);
            }
        }
        return count(select);
    }

    //客户所属的时间：更新时间，未更新时为创建时间
    static String time(ManagerClientModel model) {
        String update = model.getUpdate_time();
        // An update_time beginning with four digits, a dash and two digits counts as set; any
        // other value falls back to create_time, read through the model's map form.
        return update.matches("\\d{4}-\\d{2}.*") ? update : ManagerClientModel.ChangeMap(model).get("create_time").toString();
    }

    //跟进中、已成单、未成单的客户数，已成单的成交金额，重要客户数，该月的电话联系次数
    private static Map<String, Object> count(List<ManagerClientModel> list) {
        int genjinzhong = 0, yichengdan = 0, weichengdan = 0, zhongyao = 0, phone = 0;
        BigDecimal dealprice = BigDecimal.ZERO;
        for (ManagerClientModel model : list) {
            // States other than the three listed add to no state counter but still count toward
            // the tag and phone tallies below.
            switch (model.getKehu_state()) {
                case "跟进中":
                    genjinzhong++;
                    break;
                case "已成单":
                    yichengdan++;
                    try {
                        // Amounts are trimmed and summed exactly with BigDecimal; a blank or
                        // non-numeric amount throws NumberFormatException and is skipped, so the
                        // deal still counts but adds nothing to the total.
                        dealprice = dealprice.add(new BigDecimal(model.getKehu_dealprice().trim()));
                    } catch (NumberFormatException e) {//未填写金额
                    }
                    break;
                case "未成单":
                    weichengdan++;
                    break;
            }
            if (model.getKehu_tag().equals("重要客户")) {
                zhongyao++;
            }
            // The month key is the first seven characters (year-month) of the client's time;
            // shorter times are used whole.
            String month = time(model).length() < 7 ? time(model) : time(model).substring(0, 7);
            List<Map<String, Object>> genzong = JsonUtil.parseJsonArrayStrToListForMaps(model.getKehu_genzong());
            // genzong may parse to null, in which case the loop condition ends it at once.
            for (int i = 0; genzong != null && i < genzong.size(); i++) {
                // A follow-up counts as a call when its title contains "电话" (phone) and its date
                // starts with the month key, so calls logged in other months are ignored.
                if (String.valueOf(genzong.get(i).get("title")).contains("电话") && String.valueOf(genzong.get(i).get("date")).startsWith(month)) {
                    phone++;
                }
            }
        }
        // LinkedHashMap keeps the keys in the order they are put.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("genjinzhong", genjinzhong);
        data.put("yichengdan", yichengdan);
        data.put("weichengdan", weichengdan);
        // stripTrailingZeros with toPlainString turns 1500.00 into "1500" and avoids exponent
        // forms such as 1.5E+3.
        data.put("kehu_dealprice_num", dealprice.stripTrailingZeros().toPlainString());
        data.put("zhongyao_kehu", zhongyao);
        data.put("phone_num", phone);
        return data;
    }
}
