// Server stand-in (stubs/server): the announcements (公告) and messages of the notification centre.
package zhike.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows seeded from data/notifications.json: announcements (type "gonggao", for everyone) and
 * messages (type "message", to one user_phone). NotificationGet: enveloped {user_phone, level,
 * gonggaoidall}; the announcements whose id is not in gonggaoidall (comma-separated) and all the
 * user's messages, rows {type, id, title, message, time, url, image}, sealed array, "null" when none.
 */
public class NotifyApi {
    private final ZhikeServer server;
    private final List<Map<String, String>> rows;

    NotifyApi(ZhikeServer server) {
        this.server = server;
        rows = server.readRows("notifications.json");
        server.handle("NotificationGet", this::get);
    }

    private Reply get(Request request) {
        String phone = request.need("user_phone");
        List<String> held = Arrays.asList(request.need("gonggaoidall").split(","));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get("type").equals("gonggao") ? !held.contains(row.get("id")) : row.get("user_phone").equals(phone)) {
                Map<String, String> copy = new LinkedHashMap<>(row);
                copy.remove("user_phone");
                out.add(copy);
            }
        }
        return Reply.sealedArray(server, out);
    }
}
