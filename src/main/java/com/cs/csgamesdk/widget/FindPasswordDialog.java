/*
 * Runs the forgot-password dialog, which has three panels switched by tab buttons: reset by phone
 * code, reset by security question, and a list of up to five recent local accounts. The overridden
 * hooks inflate the layout by name, bind the views, load the account history and wire the
 * listeners. On the phone path, the send-code button checks the username and fetches the bound
 * mobile number, then picks a captcha, sends the SMS and starts a 60-second countdown;
 * submit_mobile then posts the code and the new password. On success, either reset path updates
 * the saved account, broadcasts the new credentials inside this package and closes the dialog.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.LoginAccountAdapter;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.CSCheckUserNameBean;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.bean.ResponseBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FindPasswordDialog 找回密码弹窗：手机验证码找回、密保问题找回、本地历史账号三个tab
 */
public class FindPasswordDialog extends BaseDialog {
	/**
	 * Used only by the success log in submit_mobile.
	 */
	private static final String TAG = FindPasswordDialog.class.getSimpleName();

	private EditText mEtUserName;// 当前输入的用户名
	/**
	 * Filled by getValidateCode from the check_username response; the user never types into it.
	 */
	private TextView mTvPhone;// 当前用户的手机号
	private EditText mEtPassword;// 新密码

	private Button mBtnRegister;// 找回密码按钮
	private TextView mTxtBackLogin;

	/**
	 * Inputs of the security-question panel, read only by modifyPasswordByMiBao.
	 */
	private EditText et_register_password_mibao, et_register_answer_mibao,et_register_username_mibao;
	/**
	 * Last username taken from an input; getValidateCode, sendValidateCodeToPhone and
	 * modifyPasswordByMiBao write it, and the security-question success callback reads it back
	 * when the response arrives.
	 */
	private String  mUserName;//用户名
	private TextView mTxtQuestion;//密保问题
	private ImageView mImgSelectQuestion;
	private Button btn_register_register_mibao;// 密保找回密码
	private ImageView img_back;// 返回键
	private CheckBox check_box, check_box_mibao;// 显示/隐藏密码

	/**
	 * Each flag flips on every click of its checkbox; both start false, so the first click applies
	 * the password mask.
	 */
	private boolean isChecked = false, isChecked_mibao = false;
	private TextView txt_register_fast_reg,txt_register_fast_reg_mibao;

	private Context mContext;
	private CSCallback<LoginResponse> mCallback;
	/**
	 * Snapshot of the SDK-wide game parameters, taken in processLogic.
	 */
	private GameParams mGameParams;

	private Button btn_mobilefindpwd_validatecode;// 验证码按钮
	private EditText et_register_auth_code;// 验证码输入框

	/**
	 * Built once in processLogic and bound to the send-code button; started only after the server
	 * confirms the SMS was sent.
	 */
	private AuthCodeTimer timer;// 验证码计时器
	/**
	 * A new captcha dialog of one of these three kinds is built on each send request, chosen by
	 * checkValidateCode.
	 */
	private WordCaptchaDialog wordCaptchaDialog;
	private MathDialog mathDialog;
	private BlockPuzzleDialog blockPuzzleDialog;

	private Button cs_find_pass_mibao;// 密保找回密码tab
	private Button cs_btn_find_pass_mobile;// 手机验证码tab，默认选中状态
	private Button cs_btn_find_pass_history;// 历史账号tab
	private LinearLayout layout_find_pass_mibao;// 密保layout(包括账号，问题，答案)
	private LinearLayout layout_find_pass_mobile;// 手机验证码layout(包括手机号，手机验证码，输入的新密码)
	private LinearLayout layout_find_pass_history;// 历史账号layout
	/**
	 * Holds "mobile", "mibao" or "history"; it starts as "mobile" to match the panel shown by
	 * default, and each tab handler compares against it so that clicking the current tab does
	 * nothing.
	 */
	private String select_tab = "mobile";
	private ListView lv_accountfind_account;// 历史记录

