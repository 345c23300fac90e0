/*
 * On submit, the dialog trims the entered code and refuses an empty one with a message. Otherwise
 * it posts the code with the game id, user name and stored session id to the red-bag bind
 * endpoint. The server's msg is shown on every parsed reply, and the dialog closes only when
 * status is "0".
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 填写红包邀请码弹窗：提交邀请人的邀请码，成功后关闭
 */
public class CSInviteCodeDialog extends BaseDialog {

    private EditText mEtCode;
    private Button mBtnSubmit;

    public CSInviteCodeDialog(Context context) {
        // The dialog is 80% of the screen wide, and its height wraps the content.
        super(context, 0.8f);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_invite_code");
    }

    @Override
    protected void findViewById() {
        mEtCode = (EditText) findViewById("et_invite_code");
        mBtnSubmit = (Button) findViewById("btn_invite_submit");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String code = mEtCode.getText().toString().trim();
        // Input made only of spaces counts as empty after the trim.
        if (TextUtils.isEmpty(code)) {
            CommonUtil.showMessage(getContext(), "请输入邀请码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("username", CSGameSDK.userName);
        // The session id is read from the shared preferences, and is "" when absent.
        params.put("session_id", SharedPreferenceUtil.getPreference(getContext(), "session_id", ""));
        params.put("code", code);
        CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api.php?m=redBag&c=user&a=bind", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that isn't JSON only has its stack trace printed, which leaves the
                    // dialog open with no message.
                    JSONObject json = new JSONObject(response);
                    CommonUtil.showMessage(getContext(), json.optString("msg"));
                    // A numeric 0 in the JSON also matches, because optString turns it into "0".
                    if ("0".equals(json.optString("status"))) {
                        dismiss();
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
}
