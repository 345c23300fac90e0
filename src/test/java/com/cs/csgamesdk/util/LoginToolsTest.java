/*
 * Drives the chain of dialogs that LoginTools shows after a login, starting from showRedBagInvite,
 * against a StandInServer whose ChainRoutes flags choose which steps answer. setUp initialises the
 * SDK for game 1 and registers a callback that stores the reported LoginResponse in the reported
 * field. Tests poll that field to know the chain reached its end. Each test turns flags on, starts
 * the chain for a freshly created and signed-in account, and clicks through the dialogs in the
 * order they appear. tearDown clears the static flags so that later tests start with every step
 * off.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSBindMobileNoticeDialog;
import com.cs.csgamesdk.ui.CSFloatWebview;
import com.cs.csgamesdk.widget.CSBulletinDialog;
import com.cs.csgamesdk.widget.CSInviteCodeDialog;
import com.cs.csgamesdk.widget.CertificationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

import standin.Accounts;
import standin.ChainRoutes;
import standin.StandInServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class LoginToolsTest {
    private StandInServer server;
    private Activity activity;
    /**
     * Set only by the callback's onSuccess. It stays null until the chain finishes, so null after
     * a dialog action means nothing was reported.
     */
    private LoginResponse reported;

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams params = new GameParams();
        params.setGameId("1");
        CSGameSDK.defaultSDK().init(activity, params);
        LoginTools.getInstance().setCallback(new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int code, LoginResponse data) {
                reported = data;
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @After
    public void tearDown() {
        // The ChainRoutes fields are static and shared by every test in the run, so each one is
        // reset here. A flag left on would add its dialog to the next test's chain.
        ChainRoutes.launchNotice = ChainRoutes.bindPhone = ChainRoutes.realName = ChainRoutes.loginHint = false;
        ChainRoutes.forceRealName = 0;
        ChainRoutes.redBag = false;
    }

    @Test
    public void chainShowsBulletinBindNoticeAndCertificationThenReportsAndHintOpensItsPage() {
        ChainRoutes.launchNotice = ChainRoutes.bindPhone = ChainRoutes.realName = ChainRoutes.loginHint = true;
        Accounts.User user = start("chain01");

        // The expected order is bulletin, then bind-phone notice, then certification. Each waitFor
        // blocks until the newest dialog is of that type and showing.
        Dialog bulletin = waitFor(CSBulletinDialog.class);
        assertTrue(text(bulletin, "tv_bulletin_content").contains("chain01"));
        view(bulletin, "btn_bulletin_close").performClick();
        view(waitFor(CSBindMobileNoticeDialog.class), "btn_bind_notice_later").performClick();
        Dialog cert = waitFor(CertificationDialog.class);
        // With forceRealName left at 0, the certification dialog keeps its close icon; the forced
        // test below expects it GONE.
        assertEquals(View.VISIBLE, view(cert, "iv_close").getVisibility());
        ((TextView) view(cert, "et_cert_name")).setText("张三");
        ((TextView) view(cert, "et_cert_idcard")).setText("11010119900101123X");
        view(cert, "btn_cert_submit").performClick();
        // Submitting the certification ends the chain, so the callback fires and the server's user
        // record must now hold the submitted id card.
        Ui.waitFor(() -> reported != null);
        assertEquals("chain01", reported.getUsername());
        assertEquals("11010119900101123X", user.idCard);

        // The login hint is not a Dialog but a view added to the activity's window manager. It is
        // found by scanning the shadow window manager's views for one that contains
        // tv_cs_msg_notify.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        View[] hint = new View[1];
        Ui.waitFor(() -> {
            for (View v : windows.getViews()) {
                if (v.findViewById(ResourceUtil.getId(activity, "tv_cs_msg_notify")) != null) {
                    hint[0] = v;
                }
            }
            return hint[0] != null;
        });
        // Tapping the hint opens a CSFloatWebview. The expected address is built from the cs.host
        // system property, message id 1, game id 1 from setUp and the account name.
        hint[0].performClick();
        WebView page = (WebView) view(waitFor(CSFloatWebview.class), "wv_float_webview");
        assertEquals(System.getProperty("cs.host") + "/h5/sdk/msg_detail.php?id=1&game_id=1&username=chain01",
                shadowOf(page).getLastLoadedUrl());
        // A positive measured height shows that the web view was laid out, not merely handed a
        // URL.
        assertTrue(page.getMeasuredHeight() > 0);
    }

    @Test
    public void forcedCertificationCannotBeClosedUnfilled() {
        // forceRealName 1 makes certification mandatory: the close icon is hidden and back does
        // not dismiss the dialog, so no login is reported.
        ChainRoutes.realName = true;
        ChainRoutes.forceRealName = 1;
        start("chain02");
        Dialog cert = waitFor(CertificationDialog.class);
        assertEquals(View.GONE, view(cert, "iv_close").getVisibility());
        cert.onBackPressed();
        Ui.idle();
        assertTrue(cert.isShowing());
        assertEquals(null, reported);
    }

    @Test
    public void redBagInviteCodeOfAnotherPlayerIsTakenThenTheChainGoesOn() {
        // The red-bag step needs both the server route and the red-bag switch in the game
        // parameters.
        ChainRoutes.redBag = true;
        CSGameSDK.mGameParams.setSdk_red_bag_open(true);
        start("inviter1");
        // The first account closes the invite dialog without entering a code. The chain then
        // completes and leaves that account's own invite code in preferences under
        // cs_red_bag_invite_code.
        view(waitFor(CSInviteCodeDialog.class), "iv_close").performClick();
        Ui.waitFor(() -> reported != null);
        String inviterCode = (String) SharedPreferenceUtil.getPreference(activity, "cs_red_bag_invite_code", "");

        // Cleared so that the next wait sees only the second account's report.
        reported = null;
        start("invitee1");
        Dialog invite = waitFor(CSInviteCodeDialog.class);
        ((TextView) view(invite, "et_invite_code")).setText(inviterCode);
        // The second account enters the first account's code, and the chain must still go on to
        // report the second account's name.
        view(invite, "btn_invite_submit").performClick();
        Ui.waitFor(() -> reported != null);
        assertEquals("invitee1", reported.getUsername());
    }

    @Test
    public void redBagConfigWithoutStatusStillReportsTheLogin() {
        ChainRoutes.redBag = true;
        CSGameSDK.mGameParams.setSdk_red_bag_open(true);
        server.accounts.create("chain03", "pass1234");
        CSGameSDK.userName = "chain03";
        // a login answer without a session token: the red-bag config answers a refusal with no status
        LoginTools.getInstance().showRedBagInvite("chain03", "0", "", new LoginResponse());
        // Even when the red-bag config answers with a refusal, the chain must fall through to
        // reporting the login, so the callback still receives the name.
        Ui.waitFor(() -> reported != null);
        assertEquals("chain03", reported.getUsername());
    }

    /**
     * Creates the account with a fixed password and sets CSGameSDK.userName to match. It then puts
     * a live session token from signIn into a new LoginResponse and starts the chain with it. The
     * returned user lets a test read server-side fields such as idCard.
     */
    private Accounts.User start(String name) {
        Accounts.User user = server.accounts.create(name, "pass1234");
        CSGameSDK.userName = name;
        LoginResponse login = new LoginResponse();
        login.setToken(server.accounts.signIn(user).token);
        LoginTools.getInstance().showRedBagInvite(name, "0", "", login);
        return user;
    }

    /**
     * Polls until the latest dialog Robolectric recorded is of the given type and showing, then
     * returns it cast. An earlier dialog of that type that is no longer the latest does not count.
     */
    private static <T extends Dialog> T waitFor(Class<T> type) {
        Ui.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Resolves the id by name through ResourceUtil against the dialog's own context, then searches
     * only inside that dialog.
     */
    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }
}
