/*
 * Drives the SDK's login dialogs end to end against a StandInServer. The flows covered are
 * phone-code login, account login, registration, one-click login, the choose-login links, and the
 * tips shown when an account already has a live session. setUp initialises the SDK for game 100.
 * Tests open screens through CSGameSDK.login or by constructing dialogs, act through helpers that
 * each address the top showing dialog, and wait for the shared callback to store the LoginResponse
 * in user. Captchas are answered by passCaptcha and SMS codes are read from LoginRoutes.CODES.
 * tearDown drops the per-test game config and resets the registration captcha type.
 */
package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinex.wzcq.k9377.wzcqer.R;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;
import com.xuanwu.jiyansdk.AuthHelper;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Accounts;
import standin.LoginRoutes;
import standin.SdkRoutes;
import standin.StandInServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private StandInServer server;
    private Activity activity;
    /**
     * Set only by the callback's onSuccess. Tests poll it for non-null to know a login finished,
     * and assert it stays null when a login is refused.
     */
    private LoginResponse user;
    private final CSCallback<LoginResponse> callback = new CSCallback<LoginResponse>() {
        @Override
        public void onSuccess(int code, LoginResponse data) {
            user = data;
        }

        @Override
        public void onFailure() {
        }
    };

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams params = new GameParams();
        params.setGameId("100");
        params.setReferer("test");
        params.setGame("王者传奇");
        CSGameSDK.defaultSDK().init(activity, params);
    }

    /** The game config and captcha kind a fresh process starts with. */
    @After
    public void tearDown() {
        // A config that a test put under id 100 would otherwise still be served when the next test
        // initialises the SDK.
        SdkRoutes.GAMES.remove("100");
        // The captcha type is static state on EmulatorDetector, so it is set back to 1 after each
        // test.
        EmulatorDetector.setRegCaptcha_type(1);
    }

    /** The latest dialog still showing. */
    private Dialog top() {
        // Scans shown dialogs from the newest back and returns the first one still showing, so
        // dismissing the top dialog exposes the one below it. If none is showing, the latest
        // dialog is returned anyway.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each click idles the main looper so that any dialog it opens is already shown when the next
     * helper calls top().
     */
    private void click(int id) {
        top().findViewById(id).performClick();
        Ui.idle();
    }

    private void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    private void agree() {
        // In these tests, login and register are pressed only after this protocol box has been
        // checked.
        CheckBox box = top().findViewById(R.id.cbx_register_jq_procotol);
        box.setChecked(true);
    }

    /** The captcha stand-in, where the captcha type asks for one: type an answer and confirm. */
    private void passCaptcha() {
        Dialog d = top();
        // Only the three captcha dialog types are handled; any other top dialog means no captcha
        // was asked for, and nothing is done. The answer box is expected to hold an EditText and
        // then a Button as its first two children.
        if (d instanceof BlockPuzzleDialog || d instanceof MathDialog || d instanceof WordCaptchaDialog) {
            ViewGroup box = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) box.getChildAt(0)).setText("42");
            ((Button) box.getChildAt(1)).performClick();
            Ui.idle();
        }
    }

    /** Waits for the server's answer, letting the welcome dialog's 1.5 s timer run. */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        Ui.waitFor(() -> {
            // Each poll advances the main looper's clock by 300 ms, so delayed posts fire while
            // waiting. Five polls, for example, cover the welcome dialog's 1.5 s timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    private void waitToast(String message) {
        // Matches only the latest toast's text exactly, so an older toast with the same text no
        // longer counts once another has shown.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String newPhone() {
        // Builds 13 followed by a number from 100000000 to 999999999, giving an eleven-digit
        // phone. Being random, each call is very likely a phone the server has not seen.
        return "13" + (100000000 + new Random().nextInt(900000000));
    }

    /**
     * Types the phone into the login field, taps the code button and answers a captcha if one
     * shows. It then waits for and returns the code the server recorded for that phone.
     */
    private String requestCode(String phone) {
        type(R.id.et_login_username, phone);
        click(R.id.btn_mobilefindpwd_validatecode);
        passCaptcha();
        waitFor(() -> LoginRoutes.CODES.containsKey(phone));
        return LoginRoutes.CODES.get(phone);
    }

    private void openLogin(int choice) {
        // Opens the choose-login dialog through the SDK, then taps one of its buttons to reach the
        // chosen screen.
        CSGameSDK.defaultSDK().login(activity, callback);
        Ui.idle();
        click(choice);
    }

    @Test
    public void phoneLoginWithServerCodeReachesGame() {
        openLogin(R.id.btn_choose_phone_login);
        assertTrue(top() instanceof LoginOfMobileDialog);
        String phone = newPhone();
        type(R.id.et_login_code, requestCode(phone));
        agree();
        click(R.id.btn_login_login);
        waitFor(() -> user != null);
        assertEquals(phone, user.getUsername());
        assertEquals(phone, CSGameSDK.userName);

        // The second round types nothing after choosing phone login, yet a login for the same
        // phone must still be reported.
        user = null;
        openLogin(R.id.btn_choose_phone_login);
        waitFor(() -> user != null);
        assertEquals(phone, user.getUsername());
    }

    private boolean ballShown() {
        // The float ball is a window view, not a dialog, so it is found by looking for
        // iv_floatview_left among the window manager's views.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.iv_floatview_left) != null) {
                return true;
            }
        }
        return false;
    }

    /** A shake of the device; shakes closer than a second apart count as one. */
    private void shake() throws InterruptedException {
        // Sleeping 1100 ms keeps each shake more than a second after the previous one, so the two
        // are not merged.
        Thread.sleep(1100);
        SensorManagerHelper.getInstance(activity).onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {30, 0, 0}).build());
        Ui.idle();
    }

    @Test
    public void gameConfigPicksCaptchaAndShakeTogglesBall() throws InterruptedException {
        // captchaType 0 with the float menu off is served as game 100's config. init is called
        // again so the SDK fetches it, and the wait ends once the float-menu preference has turned
        // false.
        SdkRoutes.Game game = new SdkRoutes.Game();
        game.captchaType = 0;
        game.openFloatMenu = false;
        SdkRoutes.GAMES.put("100", game);
        CSGameSDK.isCSFloatDialogShowing = false; // left over from another test's float screen
        CSGameSDK.defaultSDK().init(activity, CSGameSDK.mGameParams);
        waitFor(() -> !(Boolean) SharedPreferenceUtil.getPreference(activity, "is_open_float_menu", true));
        openLogin(R.id.btn_choose_phone_login);
        requestCode(newPhone());
        // With captcha type 0 no captcha dialog appears, so the mobile login dialog is still the
        // latest one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginOfMobileDialog);

        // Setting the preference back to true lets the next wait detect the second config fetch.
        // Type 3 must then bring up a MathDialog when the code is requested.
        game.captchaType = 3;
        SharedPreferenceUtil.savePreference(activity, "is_open_float_menu", true);
        CSGameSDK.defaultSDK().init(activity, CSGameSDK.mGameParams);
        waitFor(() -> !(Boolean) SharedPreferenceUtil.getPreference(activity, "is_open_float_menu", true));
        type(R.id.et_login_code, requestCode(newPhone()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MathDialog);
        agree();
        click(R.id.btn_login_login);
        // After login the ball is shown, and each shake toggles it, first off and then back on.
        waitFor(() -> user != null && ballShown());
        shake();
        assertFalse(ballShown());
        shake();
        assertTrue(ballShown());
    }

    @Test
    public void phoneLoginRefusesEmptyPhoneAndWrongCode() {
        openLogin(R.id.btn_choose_phone_login);
        // Tapping the code button with an empty phone gives the format toast instead of sending a
        // request.
        click(R.id.btn_mobilefindpwd_validatecode);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        String code = requestCode(newPhone());
        // Picks a six-digit code other than the real one, so the wrong-code case cannot become
        // right by chance.
        type(R.id.et_login_code, code.equals("123456") ? "654321" : "123456");
        agree();
        click(R.id.btn_login_login);
        // A wrong code leaves the mobile login dialog open and showing, and no login is reported.
        waitToast("验证码错误");
        assertTrue(top() instanceof LoginOfMobileDialog && top().isShowing());
        assertNull(user);
    }

    @Test
    public void registerLogsInAndTakenNameIsRefused() {
        openLogin(R.id.btn_choose_account_login);
        click(R.id.txt_login_register);
        assertTrue(top() instanceof RegisterDialog);
        // The register dialog fills in a generated name some time after it shows, so the test
        // waits until the field is non-empty before reading it.
        waitFor(() -> !text(R.id.et_register_username).isEmpty());
        String name = text(R.id.et_register_username);
        agree();
        click(R.id.btn_register_register);
        passCaptcha();
        waitFor(() -> user != null);
        assertEquals(name, user.getUsername());
        // A first registration sets firstRegistered and shows exactly one toast, the notice about
        // the saved account image.
        assertEquals(true, SharedPreferenceUtil.getPreference(activity, "firstRegistered", false));
        assertTrue(ShadowToast.showedToast("账号密码已保存至个人相册，请妥善保管"));
        assertEquals(1, ShadowToast.shownToastCount());

        // A new register dialog given the same name must be refused by the server with the
        // taken-name toast.
        new RegisterDialog(activity).show();
        waitFor(() -> !text(R.id.et_register_username).isEmpty());
        type(R.id.et_register_username, name);
        agree();
        click(R.id.btn_register_register);
        passCaptcha();
        waitToast("该账号已被注册");
    }

    @Test
    public void registerBeforeGameParamsArriveRegisters() {
        // Even with null game params, registration must reach the server. The check is made on the
        // server's accounts rather than on the callback, since no callback is set here.
        CSGameSDK.mGameParams = null;
        new RegisterDialog(activity).show();
        waitFor(() -> !text(R.id.et_register_username).isEmpty());
        String name = text(R.id.et_register_username);
        agree();
        click(R.id.btn_register_register);
        passCaptcha();
        waitFor(() -> ShadowToast.showedToast("账号密码已保存至个人相册，请妥善保管"));
        assertTrue(server.accounts.find(name) != null);
    }

    @Test
    public void accountLoginReachesGame() {
        // A random name makes a clash with an account made earlier in the run unlikely.
        String name = "acc" + new Random().nextInt(1000000);
        server.accounts.create(name, "pw123456");
        openLogin(R.id.btn_choose_account_login);
        type(R.id.et_login_username, name);
        type(R.id.et_login_password, "pw123456");
        click(R.id.btn_login_login);
        waitFor(() -> user != null);
        assertEquals(name, user.getUsername());

        // Reopening LoginDialog must prefill the last saved account name and password.
        new LoginDialog(activity).show();
        assertEquals(name, text(R.id.et_login_username));
        assertEquals("pw123456", text(R.id.et_login_password));
        type(R.id.et_login_username, "");
        // After the name is cleared, choosing the first entry of the saved-account popup fills it
        // back in.
        click(R.id.img_login_more);
        ListView saved = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        saved.performItemClick(null, 0, 0);
        assertEquals(name, text(R.id.et_login_username));

        // The find-password history lists the game name set in setUp in its first row, and the
        // back icon returns to LoginDialog.
        click(R.id.txt_login_find_password);
        click(R.id.cs_btn_find_pass_history);
        ListView history = top().findViewById(R.id.lv_accountfind_account);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("王者传奇", ((TextView) row.findViewById(R.id.tv_account_find_appname)).getText().toString());
        click(R.id.img_back);
        assertTrue(top() instanceof LoginDialog);
    }

    @Test
    public void oneClickLoginReachesGame() {
        OneClickLoginDialog dialog = new OneClickLoginDialog(activity);
        dialog.setCallback(callback);
        dialog.show();
        assertEquals("本机号码：138****8000", text(R.id.login_img_username));
        agree();
        click(R.id.btn_register_register);
        waitFor(() -> user != null);
        // The reported name must be a phone number that the server has an account for.
        assertTrue(server.accounts.findByPhone(user.getUsername()) != null);
    }

    @Test
    public void chooseLoginLinks() {
        CSGameSDK.defaultSDK().login(activity, callback);
        Ui.idle();
        // In this setup the one-click button starts hidden on the choose screen.
        assertEquals(View.GONE, top().findViewById(R.id.btn_choose_oneclick_login).getVisibility());
        click(R.id.btn_choose_phone_login);
        assertTrue(top() instanceof LoginOfMobileDialog);
        click(R.id.txt_register_jq_protocol);
        // The protocol and service links start activities whose type extra is yhxy and kefu
        // respectively. The test reads each started intent in turn.
        assertEquals("yhxy", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        click(R.id.txt_login_service);
        assertEquals("kefu", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        click(R.id.txt_register_back_login);
        assertTrue(top() instanceof LoginDialog);
        click(R.id.txt_login_phone);
        assertTrue(top() instanceof LoginOfMobileDialog);
        click(R.id.txt_register_back_login);
        click(R.id.txt_login_find_password);
        assertTrue(top() instanceof FindPasswordDialog);
    }

    @Test
    public void phoneLoginOnLiveSessionAsksThenForcesLogin() {
        String phone = newPhone();
        Accounts.User other = server.accounts.create(phone, "x");
        other.phone = phone;
        // The id card puts a birth date exactly ten years before today, written as yyyyMMdd,
        // between a six-digit prefix and a four-digit suffix. This makes the owner a minor for the
        // final anti-addiction check.
        other.idCard = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
        // Signing in here gives the account a live session, so the test's own login runs into the
        // conflict tips.
        server.accounts.signIn(other);
        openLogin(R.id.btn_choose_phone_login);
        type(R.id.et_login_code, requestCode(phone));
        agree();
        click(R.id.btn_login_login);
        waitFor(() -> top() instanceof CSShowTipsDialog);
        // The left tips button cancels the login, leaving user null. On the second try, the right
        // button forces the login through.
        click(R.id.btn_tips_left);
        assertNull(user);
        click(R.id.btn_login_login);
        waitFor(() -> top() instanceof CSShowTipsDialog && top().isShowing());
        click(R.id.btn_tips_right);
        waitFor(() -> user != null);
        assertEquals(phone, user.getUsername());
        // the anti-addiction settings of this account's new session: a minor's are on
        waitFor(() -> !"".equals(SharedPreferenceUtil.getPreference(activity, "antiAddictionOpen", "")));
        // For this minor's new session, the anti-addiction flag must arrive as 1.
        assertEquals("1", SharedPreferenceUtil.getPreference(activity, "antiAddictionOpen", ""));
    }

    @Test
    public void carrierTokenLoginOnLiveSessionForcesLoginWithTheToken() {
        // Reuses the device phone's account if an earlier test created one; otherwise it is
        // created with that phone.
        Accounts.User owner = server.accounts.findByPhone(AuthHelper.DEVICE_PHONE);
        if (owner == null) {
            owner = server.accounts.create(AuthHelper.DEVICE_PHONE, "");
            owner.phone = AuthHelper.DEVICE_PHONE;
        }
        // signIn gives the owner a live session, whose device field is then set to empty.
        server.accounts.signIn(owner).device = "";
        LoginOfMobileDialog dialog = new LoginOfMobileDialog(activity);
        dialog.setCallback(callback);
        dialog.setIsLocalMobileLogin(true);
        dialog.show();
        agree();
        dialog.login(activity, "", AuthHelper.DEVICE_PHONE, false); // the carrier token of the device's card
        waitFor(() -> top() instanceof CSShowTipsDialog && top().isShowing());
        click(R.id.btn_tips_right);
        waitFor(() -> user != null);
        assertEquals(AuthHelper.DEVICE_PHONE, user.getUsername());
    }

    @Test
    public void accountLoginRefusals() {
        String name = "acc" + new Random().nextInt(1000000);
        // The account is marked closed on the server, so even the right password brings a
        // cancellation tips dialog that shows only its right button.
        server.accounts.create(name, "pw123456").closed = true;
        openLogin(R.id.btn_choose_account_login);
        Dialog login = top();
        type(R.id.et_login_username, name);
        type(R.id.et_login_password, "pw123456");
        click(R.id.btn_login_login);
        waitFor(() -> top() instanceof CSShowTipsDialog);
        assertEquals("账号注销提醒", text(R.id.tv_tips_title));
        assertEquals(View.GONE, top().findViewById(R.id.btn_tips_left).getVisibility());
        click(R.id.btn_tips_right);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong");
        // The saved reference to the original login dialog is used once the tips has closed. A
        // wrong password must then show the password toast while that dialog stays open and
        // reports nothing.
        login.findViewById(R.id.btn_login_login).performClick();
        waitToast("密码错误");
        assertTrue(login.isShowing());
        assertNull(user);
    }
}
