/*
 * Walks FindPasswordDialog through both recovery paths against a StandInServer account that has a
 * phone and a security question. The appeal link is checked first, with a null and then a
 * non-ASCII user name, to see how the name goes into the appeal page address. The SMS path fills
 * in the name, passes the puzzle captcha, reads the sent code from LoginRoutes.CODES and sets a
 * new password. The question path switches tabs, picks the question from a popup list and answers
 * it. Each path must change both the server password and the password saved in the cslogin store.
 */
package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import com.cs.verificationcode.widget.BlockPuzzleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.LoginRoutes;
import standin.StandInServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordDialogTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams params = new GameParams();
        params.setGameId("1");
        CSGameSDK.defaultSDK().init(activity, params);
    }

    @Test
    public void findPasswordBySmsCodeThenBySecurityQuestion() {
        Accounts.User user = server.accounts.create("finder01", "oldpass1");
        user.phone = "13900000001";
        user.question = "您的出生地是？";
        user.answer = "北京";
        // The account is saved locally first, so the later savedPassword lookups have an entry to
        // find.
        CommonUtil.saveLoginAccount(activity, "finder01", "oldpass1", "", "cslogin");

        FindPasswordDialog dialog = open();
        // A null user name must appear as an empty username parameter, not as the text null.
        CSGameSDK.userName = null;
        assertEquals(System.getProperty("cs.host") + "/h5/sdk/service.php?type=shensu&game_id=1&username=", appealPage(dialog));
        // A name with a space and Chinese characters must be percent-encoded as UTF-8, with the
        // space written as %20 rather than +.
        CSGameSDK.userName = "玩家 1";
        assertEquals(System.getProperty("cs.host") + "/h5/sdk/service.php?type=shensu&game_id=1&username=%E7%8E%A9%E5%AE%B6%201",
                appealPage(dialog));

        type(dialog, "et_register_username", "finder01");
        view(dialog, "btn_mobilefindpwd_validatecode").performClick();
        // Requesting a code first shows a BlockPuzzleDialog. Its first EditText and first Button,
        // found by walking the decor view, take an answer and submit it.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BlockPuzzleDialog);
        ((TextView) first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText("42");
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
        // The code is known only once the server has recorded it for the phone, so the test waits
        // on CODES rather than a fixed delay.
        Ui.waitFor(() -> LoginRoutes.CODES.containsKey(user.phone));
        type(dialog, "et_register_auth_code", LoginRoutes.CODES.get(user.phone));
        type(dialog, "et_register_password", "newpass2");
        view(dialog, "btn_register_register").performClick();
        // A successful reset closes the dialog; the new password must then be on the server and in
        // the local store.
        Ui.waitFor(() -> !dialog.isShowing());
        assertEquals("newpass2", user.password);
        assertEquals("newpass2", savedPassword("finder01"));

        // A second, fresh dialog is opened for the question path because the first one closed
        // after its reset.
        FindPasswordDialog byQuestion = open();
        view(byQuestion, "cs_find_pass_mibao").performClick();
        type(byQuestion, "et_register_username_mibao", "finder01");
        view(byQuestion, "img_questionfindpwd_questionoptions").performClick();
        // The question options show in Robolectric's latest popup window. Position 2 must be the
        // user's stored question for the answer to be accepted.
        ListView questions = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        questions.performItemClick(null, 2, 2);
        type(byQuestion, "et_register_answer_mibao", "北京");
        type(byQuestion, "et_register_password_mibao", "newpass3");
        view(byQuestion, "btn_register_register_mibao").performClick();
        Ui.waitFor(() -> !byQuestion.isShowing());
        assertEquals("newpass3", user.password);
        assertEquals("newpass3", savedPassword("finder01"));
    }

    /** Taps the appeal link and returns the address its page loads. */
    private String appealPage(FindPasswordDialog dialog) {
        view(dialog, "cs_tv_find_pass_shenshu").performClick();
        // The click only starts an activity through an intent, so the test builds CSServerActivity
        // from that intent and reads the URL its web view last loaded.
        Activity appeal = Robolectric.buildActivity(CSServerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView page = appeal.findViewById(ResourceUtil.getId(appeal, "wv_web_page"));
        return shadowOf(page).getLastLoadedUrl();
    }

    private FindPasswordDialog open() {
        // Shows a new dialog and idles the main looper so that its views are ready before the test
        // touches them.
        FindPasswordDialog dialog = new FindPasswordDialog(activity);
        dialog.show();
        Ui.idle();
        return dialog;
    }

    /**
     * Package-private helpers: one finds a view in the dialog by resource name, and type puts text
     * into that view as a TextView.
     */
    static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /**
     * Depth-first search that returns the view itself if it matches. Otherwise it returns the
     * first match among the children in order, or null when nothing matches or the view is not a
     * ViewGroup.
     */
    private static View first(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Scans the cslogin store for the user name and returns that entry's saved password, or null
     * when no entry has the name.
     */
    private static String savedPassword(String userName) {
        for (Account account : CommonUtil.getAllAccount("cslogin")) {
            if (userName.equals(account.getUserName())) {
                return account.getPassword();
            }
        }
        return null;
    }
}
