/*
 * Checks how the heartbeat reacts when a session has been replaced by a second sign-in. A
 * StandInServer account is signed in and its token kept, then signed in again so that the kept
 * token is no longer the live one. The SDK is initialised with a logout listener, and the
 * heartbeat is started with the old token. The test waits for a tips dialog, clicks its right
 * button and expects the listener to have run.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.sdk.CSGameSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.StandInServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class CSHeartBeatTest {

    @After
    public void tearDown() {
        // Runs after each test so that the heartbeat started here does not carry its pending
        // callbacks into the next test.
        CSHeartBeat.removeCallbacks();
    }

    @Test
    public void loggedInElsewhereShowsTipsAndConfirmLogsOut() {
        StandInServer server = StandInServer.start();
        Accounts.User user = server.accounts.signIn(server.accounts.create("hbuser", "pw123456"));
        String token = user.token;
        server.accounts.signIn(user); // logged in elsewhere
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams params = new GameParams();
        params.setGameId("1001");
        CSGameSDK.defaultSDK().init(activity, params);
        // A one-element array lets the lambda set a flag that the test reads later, since a local
        // captured by a lambda must be effectively final.
        boolean[] loggedOut = new boolean[1];
        CSGameSDK.defaultSDK().setOnLogoutListener(() -> loggedOut[0] = true);

        CSHeartBeat.startHeartBeat(activity, "hbuser", token);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(ResourceUtil.getId(activity, "btn_tips_right")).performClick();
        Ui.idle();
        assertTrue(loggedOut[0]);
    }
}
