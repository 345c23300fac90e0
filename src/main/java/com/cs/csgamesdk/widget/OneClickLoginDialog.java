/*
 * Runs a dialog for one-tap login with the device's phone number through JiyanSDKUtil. It shows
 * the number, a carrier-specific terms label and an agreement checkbox whose state is kept in
 * preferences. A single onClick dispatches on view ids to the one-click login, the register
 * dialog, the normal login dialog, the agreement screens or the customer-service screen, and each
 * of these flows is given the same login callback. findViewById must fill the fields before
 * processLogic and setListener use them.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.JiyanSDKUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

import java.util.HashMap;
import java.util.Map;

public class OneClickLoginDialog extends BaseDialog{
	private Context mContext = null;
	private Button mBtnRegister;
	private TextView mTxtAgreenJQProtocol, mTxtBackLogin,mTxtJQProtocol,txt_register_fast_reg,txt_register_jq_private_protocol,
	txt_mobile_service_protocol;
	private CheckBox mCbxJQProtocol;
	private GameParams mGameParams;
	/**
	 * Passed on to the register dialog, the login dialog and the one-click login. The back key
	 * reports failure through it only when it is non-null.
	 */
	private CSCallback<LoginResponse> mCallback;
	private TextView login_img_username;
	private TextView mTxtService;
	
	public OneClickLoginDialog(Context context) {
		super(context, 0.9f);
		mContext = context;
	}
	
	/**
	 * 设置登录回调
	 * @param callback
	 */
	public void setCallback(CSCallback<LoginResponse> callback){
		mCallback = callback;
	}

	@Override
	public void onClick(View v) { 
		// Views are matched by resolving their resource names to ids at click time. Only the views
		// wired in setListener reach this method.
		if(v.getId() == ResourceUtil.getId(getContext(), "btn_register_register")){
			// The emulator check answers through a callback. Registration runs only when it
			// reports no limit; otherwise a toast is shown and the dialog stays open.
			EmulatorDetector.isRegisterLimited(getContext(),new EmulatorDetector.DetectCallback() {
				@Override
				public void hasLimited(boolean hasLimited) {
					if (hasLimited){
						Toast.makeText(getContext(),"暂不支持模拟器",Toast.LENGTH_SHORT).show();
					}else {
						register();
					}
				}
			});

		}
		else if(v.getId() == ResourceUtil.getId(getContext(),"txt_register_agree_jq_protocol")){
			agreenJQProtocol();
		}
		else if(v.getId() == ResourceUtil.getId(getContext(), "txt_register_back_login")){
			// Returns to the normal login dialog as a plain login: not a registration, no auto
			// login and no preset last account.
			backLogin(false, false,null);
		}
		else if(v.getId() == ResourceUtil.getId(getContext(), "txt_register_jq_protocol")){
			// The three agreement links differ only in the type code handed to showNoticeDialog.
			showNoticeDialog("yhxy");
		}
		else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_jq_private_protocol") ){
			showNoticeDialog("ysxy");
		}else if(v.getId() == ResourceUtil.getId(getContext(), "txt_mobile_service_protocol")){
			showNoticeDialog("rztk");
		}else if (v.getId() == ResourceUtil.getId(getContext(),"txt_register_fast_reg")){
			EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
				@Override
				public void hasLimited(boolean hasLimited) {
					if (hasLimited){
						Toast.makeText(getContext(),"暂不支持模拟器",Toast.LENGTH_SHORT).show();
					}else {
						// Dismisses this dialog before showing the register dialog, which gets the
						// same callback so the login result still reaches the caller.
						dismiss();
						RegisterDialog registerDialog = new RegisterDialog(mContext);
						registerDialog.setCallback(mCallback);
						registerDialog.show();
					}
				}
			});
		}else if(v.getId() == ResourceUtil.getId(getContext(),"txt_login_service")){
				String imei = DeviceManager.getInstance().getImei(getContext());
				if (TextUtils.isEmpty(imei)) {
					imei = UniqueIDUtil.getUniqueId(getContext());
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("login_account", CSGameSDK.userName);
				params.put("referer", CSGameSDK.mGameParams.getReferer());
				params.put("platform", "3");
				params.put("sdk_position", "1");
				params.put("kefu_type", "1");
				params.putAll(DevicesUtil.getpublicData(mContext));//获取公参
				// Reports the customer-service visit with the public device data merged in, and
				// ignores the response. The service screen opens right away without waiting for
				// it.
				CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "api/sdk/v1/kefu_report.php", params, null, false, new CSMasterHttpCallBack() {

					@Override
					public void onResponse(final String response) {

					}

					@Override
					public void onCancel() {

					}

				});
				Intent intent = new Intent(mContext, CSServerActivity.class);
				intent.putExtra("type", "kefu");
				mContext.startActivity(intent);
		}

	}


	/**
	 * @param type 条约类型
	 */
	private void showNoticeDialog(String type) {
		// Opens the Agreement screen as a separate activity with the type code in the "type"
		// extra.
		Intent intent = new Intent();
		intent.setClass(getContext(), Agreement.class);
		intent.putExtra("type",type);
		getContext().startActivity(intent);
	}

	private void backLogin(boolean isRegister, boolean isAutoLogin, Account account){
		dismiss();
		LoginDialog dialog = new LoginDialog(getContext());
		dialog.setIsAutoLogin(isAutoLogin);
		dialog.setCallback(mCallback);
		dialog.setIsRegister(isRegister);
		dialog.setLastLoginAccount(account);
		dialog.show();
	}
	
	private void agreenJQProtocol(){
		// Tapping the agreement text toggles the checkbox, so the label acts the same as the box.
		mCbxJQProtocol.setChecked(!mCbxJQProtocol.isChecked());
	}
	

	public void register() {
		// Stops here with a message until the agreement box is ticked.
		if (!mCbxJQProtocol.isChecked()) {
			CommonUtil.showMessage(getContext(), "请选择demogame用户协议");
			return;
		}
		// Stores the consent before dismissing, so a later dialog reads it back in processLogic.
		SharedPreferenceUtil.savePreference(mContext,"cs_agree_protocol",true);
		dismiss();
		//拉去极验SDK进行一键登录
		JiyanSDKUtil.oneClickLogin(getContext(),mCallback);
	}
	
	@Override
	protected void findViewById(){
		mBtnRegister = (Button) findViewById("btn_register_register");
		mTxtAgreenJQProtocol = (TextView) findViewById("txt_register_agree_jq_protocol");
		mTxtBackLogin = (TextView) findViewById("txt_register_back_login");
		txt_register_fast_reg = (TextView) findViewById("txt_register_fast_reg");
		mTxtJQProtocol = (TextView) findViewById("txt_register_jq_protocol");
		mCbxJQProtocol = (CheckBox) findViewById("cbx_register_jq_procotol");
		txt_register_jq_private_protocol = (TextView) findViewById("txt_register_jq_private_protocol");
		txt_mobile_service_protocol = (TextView) findViewById("txt_mobile_service_protocol");
		login_img_username = (TextView) findViewById("login_img_username");
		mTxtService = (TextView) findViewById("txt_login_service");

	}

	@Override
	protected void processLogic() {

		mGameParams = CSGameSDK.mGameParams;

		// Label text is the number returned by JiyanSDKUtil.getSecurityPhone behind a fixed
		// prefix.
		login_img_username.setText("本机号码："+JiyanSDKUtil.getSecurityPhone());


		// Maps the current network operator to one of three terms titles. For any other value the
		// label keeps the text from the layout.
		String carrier =OperatorType.getString(NetworkInfo.getOperatorType());
		if ("telecom".equals(carrier)) {
			txt_mobile_service_protocol.setText("《中国电信天翼账号服务条款》");
		}else if("unicom".equals(carrier)){
			txt_mobile_service_protocol.setText("《中国联通认证服务条款》");
		}else if("mobile".equals(carrier)){
			txt_mobile_service_protocol.setText("《中国移动认证服务条款》");
		}
		//协议状态
		boolean agreedProtocol = (boolean) SharedPreferenceUtil.getPreference(mContext, "cs_agree_protocol",false);
		if(agreedProtocol){
			mCbxJQProtocol.setChecked(true);
		}
		mCbxJQProtocol.setChecked(SpConfig.getProtocolState(mContext));
	}

	@Override
	protected void setListener(){
		// Every clickable view uses this dialog as its listener, so onClick dispatches on the view
		// id. A view added to the layout must be registered here too.
		mBtnRegister.setOnClickListener(this);
		mTxtAgreenJQProtocol.setOnClickListener(this);
		mTxtBackLogin.setOnClickListener(this);
		mTxtJQProtocol.setOnClickListener(this);
		txt_register_fast_reg.setOnClickListener(this);
		txt_register_jq_private_protocol.setOnClickListener(this);
		txt_mobile_service_protocol.setOnClickListener(this);
		mTxtService.setOnClickListener(this);
	}

	@Override
	protected void loadLayout(){
		setContentView("cs_dialog_oneclick_login");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is treated as cancelling login: the caller gets a failure callback before the
		// default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (mCallback != null){
				LoginTools.loginFailureBackUser(mCallback);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
