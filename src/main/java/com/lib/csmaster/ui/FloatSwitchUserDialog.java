/*
 * Builds a non-cancelable AlertDialog in code, with a title, a divider, account and password
 * fields and two buttons, and reports the outcome through the caller's CSMasterCallBack. The
 * confirm button checks the trimmed input and passes it to LoginUtil.login2AppGame. The other
 * button reports a fixed failure without contacting LoginUtil. Each path dismisses the dialog
 * before forwarding the result, so the dialog is already closing when the caller's callback runs.
 */
package com.lib.csmaster.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.utils.DisplayUtil;
import com.lib.csmaster.utils.LoginUtil;

/**
 * 用来模拟切换账号
 */
public class FloatSwitchUserDialog extends AlertDialog {
	public Context context;

	public Button success;
	public Button fail;
	public EditText account;
	public EditText pwd;

	/**
	 * vgParams is one full-width, 45dp-high params object, converted to pixels by
	 * DisplayUtil.dip2px. The title and both fields share it.
	 */
	public ViewGroup.LayoutParams vgParams;
	public LinearLayout.LayoutParams llParams;
	/**
	 * These colour ints are resolved once in the constructor and are read by createTitle,
	 * createEditText and createButton, so those helpers must only be called after these
	 * assignments.
	 */
	public int black;
	public int gray;
	public int white;

	public FloatSwitchUserDialog(final Context context, final CSMasterCallBack<CSMasterGotUserInfo> masterCallBack) {
		super(context);
		this.context = context;

		vgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 45));
		llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		black = context.getResources().getColor(android.R.color.black);
		gray = context.getResources().getColor(android.R.color.darker_gray);
		white = context.getResources().getColor(android.R.color.white);

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(white);
		mainLayout.setLayoutParams(llParams);

		// createTitle reads vgParams and black, which is why it is called only after they are set
		// above.
		TextView title = createTitle();

		View line = new View(context);//下面分隔线
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 1)));
		line.setBackgroundColor(gray);

		// The initial strings are set as real text, not as hints, so both fields start non-empty
		// and pass the emptiness check unless the user clears them.
		account = createEditText("test_account");

		pwd = createEditText("YOUR_PASSWORD");

		success = createButton("登录确认", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//登录确认
				String strAccount = account.getText().toString().trim();
				String strPwd = pwd.getText().toString().trim();
				if (TextUtils.isEmpty(strAccount) || TextUtils.isEmpty(strPwd)) {
					Toast.makeText(context, "account or password can't empty", Toast.LENGTH_SHORT).show();
					return;
				}
				// A new LoginUtil is created on every press. Each outcome dismisses first and then
				// forwards the same object to masterCallBack.
				new LoginUtil(context).login2AppGame(strAccount, strPwd, new CSMasterCallBack<CSMasterGotUserInfo>() {
					@Override
					public void onFailed(CSMasterErrorInfo errorInfo) {
						FloatSwitchUserDialog.this.dismiss();
						masterCallBack.onFailed(errorInfo);
					}

					@Override
					public void onSuccess(CSMasterGotUserInfo gotuserInfo) {
						FloatSwitchUserDialog.this.dismiss();
						masterCallBack.onSuccess(gotuserInfo);
					}
				});
			}
		});
		fail = createButton("模拟失败", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("tag", "模拟失败");
				FloatSwitchUserDialog.this.dismiss();
				masterCallBack.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));
			}
		});

		// This horizontal row holds the two buttons. Each button has weight 1, so they split the
		// width equally.
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setLayoutParams(llParams);
		buttonRow.addView(success);
		buttonRow.addView(fail);

		mainLayout.addView(title);
		mainLayout.addView(line);
		mainLayout.addView(account);
		mainLayout.addView(pwd);
		mainLayout.addView(buttonRow);

		setView(mainLayout);

		// With cancel disabled, the back key and outside touches do not close the dialog; only the
		// two button paths dismiss it.
		setCancelable(false);
	}

	private Button createButton(String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		button.setTextColor(black);
		button.setGravity(Gravity.CENTER);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	private EditText createEditText(String text) {
		EditText editText = new EditText(context);
		editText.setLayoutParams(vgParams);
		editText.setHintTextColor(gray);
		editText.setTextColor(black);
		editText.setText(text);
		editText.setTextSize(14);
		return editText;
	}

	/**
	 * Same as calling the constructor directly; it exists for call sites that prefer a factory.
	 */
	public static FloatSwitchUserDialog createSwitchDialog(final Context context, final CSMasterCallBack<CSMasterGotUserInfo> masterCallBack) {
		return new FloatSwitchUserDialog(context, masterCallBack);
	}

	private TextView createTitle() {
		TextView title = new TextView(context);
		title.setLayoutParams(vgParams);
		title.setText("模拟渠道悬浮窗切换账号");
		title.setTextColor(black);
		title.setGravity(Gravity.CENTER);
		return title;
	}

	/**
	 * Dialog.setOnDismissListener returns void, so this variant returns this to allow chaining,
	 * e.g. createSwitchDialog(ctx, cb).setOnDismissListener2(l).show().
	 */
	public FloatSwitchUserDialog setOnDismissListener2(final DialogInterface.OnDismissListener onDismissListener) {
		super.setOnDismissListener(onDismissListener);
		return this;
	}
}
