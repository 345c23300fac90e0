/*
 * Collects a real name and ID number and posts them to the certification endpoint, together with
 * the game id, the current user name and the shared device fields. setParams decides once whether
 * the dialog may be closed, and processLogic then hides the close view when it may not. On status
 * 1 the returned age is saved to cs_user_age and the dialog closes. Any other reply only shows the
 * server message.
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
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证弹窗：提交姓名和身份证号；强制实名时不填写不能关闭
 */
public class CertificationDialog extends BaseDialog {

    private EditText mEtName, mEtIdCard;
    private Button mBtnSubmit;
    private View mClose;
    /**
     * Defaults to true, so a dialog shown without setParams can be closed.
     */
    private boolean mClosable = true;

    public CertificationDialog(Context context, float widthRatio) {
        super(context, widthRatio);
    }

    /**
     * @param cancelable  允许不填写直接关闭
     * @param isForceOpen 1 = 强制实名，除非 cancelable 否则不能关闭
     */
    public void setParams(boolean cancelable, int isForceOpen) {
        // Example: cancelable false with isForceOpen 1 gives false. Cancelable false with 0 or 2
        // gives true, because only 1 forces certification.
        mClosable = cancelable || isForceOpen != 1;
        setCancelable(mClosable);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_certification");
    }

    @Override
    protected void findViewById() {
        mEtName = (EditText) findViewById("et_cert_name");
        mEtIdCard = (EditText) findViewById("et_cert_idcard");
        mBtnSubmit = (Button) findViewById("btn_cert_submit");
        mClose = findViewById("iv_close");
    }

    @Override
    protected void processLogic() {
        // Reads mClosable, so setParams must run before this hook for the close view to match the
        // cancel rule.
        mClose.setVisibility(mClosable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = mEtName.getText().toString().trim();
        String idCard = mEtIdCard.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces is rejected here and no
        // request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            CommonUtil.showMessage(getContext(), "请填写姓名和身份证号");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("username", CSGameSDK.userName);
        params.put("real_name", name);
        params.put("id_card", idCard);
        params.putAll(DevicesUtil.getpublicData(getContext()));
        CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api/sdk/v1/certification.php", params, "正在认证...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    CommonUtil.showMessage(getContext(), json.optString("msg"));
                    // A reply that is not JSON, or that has status 1 but no data object, throws.
                    // The catch only logs it, so the dialog stays open.
                    if ("1".equals(json.optString("status"))) {
                        SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", json.getJSONObject("data").optInt("age"));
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
