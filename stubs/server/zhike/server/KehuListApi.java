// Server stand-in (stubs/server): the client list's endpoints on the client store of KehuApi.
package zhike.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeds the store with the clients in data/clientlist.json.
 * KehuInfoUserSelf: {"user_phone", "team_id"}; that user's clients in that team (array envelope, "null" when none).
 * KehuInfoUpdateMore: {"info": JSON array of partial clients by kehu_id, "move" marking a transfer}; the fields
 * given are stored; a client that is gone, now someone else's (no transfer) or whose owner is not in its team
 * is refused: reply {"message": the first reason, "kehuid": the refused ids joined by ","} sealed, else "success".
 * KehuInfoToRepeat: {"team_id"}; {"kehu_phone": the phones held by more than one of the team's clients, joined
 * by "," (an unset phone, "false", is none)} sealed, "false" when the team has no clients.
 */
public class KehuListApi {
    private final ZhikeServer server;
    private final KehuApi kehu;

    KehuListApi(ZhikeServer server, KehuApi kehu) {
        this.server = server;
        this.kehu = kehu;
        for (Map<String, String> row : server.readRows("clientlist.json")) {
            kehu.clients.putIfAbsent(row.get("kehu_id"), row);
        }
        server.handle("KehuInfoUserSelf", this::userSelf);
        server.handle("KehuInfoUpdateMore", this::updateMore);
        server.handle("KehuInfoToRepeat", this::toRepeat);
    }

    private List<Map<String, String>> team(String teamId) {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (kehu.clients) {
            for (Map<String, String> client : kehu.clients.values()) {
                if (teamId.equals(client.get("team_id"))) {
                    rows.add(new LinkedHashMap<>(client));
                }
            }
        }
        return rows;
    }

    Reply userSelf(Request request) {
        List<Map<String, String>> rows = team(request.need("team_id"));
        rows.removeIf(client -> !request.need("user_phone").equals(client.get("user_phone")));
        return Reply.sealedArray(server, rows);
    }

    Reply updateMore(Request request) throws JSONException {
        JSONArray items = new JSONArray(request.need("info"));
        List<String> refused = new ArrayList<>();
        String message = null;
        synchronized (kehu) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String id = item.getString("kehu_id");
                Map<String, String> stored = kehu.clients.get(id);
                Map<String, String> owner = server.users.get(item.optString("user_phone"));
                String reason = null;
                if (stored == null || kehu.deleted.contains(id)) {
                    reason = "该客户已被删除，请删除本地数据";
                } else if (!item.has("move") && !stored.get("user_phone").equals(item.optString("user_phone"))) {
                    reason = "该客户已移交给【" + stored.get("user_neckname") + "】，请删除本地数据";
                } else if (owner == null || !stored.get("team_id").equals(owner.get("team_id"))) {
                    reason = "客户所属人不是该团队成员";
                }
                if (reason != null) {
                    refused.add(id);
                    message = message == null ? reason : message;
                    continue;
                }
                for (String field : KehuApi.FIELDS) {
                    if (item.has(field)) {
                        stored.put(field, item.getString(field));
                    }
                }
            }
        }
        if (refused.isEmpty()) {
            return Reply.plain("success");
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("message", message);
        reply.put("kehuid", String.join(",", refused));
        return Reply.sealed(server, reply);
    }

    Reply toRepeat(Request request) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Map<String, String> client : team(request.need("team_id"))) {
            count.merge(client.get("kehu_phone"), 1, Integer::sum);
        }
        List<String> phones = new ArrayList<>();
        count.forEach((phone, n) -> {
            if (n > 1 && !"false".equals(phone)) {//"false": no phone set, never a repeat
                phones.add(phone);
            }
        });
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("kehu_phone", count.isEmpty() ? "false" : String.join(",", phones));
        return Reply.sealed(server, reply);
    }
}
