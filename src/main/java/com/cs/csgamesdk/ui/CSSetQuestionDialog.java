/*
 * Lets the player set a security question and answer and posts them to users_do.php with
 * do=pwd_bh. A show event is reported while views are bound. The question is picked from a
 * drop-down popup into a TextView. Submit reads that TextView and the answer field, checks both
 * and posts them. Every submit outcome, including cancel, is reported under one event name with a
 * status and detail text. Back and a successful submit both lead to CSAccountSecurity.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.widget.SelectQuestionPopupWindow;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

public class CSSetQuestionDialog extends BaseFloatDialog {

	private Context mContext;
	private ImageView cs_imageview_close, img_questionfindpwd_questionoptions;
	private RelativeLayout relativeLayout_titlebar_back,
			login_rlayout_auth_code_mibao;
	private TextView txt_questionfindpwd_question;
	private EditText et_register_answer_mibao;
	private Button btn_set_question_submit;

	public CSSetQuestionDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_set_question");
	}

	@Override
	protected void findViewById() {
		cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
		relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
		img_questionfindpwd_questionoptions = (ImageView) findViewById("img_questionfindpwd_questionoptions");
		login_rlayout_auth_code_mibao = (RelativeLayout) findViewById("login_rlayout_auth_code_mibao");
		txt_questionfindpwd_question = (TextView) findViewById("txt_questionfindpwd_question");
		et_register_answer_mibao = (EditText) findViewById("et_register_answer_mibao");
		btn_set_question_submit = (Button) findViewById("btn_bind_mobile_submit");

		// The show event is reported here during view binding, with status 0 and empty detail
		// fields.
		ReportCenterManager.getInstance().reportEvent(
				new EventItem(295, "float_set_security_show", 0, "", "", true),
				null);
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
				// Back builds a new CSAccountSecurity dialog instead of reopening the float menu
				// as the other float dialogs do.
				CSAccountSecurity csAccountSecurity = new CSAccountSecurity(
						mContext);
				csAccountSecurity.show();
			}
		});

		img_questionfindpwd_questionoptions
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectQuestion();
					}
				});

		btn_set_question_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The question can only come from a popup pick written into the TextView. Both
				// values are trimmed, so whitespace-only input counts as empty and shows a prompt
				// instead of posting.
				final String question = txt_questionfindpwd_question.getText()
						.toString().trim();
				final String answer = et_register_answer_mibao.getText()
						.toString().trim();

				if (TextUtils.isEmpty(question)) {
					CommonUtil.showMessage(getContext(), "请选择一个问题");
					return;
				}

				if (TextUtils.isEmpty(answer)) {
					CommonUtil.showMessage(getContext(), "请填写答案");
					return;
				}

				Map<String, Object> params = new HashMap<>();
				params.put("do", "pwd_bh");
				params.put("question", question);
				params.put("answer", answer);

				// Only do, question and answer are put into the params here; no game id or user
				// name is added.
				CSGameSDKMasterAsyTask.newInstance().doPost(getContext(),
						"users/users_do.php", params, "正在设置...", false,
						new CSMasterHttpCallBack() {

							@Override
							public void onResponse(String json) {
								// status starts at 1 and becomes 0 once the response parses with
								// status "1". If parsing throws, status stays 1 and the raw json
								// becomes the reported detail.
								int status = 1;
								String msg = "";
								try {
									Response result = JSON.parseObject(json,
											Response.class);

									// On status "1", a success toast is shown, this dialog closes
									// and the account security dialog opens. The server message is
									// then shown as well in every case that parses.
									if (result.getStatus().equals("1")) {
										CommonUtil.showMessage(getContext(),
												"设置成功");
										dismiss();
										CSAccountSecurity csAccountSecurity = new CSAccountSecurity(
												mContext);
										csAccountSecurity.show();

									}

									CommonUtil.showMessage(getContext(),
											result.getMsg());
									status = "1".equals(result.getStatus()) ? 0 : 1;
									msg = TextUtils.isEmpty(result.getMsg()) ? ""
											: result.getMsg();
								} catch (Exception e) {
									msg = json;
									e.printStackTrace();
								}

								// The detail is the chosen question when status is 0, otherwise
								// the captured msg. Example: a body that fails to parse is
								// reported with status 1 and that body as its detail.
								ReportCenterManager.getInstance()
										.reportEvent(
												new EventItem(
														302,
														"float_set_security_submit_result",
														status, "",
														status == 0 ? question
																: msg, true),
												null);
							}

							@Override
							public void onCancel() {
								// Cancel is reported with status 1 and a fixed reason, under the
								// same event name as the result.
								ReportCenterManager.getInstance()
										.reportEvent(
												new EventItem(
														302,
														"float_set_security_submit_result",
														1, "", "取消设置", true),
												null);
							}
						});
			}
		});
	}

	/**
	 * Sizes the popup to the width of the question row and anchors it below that row. A pick
	 * replaces the question text, which submit then reads.
	 */
	private void selectQuestion() {
		SelectQuestionPopupWindow pop = new SelectQuestionPopupWindow(
				getContext(), login_rlayout_auth_code_mibao.getWidth());
		pop.setOnItemClickListener(new SelectQuestionPopupWindow.OnItemClickListener() {

			@Override
			public void onItemClick(String question) {
				txt_questionfindpwd_question.setText(question);
			}
		});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		pop.showAsDropDown(login_rlayout_auth_code_mibao);

	}
}
