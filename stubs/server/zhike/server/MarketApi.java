// Server stand-in (stubs/server): the team sales dashboard's clients of a month.
package zhike.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeds the client store (KehuApi) with the team's sales history from data/market_clients.json,
 * where "M0" stands for the current month.
 * KehuInfoTeamDateSelect: {"select_update_time" (yyyy-MM), "team_id", "user_phone"}; "vip_over" when
 * the asker's membership does not allow it, else the team's clients whose update_time (create_time
 * while never updated) falls in that month, when the asker belongs to the team; "null" when none.
 */
public class MarketApi {
    private final ZhikeServer server;
    private final KehuApi kehu;

    MarketApi(ZhikeServer server, KehuApi kehu) {
        this.server = server;
        this.kehu = kehu;
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (Map<String, String> row : server.readRows("market_clients.json")) {
            Map<String, String> client = new LinkedHashMap<>();
            for (String field : KehuApi.FIELDS) {
                client.put(field, row.getOrDefault(field, "false").replace("M0", month));
            }
            kehu.clients.put(client.get("kehu_id"), client);
        }
        server.handle("KehuInfoTeamDateSelect", this::teamMonth);
    }

    Reply teamMonth(Request request) {
        String month = request.need("select_update_time");
        String teamId = request.need("team_id");
        Map<String, String> asker = server.users.get(request.need("user_phone"));
        if (asker == null || !Users.isVip(asker)) {
            return Reply.plain("vip_over");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        if (teamId.equals(asker.get("team_id"))) {
            synchronized (kehu.clients) {
                for (Map<String, String> client : kehu.clients.values()) {
                    String time = client.get("update_time").matches("\\d{4}-\\d{2}.*") ? client.get("update_time") : client.get("create_time");
                    if (teamId.equals(client.get("team_id")) && time.startsWith(month)) {
                        rows.add(client);
                    }
                }
            }
        }
        return Reply.sealedArray(server, rows);
    }
}
