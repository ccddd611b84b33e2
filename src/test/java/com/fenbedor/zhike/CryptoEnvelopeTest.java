/*
 * Checks the login encryption exchange and the local store's defaults. Requests are signed in
 * through LoginActivity against the in-process server.
 */
package com.fenbedor.zhike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.EncryptionClient;
import com.fenbedor.zhike.home.tool.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CryptoEnvelopeTest {

    @Test
    public void anEnvelopedRequestIsOpenedByTheServerAndAnsweredInKind() throws Exception {
        // Returns the public key that LoginActivity passes to Home as "RSAkey".
        String publicKey = TestSupport.signIn("13800000001");
        String aesKey = AESUtil.getStringRandom();
        Map<String, Object> request = new HashMap<>();
        request.put("user_phone", AESUtil.encrypt("13911112222", aesKey));
        // The request's AES key travels RSA-encrypted with that public key, mirroring the reply
        // format.
        request.put("key", EncryptionClient.encrypt(aesKey, EncryptionClient.getPublicKeyFromString(publicKey)));
        Map<String, Object> reply = JsonUtil.parse_JsonObjectStr_To_MapObject(
                TestSupport.post("Login", JsonUtil.parse_MapObject_To_JsonObjectStr(request)));
        // The reply carries its own AES key, opened with the same public key, as LoginActivity's
        // handler does.
        String replyKey = EncryptionClient.decrypt(reply.get("key").toString(), EncryptionClient.getPublicKeyFromString(publicKey));
        assertEquals("13911112222", AESUtil.decrypt(reply.get("user_phone").toString(), replyKey));
        // A newly entered phone reads back level "youke" and team_id "false".
        assertEquals("youke", AESUtil.decrypt(reply.get("level").toString(), replyKey));
        assertEquals("false", AESUtil.decrypt(reply.get("team_id").toString(), replyKey));
    }

    @Test
    public void unsetFieldsReadFalseAndNonArrayRepliesParseToNull() throws Exception {
        // Constructed before the static GetUser_Info read; a fresh application has no stored user
        // yet.
        new UserDatabase(RuntimeEnvironment.getApplication());
        assertEquals(0, UserDatabase.GetUser_Info().size());
        TestSupport.signIn("13900000009");
        // A field the server leaves unset is stored as the string "false".
        assertEquals("false", UserDatabase.GetUser_Info().get("shoplogo"));
        assertNull(JsonUtil.parseJsonArrayStrToListForMaps("null"));
        // Undecryptable input returns null rather than throwing.
        assertNull(AESUtil.decrypt("not-a-cipher", AESUtil.getStringRandom()));
    }
}
