/*
 * Shows a short message banner as a window near the top of the screen, removes it after a set
 * number of seconds, and on tap reports the message as read and opens its page in a floating web
 * view. The three-argument show adds the current game id and user name to the page address, then
 * passes to the four-argument show with a five-second duration. The four-argument show builds the
 * view, adds it through the WindowManager and schedules its removal on a Handler.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSFloatWebview;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息弹出管理类
 */
public class NotificationWindowManager {

	/**
	 * Used to inflate the banner, get the window service, send the read report and open the web
	 * view.
	 */
	private Context mContext;
	
	public NotificationWindowManager(Context context){
		mContext = context;
	}
	
	/**
	 * 显示
	 * @param msg
	 * @param url
	 * @param id
	 */
	public void show(String msg, String url, final String id){
		if(!TextUtils.isEmpty(url)){
			// Picks the separator so the query stays valid. For example, "page" becomes
			// "page?game_id=G&username=U", while "page?a=1" becomes
			// "page?a=1&game_id=G&username=U". A null or empty url is passed on unchanged.
			if (!url.contains("?")) {
				url = url + "?game_id=" + CSGameSDK.mGameParams.getGameId() + "&username=" + CSGameSDK.userName;
			} else {
				url = url + "&game_id=" + CSGameSDK.mGameParams.getGameId() + "&username=" + CSGameSDK.userName;
			}
		}
		show(msg, url, 5, id);
	}
	
	/**
	 * 显示
	 * @param msg
	 * @param url
	 * @param notifyShowTime 消息弹出时间
	 * @param id
	 */
	public void show(String msg, final String url, int notifyShowTime, final String id){
		final View contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_toast_msg_notification"), null);

        TextView tv = contentView.findViewById(ResourceUtil.getId(mContext, "tv_cs_msg_notify"));
        tv.setText(msg);
        // Tapping the banner sends a read report whose response is ignored, then opens the url in
        // the web view without waiting for that report.
        contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", id);
				params.put("type", "sdk_login_hint");
				params.put("game_id", CSGameSDK.mGameParams.getGameId());
				params.put("username", CSGameSDK.userName);
				CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "api/sdk/v1/msg_read.php", params, null, false, new CSMasterHttpCallBack() {
					
					@Override
					public void onResponse(final String response) {
						
					}
					
					@Override
					public void onCancel() {
					}
				});
				final CSFloatWebview csFloatWebview = new CSFloatWebview(mContext, url, "消息详情", "");
				csFloatWebview.show();
			}
		});

        // Held in a one-element array so the delayed Runnable can clear it while the variable
        // itself stays final.
        final WindowManager[] windowManager = {(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)};
		if(windowManager[0] != null){
	        LayoutParams layoutParams = new LayoutParams();
	        // Not focusable and not touch modal, so the game keeps key input and touches outside
	        // the banner still reach it.
	        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
	        layoutParams.format = PixelFormat.TRANSLUCENT;
	        layoutParams.gravity = Gravity.TOP;
	        layoutParams.y = 100;
	        layoutParams.height = 140;
	        // Multiplies before dividing in integer math: a 1080-pixel-wide screen gives 9720 / 10
	        // = 972 pixels.
	        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels * 9/10;
	
	        windowManager[0].addView(contentView, layoutParams);
	        
	        // The Handler binds to the calling thread's Looper, so show must be called from a
	        // thread that has one. A time of 5 seconds becomes a 5000 ms delay.
	        new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					if(windowManager[0] != null){
						windowManager[0].removeViewImmediate(contentView);
						windowManager[0] = null;
					}
				}
	        	
	        }, notifyShowTime * 1000);
		}
	}
}
