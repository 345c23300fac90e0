package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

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
        CSGameSDK.mContext = activity;
        CSGameSDK.mGameParams = new GameParams();
        CSGameSDK.mGameParams.setGameId("1");
    }

    @Test
    public void findPasswordBySmsCodeThenBySecurityQuestion() {
        Accounts.User user = server.accounts.create("finder01", "oldpass1");
        user.phone = "13900000001";
        user.question = "您的出生地是？";
        user.answer = "北京";
        CommonUtil.saveLoginAccount(activity, "finder01", "oldpass1", "", "cslogin");

        FindPasswordDialog dialog = open();
        type(dialog, "et_register_username", "finder01");
        view(dialog, "btn_mobilefindpwd_validatecode").performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != dialog || LoginRoutes.CODES.containsKey(user.phone));
        if (ShadowDialog.getLatestDialog() != dialog) { // the captcha the SDK asks for before sending
            firstButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        }
        Ui.waitFor(() -> LoginRoutes.CODES.containsKey(user.phone));
        type(dialog, "et_register_auth_code", LoginRoutes.CODES.get(user.phone));
        type(dialog, "et_register_password", "newpass2");
        view(dialog, "btn_register_register").performClick();
        Ui.waitFor(() -> !dialog.isShowing());
        assertEquals("newpass2", user.password);
        assertEquals("newpass2", savedPassword("finder01"));

        FindPasswordDialog byQuestion = open();
        view(byQuestion, "cs_find_pass_mibao").performClick();
        type(byQuestion, "et_register_username_mibao", "finder01");
        view(byQuestion, "img_questionfindpwd_questionoptions").performClick();
        ListView questions = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        questions.performItemClick(null, 2, 2);
        type(byQuestion, "et_register_answer_mibao", "北京");
        type(byQuestion, "et_register_password_mibao", "newpass3");
        view(byQuestion, "btn_register_register_mibao").performClick();
        Ui.waitFor(() -> !byQuestion.isShowing());
        assertEquals("newpass3", user.password);
        assertEquals("newpass3", savedPassword("finder01"));
    }

    private FindPasswordDialog open() {
        FindPasswordDialog dialog = new FindPasswordDialog(activity);
        dialog.show();
        Ui.idle();
        return dialog;
    }

    static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    private static View firstButton(View view) {
        if (view instanceof Button) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String savedPassword(String userName) {
        for (Account account : CommonUtil.getAllAccount("cslogin")) {
            if (userName.equals(account.getUserName())) {
                return account.getPassword();
            }
        }
        return null;
    }
}
