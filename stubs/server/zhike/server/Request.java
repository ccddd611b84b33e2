// Server stand-in (stubs/server): one request, with the app's crypto envelope opened.
package zhike.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The body as sent; when it is a JSON object carrying "key", {@link #get} gives its values
 * AES-decrypted with the key the app sent, otherwise the plain JSON values.
 */
public class Request {
    public final String path;
    public final byte[] bytes;
    public final String body;
    private final Map<String, String> params = new HashMap<>();

    Request(ZhikeServer server, String path, byte[] bytes) {
        this.path = path;
        this.bytes = bytes;
        this.body = new String(bytes, StandardCharsets.UTF_8);
        String trimmed = body.trim();
        if (!trimmed.startsWith("{")) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(trimmed);
        } catch (Exception e) {
            return;
        }
        String aesKey = json.has("key") ? server.crypto.openKey(json.optString("key")) : null;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            if (name.equals("key")) {
                continue;
            }
            String value = json.optString(name);
            params.put(name, aesKey == null ? value : Crypto.aesDecrypt(value, aesKey));
        }
    }

    /** A value of the request, or null when it was not sent. */
    public String get(String name) {
        return params.get(name);
    }

    /** A value that must be there. */
    public String need(String name) {
        String value = params.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    public Map<String, String> params() {
        return params;
    }
}
