/*
 * Shows a feedback form, checks that the type, role, contact and content fields are all filled,
 * and posts them to the feedback endpoint. The type label picked from a drop-down popup is turned
 * into a numeric code before sending. The dialog's views are looked up by resource name in
 * findViewById. processLogic and setListener use those fields, so that lookup has to run before
 * them. Going back, or a successful submit, dismisses this dialog and reopens the main float
 * dialog through CSFloatViewManage. Closing only cancels this dialog.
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

import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.SelectFeedbackTypePopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏反馈
 */
public class CSFeedbackDialog extends BaseFloatDialog {
    private ImageView cs_imageview_close;
    private RelativeLayout relativeLayout_titlebar_back;
    private TextView cs_feedback_username;//当前账号
    private ImageView img_questionfindpwd_questionoptions;//下拉图标
    private RelativeLayout cs_feedback_rela_type;//选择反馈类型
    private TextView cs_tv_feedback_type;//选择反馈类型
    private Button btn_feedback_submit;
    private EditText et_feedback_role_info;//角色信息
    private EditText cs_et_feedback_lianxi_fangshi;//联系方式
    private EditText cs_dt_feedback_content;//反馈问题

    /**
     * Kept so the main float dialog can be reopened with the same context after this dialog is
     * dismissed.
     */
    private Context mContext;

    public CSFeedbackDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        // The layout is found by its resource name as a string, not by a generated id.
        setContentView("cs_feedback_dialog");
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        //获取返回控件到主页面
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        cs_feedback_username = (TextView) findViewById("cs_feedback_username");
        img_questionfindpwd_questionoptions = (ImageView) findViewById("img_questionfindpwd_questionoptions");
        cs_feedback_rela_type = (RelativeLayout) findViewById("cs_feedback_rela_type");
        cs_tv_feedback_type = (TextView) findViewById("cs_tv_feedback_type");
        btn_feedback_submit = (Button) findViewById("btn_realname_submit");
        et_feedback_role_info = (EditText) findViewById("et_realname_idcard");
        cs_et_feedback_lianxi_fangshi = (EditText) findViewById("cs_et_feedback_lianxi_fangshi");
        cs_dt_feedback_content = (EditText) findViewById("cs_dt_feedback_content");
    }

    @Override
    protected void processLogic() {
        // This label shows the static CSGameSDK.userName. The username that gets submitted is read
        // from shared preferences instead, so the two can differ.
        cs_feedback_username.setText("当前账号：" + CSGameSDK.userName);

    }

    @Override
    protected void setListener() {
        // 退出
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog without reopening the float dialog, unlike the back button
                // and a successful submit.
                cancel();
            }
        });

        //返回主页面
        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first and then reopening makes the float dialog take this dialog's
                // place.
                dismiss();
                CSFloatViewManage.showFloatDialog(mContext);
            }
        });

        //选择反馈类型
        img_questionfindpwd_questionoptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the arrow icon opens the type picker; the row itself has no click listener.
                selectQuestion();
            }
        });

        //提交
        btn_feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Fields are checked top to bottom, and the first empty one shows its message and
                // stops. One tap therefore reports at most one missing field.
                if (TextUtils.isEmpty(cs_tv_feedback_type.getText())) {
                    CommonUtil.showMessage(getContext(), "请选择反馈类型");
                    return;
                }
                if (TextUtils.isEmpty(et_feedback_role_info.getText())) {
                    CommonUtil.showMessage(getContext(), "请填写角色信息");
                    return;
                }
                if (TextUtils.isEmpty(cs_et_feedback_lianxi_fangshi.getText())) {
                    CommonUtil.showMessage(getContext(), "请填写联系方式");
                    return;
                }
                if (TextUtils.isEmpty(cs_dt_feedback_content.getText())) {
                    CommonUtil.showMessage(getContext(), "请填写您要反馈的问题");
                    return;
                }

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("game_id", CSGameSDK.mGameParams.getGameId());
                // Read from preferences under "userName", with an empty string if that key is
                // absent.
                params.put("username", SharedPreferenceUtil.getPreference(getContext(), "userName", ""));
                //游戏建议、BUG反馈、举报玩家
                int type = 0;
                // Maps the label written by selectQuestion to a code. For example, "BUG反馈" sends
                // 2, and any text that matches none of the three labels sends 0.
                if ("游戏建议".equals(cs_tv_feedback_type.getText())) {
                    type = 1;
                } else if ("BUG反馈".equals(cs_tv_feedback_type.getText())) {
                    type = 2;
                } else if ("举报玩家".equals(cs_tv_feedback_type.getText())) {
                    type = 3;
                }
                params.put("type", type);
                params.put("role_info", et_feedback_role_info.getText());
                params.put("contact", cs_et_feedback_lianxi_fangshi.getText());
                params.put("content", cs_dt_feedback_content.getText());


                // onResponse never reads the response string. Any response that reaches it shows
                // the thank-you toast, closes the form and reopens the float dialog.
                CSGameSDKMasterAsyTask.newInstance()
                        .doPost(getContext(), "api/sdk/v1/feedback.php", params, null, false, new CSMasterHttpCallBack() {

                            @Override
                            public void onResponse(String reponse) {
                                CommonUtil.showToast(getContext(), "提交成功，感谢您的反馈");
                                dismiss();
                                CSFloatViewManage.showFloatDialog(mContext);

                            }

                            // On cancel the form stays open with everything typed still in place.
                            @Override
                            public void onCancel() {

                            }
                        });

            }
        });
    }

    private void selectQuestion() {
        // A new popup is built on every call, sized to the width of the type row and dropped below
        // it. The chosen label is written into cs_tv_feedback_type, which is the field the submit
        // check reads.
        SelectFeedbackTypePopupWindow pop = new SelectFeedbackTypePopupWindow(getContext(), cs_feedback_rela_type.getWidth());
        pop.setOnItemClickListener(new SelectFeedbackTypePopupWindow.OnItemClickListener() {

            @Override
            public void onItemClick(String type) {
                cs_tv_feedback_type.setText(type);
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        pop.showAsDropDown(cs_feedback_rela_type);
    }

}
