/*
 * Lets page JavaScript in a game WebView act on the hosting Activity and on the report center.
 * Script can close the Activity, start the mini-app payment on it, and send JSON events that
 * reportCenterV3 splits into fixed fields and extras.
 */
package com.cs.csgamesdk.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cs.csgamesdk.ui.CSGameWebviewActivity;
import com.cs.csgamesdk.util.Logger;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给游戏WebView 调用的JS 接口。
 * 
 */
public class CSJSImpl{
	private String Tag = "CSJSImpl";
	private Activity mActivity;
	private WebView webView;
	public CSJSImpl(Activity activity, WebView webView) {
		this.mActivity = activity;
		this.webView = webView;
	}

	/**
	 * 关闭页面
	 */
	@JavascriptInterface
	public void closeUI(String json) {
		Logger.e(Tag,"closeUI--");
		// Finishes the hosting Activity only when one was given to the constructor.
		if (mActivity != null) {
			mActivity.finish();
		}
	}
	//调用小程序支付
	@JavascriptInterface
	public void miniAppPay() {
		// mActivity must be a CSGameWebviewActivity, because it is cast to that type to start the
		// payment.
		Logger.e(Tag,"miniAppPay--");
		((CSGameWebviewActivity) mActivity).miniAppPay();
	}
	@JavascriptInterface
	public void setReferer(String referer) {
		// Only logs the value; nothing is stored.
		Logger.e(Tag,"服务器回传--setReferer:"+referer);
	}
	@JavascriptInterface
	public void reportCenterV3(String json) {
		//处理后报点
		TreeMap<String, Object> extra = new TreeMap<>();
		// Every key is first copied as a string into a TreeMap, so the extras are sorted by key.
		// The four fixed fields are then read, with 0 or an empty string as defaults, and removed
		// from the extras. For example, action_id 5, event_type click and level 3 report action 5,
		// type click, value 0, an empty reason and extras {level=3}.
		try {
			JSONObject jo = new JSONObject(json);
			Iterator<String> iterator = jo.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				extra.put(key,jo.optString(key));
			}
			int action_id = jo.optInt("action_id");
			String event_type = jo.optString("event_type");
			int action_value = jo.optInt("action_value");
			String reason = jo.optString("reason");
			if(extra.containsKey("action_id")){
				extra.remove("action_id");
			}
			if(extra.containsKey("event_type")){
				extra.remove("event_type");
			}
			if(extra.containsKey("action_value")){
				extra.remove("action_value");
			}
			if(extra.containsKey("reason")){
				extra.remove("reason");
			}
			ReportCenterManager.getInstance().reportEvent(new EventItem(action_id, event_type, action_value,"",reason, true), extra);
		} catch (JSONException e) {
			// Malformed JSON only prints a stack trace, and no event is reported.
			e.printStackTrace();
		}
	}
}
