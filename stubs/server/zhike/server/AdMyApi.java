// Server stand-in (stubs/server): my ads: the placement quota, placing or changing an ad, the list of my ads.
package zhike.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The quota table is data/zengsong.json: per zengsong_name (ad_cishu = ads a user may place,
 * ad_day_uplimit, ad_baoguang_uplimit) one column per kind of user: tourist ("youke"),
 * people_one_year/people_two_year ("person_vip"), company_one_year/company_two_year ("company_vip").
 * Other levels ("zhiyuan", "zhiyuan_vip") and members past vip_end_time have no column, so no quota. The year is "2" when the
 * stored VIP period is longer than a year, else "1".
 * ZengSongInfoGet: {"user_phone", "level"} in; when the level sent is not the stored one,
 * {"state", "message"}; else sealed {value = the table, year, level, cishu = ad_cishu less the ads placed}.
 * AdMyInfoSetData: the ad's fields in (ad_id to change one of the user's ads); a new ad needs quota
 * left, the count must be within the user's limit; stored through AdApi; "SUCCESS" or the reason.
 * AdMyInfoGet: {"user_phone"} in, the user's ads (ad_click too) out, "null" when none.
 */
public class AdMyApi {
    private static final String[] FIELDS = {"ad_title", "ad_linktag", "ad_link", "ad_image_url", "ad_weizhi", "ad_counttag", "ad_countnum"};
    private final ZhikeServer server;
    private final AdApi ads;
    private final List<Map<String, String>> table;

    AdMyApi(ZhikeServer server, AdApi ads) {
        this.server = server;
        this.ads = ads;
        table = server.readRows("zengsong.json");
        server.handle("ZengSongInfoGet", this::quota);
        server.handle("AdMyInfoSetData", this::setData);
        server.handle("AdMyInfoGet", request -> Reply.sealedArray(server, mine(request.need("user_phone"))));
    }

    static String year(Map<String, String> user) {
        try {
            long days = ChronoUnit.DAYS.between(LocalDate.parse(user.get("vip_start_time")), LocalDate.parse(user.get("vip_end_time")));
            return days > 366 ? "2" : "1";
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** The user's column of the quota table, null for a level that has none. */
    static String column(Map<String, String> user) {
        String level = user.get("level");
        String period = new String[]{null, "_one_year", "_two_year"}[Integer.parseInt(year(user))];
        if (level.equals("youke")) {
            return "tourist";
        }
        if (period == null || !Users.isVip(user)) {
            return null;
        }
        return level.equals("person_vip") ? "people" + period : level.equals("company_vip") ? "company" + period : null;
    }

    /** The user's figure of a quota row; 0 for a level without a column. */
    int limit(Map<String, String> user, String name) {
        String column = column(user);
        for (Map<String, String> row : table) {
            if (column != null && row.get("zengsong_name").equals(name)) {
                return Integer.parseInt(row.get(column));
            }
        }
        return 0;
    }

    List<Map<String, String>> mine(String phone) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> ad : ads.find(null)) {
            if (phone.equals(ad.get("user_phone"))) {
                rows.add(ad);
            }
        }
        return rows;
    }

    Reply quota(Request request) {
        Map<String, String> user = server.users.get(request.need("user_phone"));
        Map<String, String> reply = new LinkedHashMap<>();
        if (user == null || !user.get("level").equals(request.get("level"))) {
            reply.put("state", "levelNotrue");
            reply.put("message", "账户级别有变，请重新登录");
            return Reply.plain(new JSONObject(reply).toString());
        }
        reply.put("value", new JSONArray(table).toString());
        reply.put("year", year(user));
        reply.put("level", user.get("level"));
        reply.put("cishu", String.valueOf(limit(user, "ad_cishu") - mine(user.get("user_phone")).size()));
        return Reply.sealed(server, reply);
    }

    synchronized Reply setData(Request request) {
        Map<String, String> user = server.users.need(request.need("user_phone"));
        Map<String, String> ad = null;
        for (Map<String, String> row : mine(user.get("user_phone"))) {
            if (row.get("ad_id").equals(request.get("ad_id"))) {
                ad = row;
            }
        }
        if (request.get("ad_id") != null && ad == null) {
            return Reply.plain("该广告不存在或不属于您");
        }
        if (ad == null && limit(user, "ad_cishu") <= mine(user.get("user_phone")).size()) {
            return Reply.plain("您的投放次数已使用完");
        }
        String counttag = request.need("ad_counttag");
        String uplimit = counttag.equals("day") ? "ad_day_uplimit" : counttag.equals("baoguang") ? "ad_baoguang_uplimit" : null;
        if (uplimit == null || Integer.parseInt(request.need("ad_countnum")) > limit(user, uplimit)) {
            return Reply.plain("投放数量不能大于上限数");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("user_phone", user.get("user_phone"));
        for (String field : FIELDS) {
            fields.put(field, request.need(field));
        }
        if (ad == null) {
            ads.add(fields);
        } else {
            synchronized (ad) {
                ad.putAll(fields);
            }
        }
        return Reply.plain("SUCCESS");
    }
}
