// Server stand-in (stubs/server): the marketing centre's schemes and share-image templates.
package zhike.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Schemes seeded from data/schemes.json (schemeid, type, title, neirong, author, click, date,
 * time, vip "true"/"false", url "longtext" or a web address) and share-image templates from
 * data/share_images.json (shareid, type, title, imageurl, vip, color).
 * SchemeInfoGet / ShareImageTypeGet: {"type"} in the envelope; out {key, value} with value the
 * AES rows of that type ("null" when none). VIP rows go out too: the app locks them by level.
 * SchemeInfoClick: the plain scheme id in, its click counted.
 */
public class MarketingApi {
    private final ZhikeServer server;
    public final List<Map<String, String>> schemes = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> shareImages = Collections.synchronizedList(new ArrayList<>());

    MarketingApi(ZhikeServer server) {
        this.server = server;
        schemes.addAll(server.readRows("schemes.json"));
        shareImages.addAll(server.readRows("share_images.json"));
        server.handle("SchemeInfoGet", request -> ofType(schemes, request.need("type")));
        server.handle("ShareImageTypeGet", request -> ofType(shareImages, request.need("type")));
        server.handle("SchemeInfoClick", this::schemeClick);
    }

    Reply ofType(List<Map<String, String>> store, String type) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : store) {
                if (type.equals(row.get("type"))) {
                    rows.add(new LinkedHashMap<>(row));
                }
            }
        }
        if (rows.isEmpty()) {
            return Reply.plain("null");
        }
        String aesKey = server.crypto.newAesKey();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("key", server.crypto.sealKey(aesKey));
        reply.put("value", new JSONArray(Reply.sealRows(rows, aesKey)));
        return Reply.plain(new JSONObject(reply).toString());
    }

    Reply schemeClick(Request request) {
        String id = request.body.trim();
        synchronized (schemes) {
            for (Map<String, String> scheme : schemes) {
                if (id.equals(scheme.get("schemeid"))) {
                    scheme.put("click", String.valueOf(Integer.parseInt(scheme.get("click")) + 1));
                    return Reply.plain("true");
                }
            }
        }
        return Reply.plain("false");
    }
}
