// Server stand-in (stubs/server): my page: VIP prices, VIP orders (never paid here), my info, about texts.
package zhike.server;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Prices, the VIP feature list and the about texts from data/vip.json.
 * VipPriceInfoGet: {"sign"} in the envelope; the eight prices and "function" (JSON array of {title, text}) sealed out.
 * Alipay_advanced_order / Wechat_advanced_order: plain JSON {phone, price, pay_taocan, pay_tag, out_trade_no}. An
 * unknown user, package or order number taken, or a price other than the package's: "failed" (Alipay) or
 * {"state","message"} (WeChat). Otherwise an UNPAID order is stored and Alipay gets its app-pay order string, WeChat
 * the PayReq fields. Neither is signed ("sign" = "unsigned"): the merchant keys cannot be had. No payment
 * notification reaches this stand-in, so no order is ever paid and no level is ever raised here.
 * ChangeMyInfo: {user_phone, sign, uuid, value = JSON of changed fields} in the envelope; the profile fields among them
 * are stored in the user's record, anything else (level, vip times, team) is ignored; "success", or "failed" for an
 * unknown user. AboutUsInfoGet: plain body = the name of an about text ("vip_direction"); the text out.
 */
public class MyApi {
    static final List<String> PACKAGES = Arrays.asList("people_one_year", "people_two_year", "company_one_year", "company_two_year");
    static final List<String> PROFILE = Arrays.asList("shoplogo", "shopname", "neckname", "companyname", "province", "city",
            "address", "shoptag", "business", "industry", "products", "find_industry", "find_products");
    private final ZhikeServer server;
    private final JSONObject vip;
    private final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<>());

    MyApi(ZhikeServer server) {
        this.server = server;
        try {
            vip = new JSONObject(server.readData("vip.json"));
        } catch (Exception e) {
            throw new IllegalStateException("vip.json: " + e.getMessage(), e);
        }
        server.handle("VipPriceInfoGet", this::prices);
        server.handle("Alipay_advanced_order", request -> order(request, true));
        server.handle("Wechat_advanced_order", request -> order(request, false));
        server.handle("ChangeMyInfo", this::changeMyInfo);
        server.handle("AboutUsInfoGet", request -> Reply.plain(vip.getJSONObject("about").getString(request.body.trim())));
    }

    Reply prices(Request request) throws Exception {
        request.need("sign");
        Map<String, String> values = new LinkedHashMap<>();
        JSONObject prices = vip.getJSONObject("prices");
        for (Iterator<String> names = prices.keys(); names.hasNext(); ) {
            String name = names.next();
            values.put(name, prices.getString(name));
        }
        values.put("function", vip.getJSONArray("function").toString());
        return Reply.sealed(server, values);
    }

    Reply order(Request request, boolean alipay) throws Exception {
        String tag = request.get("pay_tag"), price = request.get("price"), number = request.get("out_trade_no");
        if (server.users.get(request.get("phone")) == null || !PACKAGES.contains(tag) || number == null
                || !vip.getJSONObject("prices").getString(tag).equals(price) || orders.containsKey(number)) {
            return Reply.plain(alipay ? "failed" : "{\"state\":\"failured\",\"message\":\"支付金额与实际金额不一致\"}");
        }
        Map<String, String> order = new LinkedHashMap<>(request.params());
        order.put("state", "unpaid");
        orders.put(number, order);
        Map<String, String> fields = new TreeMap<>();
        if (alipay) {
            Map<String, String> biz = new LinkedHashMap<>();
            biz.put("out_trade_no", number);
            biz.put("total_amount", price);
            biz.put("subject", request.get("pay_taocan"));
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            fields.put("app_id", "ALIPAY_APP_ID");
            fields.put("biz_content", new JSONObject(biz).toString());
            fields.put("charset", "utf-8");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            fields.put("version", "1.0");
            StringBuilder info = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                info.append(info.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            return Reply.plain(info.toString());
        }
        fields.put("appid", "WECHAT_APP_ID");
        fields.put("partnerid", "WECHAT_MCH_ID");
        fields.put("prepayid", "wx" + number);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", server.crypto.newAesKey());
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("sign", "unsigned");
        fields.put("extdata", number);
        return Reply.plain(new JSONObject(fields).toString());
    }

    Reply changeMyInfo(Request request) throws Exception {
        Map<String, String> user = server.users.get(request.get("user_phone"));
        if (user == null) {
            return Reply.plain("failed");
        }
        JSONObject value = new JSONObject(request.need("value"));
        for (String field : PROFILE) {
            if (value.has(field)) {
                user.put(field, value.getString(field));
            }
        }
        return Reply.plain("success");
    }
}
