/*
 * Exposes Java methods as @JavascriptInterface calls for a page shown in a WebView inside a
 * Dialog. The Dialog and the WebView passed to the constructor are shared by the methods: closeUI
 * and bindWechat close the dialog, and the bind-phone and real-name dialogs reload the WebView
 * once they are dismissed. The other methods return saved role and server data as JSON, copy or
 * share text, and start external apps or the browser through CSGameSDK.mContext. Most app launches
 * show a toast when the target app is missing or cannot be started.
 */
package com.cs.csgamesdk.js;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSBindMobileDialog;
import com.cs.csgamesdk.util.CheckClientUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.ShareUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.WechatUtil;
import com.cs.csgamesdk.widget.CSInviteCodeDialog;
import com.cs.csgamesdk.widget.CertificationDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提供给游戏WebView 调用的JS 接口。主要是浮窗跳转的h5
 * 
 */
public class CSFloatWebviewJSImpl{
	/**
	 * The dialog hosting the page. closeUI cancels it and bindWechat dismisses it; it may be null.
	 */
	private Dialog mDialog;
	/**
	 * The WebView to reload after the bind-phone or real-name dialog closes. If it is null, no
	 * reload happens.
	 */
	private WebView webView;
	public CSFloatWebviewJSImpl(Dialog dialog, WebView webView) {
		this.mDialog = dialog;
		this.webView = webView;
	}

	// 关闭UI ， 即关闭WebView 界面（取消弹框，悬浮球随之回来）
	@JavascriptInterface
	public void closeUI() {
		// Uses cancel rather than dismiss, so any cancel listener on the dialog also runs.
		if (mDialog != null) {
			mDialog.cancel();
		}

	}

	// js传递给剪贴板的文本内容
	@JavascriptInterface
	public void copyTextToClipboard(String text) {
		Logger.e("JS","copyTextToClipboard text=="+text);
		DevicesUtil.copyTextToClipboard(CSGameSDK.mContext, text);
	}

