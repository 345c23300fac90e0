/*
 * Drives the floating ball and its menu screens against StandInServer after a real account login.
 * setUp clears any ball and float dialog left by an earlier test, registers game 100 with
 * SdkRoutes, creates a random account, logs in through the account-choice and login dialogs, and
 * waits for both the login callback and the ball. Helpers find the ball by its iv_floatview_left
 * child, read its window layout params, send raw touch events and find the newest shown dialog of
 * a class; open taps the ball, then a menu entry. Tests read server-side results from FloatRoutes
 * and the Accounts user.
 */
package com.cs.csgamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvinex.wzcq.k9377.wzcqer.R;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;

import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.Accounts;
import standin.FloatRoutes;
import standin.SdkRoutes;
import standin.StandInServer;
import testing.Ui;

/** GUIDE jobs 17 and 18: the floating ball after login and the float menu's screens. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    private StandInServer server;
    /**
     * Kept as the controller so menuOpensOverTheNewGameActivity can pause, stop and destroy the
     * first game activity.
     */
    private ActivityController<Activity> game;
    private Activity activity;
    /**
     * Account created in setUp; tests read its phone, idCard, question and answer to see what the
     * server stored.
     */
    private Accounts.User user;
    /**
     * Set by the login callback; setUp waits on it.
     */
    private boolean loggedIn;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Clears the ball and the static cached float dialog, which outlive a single test, so each
        // test starts with neither.
        FloatMenuManager.getInstance().hideFloatMenu();
        ReflectionHelpers.setStaticField(CSFloatViewManage.class, "csFloatDialog", null);
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        GameParams params = new GameParams();
        params.setGameId("100");
        params.setReferer("test");
        // Game 100 is added to SdkRoutes so the server answers for the game id passed to init.
        SdkRoutes.GAMES.put("100", new SdkRoutes.Game());
        CSGameSDK.defaultSDK().init(activity, params);
        // A random suffix keeps account names from repeating across tests.
        user = server.accounts.create("float" + new Random().nextInt(1000000), "pw123456");
        CSGameSDK.defaultSDK().login(activity, new CSCallback<com.cs.csgamesdk.http.response.LoginResponse>() {
            public void onSuccess(int code, com.cs.csgamesdk.http.response.LoginResponse data) {
                loggedIn = true;
            }

            public void onFailure() {
            }
        });
        Ui.idle();
        // Moves from the account-choice dialog to the username and password login.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_account_login));
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user.name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("pw123456");
        click(login.findViewById(R.id.btn_login_login));
        // The whole post-login chain ends in the game's callback.
        waitFor(() -> loggedIn && ball() != null);
    }

    /**
     * Each poll advances the main looper 300 ms before testing, so work posted with a delay gets
     * to run.
     */
    private static void waitFor(BooleanSupplier condition) {
        Ui.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    private static void click(View view) {
        view.performClick();
        Ui.idle();
    }

    /**
     * Searches every view the shadow window manager holds for the ball image; null means the ball
     * is not attached, as while the menu is open.
     */
    private View ball() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.iv_floatview_left) != null) {
                return view.findViewById(R.id.iv_floatview_left);
            }
        }
        return null;
    }

    /**
     * The ball's parent is the root added to the window manager, so its layout params hold the
     * window x and y that dragging changes.
     */
    private static WindowManager.LayoutParams where(View ball) {
        return (WindowManager.LayoutParams) ((View) ball.getParent()).getLayoutParams();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the coordinates are relative to the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Down at (10, 10), then a move and an up at (toX, 60); the 1100 ms idle lets the snap to an
     * edge settle before the position is checked.
     */
    private void drag(View ball, float toX) {
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, toX, 60);
        touch(ball, MotionEvent.ACTION_UP, toX, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * Down and up at the same point with no move, so the ball takes it as a tap rather than a
     * drag.
     */
    private void tap(View ball) {
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        Ui.idle();
    }

    /** The newest shown dialog of that type. */
    private static <T extends Dialog> T dialog(Class<T> type) {
        // Walks from newest to oldest so a later dialog of the same type wins; closed dialogs are
        // skipped, so null means none of that type is open.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** Taps the ball, then the menu entry; returns the screen it opens. */
    private <T extends Dialog> T open(int entry, Class<T> screen) {
        tap(ball());
        click(dialog(CSFloatDialog.class).findViewById(entry));
        return dialog(screen);
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so it reflects the item's current
     * data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Picks an entry of the drop-down just shown. */
    private static void pick(int position) {
        // The drop-down is the latest PopupWindow; its content is either a ListView, picked by
        // item click, or a plain ViewGroup whose child at that position is clicked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        if (content instanceof ListView) {
            ((ListView) content).performItemClick(null, position, position);
        } else {
            ((ViewGroup) content).getChildAt(position).performClick();
        }
        Ui.idle();
    }

    @Test
    public void ballAfterLoginDragsSnapsSavesAndOpensMenu() {
        View ball = ball();
        WindowManager.LayoutParams lp = where(ball);
        // Dragged to x 300, the ball lands nearer the right edge and snaps right with half its
        // width off screen; for example, on a 480-wide screen a 40-wide ball ends at x 460.
        drag(ball, 300);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width - ball.getWidth() / 2, lp.x);

        // Tapping replaces the ball with the menu, and the docked x and a first-time-open flag of
        // false are saved to preferences.
        tap(ball);
        assertNull(ball());
        assertTrue(dialog(CSFloatDialog.class).isShowing());
        assertEquals(lp.x, SharedPreferenceUtil.getPreference(activity, "cs_float_menu_position_x", 0));
        assertEquals(false, SharedPreferenceUtil.getPreference(activity, "cs_frist_time_open_setting", true));

        // Closing the menu brings the ball back at the saved x.
        click(dialog(CSFloatDialog.class).findViewById(R.id.cs_imageview_close));
        assertNull(dialog(CSFloatDialog.class));
        assertEquals(lp.x, where(ball()).x);
        // Docked right, it still drags back to the left.
        drag(ball(), -200);
        assertEquals(0, where(ball()).x);
    }

    @Test
    public void ballSnapsToTheNearerEdge() {
        View ball = ball();
        // At x 100 the ball is nearer the left edge and snaps to 0.
        drag(ball, 100);
        assertEquals(0, where(ball).x);

        // Straight down past the bottom edge is a drag too: no menu, and the ball is kept on the screen.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 12, 5000);
        touch(ball, MotionEvent.ACTION_UP, 12, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(dialog(CSFloatDialog.class));
        // The clamp is the screen height minus the ball height, so the ball's bottom meets the
        // screen's bottom.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels - ball.getHeight(), where(ball).y);
    }

    @Test
    public void menuOpensOverTheNewGameActivity() {
        tap(ball());
        click(dialog(CSFloatDialog.class).findViewById(R.id.cs_imageview_close));
        // The game activity is destroyed and a new one resumes; the SDK hears of both.
        CSGameSDK.defaultSDK().onPause(activity);
        CSGameSDK.defaultSDK().onDestroy(activity);
        game.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        CSGameSDK.defaultSDK().onResume(next);
        tap(ball());
        // The menu dialog's context wraps the new activity, not the destroyed one.
        assertEquals(next, ((ContextWrapper) dialog(CSFloatDialog.class).getContext()).getBaseContext());
    }

    @Test
    public void giftClaimCopiesCodeAndMovesToClaimedTab() {
        CSGiftListDialog gifts = open(R.id.cs_float_gift, CSGiftListDialog.class);
        ListView list = gifts.findViewById(R.id.lv_gift_list);
        // The adapter is set once the gift list answer arrives, so rows are read only after
        // waiting for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("新手礼包", text(row(list, 0), R.id.cs_tv_gift_name));
        // The QQ group gift has no count and no end date; its row, reused for the first gift, shows both.
        View group = row(list, 3);
        assertEquals(View.GONE, group.findViewById(R.id.cs_ll_gift_num).getVisibility());
        View reused = list.getAdapter().getView(0, group, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.cs_ll_gift_num).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.cs_tv_gift_list_date).getVisibility());
        assertEquals("（有效期：2099-12-31）", text(reused, R.id.cs_tv_gift_list_date));
        // Claiming the first gift turns its button to the claimed label and copies a 10-character
        // code to the clipboard.
        click(row(list, 0).findViewById(R.id.cs_tv_receive_gift));
        waitFor(() -> "已领".equals(text(row(list, 0), R.id.cs_tv_receive_gift)));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(10, code.length());

        // The game config (v2/sdk/getGame) gives the QQ group key and the WeChat image.
        click(row(list, 3).findViewById(R.id.cs_tv_receive_gift));
        // The data string ends with the key percent-encoded as &k=wzcq9377, so the key travels
        // inside an encoded parameter.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3Dwzcq9377"));
        click(row(list, 4).findViewById(R.id.cs_tv_receive_gift));
        ImageView wechat = dialog(WechatGiftDialog.class).findViewById(R.id.iv_group_wechat_guide);
        // The guide image arrives later, so the test waits for a drawable before dismissing.
        waitFor(() -> wechat.getDrawable() != null);
        dialog(WechatGiftDialog.class).dismiss();

        // The claimed tab lists only the one gift claimed above, with the code that was copied.
        click(gifts.findViewById(R.id.cs_relativeLayout_gift_list_yiling));
        ListView claimed = gifts.findViewById(R.id.lv_gift_list_yiling);
        waitFor(() -> claimed.getAdapter() != null);
        assertEquals(1, claimed.getAdapter().getCount());
        assertEquals("礼包码：" + code, text(row(claimed, 0), R.id.cs_tv_gift_code));
    }

    @Test
    public void phoneRealNameAndShareGiftsAskForThemFirst() {
        CSGiftListDialog gifts = open(R.id.cs_float_gift, CSGiftListDialog.class);
        ListView list = gifts.findViewById(R.id.lv_gift_list);
        waitFor(() -> list.getAdapter() != null);
        // Row 1 needs a bound phone: tapping it hides the gift list and opens the bind dialog
        // instead.
        click(row(list, 1).findViewById(R.id.cs_tv_receive_gift));
        waitFor(() -> dialog(CSBindMobileDialog.class) != null);
        assertFalse(gifts.isShowing());
        CSBindMobileDialog bind = dialog(CSBindMobileDialog.class);
        // An 11-digit number starting with 139; the server records the code it sends in
        // FloatRoutes.BIND_CODES, which the test reads to fill the code field.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        type(bind, R.id.et_bind_mobile_phone, phone);
        click(bind.findViewById(R.id.btn_bind_mobile_code));
        waitFor(() -> FloatRoutes.BIND_CODES.containsKey(phone));
        type(bind, R.id.et_bind_mobile_code, FloatRoutes.BIND_CODES.get(phone));
        click(bind.findViewById(R.id.btn_bind_mobile_submit));
        // Binding ends with the dialog closed, the ball back and the phone stored on the server's
        // user.
        waitFor(() -> !bind.isShowing() && ball() != null);
        assertEquals(phone, user.phone);

        gifts = open(R.id.cs_float_gift, CSGiftListDialog.class);
        ListView again = gifts.findViewById(R.id.lv_gift_list);
        waitFor(() -> again.getAdapter() != null);
        // Row 2 needs real-name data; the ID number typed must end up on the user.
        click(row(again, 2).findViewById(R.id.cs_tv_receive_gift));
        waitFor(() -> dialog(CSRealNameDialog.class) != null);
        CSRealNameDialog realName = dialog(CSRealNameDialog.class);
        type(realName, R.id.et_realname_name, "张三");
        type(realName, R.id.et_realname_idcard, "110101199001011234");
        click(realName.findViewById(R.id.btn_realname_submit));
        waitFor(() -> !realName.isShowing());
        assertEquals("110101199001011234", user.idCard);

        gifts = open(R.id.cs_float_gift, CSGiftListDialog.class);
        ListView shares = gifts.findViewById(R.id.lv_gift_list);
        waitFor(() -> shares.getAdapter() != null);
        // Row 5 is claimed by sharing: the share button must bring the copied-code toast, and the
        // gift must then show in the claimed tab with that code.
        click(row(shares, 5).findViewById(R.id.cs_tv_receive_gift));
        click(dialog(CSShareDialog.class).findViewById(R.id.btn_share_wechat));
        waitFor(() -> "领取成功，礼包码已复制！".equals(ShadowToast.getTextOfLatestToast()) && ball() != null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        gifts = open(R.id.cs_float_gift, CSGiftListDialog.class);
        click(gifts.findViewById(R.id.cs_relativeLayout_gift_list_yiling));
        ListView claimed = gifts.findViewById(R.id.lv_gift_list_yiling);
        waitFor(() -> claimed.getAdapter() != null);
        assertEquals("分享礼包", text(row(claimed, 0), R.id.cs_tv_gift_name));
        assertEquals("礼包码：" + code, text(row(claimed, 0), R.id.cs_tv_gift_code));
    }

    @Test
    public void customerServiceDialsHotlineAndOpensServicePage() {
        // The phone entry must start a dial intent for the hotline, and the online entry must
        // start CSServerActivity with type kefu.
        CSKefuDialog kefu = open(R.id.cs_float_kefu, CSKefuDialog.class);
        click(kefu.findViewById(R.id.cs_relativeLayout_phone_kefu));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008009377", dial.getDataString());
        click(kefu.findViewById(R.id.cs_relativeLayout_zaixian_kefu));
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSServerActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("kefu", service.getStringExtra("type"));
    }

    @Test
    public void feedbackRefusesEmptyFieldsThenSendsWithItsType() {
        // Submitting checks the fields in order, type first and then content, and each failure
        // shows a toast without sending.
        CSFeedbackDialog feedback = open(R.id.cs_float_feedback, CSFeedbackDialog.class);
        click(feedback.findViewById(R.id.btn_realname_submit));
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        click(feedback.findViewById(R.id.img_questionfindpwd_questionoptions));
        // Picking position 1 is sent as type 2, so the sent type is one more than the picked
        // position.
        pick(1);
        type(feedback, R.id.et_realname_idcard, "勇者 60级");
        type(feedback, R.id.cs_et_feedback_lianxi_fangshi, "13900000000");
        click(feedback.findViewById(R.id.btn_realname_submit));
        assertEquals("请填写您要反馈的问题", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.cs_dt_feedback_content, "卡在第三关");
        // The feedback list's size before sending is the index the new entry gets.
        int before = FloatRoutes.FEEDBACK.size();
        click(feedback.findViewById(R.id.btn_realname_submit));
        waitFor(() -> !feedback.isShowing());
        assertEquals("2", FloatRoutes.FEEDBACK.get(before).get("type"));
        assertEquals("卡在第三关", FloatRoutes.FEEDBACK.get(before).get("content"));
        // After sending, the float menu is shown again.
        assertTrue(dialog(CSFloatDialog.class).isShowing());
    }

    @Test
    public void securityQuestionIsSet() {
        CSAccountSecurity security = open(R.id.cs_float_account, CSAccountSecurity.class);
        click(security.findViewById(R.id.cs_security_question));
        CSSetQuestionDialog question = dialog(CSSetQuestionDialog.class);
        click(question.findViewById(R.id.img_questionfindpwd_questionoptions));
        // Position 0 is picked; the question text the dialog then shows is what the server must
        // store.
        pick(0);
        type(question, R.id.et_register_answer_mibao, "王芳");
        click(question.findViewById(R.id.btn_bind_mobile_submit));
        waitFor(() -> !question.isShowing());
        assertEquals("王芳", user.answer);
        assertEquals(text(question.getWindow().getDecorView(), R.id.txt_questionfindpwd_question), user.question);
        assertTrue(dialog(CSAccountSecurity.class).isShowing());
    }

    @Test
    public void vipServicePageLoadsAndBridgeHandsBackRole() throws Exception {
        // Role data is entered first so the bridge's parameters carry the role name and level.
        CSGameSDK.defaultSDK().enterdata(activity, new Entrydata("r1", "hero", "60", "3", "999", "6", "30", "1", "s1", "1700000000", "", "", ""));
        CSVIPPrettyKeFuWebview vip = open(R.id.cs_float_vip, CSVIPPrettyKeFuWebview.class);
        WebView web = vip.findViewById(R.id.server_webview);
        // The page URL carries game id 100 and the account name.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.host + "/h5/vip_kefu.php?game_id=100&username=" + user.name));
        CSFloatWebviewJSImpl bridge = (CSFloatWebviewJSImpl) shadowOf(web).getJavascriptInterface("CSFloatWebviewJSImpl");
        JSONObject param = new JSONObject(bridge.getParam());
        assertEquals(user.name, param.getString("username"));
        assertEquals("hero", param.getString("role_name"));
        assertEquals("60", param.getString("role_level"));
        // A positive measured height shows the web view was given space in the dialog.
        assertTrue(web.getMeasuredHeight() > 0);

        // Closing by the bridge or the back arrow leaves the player with the ball.
        bridge.closeUI();
        Ui.idle();
        assertFalse(vip.isShowing());
        // isCSFloatDialogShowing must be false too, so the SDK no longer counts the menu as open.
        assertTrue(ball() != null && !CSGameSDK.isCSFloatDialogShowing);
        vip = open(R.id.cs_float_vip, CSVIPPrettyKeFuWebview.class);
        click(vip.findViewById(R.id.relativeLayout_titlebar_back));
        assertTrue(ball() != null && !CSGameSDK.isCSFloatDialogShowing);
    }
}
