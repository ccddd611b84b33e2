// Server stand-in (stubs/server): the public sales scripts (话术) of the floating window.
package zhike.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scripts seeded from data/huashu.json (huashuid, sys_title, sys_question, sys_text, sys_shoucang).
 * HuashuSystemGet: enveloped {user_phone, sign, keyword}; the scripts whose title, question or
 * text holds the keyword ("false" = all), as a sealed array, "null" when none.
 * HuashuSystemIDShouCang: plain body = huashuid; counts one collect, "SUCCESS" (unknown id "failured").
 */
public class HuashuApi {
    private final ZhikeServer server;
    private final List<Map<String, String>> scripts = new ArrayList<>();

    HuashuApi(ZhikeServer server) {
        this.server = server;
        try {
            JSONArray seed = new JSONArray(server.readData("huashu.json"));
            for (int i = 0; i < seed.length(); i++) {
                JSONObject row = seed.getJSONObject(i);
                Map<String, String> script = new LinkedHashMap<>();
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    script.put(key, row.getString(key));
                }
                scripts.add(script);
            }
        } catch (Exception e) {
            throw new IllegalStateException("huashu.json: " + e.getMessage(), e);
        }
        server.handle("HuashuSystemGet", this::get);
        server.handle("HuashuSystemIDShouCang", this::shouCang);
    }

    private synchronized Reply get(Request request) {
        String keyword = request.need("keyword");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> script : scripts) {
            if (keyword.equals("false") || script.get("sys_title").contains(keyword)
                    || script.get("sys_question").contains(keyword) || script.get("sys_text").contains(keyword)) {
                rows.add(new LinkedHashMap<>(script));
            }
        }
        return Reply.sealedArray(server, rows);
    }

    private synchronized Reply shouCang(Request request) {
        String huashuid = request.body.trim();
        for (Map<String, String> script : scripts) {
            if (script.get("huashuid").equals(huashuid)) {
                script.put("sys_shoucang", String.valueOf(Integer.parseInt(script.get("sys_shoucang")) + 1));
                return Reply.plain("SUCCESS");
            }
        }
        return Reply.plain("failured");
    }
}
