// Server stand-in (stubs/server): source goods: the square's stats and search, exposure reports,
// goods detail, enquiries, a shop's goods and submitting goods.
package zhike.server;

import org.json.JSONObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods seeded from data/goods.json (missing fields "false"), one row per goods with the keys the
 * screens read and submit plus "baoguang" (times shown in the square's grid).
 * SourceGoodsTableGet: {sourcegoods_num, consult_num (enquiries this month), search_num}.
 * SourceGoodsSearch: product ("产品" = any; else in producttag), province and city ("false" = any)
 * in; {"key", "value" = AES rows, "" when none} out, all matches (the screen pages them by 10);
 * {"state":"failured","message"} for an unknown user. SourceGoodsSourceBaoGuang: "id" =
 * "goodsid#province&..." counted. SourceGoodsIDInfoGet: id (and province unless "false") in, the
 * row out; 400 when there is none. SourceGoodsConsultAdd: an enquiry counted, "success".
 * SourceGoodsShopGet: the goods of a user_phone, array envelope, "null" when none.
 * SourceGoodsSubmit: new goods (no goodsid) or a change of the user's own (an unset shopname, "false",
 * becomes the phone); "success" or a message.
 */
public class GoodsApi {
    static final String[] FIELDS = {"goodsid", "user_phone", "shoplogo", "shopname", "shoptag", "icon_image",
            "title", "producttag", "message", "call_phone", "prices", "oldprices", "province", "city",
            "link_1688", "link_jd", "link_pinduoduo", "link_taobao", "link_tianmao"};
    private final ZhikeServer server;
    public final List<Map<String, String>> goods = Collections.synchronizedList(new ArrayList<>());
    private final List<YearMonth> consults = Collections.synchronizedList(new ArrayList<>());
    private int searches;

    GoodsApi(ZhikeServer server) {
        this.server = server;
        for (Map<String, String> row : server.readRows("goods.json")) {
            for (String field : FIELDS) {
                row.putIfAbsent(field, "false");
            }
            row.putIfAbsent("baoguang", "0");
            goods.add(row);
        }
        server.handle("SourceGoodsTableGet", this::table);
        server.handle("SourceGoodsSearch", this::search);
        server.handle("SourceGoodsSourceBaoGuang", this::baoguang);
        server.handle("SourceGoodsIDInfoGet", this::info);
        server.handle("SourceGoodsConsultAdd", request -> {
            consults.add(YearMonth.now());
            return Reply.plain("success");
        });
        server.handle("SourceGoodsShopGet", request -> Reply.sealedArray(server, find("user_phone", request.need("user_phone"))));
        server.handle("SourceGoodsSubmit", this::submit);
    }

    /** The goods whose field has the value (all when field is null), in store order. */
    public List<Map<String, String>> find(String field, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (goods) {
            for (Map<String, String> row : goods) {
                if (field == null || value.equals(row.get(field))) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private Map<String, String> byId(String id) {
        List<Map<String, String>> rows = find("goodsid", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    Reply table(Request request) {
        Map<String, String> stats = new LinkedHashMap<>();
        stats.put("sourcegoods_num", String.valueOf(goods.size()));
        stats.put("consult_num", String.valueOf(Collections.frequency(new ArrayList<>(consults), YearMonth.now())));
        synchronized (this) {
            stats.put("search_num", String.valueOf(searches));
        }
        return Reply.sealed(server, stats);
    }

    Reply search(Request request) {
        if (server.users.get(request.need("user_phone")) == null) {
            Map<String, String> state = new LinkedHashMap<>();
            state.put("state", "failured");
            state.put("message", "用户不存在，请重新登录");
            return Reply.plain(new JSONObject(state).toString());
        }
        synchronized (this) {
            searches++;
        }
        String product = request.need("product");
        String province = request.need("province");
        String city = request.need("city");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : find(null, null)) {
            if ((product.equals("产品") || row.get("producttag").contains(product))
                    && (province.equals("false") || province.equals(row.get("province")))
                    && (city.equals("false") || city.equals(row.get("city")))) {
                rows.add(row);
            }
        }
        String aesKey = server.crypto.newAesKey();
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("key", server.crypto.sealKey(aesKey));
        reply.put("value", rows.isEmpty() ? "" : Reply.sealRows(rows, aesKey));
        return Reply.plain(new JSONObject(reply).toString());
    }

    Reply baoguang(Request request) {
        for (String shown : request.need("id").split("&")) {
            String[] idProvince = shown.split("#");
            Map<String, String> row = byId(idProvince[0]);
            if (row != null && (idProvince.length < 2 || idProvince[1].equals(row.get("province")))) {
                synchronized (row) {
                    row.put("baoguang", String.valueOf(Integer.parseInt(row.get("baoguang")) + 1));
                }
            }
        }
        return Reply.plain("true");
    }

    Reply info(Request request) {
        Map<String, String> row = byId(request.need("id"));
        String province = request.need("province");
        if (row == null || !province.equals("false") && !province.equals(row.get("province"))) {
            throw new IllegalArgumentException("no goods " + request.need("id") + " in " + province);
        }
        return Reply.sealed(server, row);
    }

    synchronized Reply submit(Request request) {
        String phone = request.need("user_phone");
        if (server.users.get(phone) == null) {
            return Reply.plain("用户不存在，请重新登录");
        }
        String id = request.get("goodsid");
        Map<String, String> row = id == null ? new LinkedHashMap<>() : byId(id);
        if (row == null || id != null && !phone.equals(row.get("user_phone"))) {
            return Reply.plain("该货源不存在或不属于您的店铺");
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (String field : FIELDS) {
            if (!field.equals("goodsid")) {
                values.put(field, request.need(field));
            }
        }
        values.replace("shopname", "false", phone);
        if (id == null) {
            int next = 1;
            for (Map<String, String> other : find(null, null)) {
                next = Math.max(next, Integer.parseInt(other.get("goodsid")) + 1);
            }
            row.put("goodsid", String.valueOf(next));
            row.putAll(values);
            row.put("baoguang", "0");
            goods.add(row);
        } else {
            synchronized (row) {
                row.putAll(values);
            }
        }
        return Reply.plain("success");
    }
}
