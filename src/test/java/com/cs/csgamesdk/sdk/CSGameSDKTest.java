/*
 * Tests three CSGameSDK calls (logout, quit and enterdata) on a plain Activity after init with
 * game id 1001 against StandInServer. logout must clear the cookie store and isLogined and call
 * its listener before returning. quit must show a dialog whose left and right buttons reach
 * onFailure and onSuccess. enterdata must store the role fields in shared preferences. click taps
 * a button in the newest dialog and checks that the dialog was showing before the tap and closed
 * after it.
 */
package com.cs.csgamesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpCookie;
import java.net.URI;

import standin.StandInServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class CSGameSDKTest {
    private Activity activity;
    /**
     * A one-slot array lets lambdas and anonymous callbacks record the outcome for the test to
     * read.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams params = new GameParams();
        params.setGameId("1001");
        CSGameSDK.defaultSDK().init(activity, params);
    }

    @Test
    public void logoutEndsSessionAndCallsListener() {
        // Seeds a session cookie and the logged-in flag, so the assertions show that logout
        // cleared them.
        HttpUtil.msCookieManager.getCookieStore().add(URI.create("http://127.0.0.1/"), new HttpCookie("sid", "abc"));
        CSGameSDK.isLogined = true;
        CSGameSDK.defaultSDK().logout(activity, () -> result[0] = "logout");
        // Read right after the call, so the listener must run before logout returns.
        assertEquals("logout", result[0]);
        assertFalse(CSGameSDK.isLogined);
        assertTrue(HttpUtil.msCookieManager.getCookieStore().getCookies().isEmpty());
    }

    @Test
    public void quitConfirmAndCancelReachCallback() {
        CSCallback<String> callback = new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                result[0] = "quit";
            }

            @Override
            public void onFailure() {
                result[0] = "cancel";
            }
        };
        CSGameSDK.defaultSDK().quit(activity, callback);
        // The left button is the cancel path and must reach onFailure, while the right one must
        // reach onSuccess; quit is opened twice because each click closes its dialog.
        click("btn_tips_left");
        assertEquals("cancel", result[0]);
        CSGameSDK.defaultSDK().quit(activity, callback);
        click("btn_tips_right");
        assertEquals("quit", result[0]);
    }

    @Test
    public void enterdataSavesRolePreferences() {
        // Arguments are positional: the asserts map r1 to cs_role_id, 12 to cs_role_level, s7 to
        // cs__server_id, zone7 to cs_server_name and 60 to cs_role_total_money.
        CSGameSDK.defaultSDK().enterdata(activity, new Entrydata("r1", "hero", "12", "3", "900",
                "6", "60", "s7", "zone7", "1700000000", "sign", "1700000001", "md5"));
        // Runs Ui.idle before reading, so saves made by posted work are counted.
        Ui.idle();
        assertEquals("r1", SharedPreferenceUtil.getPreference(activity, "cs_role_id", ""));
        assertEquals("12", SharedPreferenceUtil.getPreference(activity, "cs_role_level", ""));
        assertEquals("s7", SharedPreferenceUtil.getPreference(activity, "cs__server_id", ""));
        assertEquals("zone7", SharedPreferenceUtil.getPreference(activity, "cs_server_name", ""));
        assertEquals("60", SharedPreferenceUtil.getPreference(activity, "cs_role_total_money", ""));
    }

    /**
     * Idles before and after the tap, so both the dialog's appearance and its dismissal have been
     * processed when the asserts run.
     */
    private void click(String id) {
        Ui.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceUtil.getId(activity, id)).performClick();
        Ui.idle();
        assertFalse(dialog.isShowing());
    }
}
