/*
 * Holds one customer record as a map from field name to string value, plus a list-selection flag.
 * Both constructors start by putting "false" under every name in FIELDS. The map-based constructor
 * then overwrites each field whose incoming value is non-null with that value's toString().
 * Getters and setters read and write the map under fixed keys, and ChangeMap hands out a copy of
 * it. The class is Serializable so ManagerClientCompanyXinxiFragment can carry an instance in its
 * Bundle arguments.
 */
package com.fenbedor.zhike.home.manager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

//客户数据模型：字段名即服务器与本地数据库的字段名，未设置为"false"
public class ManagerClientModel implements Serializable {
    /**
     * The fixed set of 24 keys the map is seeded with; keys of an incoming map that are not listed
     * here are ignored.
     */
    public static final String[] FIELDS = {"kehu_id", "team_id", "user_phone", "user_neckname", "team_department",
            "kehu_company", "kehu_province", "kehu_city", "kehu_address", "kehu_industry", "kehu_tag", "kehu_name",
            "kehu_wechat", "kehu_duty", "kehu_phone", "kehu_phone_other", "kehu_dealprice", "kehu_dealtime",
            "kehu_state", "kehu_beizhu", "kehu_genzong", "kehu_addwechat", "update_time", "create_time"};

    /**
     * Backing store for every field value. A setter given null stores null, and its getter then
     * returns null rather than "false".
     */
    private final HashMap<String, String> values = new HashMap<>();
    /**
     * Kept outside the value map, so ChangeMap's result leaves it out.
     */
    private boolean select = false;//列表多选

    public ManagerClientModel() {
        for (String field : FIELDS) {
            // The text "false" marks a field as unset, and code that displays values shows it
            // literally.
            values.put(field, "false");
        }
    }

    public ManagerClientModel(Map<String, Object> map) {
        this();
        for (String field : FIELDS) {
            // A missing key or null value keeps "false"; any other value is stored as its
            // toString(), so a number 120 becomes "120". A null map throws here.
            if (map.get(field) != null) {
                values.put(field, map.get(field).toString());
            }
        }
    }

    //字段名与值
    public static Map<String, Object> ChangeMap(ManagerClientModel model) {
        // Returns a new HashMap copy, so adding or replacing entries in the result does not change
        // the model.
        return new HashMap<>(model.values);
    }

    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }

    public String getKehu_id() { return values.get("kehu_id"); }
    public void setKehu_id(String v) { values.put("kehu_id", v); }
    public String getTeam_id() { return values.get("team_id"); }
    public void setTeam_id(String v) { values.put("team_id", v); }
    public String getUser_phone() { return values.get("user_phone"); }
    public void setUser_phone(String v) { values.put("user_phone", v); }
    public String getUser_neckname() { return values.get("user_neckname"); }
    public void setUser_neckname(String v) { values.put("user_neckname", v); }
    public String getTeam_department() { return values.get("team_department"); }
    public void setTeam_department(String v) { values.put("team_department", v); }
    public String getKehu_company() { return values.get("kehu_company"); }
    public void setKehu_company(String v) { values.put("kehu_company", v); }
    public String getKehu_province() { return values.get("kehu_province"); }
    public void setKehu_province(String v) { values.put("kehu_province", v); }
    public String getKehu_city() { return values.get("kehu_city"); }
    public void setKehu_city(String v) { values.put("kehu_city", v); }
    public String getKehu_address() { return values.get("kehu_address"); }
    public void setKehu_address(String v) { values.put("kehu_address", v); }
    public String getKehu_industry() { return values.get("kehu_industry"); }
    public void setKehu_industry(String v) { values.put("kehu_industry", v); }
    public String getKehu_tag() { return values.get("kehu_tag"); }
    public void setKehu_tag(String v) { values.put("kehu_tag", v); }
    public String getKehu_name() { return values.get("kehu_name"); }
    public void setKehu_name(String v) { values.put("kehu_name", v); }
    public String getKehu_wechat() { return values.get("kehu_wechat"); }
    public void setKehu_wechat(String v) { values.put("kehu_wechat", v); }
    public String getKehu_duty() { return values.get("kehu_duty"); }
    public void setKehu_duty(String v) { values.put("kehu_duty", v); }
    public String getKehu_phone() { return values.get("kehu_phone"); }
    public void setKehu_phone(String v) { values.put("kehu_phone", v); }
    public String getKehu_phone_other() { return values.get("kehu_phone_other"); }
    public void setKehu_phone_other(String v) { values.put("kehu_phone_other", v); }
    public String getKehu_dealprice() { return values.get("kehu_dealprice"); }
    public void setKehu_dealprice(String v) { values.put("kehu_dealprice", v); }
    public String getKehu_dealtime() { return values.get("kehu_dealtime"); }
    public void setKehu_dealtime(String v) { values.put("kehu_dealtime", v); }
    public String getKehu_state() { return values.get("kehu_state"); }
    public void setKehu_state(String v) { values.put("kehu_state", v); }
    public String getKehu_beizhu() { return values.get("kehu_beizhu"); }
    public void setKehu_beizhu(String v) { values.put("kehu_beizhu", v); }
    public String getKehu_genzong() { return values.get("kehu_genzong"); }
    public void setKehu_genzong(String v) { values.put("kehu_genzong", v); }
    public String getKehu_addwechat() { return values.get("kehu_addwechat"); }
    public void setKehu_addwechat(String v) { values.put("kehu_addwechat", v); }
    public String getUpdate_time() { return values.get("update_time"); }
    public void setUpdate_time(String v) { values.put("update_time", v); }
    /**
     * create_time has only a setter; its value can still be read through ChangeMap.
     */
    public void setCreate_time(String v) { values.put("create_time", v); }
}
