// Server stand-in (stubs/server): the team's client store and the client endpoints.
package zhike.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Clients by kehu_id, one row of the 24 client fields each (kehu_genzong is the follow-up history,
 * a JSON array of {title, neirong, username, date, time}). Replies are plain text: "success" or
 * the reason, which the app shows.
 * KehuInfoUpdate: a whole client in the envelope (+ "move" for a transfer) is stored; refused when
 * the client was deleted, when it now belongs to someone else (and this is no transfer), or when
 * its user_phone is not a member of its team_id.
 * KehuInfoSetDelete: {"kehu_id" (comma-joined), "team_id"}; removes clients of that team.
 * TeamUserSelect: {"team_id", "user_phone"}; the members (user_phone, neckname, team_department)
 * of the team when the asker belongs to it, else "null".
 */
public class KehuApi {
    public static final String[] FIELDS = {"kehu_id", "team_id", "user_phone", "user_neckname", "team_department",
            "kehu_company", "kehu_province", "kehu_city", "kehu_address", "kehu_industry", "kehu_tag", "kehu_name",
            "kehu_wechat", "kehu_duty", "kehu_phone", "kehu_phone_other", "kehu_dealprice", "kehu_dealtime",
            "kehu_state", "kehu_beizhu", "kehu_genzong", "kehu_addwechat", "update_time", "create_time"};

    private final ZhikeServer server;
    public final Map<String, Map<String, String>> clients = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Set<String> deleted = Collections.synchronizedSet(new HashSet<>());

    KehuApi(ZhikeServer server) {
        this.server = server;
        server.handle("KehuInfoUpdate", this::update);
        server.handle("KehuInfoSetDelete", this::delete);
        server.handle("TeamUserSelect", this::teamUsers);
    }

    synchronized Reply update(Request request) {
        String id = request.need("kehu_id");
        Map<String, String> client = new LinkedHashMap<>();
        for (String field : FIELDS) {
            client.put(field, request.get(field) == null ? "false" : request.get(field));
        }
        Map<String, String> stored = clients.get(id);
        Map<String, String> owner = server.users.get(client.get("user_phone"));
        if (deleted.contains(id)) {
            return Reply.plain("该客户已被删除，请删除本地数据");
        } else if (stored != null && request.get("move") == null && !stored.get("user_phone").equals(client.get("user_phone"))) {
            return Reply.plain("该客户已移交给【" + stored.get("user_neckname") + "】，请删除本地数据");
        } else if (owner == null || !client.get("team_id").equals(owner.get("team_id"))) {
            return Reply.plain("客户所属人不是该团队成员");
        }
        clients.put(id, client);
        return Reply.plain("success");
    }

    synchronized Reply delete(Request request) {
        String teamId = request.need("team_id");
        String[] ids = request.need("kehu_id").split(",");
        for (String id : ids) {
            Map<String, String> stored = clients.get(id);
            if (stored != null && !teamId.equals(stored.get("team_id"))) {
                return Reply.plain("客户不属于该团队，不能删除");
            }
        }
        for (String id : ids) {
            clients.remove(id);
            deleted.add(id);
        }
        return Reply.plain("success");
    }

    Reply teamUsers(Request request) {
        String teamId = request.need("team_id");
        Map<String, String> asker = server.users.get(request.need("user_phone"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (asker != null && teamId.equals(asker.get("team_id"))) {
            for (Map<String, String> user : server.users.team(teamId)) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String field : new String[]{"user_phone", "neckname", "team_department"}) {
                    row.put(field, user.get(field));
                }
                rows.add(row);
            }
        }
        return Reply.sealedArray(server, rows);
    }
}
