/*
 * Registers the real name of the logged-in account: posts the name and the ID card number.
 * Opened from account security and from a gift that needs a real name.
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
 * The submit button checks both fields, posts them with the logged-in user name, and closes the
 * dialog only when the reply's status is "1".
 */
public class CSRealNameDialog extends BaseFloatDialog {

    private View cs_imageview_close, btn_realname_submit;
    private EditText et_realname_name, et_realname_idcard;

    public CSRealNameDialog(Context context) {
        super(context);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_real_name");
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = findViewById("cs_imageview_close");
        et_realname_name = (EditText) findViewById("et_realname_name");
        et_realname_idcard = (EditText) findViewById("et_realname_idcard");
        btn_realname_submit = findViewById("btn_realname_submit");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so any cancel listener is notified as well as
                // dismiss listeners.
                cancel();
            }
        });
        btn_realname_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty in the
                // check below.
                String name = et_realname_name.getText().toString().trim();
                String idCard = et_realname_idcard.getText().toString().trim();
                // One message covers either field or both being empty; nothing is sent in that
                // case.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                    CommonUtil.showMessage(getContext(), "请填写姓名和身份证号");
                    return;
                }
                // The user name comes from CSGameSDK when the button is pressed, not from this
                // dialog's input.
                Map<String, Object> params = new HashMap<>();
                params.put("username", CSGameSDK.userName);
                params.put("real_name", name);
                params.put("id_card", idCard);
                CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api/sdk/v1/certification.php", params, null, false, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String json) {
                        JSONObject result;
                        try {
                            // A reply that is not a JSON object is ignored: no message, and the
                            // dialog stays open for another try.
                            result = new JSONObject(json);
                        } catch (Exception e) {
                            return;
                        }
                        // The server's msg is shown for every parsed reply; an absent msg gives an
                        // empty toast.
                        CommonUtil.showMessage(getContext(), result.optString("msg"));
                        // optString turns a numeric status 1 into "1" too; any other status keeps
                        // the dialog open so the input can be corrected.
                        if ("1".equals(result.optString("status"))) {
                            cancel();
                        }
                    }

                    // A cancelled request changes nothing, and the fields keep their text.
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }
}
