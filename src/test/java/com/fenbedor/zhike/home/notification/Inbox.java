/*
 * Sends the NotificationGet request for a signed-in phone and stores the rows that come back. Each
 * request field is AES-encrypted with a fresh random key. That key is RSA-encrypted with the
 * public key from `signIn` and sent as "key". Each reply item's fields are decrypted with the AES
 * key carried in the first item, then stored as message rows.
 */
package com.fenbedor.zhike.home.notification;

import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.sqlinfo.NotificationDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.JsonUtil;

import org.robolectric.RuntimeEnvironment;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Helper of the notification tests: HomeActivity's NotificationGet for a signed-in phone, its rows stored as HomeActivity stores them. */
final class Inbox {
    static List<Map<String, Object>> fetch(String phone) throws Exception {
        PublicKey rsaKey = EncryptionClient.getPublicKeyFromString(TestSupport.signIn(phone));
        // Built before the static NotificationDatabase calls below read and write its tables.
        new NotificationDatabase(RuntimeEnvironment.getApplication());
        String aesKey = AESUtil.getStringRandom();
        Map<String, Object> data = new HashMap<>();
        data.put("user_phone", AESUtil.encrypt(phone, aesKey));
        data.put("level", AESUtil.encrypt(UserDatabase.GetUser_Info().get("level").toString(), aesKey));
        // Sends the announcement ids already stored.
        data.put("gonggaoidall", AESUtil.encrypt(NotificationDatabase.GetGonggaoid_info(), aesKey));
        data.put("key", EncryptionClient.encrypt(aesKey, rsaKey));
        String reply = TestSupport.post("NotificationGet", JsonUtil.parse_MapObject_To_JsonObjectStr(data));
        List<Map<String, Object>> rows = new ArrayList<>();
        // A literal "null" reply means nothing new: an empty list is returned and nothing is
        // stored.
        if (!reply.equals("null")) {
            List<Map<String, Object>> sealed = JsonUtil.parseJsonArrayStrToListForMaps(reply);
            // The first item's key decrypts every item; the "key" field itself is left out of each
            // row.
            String key = EncryptionClient.decrypt(sealed.get(0).get("key").toString(), rsaKey);
            for (Map<String, Object> item : sealed) {
                Map<String, Object> row = new HashMap<>();
                item.forEach((name, value) -> {
                    if (!name.equals("key")) row.put(name, AESUtil.decrypt(value.toString(), key));
                });
                rows.add(row);
            }
            NotificationDatabase.InsertMessage_info(rows);
        }
        return rows;
    }
}