	private TextView cs_tv_find_pass_shenshu;//申诉
	private TextView cs_tv_find_pass_kefu;//客服
	private RelativeLayout rl_show_bindphone;//显示用户绑定的手机
	private TextView txt_register_back_login_mibao;
	/**
	 * Stays null when no login history is stored.
	 */
	private LoginAccountAdapter mAdapter;

	/**
	 * Keeps the context for starting CSServerActivity, for the captcha dialogs and for toasts.
	 */
	public FindPasswordDialog(Context context) {
		super(context, 0.9f, 0.6f);
		mContext = context;
	}

	/**
	 * Only stores the callback; nothing in this dialog calls it.
	 */
	public void setCallback(CSCallback<LoginResponse> callback) {
		mCallback = callback;
	}

	@Override
	protected void loadLayout() {
		// The layout is resolved by resource name, so the resource must exist under exactly this
		// name.
		setContentView("cs_dialog_find_password");
	}

	@Override
	protected void findViewById() {
		// Every view is looked up by its string id, so renaming an id in the layout breaks the
		// matching lookup here and in onClick.
		mEtUserName = (EditText) findViewById("et_register_username");// 当前输入的用户名
		mTvPhone = (TextView) findViewById("tv_register_username_v2");// 当前用户的手机号
		mEtPassword = (EditText) findViewById("et_register_password");// 新密码

		et_register_password_mibao = (EditText) findViewById("et_register_password_mibao");// 新密码
		et_register_username_mibao = (EditText) findViewById("et_register_username_mibao");// 账号
		et_register_answer_mibao = (EditText) findViewById("et_register_answer_mibao");// 问题答案框

		mBtnRegister = (Button) findViewById("btn_register_register");// 确定按钮
		mTxtBackLogin = (TextView) findViewById("txt_register_back_login");

		txt_register_fast_reg = (TextView) findViewById("txt_register_fast_reg");
		btn_mobilefindpwd_validatecode = (Button) findViewById("btn_mobilefindpwd_validatecode");// 发送验证码
		et_register_auth_code = (EditText) findViewById("et_register_auth_code");// 输入验证码
		check_box = (CheckBox) findViewById("check_box");// 显示/隐藏密码 手机验证码找回
		check_box_mibao = (CheckBox) findViewById("check_box_mibao");// 显示/隐藏密码
																		// 密保
		img_back = (ImageView) findViewById("img_back");// 返回键
		cs_find_pass_mibao = (Button) findViewById("cs_find_pass_mibao");// 密保tab
		cs_btn_find_pass_mobile = (Button) findViewById("cs_btn_find_pass_mobile");// 验证码
																					// tab
		layout_find_pass_mibao = (LinearLayout) findViewById("layout_find_pass_mibao");// 密保找回
																						// 输入答案
		layout_find_pass_mobile = (LinearLayout) findViewById("layout_find_pass_mobile");// 验证码找回
																						// 输入验证码

		lv_accountfind_account = (ListView) findViewById("lv_accountfind_account");// 本地历史记录

		cs_btn_find_pass_history=(Button) findViewById("cs_btn_find_pass_history");
		layout_find_pass_history=(LinearLayout) findViewById("layout_find_pass_history");


		mImgSelectQuestion=(ImageView)findViewById("img_questionfindpwd_questionoptions");//问题弹窗

        mTxtQuestion=(TextView)findViewById("txt_questionfindpwd_question");//问题

		btn_register_register_mibao=(Button)findViewById("btn_register_register_mibao");//密保确定
		txt_register_fast_reg_mibao=(TextView)findViewById("txt_register_fast_reg_mibao");
		cs_tv_find_pass_shenshu=(TextView)findViewById("cs_tv_find_pass_shenshu");//申诉
		txt_register_back_login_mibao=(TextView)findViewById("txt_register_back_login_mibao");
		cs_tv_find_pass_kefu=(TextView)findViewById("cs_tv_find_pass_kefu");//客服
		rl_show_bindphone=(RelativeLayout)findViewById("rl_show_bindphone");//显示用户绑定的手机
	}

