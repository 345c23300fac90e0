/*
 * Offers the player three support routes from the float menu. The first dials a hotline number
 * kept in shared preferences. The second reports the visit to kefu_report and opens the in-SDK
 * support screen. The third opens the appeal screen. Both screens are the same CSServerActivity,
 * told apart by its "type" extra. The dialog loads nothing on its own; all work starts from a
 * click.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import java.util.HashMap;
import java.util.Map;

public class CSKefuDialog extends BaseFloatDialog {

	private ImageView cs_imageview_close;
	private RelativeLayout relativeLayout_titlebar_back;
	private RelativeLayout cs_relativeLayout_phone_kefu,cs_relativeLayout_zaixian_kefu,cs_relativeLayout_account_shensu;
	/**
	 * Holds the context from the constructor. It is used to start activities and to reopen the
	 * float menu on back.
	 */
	private Context mContext;
	public CSKefuDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void findViewById() {
		cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
		relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
		cs_relativeLayout_phone_kefu = (RelativeLayout) findViewById("cs_relativeLayout_phone_kefu");
		cs_relativeLayout_zaixian_kefu = (RelativeLayout) findViewById("cs_relativeLayout_zaixian_kefu");
		cs_relativeLayout_account_shensu = (RelativeLayout) findViewById("cs_relativeLayout_account_shensu");
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		cs_imageview_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				CSFloatViewManage.showFloatDialog(mContext);
			}
		});
		
		cs_relativeLayout_phone_kefu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Nothing happens when no number has been stored, because the lookup then
					// returns its empty default. The number is read a second time to build the
					// URI.
					if (!TextUtils.isEmpty((String)SharedPreferenceUtil.getPreference(getContext(),"hotLine_phone_number", ""))) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call. Any exception from building or starting the
						// intent is swallowed, so a device that cannot handle it simply ignores
						// the tap.
						Intent intent = new Intent(Intent.ACTION_DIAL);
				        Uri data = Uri.parse("tel:" + SharedPreferenceUtil.getPreference(getContext(),"hotLine_phone_number", ""));
				        intent.setData(data);
				        getContext().startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		});
		
		cs_relativeLayout_zaixian_kefu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String device_imei = DeviceManager.getInstance().getImei(getContext());
				if (TextUtils.isEmpty(device_imei)) {
					UniqueIDUtil.getUniqueId(getContext());
				}
				
				// The report carries fixed platform, position and kefu_type values plus the common
				// device data. putAll runs last, so any matching key from DevicesUtil overwrites a
				// value put above.
				Map<String, Object> params = new HashMap<>();
				params.put("login_account", CSGameSDK.userName);
				params.put("referer", CSGameSDK.mGameParams.getReferer());
				params.put("platform", "3");
				params.put("sdk_position", "2");
				params.put("kefu_type", "1");
				params.putAll(DevicesUtil.getpublicData(mContext));
				
				
				// The report is fire-and-forget: both callbacks are empty. The support screen
				// below opens right away without waiting for the request.
				CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "api/sdk/v1/kefu_report.php", params, null, false, new CSMasterHttpCallBack() {
					
					@Override
					public void onResponse(String json) {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				});
				Intent intent = new Intent(mContext, CSServerActivity.class);
				intent.putExtra("type", "kefu");
				mContext.startActivity(intent);
			}
		});
		
		cs_relativeLayout_account_shensu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This opens the same activity as online support, selected by the "shensu" type
				// and sent without any report.
				Intent intent = new Intent(mContext, CSServerActivity.class);
				intent.putExtra("type", "shensu");
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_kefu_dialog");
	}

}