	/**
	 * Returns one JSON object for the page. screens is always horizontal, the role and server
	 * fields come from preferences (empty string when unset), and game_id comes from
	 * CSGameSDK.mGameParams. The saved server id is sent as _server_id, while server_id is always
	 * 1.
	 */
	@JavascriptInterface
	public String getParam() {
		Map<String, String> map = new HashMap<>();
		map.put("screens", "horizontal");
		map.put("username", CSGameSDK.userName);
		//角色信息
		map.put("role_id", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_id", ""));
		map.put("role_name", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_name", ""));
		map.put("role_level", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_level", ""));
		map.put("role_vip", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_vip", ""));
		map.put("role_power", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_power", ""));
		//游戏信息
		map.put("_server_id", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs__server_id", ""));
		map.put("server_name", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_server_name", ""));
		map.put("game_id", CSGameSDK.mGameParams.getGameId());
		//额外的角色2.0数据
		map.put("create_role_time", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_create_role_time", ""));
		map.put("role_first_money", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_first_money", ""));
		map.put("role_total_money", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_total_money", ""));
		//----
		map.put("session_id", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "session_id", ""));

        //固定为1
        map.put("server_id", "1");

		return new JSONObject(map).toString();
	}

	// 绑定手机号
	@JavascriptInterface
	public void bindMobile() {
		// Opens the phone-binding dialog with the source tag from_red_bag. Whenever it is
		// dismissed, for any reason, the page is loaded again.
		CSBindMobileDialog csBindMobileDialog = new CSBindMobileDialog(CSGameSDK.mContext,"from_red_bag");
		csBindMobileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 绑定手机号弹框关闭后刷新一下
				if (webView != null) {
					// post runs the reload on the thread the WebView belongs to.
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.reload();
						}
					});
				}
			}
		});
		csBindMobileDialog.show();
	}

	// 实名认证
	@JavascriptInterface
	public void realNameAuth() {
		// The scale 1.0f and setParams(false, 0) are passed as they stand. As with bindMobile,
		// dismissing the dialog reloads the page.
		CertificationDialog certificationDialog = new CertificationDialog(CSGameSDK.mContext, 1.0f);
		certificationDialog.setParams(false, 0);
		certificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 实名认证弹框关闭后刷新一下
				if (webView != null) {
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.reload();
						}
					});
				}
			}
		});
		certificationDialog.show();
	}

	// 填写邀请码
	@JavascriptInterface
	public void fillInvitationCode() {
		// Shows the invite-code dialog without a dismiss listener, so the page is not reloaded
		// afterward.
		CSInviteCodeDialog csInviteCodeDialog = new CSInviteCodeDialog(CSGameSDK.mContext);
		csInviteCodeDialog.show();
	}

	// 分享文本
	@JavascriptInterface
	public void shareText(String channel, String text) {
		// Passes the channel string to ShareUtils exactly as the page sends it.
		ShareUtils.shareText(CSGameSDK.mContext, channel, text);
	}

	// 绑定微信
	@JavascriptInterface
	public void bindWechat() {
		// Only when the client is installed does this call WechatUtil.login and then dismiss the
		// dialog. Otherwise a long toast asks the user to install it, and the dialog stays open.
		if (CheckClientUtil.isWxInstall(CSGameSDK.mContext)) {
			WechatUtil.login();
			//唤起微信后关闭弹框
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}else{
			Toast.makeText(CSGameSDK.mContext,"请安装微信客户端",Toast.LENGTH_LONG).show();
		}
	}

	// 绑定微信方式
	@JavascriptInterface
	public String getBindWechatMethod() {
		// The page receives 0 when WechatUtil.OPEN is true and 1 otherwise, both as strings.
		if (WechatUtil.OPEN) {
			return "0";
		} else {
			return "1";
		}
	}

	// go to weChat
	@JavascriptInterface
	public void goWechat() {
		if (CheckClientUtil.isWxInstall(CSGameSDK.mContext)) {
			// A fresh MAIN/LAUNCHER intent takes the component of the package's launch intent.
			// FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an Activity.
			Intent launchIntent = CSGameSDK.mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(launchIntent.getComponent());
			CSGameSDK.mContext.startActivity(intent);
		}else{
			Toast.makeText(CSGameSDK.mContext,"请安装微信客户端",Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 跳转QQ群
	 * @param QQGroupKey
	 */
	@JavascriptInterface
	public void jumpQQGroup(String QQGroupKey) {
		Logger.e("JS","jumpQQGroup=="+QQGroupKey);
		// A null key is only logged, and nothing is launched.
		if(QQGroupKey!=null){
			Intent intent = new Intent();
			// The inner address is already percent-encoded, and the key is appended to it raw as
			// its last query value.
			intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=" + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+QQGroupKey));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				CSGameSDK.mContext.startActivity(intent);
			} catch (Exception e) {
				// Any failure to start the activity, such as no app handling the scheme, shows a
				// toast instead of throwing.
				Toast.makeText(CSGameSDK.mContext, "您未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
			}
		}else {
			Logger.e("JS","qqGroup QQGroupKey==null");
		}

	}

    /**
     * 跳转QQ聊天
     *
     * @param qqNum QQ号码
     */
    @JavascriptInterface
    public void jumpQQ(String qqNum) {
		Logger.e("JS","jumpQQ=="+qqNum);
        try {
            // qqNum is put into the URI as it is. A failure to start the activity shows a toast.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;
            CSGameSDK.mContext.startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        } catch (Exception e) {
            Toast.makeText(CSGameSDK.mContext, "您未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
        }
    }
    // 跳转外部浏览器
    @JavascriptInterface
    public void jumpPhoneBrowser(String url) {
		Logger.e("JS","跳转外部浏览器 ==" +url);

        try {
            // A URL that fails to parse or to start, for example one with no handling app, is only
            // logged. The user sees nothing.
            Uri uri = Uri.parse(url);
            //打开浏览器
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            CSGameSDK.mContext.startActivity(intent);
        } catch (Exception e) {
            Logger.e("JS", "跳转外部浏览器失败：" + e);
        }

    }
}
