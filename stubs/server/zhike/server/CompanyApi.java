// Server stand-in (stubs/server): company search and the export of companies into the client store.
package zhike.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Companies seeded from data/companies.json (company_name, name, phone, province, city, industry).
 * CompanyTableGet: {company_num, export_num (rows exported), search_num}.
 * CompanySearch: province, city ("false" = any), industry in; {"key", "resultnum" (plain), "value" =
 * AES rows (company_name, name, phone), "" when none}. Plain states: "failured" (unknown user),
 * "levelNotrue" with the user's record (the level sent is not the stored one), "searchLimit"
 * (a non-member past 3 searches a day).
 * CompanyExportNumUplimit: {"key", "value" = rows one export may take: 0 for non-members, 10}; states as search.
 * ExportInfoGet: how far the user has exported this province/city/industry, a plain integer.
 * CompanyExport: the matches LimitStart..LimitEnd (at most the quota) as client rows, a JSON array stored
 * through FileApi as DownloadFile/name.txt; {"key", "filename" = name}. States, messages AES under the
 * app's own key: levelNotrue, failured, "levelLow" (non-member), "changeDevice" (the device uuid is
 * not the one the user's first export registered).
 * ChangeDevice: registers the sent uuid; the user's record + state "successed", sealed.
 */
public class CompanyApi {
    static final int SEARCHES_A_DAY = 3;
    static final int QUOTA = 10;
    private final ZhikeServer server;
    private final FileApi files;
    private final List<Map<String, String>> companies;
    private final Map<String, Integer> exported = new HashMap<>();
    private final Map<String, Integer> searchesByDay = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private int searches, exportedRows, exports;

    CompanyApi(ZhikeServer server, FileApi files) {
        this.server = server;
        this.files = files;
        companies = server.readRows("companies.json");
        server.handle("CompanyTableGet", this::table);
        server.handle("CompanySearch", this::search);
        server.handle("CompanyExportNumUplimit", this::uplimit);
        server.handle("ExportInfoGet", request -> Reply.plain(String.valueOf(done(request))));
        server.handle("CompanyExport", this::export);
        server.handle("ChangeDevice", this::changeDevice);
    }

    synchronized Reply table(Request request) {
        Map<String, String> stats = new LinkedHashMap<>();
        stats.put("company_num", String.valueOf(companies.size()));
        stats.put("export_num", String.valueOf(exportedRows));
        stats.put("search_num", String.valueOf(searches));
        return Reply.sealed(server, stats);
    }

    private List<Map<String, String>> find(Request request) {
        String province = request.need("province"), city = request.need("city"), industry = request.need("industry");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : companies) {
            if ((province.equals("false") || province.equals(row.get("province")))
                    && (city.equals("false") || city.equals(row.get("city"))) && industry.equals(row.get("industry"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A state reply for an unknown user or a level that is not the stored one, else null. */
    private String refused(Request request, boolean sealMessage) throws Exception {
        Map<String, String> user = server.users.get(request.need("user_phone"));
        if (user == null) {
            return state("failured", "用户不存在，请重新登录", sealMessage ? request : null);
        }
        if (!user.get("level").equals(request.need("level"))) {
            JSONObject reply = new JSONObject(new LinkedHashMap<>(user));
            return reply.put("state", "levelNotrue").toString();
        }
        return null;
    }

    /** {"state", "message"}: the message plain, or AES under the app's own key when request is given. */
    private String state(String state, String message, Request request) throws Exception {
        if (request != null) {
            message = Crypto.aesEncrypt(message, server.crypto.openKey(new JSONObject(request.body).getString("key")));
        }
        return new JSONObject().put("state", state).put("message", message).toString();
    }

    synchronized Reply search(Request request) throws Exception {
        String refused = refused(request, false);
        if (refused != null) {
            return Reply.plain(refused);
        }
        String phone = request.need("user_phone");
        String day = phone + "|" + LocalDate.now();
        if (!Users.isVip(server.users.need(phone)) && searchesByDay.merge(day, 1, Integer::sum) > SEARCHES_A_DAY) {
            return Reply.plain(state("searchLimit", "非会员每天可查询" + SEARCHES_A_DAY + "次，开通会员后不限次数", null));
        }
        searches++;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : find(request)) {
            Map<String, String> shown = new LinkedHashMap<>();
            for (String field : new String[]{"company_name", "name", "phone"}) {
                shown.put(field, row.get(field));
            }
            rows.add(shown);
        }
        String aesKey = server.crypto.newAesKey();
        return Reply.plain(new JSONObject().put("key", server.crypto.sealKey(aesKey)).put("resultnum", String.valueOf(rows.size()))
                .put("value", rows.isEmpty() ? "" : Reply.sealRows(rows, aesKey)).toString());
    }

    private static int quota(Map<String, String> user) {
        return Users.isVip(user) ? QUOTA : 0;
    }

    Reply uplimit(Request request) throws Exception {
        String refused = refused(request, false);
        return refused != null ? Reply.plain(refused)
                : Reply.sealed(server, Map.of("value", String.valueOf(quota(server.users.need(request.need("user_phone"))))));
    }

    private String exportKey(Request request) {
        return String.join("|", request.need("user_phone"), request.need("province"), request.need("city"), request.need("industry"));
    }

    synchronized int done(Request request) {
        return exported.getOrDefault(exportKey(request), 0);
    }

    synchronized Reply export(Request request) throws Exception {
        String refused = refused(request, true);
        if (refused != null) {
            return Reply.plain(refused);
        }
        String phone = request.need("user_phone");
        Map<String, String> user = server.users.need(phone);
        if (!Users.isVip(user)) {
            return Reply.plain(state("levelLow", "您还不是会员哦，无法享受相关权限", request));
        }
        String known = devices.putIfAbsent(phone, request.need("uuid"));
        if (known != null && !known.equals(request.need("uuid"))) {
            return Reply.plain(state("changeDevice", "请在常用设备上导出", request));
        }
        List<Map<String, String>> found = find(request);
        int start = Math.min(Integer.parseInt(request.need("LimitStart")), found.size());
        int end = Math.min(Math.min(Integer.parseInt(request.need("LimitEnd")), start + quota(user)), found.size());
        List<Map<String, Object>> clients = new ArrayList<>();
        for (Map<String, String> row : found.subList(start, end)) {
            Map<String, Object> client = new LinkedHashMap<>();
            client.put("kehu_company", row.get("company_name"));
            client.put("kehu_name", row.get("name"));
            client.put("kehu_phone", row.get("phone"));
            client.put("kehu_province", row.get("province"));
            client.put("kehu_city", row.get("city"));
            client.put("kehu_industry", row.get("industry"));
            clients.add(client);
        }
        exported.merge(exportKey(request), end, Math::max);
        exportedRows += clients.size();
        String name = "company_" + phone + "_" + (++exports);
        files.store("DownloadFile", name + ".txt", new org.json.JSONArray(clients).toString().getBytes(StandardCharsets.UTF_8));
        return Reply.sealed(server, Map.of("filename", name));
    }

    synchronized Reply changeDevice(Request request) {
        Map<String, String> user = new LinkedHashMap<>(server.users.need(request.need("user_phone")));
        devices.put(request.need("user_phone"), request.need("uuid"));
        user.put("state", "successed");
        return Reply.sealed(server, user);
    }
}
