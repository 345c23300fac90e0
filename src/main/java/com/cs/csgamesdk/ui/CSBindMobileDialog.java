/*
 * Binds a phone number to the logged-in account: sends a code to the phone, then posts the phone
 * and the code. Opened from account security, from a gift that needs a bound phone, and from the
 * red-bag page ("from" says which).
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Both buttons go through post(): sending a code leaves the dialog open whatever the reply, while
 * binding closes it only when the reply's status is "1".
 */
public class CSBindMobileDialog extends BaseFloatDialog {

    /**
     * Sent unchanged as the "from" parameter of both requests; CSBindMobileNoticeDialog passes an
     * empty string.
     */
    private String mFrom;
    private View cs_imageview_close, btn_bind_mobile_code, btn_bind_mobile_submit;
    private EditText et_bind_mobile_phone, et_bind_mobile_code;

    public CSBindMobileDialog(Context context, String from) {
        super(context);
        mFrom = from;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_bind_mobile");
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = findViewById("cs_imageview_close");
        et_bind_mobile_phone = (EditText) findViewById("et_bind_mobile_phone");
        et_bind_mobile_code = (EditText) findViewById("et_bind_mobile_code");
        btn_bind_mobile_code = findViewById("btn_bind_mobile_code");
        btn_bind_mobile_submit = findViewById("btn_bind_mobile_submit");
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
        btn_bind_mobile_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the phone together with whatever the code field holds at that moment,
                // possibly empty; the dialog stays open after the reply.
                post("send_code", false);
            }
        });
        btn_bind_mobile_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bind step requires a code, and the phone is checked later inside
                // post(), so with both fields empty only the code message appears.
                if (TextUtils.isEmpty(et_bind_mobile_code.getText())) {
                    CommonUtil.showMessage(getContext(), "请填写验证码");
                    return;
                }
                post("bind", true);
            }
        });
    }

    /**
     * action becomes the "do" parameter; closeOnSuccess decides whether a status of "1" closes the
     * dialog.
     */
    private void post(String action, final boolean closeOnSuccess) {
        // trim() makes an entry of only spaces count as empty in the check below.
        String phone = et_bind_mobile_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CommonUtil.showMessage(getContext(), "请填写手机号");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("do", action);
        params.put("username", CSGameSDK.userName);
        params.put("phone", phone);
        // The code is sent with both actions, so for send_code the server receives the field as it
        // stands.
        params.put("code", et_bind_mobile_code.getText().toString().trim());
        params.put("from", mFrom);
        CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api/sdk/v1/bind_phone.php", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String json) {
                JSONObject result;
                // A reply that is not a JSON object is dropped without a message, and the dialog
                // stays open.
                try {
                    result = new JSONObject(json);
                } catch (Exception e) {
                    return;
                }
                // The server's msg is shown for every parsed reply, success or not; optString
                // gives an empty text when msg is absent.
                CommonUtil.showMessage(getContext(), result.optString("msg"));
                // optString also turns a numeric 1 into "1", so either form counts as success.
                if (closeOnSuccess && "1".equals(result.optString("status"))) {
                    cancel();
                }
            }

            // A cancelled request leaves the dialog and its fields as they are.
            @Override
            public void onCancel() {
            }
        });
    }
}