	@Override
	protected void processLogic() {
		mGameParams = CSGameSDK.mGameParams;
		// 60 * 1000 ms total with a 1000 ms tick gives 60 ticks. The null guard keeps a second
		// timer from being bound to the same button if this hook runs again.
		if (timer == null)
			timer = new AuthCodeTimer(60 * 1000, 1000, btn_mobilefindpwd_validatecode);

		// History is read from the "csloginhistory" store.
		List<Account> listAccount = CommonUtil.getAllAccount("csloginhistory");
		// Reversed so the last stored entry is listed first; a list of one entry is left
		// untouched.
		if (listAccount != null && listAccount.size() > 1) {
			Collections.reverse(listAccount);
		}
		// Keeps the first five after reversal: with 8 stored entries, indexes 0 to 4 of the
		// reversed list remain, which are the last five stored. subList returns a view of the
		// reversed list.
		if (listAccount != null && listAccount.size() > 5) {
			listAccount = listAccount.subList(0, 5);// 截取
		}

		// With no stored history no adapter is set, and the list stays empty.
		if (listAccount != null) {
			mAdapter = new LoginAccountAdapter(getContext(), listAccount);
			lv_accountfind_account.setAdapter(mAdapter);
		}

	}

	@Override
	protected void setListener() {
		// The dialog's own onClick handles the buttons, links and tabs; the two checkboxes and the
		// send-code button get dedicated listeners below.
		mBtnRegister.setOnClickListener(this);
		mTxtBackLogin.setOnClickListener(this);
		txt_register_fast_reg.setOnClickListener(this);
		// 显示或隐藏密码
		check_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle relies on the flag rather than on the checkbox state: false applies
				// the mask and sets true, and the next click shows plain text and sets false.
				if (!isChecked) {
					// 设置成密文
					mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isChecked = true;
				} else {
					// 设置成明文
					if (isChecked) {
						mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						isChecked = false;
					}
				}

			}

		});

		// 显示或隐藏密码
		check_box_mibao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same alternation as the phone panel's checkbox, applied to the security-question
				// password field.
				if (!isChecked_mibao) {
					// 设置成密文
					et_register_password_mibao.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isChecked_mibao = true;
				} else {
					// 设置成明文
					if (isChecked_mibao) {
						et_register_password_mibao.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						isChecked_mibao = false;
					}
				}

			}

		});

		// 点击发送验证码
		btn_mobilefindpwd_validatecode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the bound-phone row before the lookup so that a number shown for an
				// earlier username does not linger; only a successful lookup shows it again.
				rl_show_bindphone.setVisibility(View.GONE);
				getValidateCode();
			}
		});

		img_back.setOnClickListener(this);// 返回键
		cs_find_pass_mibao.setOnClickListener(this);// 密保tab
		cs_btn_find_pass_mobile.setOnClickListener(this);// 验证码tab
		btn_register_register_mibao.setOnClickListener(this);// 密保确定
		cs_btn_find_pass_history.setOnClickListener(this);
		mImgSelectQuestion.setOnClickListener(this);
		txt_register_fast_reg_mibao.setOnClickListener(this);
		cs_tv_find_pass_shenshu.setOnClickListener(this);
		txt_register_back_login_mibao.setOnClickListener(this);
		cs_tv_find_pass_kefu.setOnClickListener(this);

	}

	/**
	 * Ids are resolved by name on every click and compared in turn; since the ids are distinct,
	 * only one branch can match.
	 */
	@Override
	public void onClick(View v) {
		// 找回密码按钮
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_register_register")) {
			submit_mobile();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_back_login")||
				v.getId()==ResourceUtil.getId(getContext(),"txt_register_back_login_mibao")||
				v.getId()==ResourceUtil.getId(getContext(),"cs_tv_find_pass_kefu")) {// 联系客服
			String imei = DeviceManager.getInstance().getImei(getContext());
			if (TextUtils.isEmpty(imei)) {
				UniqueIDUtil.getUniqueId(getContext());
			}


			// Report sent before opening customer service. The response is ignored and the
			// activity starts at once, without waiting for the request.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("login_account", CSGameSDK.userName);
			params.put("referer", CSGameSDK.mGameParams.getReferer());
			params.put("platform", "3");
			params.put("sdk_position", "1");
			params.put("kefu_type", "1");
			Map<String, String> publicParams = DevicesUtil.getpublicData(mContext);
			params.putAll(publicParams);
			CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "api/sdk/v1/kefu_report.php", params, null,
					false, new CSMasterHttpCallBack() {
				@Override
				public void onResponse(final String response) {

				}
				@Override
				public void onCancel() {
				}
			});
			// Both back-to-login links and the customer-service link open the same screen, with
			// type "kefu".
			Intent intent = new Intent(mContext, CSServerActivity.class);
			intent.putExtra("type", "kefu");
			mContext.startActivity(intent);

		} else if (v.getId()==ResourceUtil.getId(getContext(),"cs_tv_find_pass_shenshu") ||
				v.getId()==ResourceUtil.getId(getContext(),"txt_register_fast_reg") ||
				v.getId()==ResourceUtil.getId(getContext(),"txt_register_fast_reg_mibao")){// 申诉
			// The appeal link and both fast-registration links open the screen with type "shensu".
			Intent intent = new Intent(mContext, CSServerActivity.class);
			intent.putExtra("type", "shensu");
			mContext.startActivity(intent);

		} else if (v.getId() == ResourceUtil.getId(getContext(), "img_back")) {// 返回
			dismiss();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "cs_find_pass_mibao")) {// 密保tab
			// Each tab branch follows the same pattern: it shows its own layout, hides the other
			// two, draws its own button with the selected drawable and near-white text
			// rgb(251,254,255), and resets the other two to the unselected drawable and dark text
			// rgb(26,26,26).
			if (!"mibao".equals(select_tab)) {
				select_tab = "mibao";
				layout_find_pass_mibao.setVisibility(View.VISIBLE);
				layout_find_pass_mobile.setVisibility(View.GONE);
				layout_find_pass_history.setVisibility(View.GONE);
				cs_find_pass_mibao.setBackgroundResource(
						ResourceUtil.getDrawableId(getContext(), "cs_find_pass_mibao_btn_selected"));
				cs_find_pass_mibao.setTextColor(Color.rgb(251, 254, 255));
				cs_btn_find_pass_mobile.setBackgroundResource(
						ResourceUtil.getDrawableId(getContext(), "cs_find_pass_auth_code_btn_not_selected"));
				cs_btn_find_pass_mobile.setTextColor(Color.rgb(26, 26, 26));

				cs_btn_find_pass_history.setBackgroundResource(
						ResourceUtil.getDrawableId(getContext(), "cs_find_pass_history_btn_not_selected"));
				cs_btn_find_pass_history.setTextColor(Color.rgb(26, 26, 26));
			}

		} // 验证码tab
		else if (v.getId() == ResourceUtil.getId(getContext(), "cs_btn_find_pass_mobile")) {
			// Returns to the default phone-code panel.
			if (!"mobile".equals(select_tab)) {
				select_tab = "mobile";
				layout_find_pass_mibao.setVisibility(View.GONE);
				layout_find_pass_mobile.setVisibility(View.VISIBLE);
				layout_find_pass_history.setVisibility(View.GONE);
				cs_btn_find_pass_mobile.setBackgroundResource(
						ResourceUtil.getDrawableId(getContext(), "cs_find_pass_auth_code_btn_selected"));
				cs_btn_find_pass_mobile.setTextColor(Color.rgb(251, 254, 255));
				cs_find_pass_mibao.setBackgroundResource(
						ResourceUtil.getDrawableId(getContext(), "cs_find_pass_mibao_btn_not_selected"));
				cs_find_pass_mibao.setTextColor(Color.rgb(26, 26, 26));

				cs_btn_find_pass_history.setBackgroundResource(
						ResourceUtil.getDrawableId(getContext(), "cs_find_pass_history_btn_not_selected"));
				cs_btn_find_pass_history.setTextColor(Color.rgb(26, 26, 26));
			}

		}

		else if (v.getId() == ResourceUtil.getId(getContext(), "cs_btn_find_pass_history")) {
			// Shows the local history list that processLogic filled.
			if (!"history".equals(select_tab)) {
				select_tab = "history";
				layout_find_pass_history.setVisibility(View.VISIBLE);
				layout_find_pass_mibao.setVisibility(View.GONE);
				layout_find_pass_mobile.setVisibility(View.GONE);
				cs_btn_find_pass_history.setBackgroundResource(
						ResourceUtil.getDrawableId(getContext(), "cs_find_pass_history_btn_selected"));
				cs_btn_find_pass_history.setTextColor(Color.rgb(251, 254, 255));

				cs_btn_find_pass_mobile.setBackgroundResource(
						ResourceUtil.getDrawableId(getContext(), "cs_find_pass_auth_code_btn_not_selected"));
				cs_btn_find_pass_mobile.setTextColor(Color.rgb(26, 26, 26));

				cs_find_pass_mibao.setBackgroundResource(
						ResourceUtil.getDrawableId(getContext(), "cs_find_pass_mibao_btn_not_selected"));
				cs_find_pass_mibao.setTextColor(Color.rgb(26, 26, 26));
			}

		} // 选择密保问题
		else if (v.getId() == ResourceUtil.getId(getContext(), "img_questionfindpwd_questionoptions")) {
			selectQuestion();
		}
		// 密保找回密码
		else if (v.getId() == ResourceUtil.getId(getContext(), "btn_register_register_mibao")) {// 密保确定
			// Submits the security-question reset.
			modifyPasswordByMiBao();
		}
	}

	/**
	 * Reads the security-question inputs, checks them, and posts the reset to
	 * /user/forget_password.
	 */
	private void modifyPasswordByMiBao() {
		String userName = et_register_username_mibao.getText().toString().trim();//用户名
        mUserName=userName;
		String newPassword = et_register_password_mibao.getText().toString().trim();
		String question = mTxtQuestion.getText().toString().trim();
		String answer = et_register_answer_mibao.getText().toString().trim();
		// Rejects when the question or the answer is empty.
		if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
			CommonUtil.showMessage(getContext(), "请选择一个问题");
			return;
		}

		// The new password is passed as both the password and its confirmation, so only the
		// username and password format rules in CommonUtil can fail here.
		if (!CommonUtil.checkModifyPassowrdFormat(getContext(), userName, newPassword, newPassword))
			return;


		// new_password and auth_password carry the same value.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("do", "answer");
		params.put("username", userName);
		params.put("new_password", newPassword);
		params.put("auth_password", newPassword);
		params.put("auth_password", newPassword);
		params.put("question", question);
		params.put("answer", answer);
		params.put("method", 2);
		params.put("return_json", "1");
		// putAll runs last, so any key present in both maps ends up with the device-data value.
		Map<String, String> publicParams = DevicesUtil.getpublicData(getContext());
		params.putAll(publicParams);

		CSGameSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/forget_password", params,
				"正在修改...", false, new CSMasterHttpCallBack() {
					@Override
					public void onResponse(String response) {
						try {
							// A code of 1 means success. The saved account under "cslogin" gets
							// the new password, a broadcast limited by setPackage to this app
							// carries the username and password, and the dialog closes. Any other
							// code shows the server message and keeps the dialog open; parse
							// failures are only printed.
							ResponseBean data = JSON.parseObject(response, ResponseBean.class);
							if (data.getCode() == 1) {
								CommonUtil.showMessage(getContext(), data.getMsg());
								CommonUtil.updateLoginAccount(mUserName, newPassword,
										"cslogin");
								// 更新历史帐号，历史帐号替换新密码
								Intent modifyPasswordReceiver = new Intent(
										"com.cs.csgamesdk.modifypasswordreceiver");
								modifyPasswordReceiver.putExtra("userName", mUserName);
								modifyPasswordReceiver.putExtra("password", newPassword);
								modifyPasswordReceiver.setPackage(getContext().getPackageName());
								getContext().sendBroadcast(modifyPasswordReceiver);
								dismiss();
							} else {
								CommonUtil.showMessage(getContext(), data.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
						// The network tip is shown only when the SDK context is an Activity.
						if (CSGameSDK.mContext != null) {
							if (CSGameSDK.mContext instanceof Activity) {
								NetWorkUtil.checkNetworkTip((Activity) CSGameSDK.mContext);
							}
						}
					}
				});

	}

	/**
	 * 弹出密保问题列表
	 */
	private void selectQuestion() {


			// The popup is given the question view's width so the drop-down lines up beneath it;
			// the chosen text lands in mTxtQuestion, which modifyPasswordByMiBao reads.
			SelectQuestionPopupWindow window = new SelectQuestionPopupWindow(getContext(),
					mTxtQuestion.getWidth());
			window.setOnItemClickListener(new SelectQuestionPopupWindow.OnItemClickListener() {

				@Override
				public void onItemClick(String question) {
					mTxtQuestion.setText(question);
				}
			});

			window.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});

			window.showAsDropDown(mTxtQuestion);


	}






	/**
	 * 提交手机验证码找回密码的信息
	 * 1.空值判断 2.提交验证码和新密码
	 */
	private void submit_mobile() {// 点击
		// 验证码
		String validateCode = et_register_auth_code.getText().toString().trim();

		// Checks run in the order code, account, new password, and the first empty one shows its
		// message and returns. Only emptiness is checked on this path, with no format check.
		final String userName = mEtUserName.getText().toString().trim();
		final String newPass = mEtPassword.getText().toString().trim();
		if (TextUtils.isEmpty(validateCode) || validateCode.equals("")) {
			CommonUtil.showMessage(getContext(), "请输入验证码");
			return;
		}
		if(TextUtils.isEmpty(userName)){
			CommonUtil.showMessage(getContext(), "请输入账号");
			return;
		}
		if(TextUtils.isEmpty(newPass)){
			CommonUtil.showMessage(getContext(), "请输入新密码");
			return;
		}
		// Same endpoint as the security-question path, but it sends the SMS captcha instead of a
		// question and answer.
		Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", userName);
			params.put("captcha", validateCode);
			params.put("new_password", newPass);
			params.put("auth_password", newPass);
			params.put("method", 1);
			Map<String, String> publicParams = DevicesUtil.getpublicData(getContext());
			params.putAll(publicParams);
			CSGameSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/forget_password",
					params, "正在校验验证码...", false, new CSMasterHttpCallBack() {
						@Override
						public void onResponse(String response) {
							try {
								ResponseBean data = JSON.parseObject(response, ResponseBean.class);
								// Same success handling as the security-question path, using the
								// final locals captured before the request.
								if (data.getCode() == 1) {
									CommonUtil.showMessage(getContext(), data.getMsg());
									CommonUtil.updateLoginAccount(userName, newPass,
											"cslogin");
									// 更新历史帐号，历史帐号替换新密码
									Intent modifyPasswordReceiver = new Intent(
											"com.cs.csgamesdk.modifypasswordreceiver");
									modifyPasswordReceiver.putExtra("userName", userName);
									modifyPasswordReceiver.putExtra("password", newPass);
									modifyPasswordReceiver.setPackage(getContext().getPackageName());
									Log.e(TAG, "submit_mobile modifyReceiver username:" + userName);
									getContext().sendBroadcast(modifyPasswordReceiver);
									dismiss();
								} else {
									CommonUtil.showMessage(getContext(), data.getMsg());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCancel() {
						}
					});

	}

	/**
	 * First step of sending a code: checks the username, then asks /user/check_username for the
	 * bound mobile number.
	 */
	private void getValidateCode() {

		mUserName = mEtUserName.getText().toString().trim();
		// Stops before any request when CommonUtil.isUserNameCorrect rejects the name.
		if(!CommonUtil.isUserNameCorrect(mUserName)){
			CommonUtil.showMessage(getContext(), "用户名4-20位字母 数字 下划线");
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("username", mUserName);//游戏账号
		params.put("verify_type",1);

		Map<String, String> publicParams = DevicesUtil.getpublicData(getContext());
		params.putAll(publicParams);
		CSGameSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(),
				"/user/check_username", params, "正在获取绑定的手机号码..", false, new CSMasterHttpCallBack() {

					@Override
					public void onResponse(String response) {
						try {
							// On code 1 it shows the bound number and moves on to the captcha
							// step; otherwise it shows the server message and hides the row.
							// Exceptions are only printed.
							final CSCheckUserNameBean data = JSON.parseObject(response, CSCheckUserNameBean.class);
							if (data.getCode() == 1) {

								rl_show_bindphone.setVisibility(View.VISIBLE);
								mTvPhone.setText(data.getData().getMobile().toString());
								checkValidateCode();

							} else {
								CommonUtil.showMessage(getContext(),""+data.getMsg());
								rl_show_bindphone.setVisibility(View.GONE);
							}
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * The branch depends only on EmulatorDetector.getRegCaptcha_type(), which is read after the
	 * detector calls back.
	 */
	private void checkValidateCode() {
		EmulatorDetector.isLoginLimited(mContext,new EmulatorDetector.DetectCallback() {
			@Override
			public void hasLimited(boolean hasLimited) {
				int captchaType = EmulatorDetector.getRegCaptcha_type();
				// Type 0 sends at once with no captcha, 2 uses the word dialog, 3 the math dialog,
				// and any other value the block puzzle. Each dialog passes its result string to
				// sendValidateCodeToPhone.
				if (captchaType == 0) {
					sendValidateCodeToPhone("");
				} else if (captchaType == 2) {
					wordCaptchaDialog = new WordCaptchaDialog(mContext);
					wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
						@Override
						public void onResultsClick(String captcha_data) {
							sendValidateCodeToPhone(captcha_data);
						}
					});
					wordCaptchaDialog.show();
				}else if (captchaType == 3) {
					mathDialog = new MathDialog(mContext);
					mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
						@Override
						public void onResultsClick(String captcha_data) {
							sendValidateCodeToPhone(captcha_data);
						}
					});
					mathDialog.show();
				}else{
					blockPuzzleDialog = new BlockPuzzleDialog(mContext);
					blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
						@Override
						public void onResultsClick(String captcha_data) {
							sendValidateCodeToPhone(captcha_data);
						}
					});
					blockPuzzleDialog.show();
				}
			}
		});
	}


	/**
	 * Reads the username from the input again, so an edit made after the lookup is the one sent in
	 * this request.
	 */
	private void sendValidateCodeToPhone(String captcha_data) {

		mUserName = mEtUserName.getText().toString().trim();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("do", "cellphone");
		params.put("mobile", mUserName);
		params.put("send_type", "2");
		params.put("step", "3");
		params.put("return_json", "1");

		params.put("username", mUserName);
		params.put("send_type", "2");
		// A non-empty captcha result is URL-encoded as UTF-8; for example, "a b" is sent as "a+b".
		// With no captcha, an empty value is sent.
		if(!TextUtils.isEmpty(captcha_data)){

			try {
				params.put("captcha_data", URLEncoder.encode(captcha_data, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else {
			params.put("captcha_data","");
		}
		Map<String, String> publicParams = DevicesUtil.getpublicData(getContext());
		params.putAll(publicParams);
		CSGameSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(),
				"/v2/user/send_captcha",
				params, "正在下发验证码...", false, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
				 JSONObject json = new JSONObject(response);
					// The countdown starts only on code 1, so after a failed send the button stays
					// usable for another try.
					if (json.getInt("code") == 1) {
						CommonUtil.showMessage(mContext, "短信验证码已发送到您的手机");
						timer.start();
					} else {
						CommonUtil.showMessage(getContext(),  json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {
				// Shown when the request is cancelled, so a failed network send does not fail
				// silently.
				CommonUtil.showMessage(getContext(), "网络异常 下发短信失败");
			}
		});
	}

	/**
	 * Matches the whole string against digits: "123" returns true and "12a" returns false. A null
	 * argument throws from matcher, and the pattern is compiled again on every call.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();

	}

}
