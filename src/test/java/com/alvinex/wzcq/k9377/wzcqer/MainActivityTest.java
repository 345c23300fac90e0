/*
 * Robolectric tests that drive MainActivity's entry points and check what reaches the game, the
 * SDKs and the network. Messages to the game are read from UnityPlayer.messages. Pay and role
 * submissions are captured by a recording CSMasterSDK subclass swapped into the SDK's static
 * instance field. Network answers are read back from ShadowLog. Accounts are created on
 * StandInServer, and login goes through the real login dialogs.
 */
package com.alvinex.wzcq.k9377.wzcqer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.PayActivity;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.widget.CSMasterWebviewActivity;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import my.alvinex.common.MainActivityBase;
import standin.Accounts;
import standin.StandInServer;
import testing.Ui;

/** The engine's calls into MainActivity, each followed through the master and channel SDKs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Static, so account names stay distinct across every test in the run; login also adds a
   * nanoTime suffix.
   */
  private static int users;
  /**
   * Filled by the recording SDK in call order, and new for each test instance.
   */
  private final List<CSMasterCpPayInfo> pays = new ArrayList<>();
  private final List<CSMasterGameAction> actions = new ArrayList<>();
  private final List<CSMasterPlatformSubUserInfo> roles = new ArrayList<>();
  /**
   * Passed to initApplication; tests later add keys such as switchpay or grade to its map, and the
   * SDK reads them from this same object.
   */
  private final CSMasterConfig config = new CSMasterConfig();
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void setUp() {
    StandInServer.start();
    UnityPlayer.messages.clear();
    // A fresh master SDK (the shipped settings) that notes what MainActivity hands it.
    CSMasterSDK sdk = new CSMasterSDK() {
      @Override
      public void doPayBySDK(Context context, CSMasterCpPayInfo info, CSMasterCallBack<Bundle> callBack) {
        // Each call is recorded, then passed on unchanged to the real implementation.
        pays.add(info);
        super.doPayBySDK(context, info, callBack);
      }

      @Override
      public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo info) {
        actions.add(action);
        roles.add(info);
        super.submitUserInfo(context, action, info);
      }
    };
    sdk.initApplication(RuntimeEnvironment.getApplication(), config);
    // Swapped in before the activity is built, so every SDK call MainActivity makes from creation
    // onward reaches this recorder.
    ReflectionHelpers.setStaticField(CSMasterSDK.class, "masterSDk", sdk);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  @After
  public void tearDown() {
    // Resets the statics a test may change (the debug flag, the float menu and the SDK instance)
    // so the next test starts clean.
    Logger.isDebugLog = false;
    FloatMenuManager.getInstance().hideFloatMenu();
    ReflectionHelpers.setStaticField(CSMasterSDK.class, "masterSDk", null);
  }

  static Dialog click(String id) {
    // Uses the newest dialog and resolves the id by resource name through ResourceUtil. The dialog
    // returned is the newest one after the click, which may be a new one the click opened.
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
    Ui.idle();
    return ShadowDialog.getLatestDialog();
  }

  static void type(Dialog dialog, String id, String text) {
    ((EditText) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id))).setText(text);
  }

  /** The game's message of that name, or null. */
  static String message(String name) {
    // Iterates a copy so messages added during the loop do not disturb it. Entries read "name
    // payload" and the first match wins; an entry of just the name and a space gives "".
    for (String m : new ArrayList<>(UnityPlayer.messages)) {
      if (m.startsWith(name + " ")) {
        return m.substring(name.length() + 1);
      }
    }
    return null;
  }

  /** The engine calls login(); the player signs in on the account login screen (each step named to screen). */
  static Accounts.User login(MainActivity activity, String oldUsername, Consumer<String> screen) {
    // Names differ on every call through the counter and the time suffix; with users at 1, the
    // phone becomes 13900001001.
    Accounts.User user = StandInServer.get().accounts.create("bridge" + (++users) + System.nanoTime() % 100000, "pw123456");
    user.phone = "1390000" + (1000 + users);
    user.realName = "张三";
    user.idCard = "110101199001011234";
    user.oldUsername = oldUsername;
    activity.login();
    Ui.idle();
    screen.accept("choose-login");
    // From here on the account screen is the newest dialog, so the typing and the login click act
    // on it.
    Dialog dialog = click("btn_choose_account_login");
    type(dialog, "et_login_username", user.name);
    type(dialog, "et_login_password", user.password);
    screen.accept("account-login");
    click("btn_login_login");
    // Each pass idles the main looper for 250 ms, until the auth callback message arrives and
    // marks the login as finished.
    Ui.waitFor(() -> {
      screen.accept("login");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
      return message(MainActivity.CALLBACK_AUTH) != null;
    });
    return user;
  }

  @Test
  public void loginSendsTheUserAndTheAgeToTheGame() throws Exception {
    Accounts.User user = login(activity, "", step -> { });
    JSONObject result = new JSONObject(message(MainActivity.CALLBACK_LOGIN));
    assertEquals(user.name, result.getString("userid"));
    assertEquals(user.token, result.getString("Token"));
    // ext is itself JSON text inside the result, and it must carry a numeric timestamp.
    assertTrue(new JSONObject(result.getString("ext")).getString("timestamp").matches("\\d+"));
    // The expectation is computed from the current year, so it holds in any year.
    assertEquals(java.time.Year.now().getValue() - 1990, new JSONObject(message(MainActivity.CALLBACK_AUTH)).getInt("age"));
  }

  @Test
  public void payOpensThePayPageOncePerIntervalUnderTheOldUsername() throws Exception {
    login(activity, "old_name", step -> { });
    // extraData holds "&" and a space, which the web payment link must carry encoded and give back
    // intact.
    String order = "{\"roleName\":\"r\",\"roleId\":\"9\",\"gameLevel\":\"3\",\"vipLevel\":\"1\",\"zoneId\":\"7\","
        + "\"zoneName\":\"s7\",\"balance\":\"0\",\"amount\":\"6\",\"productName\":\"gold\",\"productId\":\"101\",\"extraData\":\"x1&k=v 1\"}";
    activity.pay(order);
    Intent page = shadowOf(activity).getNextStartedActivity();
    assertEquals(PayActivity.class.getName(), page.getComponent().getClassName());
    // The pay page opens under the old username given at login, not under the account's name.
    assertEquals("old_name", page.getStringExtra("userName"));
    assertEquals("6", page.getStringExtra("total_fee"));
    assertEquals("7", page.getStringExtra("server"));

    activity.pay(order);
    assertNull("a second tap inside the interval is refused", shadowOf(activity).getNextStartedActivity());

    // Turning switchpay on and calling onCreate again sends the next pay to the web page;
    // startTime is zeroed so that pay is not refused as a repeat within the interval.
    config.getSdkConfigMap().put("switchpay", "true");
    CSMasterSDK.getInstance().onCreate(activity);
    ReflectionHelpers.setField(CSMasterSDK.getInstance(), "startTime", 0L);
    activity.pay(order);
    Intent h5 = shadowOf(activity).getNextStartedActivity();
    assertEquals(CSMasterWebviewActivity.class.getName(), h5.getComponent().getClassName());
    // The URL must contain these four parameters in this order.
    assertTrue(h5.getStringExtra("url"), h5.getStringExtra("url").contains("username=old_name&amount=6&gid=1001&_server=7"));
    assertEquals("x1&k=v 1", android.net.Uri.parse(h5.getStringExtra("url")).getQueryParameter("extra_info"));
    android.view.ViewGroup content = Robolectric.buildActivity(CSMasterWebviewActivity.class, h5).setup().get().findViewById(android.R.id.content);
    // Building the web activity from the same intent must load exactly that URL in its first child
    // WebView.
    assertEquals(h5.getStringExtra("url"), shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
  }

  @Test
  public void payCountIsOneForProductIds107To120() throws Exception {
    // Sets the user directly, so pay works without a login.
    activity.mUserInfo = new CSMasterGotUserInfo(new JSONObject("{\"username\":\"u1\"}"));
    for (String id : new String[] {"106", "107", "120", "121", ""}) {
      activity.pay("{\"amount\":\"6\",\"productId\":\"" + id + "\",\"zoneId\":\"1\"}");
    }
    int[] counts = new int[pays.size()];
    for (int i = 0; i < counts.length; i++) {
      counts[i] = pays.get(i).getCount();
    }
    // Only product ids 107 through 120 get a count of 1; 106, 121 and an empty id keep 600 at
    // amount 6.
    assertEquals("[600, 1, 1, 600, 600]", java.util.Arrays.toString(counts));
  }

  @Test
  public void submitExtendDataReportsEveryActionSigned() throws Exception {
    login(activity, "", step -> { });
    // The ShadowLog scan below depends on these answers being logged.
    Logger.isDebugLog = true; // the SDK logs each report's answer
    // Types 0 and 6 lie outside the range 1 to 5, so seven submissions yield five actions.
    for (int type = 0; type <= 6; type++) {
      activity.submitExtendData("{\"actionType\":" + type + ",\"zoneId\":7,\"zoneName\":\"天命 7服\",\"roleId\":\"r9\","
          + "\"roleName\":\"青衣+77\",\"gameLevel\":\"12\",\"vipLevel\":2,\"power\":300,\"totalRecharge\":1200,"
          + "\"roleCreateTime\":1700000000000,\"guildId\":\"5\",\"friendsJson\":{\"a\":\"r2#3#friend\",\"b\":\"bad\"}}");
    }
    assertEquals(java.util.Arrays.asList(CSMasterGameAction.ENTER_SERVER, CSMasterGameAction.CREATE_ROLE,
        CSMasterGameAction.LOGIN, CSMasterGameAction.LEVEL_UP, CSMasterGameAction.ROLE_LOGOUT), actions);
    CSMasterPlatformSubUserInfo role = roles.get(0);
    // The sign covers zone, role id, level, vip, power, then "0", the 1200 total recharge as 12,
    // and the creation time of 1700000000000 ms as 1700000000 seconds, followed by the timestamp
    // and the key suffix.
    assertEquals(MD5.getMD5("7" + "r9" + "12" + 2 + 300 + "0" + 12 + 1700000000 + role.getCpTimestamp() + "#CP_SIGN_KEY"), role.getCpSign());
    org.json.JSONArray friends = new org.json.JSONArray(role.buildQihoo360FriendList());
    // Only "r2#3#friend" splits into roleid, nexusid and nexusname; "bad" has no separators and is
    // dropped.
    assertEquals(1, friends.length());
    assertEquals("r2 3 friend", friends.getJSONObject(0).getString("roleid") + " "
        + friends.getJSONObject(0).getInt("nexusid") + " " + friends.getJSONObject(0).getString("nexusname"));
    Application app = RuntimeEnvironment.getApplication();
    // The zone and role ids are also kept in the SDK's preferences.
    assertEquals("7", SharedPreferenceUtil.getPreference(app, "cs_zone_id", ""));
    assertEquals("r9", SharedPreferenceUtil.getPreference(app, "cs_role_id", ""));
    List<String> answers = new ArrayList<>();
    List<String> sent = new ArrayList<>();
    Ui.waitFor(() -> {
      answers.clear();
      sent.clear(); // each enterdata and ReportRole body, as one decode gives its names back
      for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NC_Network_Request")) {
        // The JSON body follows the five-character prefix, so substring(5) leaves only the body.
        if (item.msg.startsWith("请求参数：") && item.msg.contains("role_name")) {
          com.alibaba.fastjson.JSONObject body = JSON.parseObject(item.msg.substring(5));
          // URLDecoder turns "+" into a space, so "青衣+77" coming back intact shows that the plus
          // sign was percent-encoded.
          sent.add(URLDecoder.decode(body.getString("role_name"), StandardCharsets.UTF_8) + " / "
              + URLDecoder.decode(body.getString("server_name"), StandardCharsets.UTF_8));
        }
      }
      for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CSGameSDK")) {
        if (item.msg.startsWith("/api.php?m=game&c=ReportRole&a=push : ")) {
          answers.add(JSON.parseObject(item.msg.substring(item.msg.indexOf('{'))).getString("msg"));
        }
      }
      // Polling ends once three ReportRole answers are logged; each pass rebuilds both lists from
      // empty.
      return answers.size() == 3;
    });
    assertEquals("[上报成功, 上报成功, 上报成功]", answers.toString());
    assertTrue(sent.size() > 3); // the three reports and enterdata
    // Every captured body, however many there are, must decode to the same role and server names.
    assertEquals(java.util.Collections.nCopies(sent.size(), "青衣+77 / 天命 7服"), sent);
  }

  @Test
  public void levelUpStartsToutiaoFromTheConfiguredGradeOnly() throws Exception {
    // With grade 10, level-ups below that grade must produce no tracking log.
    config.getSdkConfigMap().put("grade", "10");
    activity.mUserInfo = new CSMasterGotUserInfo(new JSONObject("{\"username\":\"u3\"}"));
    ReflectionHelpers.setField(CSMasterSDK.getInstance(), "userName", "u3");
    activity.changeAccount(); // closes the Toutiao switch; the next account's level-ups open it again
    List<String> events = new ArrayList<>();
    for (int level = 9; level <= 11; level++) {
      // Cleared for each level, so each entry lists only that level's log lines.
      ShadowLog.clear();
      activity.submitExtendData("{\"actionType\":4,\"zoneId\":7,\"roleId\":\"r9\",\"gameLevel\":\"" + level + "\"}");
      List<String> messages = new ArrayList<>();
      for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ToutiaoSDKUtil")) {
        messages.add(item.msg);
      }
      events.add(level + ":" + messages);
    }
    // Level 9 logs nothing; level 10 initialises the channel and creates the role before its first
    // update; level 11 only updates.
    assertEquals("[9:[], 10:[init channel csgame_test, createRole r9, roleUpdate 10], 11:[roleUpdate 11]]", events.toString());
  }

  @Test
  public void changeAccountAndTheSdkLogoutTellTheGame() {
    activity.changeAccount();
    // The logout callback carries an empty payload.
    assertEquals("", message(MainActivityBase.CALLBACK_LOGOUT));
    // Cleared so the second check sees only what the SDK's own logout listener sends.
    UnityPlayer.messages.clear();
    CSGameSDK.listener.onLogout();
    assertEquals("", message(MainActivityBase.CALLBACK_LOGOUT));
  }

  @Test
  public void quitAsksFirstAndFinishesOnConfirm() {
    activity.onBackPressed();
    // The left button of the quit prompt cancels; logout() opens a prompt with the same buttons,
    // whose right button confirms.
    click("btn_tips_left");
    assertFalse(activity.isFinishing());
    activity.logout();
    click("btn_tips_right");
    assertTrue(activity.isFinishing());
  }

  @Test
  public void pauseAndResumeReachTheSdkFloatBall() {
    login(activity, "", step -> { });
    controller.pause();
    // Pausing must remove the SDK's float ball view, and resuming must create it again.
    assertNull(ReflectionHelpers.getField(FloatMenuManager.getInstance(), "floatBallView"));
    controller.resume();
    assertNotNull(ReflectionHelpers.getField(FloatMenuManager.getInstance(), "floatBallView"));
  }
}
