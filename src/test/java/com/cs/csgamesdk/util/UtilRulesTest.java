/*
 * Checks the plain helpers under com.cs.csgamesdk.util without a running server: typed
 * preferences, input format rules, the saved-account stores, RSA encryption of a long payload, and
 * DecryptUtil. setUp initialises MMKVUtil with the application context. It also installs
 * GameParams for game 1001 directly into CSGameSDK.mGameParams, because the last-account lookup is
 * tied to the current game id, as the final step of savedAccountsPerStore shows.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.sdk.CSGameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.Rsa;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Initialised before any preference call in these tests.
        MMKVUtil.init(context);
        GameParams params = new GameParams();
        params.setGameId("1001");
        CSGameSDK.mGameParams = params;
    }

    @Test
    public void preferencesKeepTypesInOneFileWithDefaults() {
        SharedPreferenceUtil.savePreference(context, "s", "text");
        SharedPreferenceUtil.savePreference(context, "b", true);
        SharedPreferenceUtil.savePreference(context, "i", 7);
        // A caller without a context reads the same file.
        assertEquals("text", SharedPreferenceUtil.getPreference(null, "s", ""));
        assertTrue((boolean) SharedPreferenceUtil.getPreference(null, "b", false));
        assertEquals(7, (int) SharedPreferenceUtil.getPreference(null, "i", 0));
        // In a fresh store, reading login_verify with default 0 must give 0, and
        // is_open_float_menu must not exist yet.
        assertEquals("0", SharedPreferenceUtil.getPreference(context, "login_verify", "0"));
        assertFalse(SharedPreferenceUtil.contains(context, "is_open_float_menu"));
    }

    @Test
    public void formatChecks() {
        assertTrue(CommonUtil.isPhoneNumber("13800138000"));
        // Eleven digits pass and ten fail. A null number is refused with false rather than an
        // exception.
        assertFalse(CommonUtil.isPhoneNumber("1380013800"));
        assertFalse(CommonUtil.isPhoneNumber(null));
        // Six digits pass; both an empty code and 12ab fail.
        assertTrue(CommonUtil.checkAuthCode(context, "482913"));
        assertFalse(CommonUtil.checkAuthCode(context, ""));
        assertFalse(CommonUtil.checkAuthCode(context, "12ab"));
        assertTrue(CommonUtil.checkFormat(context, "user_01", "secret1"));
        // A three-letter name fails, and so does a five-character password, while user_01 with
        // secret1 passes.
        assertFalse(CommonUtil.checkFormat(context, "usr", "secret1"));
        assertFalse(CommonUtil.checkFormat(context, "user_01", "12345"));
        // The modify check fails when the new password and its repeat differ, and passes when they
        // match.
        assertFalse(CommonUtil.checkModifyPassowrdFormat(context, "user_01", "secret1", "secret2"));
        assertTrue(CommonUtil.checkModifyPassowrdFormat(context, "user_01", "secret1", "secret1"));
    }

    @Test
    public void savedAccountsPerStore() {
        // An empty store gives null, not an empty list.
        assertNull(CommonUtil.getAllAccount("cslogin"));
        CommonUtil.saveLoginAccount(context, "alice", "pw1", "sid1", "cslogin");
        CommonUtil.saveLoginAccount(context, "bob", "pw2", "sid2", "cslogin");
        CommonUtil.saveLoginAccount(context, "alice", "pw3", "sid3", "cslogin");
        List<Account> all = CommonUtil.getAllAccount("cslogin");
        // Saving alice a second time replaces her entry instead of adding a third, so the store
        // holds two accounts and alice's entry carries sid3.
        assertEquals(2, all.size());
        assertEquals("alice", all.get(0).getUserName());
        assertEquals("sid3", all.get(0).getPhoneToekn());
        all.subList(0, 1).clear(); // the list is the caller's own
        // The last account for game 1001 is still alice after the sublist was cleared, so clearing
        // the returned list left the stored one unchanged.
        assertEquals("alice", CommonUtil.getLastAccountFormGameid("cslogin").getUserName());

        // bob sits at index 1, and updateLoginAccount changes only his password there.
        CommonUtil.updateLoginAccount("bob", "newpw", "cslogin");
        assertEquals("newpw", CommonUtil.getAllAccount("cslogin").get(1).getPassword());
        // The history keeps the oldest first.
        assertNull(CommonUtil.getAllAccount("csloginhistory"));
        CommonUtil.saveLoginAccount(context, "alice", "pw1", "sid1", "csloginhistory");
        CommonUtil.saveLoginAccount(context, "bob", "pw2", "sid2", "csloginhistory");
        CommonUtil.saveLoginAccount(context, "alice", "pw3", "sid3", "csloginhistory");
        // In the history store, alice's re-save lands after bob at index 1, the reverse of the
        // cslogin order.
        assertEquals("alice", CommonUtil.getAllAccount("csloginhistory").get(1).getUserName());

        // Accounts of another game are not this game's last account.
        CSGameSDK.mGameParams.setGameId("2002");
        // After the game id changes to 2002, there is no last account, so saved entries count only
        // for the game they were saved under.
        assertNull(CommonUtil.getLastAccountFormGameid("cslogin"));
    }

    @Test
    public void rsaPayloadRoundTripsThroughStandInServer() {
        // The loop pads the payload to at least 600 characters, each step appending the current
        // length, so the text is long and mixes multi-byte characters with ASCII. Rsa.decrypt must
        // give back exactly the same text.
        StringBuilder payload = new StringBuilder("username=用户&password=secret1");
        while (payload.length() < 600) {
            payload.append("&pad=").append(payload.length());
        }
        String data = RsaTool.encrypt(payload.toString());
        assertNotEquals(payload.toString(), data);
        assertEquals(payload.toString(), Rsa.decrypt(data));
    }

    @Test
    public void decryptUtilEncryptsButHiddenValuesStayHidden() {
        String encrypted = DecryptUtil.getInstance().encrypt("jiyanAppId-value");
        assertTrue(encrypted.matches("504b0304[0-9a-f]+")); // hex of the zip
        // Decrypting that same output gives null, so a value passed through encrypt cannot be read
        // back with this helper.
        assertNull(DecryptUtil.getInstance().decrypt(encrypted));
    }
}
