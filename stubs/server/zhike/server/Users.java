// Server stand-in (stubs/server): the user store and Login.
package zhike.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Collections;

/**
 * Users by phone, seeded from data/users.json. Login: plain or enveloped {"user_phone"} in,
 * the user's record sealed in the envelope plus "publickey" in clear out. An unknown phone
 * becomes a new guest (level "youke").
 */
public class Users {
    /** The keys of a user record, as the app's screens read them. */
    public static final String[] FIELDS = {"user_phone", "level", "neckname", "companyname", "shoplogo",
            "shopname", "shoptag", "team_id", "team_department", "province", "city", "address",
            "vip_start_time", "vip_end_time"};

    private final ZhikeServer server;
    private final Map<String, Map<String, String>> byPhone = Collections.synchronizedMap(new LinkedHashMap<>());

    Users(ZhikeServer server) {
        this.server = server;
        try {
            JSONArray seed = new JSONArray(server.readData("users.json"));
            for (int i = 0; i < seed.length(); i++) {
                Map<String, String> user = newUser(seed.getJSONObject(i).getString("user_phone"));
                JSONObject row = seed.getJSONObject(i);
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    user.put(key, row.getString(key));
                }
                byPhone.put(user.get("user_phone"), user);
            }
        } catch (Exception e) {
            throw new IllegalStateException("users.json: " + e.getMessage(), e);
        }
        server.handle("Login", this::login);
    }

    private Map<String, String> newUser(String phone) {
        Map<String, String> user = new LinkedHashMap<>();
        for (String field : FIELDS) {
            user.put(field, "false");
        }
        user.put("user_phone", phone);
        user.put("level", "youke");
        return user;
    }

    /** The stored record of a phone, or null. */
    public Map<String, String> get(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    /** A record that must exist. */
    public Map<String, String> need(String phone) {
        Map<String, String> user = get(phone);
        if (user == null) {
            throw new IllegalArgumentException("unknown user " + phone);
        }
        return user;
    }

    /** Members of a team, in seed order. */
    public List<Map<String, String>> team(String teamId) {
        List<Map<String, String>> members = new ArrayList<>();
        for (Map<String, String> user : byPhone.values()) {
            if (!"false".equals(teamId) && teamId.equals(user.get("team_id"))) {
                members.add(user);
            }
        }
        return members;
    }

    /** Guests and volunteers ("youke", "zhiyuan") are not members, nor is anyone past vip_end_time. */
    public static boolean isVip(Map<String, String> user) {
        String level = user.get("level");
        String end = user.get("vip_end_time");
        return !"youke".equals(level) && !"zhiyuan".equals(level)
                && end.matches("\\d{4}-\\d{2}-\\d{2}") && !LocalDate.parse(end).isBefore(LocalDate.now());
    }

    Reply login(Request request) {
        String phone = request.get("user_phone");
        if (phone == null || phone.trim().isEmpty()) {
            throw new IllegalArgumentException("missing user_phone");
        }
        Map<String, String> user = byPhone.computeIfAbsent(phone.trim(), this::newUser);
        String aesKey = server.crypto.newAesKey();
        Map<String, Object> reply = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : user.entrySet()) {
            reply.put(entry.getKey(), Crypto.aesEncrypt(entry.getValue(), aesKey));
        }
        reply.put("key", server.crypto.sealKey(aesKey));
        reply.put("publickey", server.crypto.publicKey());
        return Reply.plain(new JSONObject(reply).toString());
    }
}
