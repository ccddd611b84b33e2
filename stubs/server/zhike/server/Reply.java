// Server stand-in (stubs/server): what an endpoint answers.
package zhike.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Plain text, a file, or values sealed in the app's envelope under a fresh AES key. */
public class Reply {
    final String text;
    final Path file;

    private Reply(String text, Path file) {
        this.text = text;
        this.file = file;
    }

    public static Reply plain(String text) {
        return new Reply(text, null);
    }

    public static Reply file(Path file) {
        return new Reply(null, file);
    }

    /** {"key": sealed AES key, name: AES(value), ...} */
    public static Reply sealed(ZhikeServer server, Map<String, String> values) {
        String aesKey = server.crypto.newAesKey();
        return plain(sealRow(values, aesKey, server.crypto.sealKey(aesKey)).toString());
    }

    /** "null" when empty, else a JSON array of AES rows, each carrying the sealed key under "key". */
    public static Reply sealedArray(ZhikeServer server, List<Map<String, String>> rows) {
        if (rows.isEmpty()) {
            return plain("null");
        }
        String aesKey = server.crypto.newAesKey();
        String sealedKey = server.crypto.sealKey(aesKey);
        JSONArray array = new JSONArray();
        for (Map<String, String> row : rows) {
            array.put(sealRow(row, aesKey, sealedKey));
        }
        return plain(array.toString());
    }

    /** A JSON array of AES rows under aesKey, no key inside (for a "value" field). */
    public static String sealRows(List<Map<String, String>> rows, String aesKey) {
        JSONArray array = new JSONArray();
        for (Map<String, String> row : rows) {
            array.put(sealRow(row, aesKey, null));
        }
        return array.toString();
    }

    static JSONObject sealRow(Map<String, String> row, String aesKey, String sealedKey) {
        Map<String, Object> sealed = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : row.entrySet()) {
            sealed.put(entry.getKey(), Crypto.aesEncrypt(String.valueOf(entry.getValue()), aesKey));
        }
        if (sealedKey != null) {
            sealed.put("key", sealedKey);
        }
        return new JSONObject(sealed);
    }
}
