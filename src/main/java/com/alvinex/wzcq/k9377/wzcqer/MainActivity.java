/*
 * Binds the game's main activity to the master SDK: login, payment, role reporting, account switch
 * and quit go to the SDK, and results return to the game as JSON strings via sendCallback or
 * sendLogoutCallback. masterSDK is only set in initOnCreate, so that must run before any other
 * method here. The user from a login or switch success is kept in mUserInfo, which pay and
 * submitExtendData read for the user name, so both need a successful login first. The activity's
 * lifecycle, result and permission callbacks are forwarded to the SDK as well.
 */
package com.alvinex.wzcq.k9377.wzcqer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.csgamesdk.util.MD5;
import com.lib.csmaster.sdk.CSMasterSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import my.alvinex.common.MainActivityBase;
import my.alvinex.common.info.ExtendInfo;
import my.alvinex.common.info.PayInfo;

import org.json.JSONObject;

public class MainActivity extends MainActivityBase {
  /**
   * Callback names sent to the game: the login result and the age result.
   */
  public static final String CALLBACK_LOGIN = "OnTanWanLoginSuc";
  public static final String CALLBACK_AUTH = "OnAuthResult";
  /**
   * Null until a login or an account switch succeeds; replaced on each later success.
   */
  CSMasterGotUserInfo mUserInfo;



  /**
   * Master-SDK对象
   */
  private CSMasterSDK masterSDK;

  /**
   * On a successful switch the new user replaces mUserInfo and the game gets a logout callback. Of
   * the failure codes, only -1000103 also triggers the logout callback; the others are ignored.
   */
  private CSMasterCallBack<CSMasterGotUserInfo> switchCallback = new CSMasterCallBack<CSMasterGotUserInfo>() {

    @Override
    public void onSuccess(CSMasterGotUserInfo info) {
      mUserInfo = info;
      sendLogoutCallback("");
    }

    @Override
    public void onFailed(CSMasterErrorInfo info) {
      switch (info.getErrorCode()){
        case CSMasterHttp.ERROR_NET:
          break;
        case -100101:
          break;
        case -1000103:
          sendLogoutCallback("");
          break;
        default:
          break;
      }
    }
  };

  /**
   * 登录时的回调
   */

  private CSMasterCallBack<CSMasterGotUserInfo> loginCallBack = new CSMasterCallBack<CSMasterGotUserInfo>() {
    @Override
    public void onSuccess(CSMasterGotUserInfo userInfo) {
      // Stored before loginCallback runs, since pay and submitExtendData later read this field.
      mUserInfo = userInfo;
      loginCallback(mUserInfo);
    }

    @Override
    public void onFailed(CSMasterErrorInfo errorInfo) {
      //登录出错
    }
  };

  /**
   * Gets the SDK singleton, then registers this activity with initGameActivity before calling the
   * SDK's onCreate and the float view switch listener.
   */
  @Override
  public void initOnCreate() {
    // 获取SDK对象
    masterSDK = CSMasterSDK.getInstance();

    // 注册界面
    masterSDK.initGameActivity(this);

    //生命周期
    masterSDK.onCreate(this);

    //悬浮球切换帐号回调
    masterSDK.setFloatViewSwitchAccountListener(this, switchCallback);
  }

  @Override
  public void login() {
    masterSDK.login(this, loginCallBack);
  }


  //登录回调和防沉迷回调
  void loginCallback(CSMasterGotUserInfo userInfo) {
    // Sends userid, Token and ext, where ext holds the timestamp JSON as a string rather than a
    // nested object. The age callback is sent only after the login callback; an exception from any
    // put skips every send after it.
    try {
      JSONObject extJson = new JSONObject();
      JSONObject jsonObject = new JSONObject();
      extJson.put("timestamp", userInfo.getTimestamp());
      jsonObject.put("userid", userInfo.getUserName());
      jsonObject.put("Token", userInfo.getToken());
      jsonObject.put("ext", extJson.toString());
      sendCallback(CALLBACK_LOGIN, jsonObject.toString());
      SendAuthMsg(userInfo.getAge());
    } catch (Exception e) {
    }
  }

