// Server stand-in (stubs/server): the home screen's skin and the app version.
package zhike.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Seeded from data/home.json; its images are stored in the file store under "skin".
 * HomeBackGroundImageGet: {"weizhi"} in the envelope; the skin of that position (image URLs, "false"
 * for a tile that keeps its own icon), or {"state": "default"} when the position has no skin.
 * VersionGet: the newest version of the app, its download URL and what is new.
 */
public class HomeApi {
    private final ZhikeServer server;
    public final Map<String, Map<String, String>> skins = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> version = new LinkedHashMap<>();

    HomeApi(ZhikeServer server, FileApi files) throws IOException {
        this.server = server;
        try {
            load(new JSONObject(server.readData("home.json")), files);
        } catch (JSONException e) {
            throw new IllegalStateException("home.json: " + e.getMessage(), e);
        }
        server.handle("HomeBackGroundImageGet", this::skin);
        server.handle("VersionGet", request -> Reply.plain(new JSONObject(version).toString()));
    }

    private void load(JSONObject data, FileApi files) throws JSONException, IOException {
        JSONObject images = data.getJSONObject("images");
        for (Iterator<String> names = images.keys(); names.hasNext(); ) {
            String name = names.next();
            files.store("skin", name, Base64.getDecoder().decode(images.getString(name)));
        }
        JSONObject skinData = data.getJSONObject("skins");
        for (Iterator<String> weizhi = skinData.keys(); weizhi.hasNext(); ) {
            String name = weizhi.next();
            skins.put(name, strings(skinData.getJSONObject(name)));
        }
        version.putAll(strings(data.getJSONObject("version")));
    }

    private static Map<String, String> strings(JSONObject object) throws JSONException {
        Map<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    Reply skin(Request request) {
        Map<String, String> skin = skins.get(request.need("weizhi"));
        if (skin == null) {
            return Reply.sealed(server, Collections.singletonMap("state", "default"));
        }
        Map<String, String> reply = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : skin.entrySet()) {
            String image = entry.getValue();
            reply.put(entry.getKey(), image.equals("false") ? image
                    : "http://127.0.0.1:" + server.port() + "/file/skin/" + image);
        }
        return Reply.sealed(server, reply);
    }
}