  /**
   * Sends a single "age" field under OnAuthResult.
   */
  void SendAuthMsg(int age){
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("age", age);
      sendCallback(CALLBACK_AUTH, jsonObject.toString());
    } catch (Exception e) {
    }
  }



  @Override
  public void login(String param) {
    // 可留空
  }

  /**
   * Builds the SDK order from the parsed payment string, with the user name taken from mUserInfo.
   */
  @Override
  public void pay(String param) {
    PayInfo payInfo = PayInfo.parse(param);

    //设置支付信息对象
    CSMasterCpPayInfo cpPayInfo = new CSMasterCpPayInfo();

    //设置渠道服务器调用支付接口时需要的用户信息
    CSMasterCpUserInfo.Builder builder = new CSMasterCpUserInfo.Builder();
    /**
     * 角色名字，角色id,用户id，等级，VIP等级，服务器编号(纯数字)，服务器名字，余额
     */
    CSMasterCpUserInfo csMasterCpUserInfo = builder
        .setRoleName(payInfo.roleName)
        .setRoleId(payInfo.roleId)
        .setUserName(mUserInfo.getUserName())
        .setGameLevel(payInfo.gameLevel)
        .setVipLevel(payInfo.vipLevel)
        .setZoneId(payInfo.zoneId)
        .setZoneName(payInfo.zoneName)
        .setBalance(payInfo.balance)
        .build();

    cpPayInfo.setCpUserInfo(csMasterCpUserInfo);
    cpPayInfo.setAmount(payInfo.amount);
    cpPayInfo.setRatio(100);
    /**
     * 商品名称
     */
    cpPayInfo.setProductName(payInfo.productName);
    cpPayInfo.setProductId(payInfo.productId);

    //必填参数:游戏名称
    cpPayInfo.setAppName(getString(R.string.app_name));
    /**
     * 可传区服id
     */
    cpPayInfo.setZoneId(payInfo.zoneId);
    /**
     * 可以传区服名称
     */
    cpPayInfo.setZoneName(payInfo.zoneName);
    /**
     * 扩展参数，会在支付回调中带回给cp
     */
    cpPayInfo.setExtraData(payInfo.extraData);

    /**
     * 必填参数:商品名称，不带数量
     */
    cpPayInfo.setProductNameNoCount(payInfo.productName);

    // amount must be a numeric string; count is amount times 100, e.g. "6" gives 600. A
    // non-numeric amount throws before the SDK is called.
    int count = Integer.parseInt(payInfo.amount) * 100;
    /**
     * 必填参数:购买数量
     */
    cpPayInfo.setCount(count);

    // 商品id 107~120 的数量传1
    if (payInfo.productId != null && !payInfo.productId.equals("")) {
      // Ids 107 to 120 inclusive override count to 1, e.g. id 110 with amount "6" sends 1 instead
      // of 600. A null or empty id keeps the amount-based count, and a non-empty id must parse as
      // an int.
      int pid = Integer.parseInt(payInfo.productId);
      if (107 <= pid && pid <= 120) {
        count = 1;
        cpPayInfo.setCount(count);
      }
    }

    // Both results are ignored here, so the game gets no callback from this payment.
    masterSDK.doPayBySDK(this, cpPayInfo, new CSMasterCallBack<Bundle>() {
      @Override
      public void onSuccess(Bundle bundle) {
      }

      @Override
      public void onFailed(CSMasterErrorInfo errorInfo) {
      }
    });
  }

  /**
   * When the SDK has its own quit UI, confirming destroys the SDK and finishes the activity, and
   * cancelling does nothing. Otherwise the game is asked to open its own quit window.
   */
  @Override
  public void logout() {
    if (masterSDK.hadPlatformQuitUI()) {
      masterSDK.quit(this, new CSMasterQuitCallBack() {
        @Override
        public void quit() {
          masterSDK.destroySDK(MainActivity.this);
          finish();
        }

        @Override
        public void cancel() {
        }
      });
    } else {
      sendOpenQuitWndCallback();
    }
  }
  /**
   * Takes the same path as an account change.
   */
  @Override
  public void logoutAccount() {
    changeAccount();
  }
  @Override
  public void changeAccount(){
    // Only a successful SDK logout notifies the game; on failure nothing is sent.
    masterSDK.logout(this, new CSMasterCallBack<String>() {
      @Override
      public void onSuccess(String s) {
        sendLogoutCallback("");
      }

      @Override
      public void onFailed(CSMasterErrorInfo errorInfo) {
      }
    });
  }

  /**
   * Reports role events to the SDK for actionType 1 to 5; any other value sends nothing.
   */
  @Override
  public void submitExtendData(String param) {
    ExtendInfo extendInfo = ExtendInfo.parse(param);

    if (extendInfo.actionType>0 && extendInfo.actionType <= 5) {
      // Seconds since the epoch; the same value goes into the sign string and setCpTimestamp, so
      // both must use this one variable.
      long timestamp = System.currentTimeMillis() / 1000;
      // Joins zone, role id, level, VIP level, power, a literal "0", total recharge divided by
      // 100, creation time divided by 1000, the timestamp and a fixed suffix, then MD5-hashes the
      // result. The "0", /100 and /1000 match the builder's first recharge, total recharge and
      // creation time values, so changing one side means changing the other.
      String gssign = extendInfo.zoneId + extendInfo.roleId + extendInfo.gameLevel + extendInfo.vipLevel + extendInfo.power + "0" +
          (extendInfo.totalRecharge / 100) + (extendInfo.roleCreateTime / 1000) + timestamp + "#CP_SIGN_KEY";
      gssign = MD5.getMD5(gssign);
      CSMasterPlatformSubUserInfo.Builder builder = new CSMasterPlatformSubUserInfo.Builder();
      // guildId is parsed from its string, with null mapped to 0, so a non-numeric guild id throws
      // here before anything is submitted.
      builder.setPower(extendInfo.power)                                       //当前角色战力值(或装备分数,或评分)
          .setProfessionId(extendInfo.professionId)                  //当前角色职业ID(或职业类型Code)
          .setProfession(extendInfo.profession)                    //当前角色职业名称
          .setGuildName(extendInfo.guildName)                      //帮派、行会、公会名称
          .setGuildId(extendInfo.guildId==null?0:Integer.parseInt(extendInfo.guildId))    //帮派、行会、公会id
          .setGuildTitleId(0)                      //当前角色所在帮派、公会职位等级
          .setGuildTitleName("无")              //当前角色所在帮派、公会职位名称
          .setGender(extendInfo.gender)                             //性别
          .setUserName(mUserInfo.getUserName())            //用户唯一ID
          .setRoleName(extendInfo.roleName)                     //角色名称
          .setRoleId(extendInfo.roleId)                         //角色ID
          .setGameLevel(extendInfo.gameLevel)                       //角色等级
          .setZoneId(extendInfo.zoneId + "")                       //游戏区id
          .setZoneName(extendInfo.zoneName)               //游戏区名称
          .setBalance(extendInfo.balance + "")                         //当前角色游戏币余额
          .setRoleCTime(extendInfo.roleCreateTime / 1000)                      //角色创建时间（秒级时间戳）
          .setVipLevel(extendInfo.vipLevel+"")                      //角色VIP等级
          .setFirstRechargeAmount("0")     //首充金额
          .setTotalRechargeAmount((extendInfo.totalRecharge/ 100) + "")    //累计充值金额
          .setCpSign(gssign)                                //sign校验串
          .setCpTimestamp(timestamp)                       //当前时间（秒级时间戳）
          .setCpSignMode("2");                           //签名方法(1=rsa加密，2=md5加密)

      // friendsJson maps keys to strings split on "#", e.g. "1001#2#Name" gives roleid "1001",
      // nexusid 2, nexusname "Name" and intimacy 0. Values with fewer than three parts are
      // skipped, and an empty object never calls setFriendsList.
      ArrayList<Map<String, Object>> list = new ArrayList<>();
      try {
        JSONObject friendsJson = new JSONObject(extendInfo.friendsJson);
        Iterator<String> it = friendsJson.keys();
        while (it.hasNext()) {
          String key = it.next();
          String[] fields = ((String) friendsJson.get(key)).split("#");
          if (fields.length >= 3) {
            Map<String, Object> friend = new HashMap<>();
            friend.put("roleid", fields[0]);
            friend.put("intimacy", 0);
            friend.put("nexusid", Integer.parseInt(fields[1]));
            friend.put("nexusname", fields[2]);
            list.add(friend);
          }
          builder.setFriendsList(list);
        }
      } catch (Exception e) {
        // A parse error, including a non-numeric nexusid or a non-string value, sets the friends
        // list to null and the role data is still submitted.
        builder.setFriendsList(null);
      }
      // Each action type maps to one SDK game action, and the builder is built separately in each
      // case.
      switch (extendInfo.actionType) {
        case 1:// 选区
          masterSDK.submitUserInfo(this, CSMasterGameAction.ENTER_SERVER, builder.build());
          break;
        case 2:// 创建角色
          masterSDK.submitUserInfo(this, CSMasterGameAction.CREATE_ROLE, builder.build());
          break;
        case 3:// 登入游戏
          masterSDK.submitUserInfo(this, CSMasterGameAction.LOGIN, builder.build());
          break;
        case 4:// 升级
          masterSDK.submitUserInfo(this, CSMasterGameAction.LEVEL_UP, builder.build());
          break;
        case 5:// 角色登出
          masterSDK.submitUserInfo(this, CSMasterGameAction.ROLE_LOGOUT, builder.build());
          break;
      }
    }
  }

  /**
   * These result and state callbacks call super first, then pass the same arguments to the SDK.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    masterSDK.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    masterSDK.onNewIntent(this, intent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    masterSDK.onConfigurationChanged(this, newConfig);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    masterSDK.onSaveInstanceState(this, outState);
  }

  /**
   * onStart, onResume, onPause, onStop, onRestart and onDestroy call the SDK before super, the
   * reverse of the callbacks above.
   */
  @Override
  public void onStart() {
    masterSDK.onStart(this);
    super.onStart();
  }

  @Override
  public void onResume() {
    masterSDK.onResume(this);
    super.onResume();
  }

  @Override
  public void onPause() {
    masterSDK.onPause(this);
    super.onPause();
  }

  @Override
  public void onStop() {
    masterSDK.onStop(this);
    super.onStop();
  }

  @Override
  protected void onRestart() {
    masterSDK.onRestart(this);
    super.onRestart();
  }

  @Override
  public void onDestroy() {
    masterSDK.onDestroy(this);
    super.onDestroy();
  }

  /**
   * Same SDK quit flow as logout. Without an SDK quit UI, a local confirm dialog is shown here
   * instead of notifying the game: confirming destroys the SDK and finishes, cancelling does
   * nothing.
   */
  @Override
  public void onBackPressed() {
    if ( masterSDK.hadPlatformQuitUI()) {
      masterSDK.quit(this, new CSMasterQuitCallBack() {
        @Override
        public void quit() {
          masterSDK.destroySDK(MainActivity.this);
          finish();
        }

        @Override
        public void cancel() {
        }
      });
    } else {
      new AlertDialog.Builder(this)
          .setTitle("确认退出游戏？")
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              masterSDK.destroySDK(MainActivity.this);
              finish();
            }
          })
          .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          })
          .show();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Reads the singleton through getInstance rather than the masterSDK field.
    CSMasterSDK.getInstance().onWindowFocusChanged(hasFocus);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    masterSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }



}
