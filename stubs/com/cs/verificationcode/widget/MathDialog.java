/*
 * Stand-in for the captcha library's MathDialog: a field and a confirm button (see CaptchaDialog); the typed
 * text is the captcha data passed to the listener.
 */
package com.cs.verificationcode.widget;

import android.content.Context;

public class MathDialog extends CaptchaDialog {

    public interface OnResultsListener {
        void onResultsClick(String captchaData);
    }

    private OnResultsListener listener;

    public MathDialog(Context context) {
        super(context, "算术验证");
    }

    public void setOnResultsListener(OnResultsListener listener) {
        this.listener = listener;
    }

    @Override
    void onResult(String captchaData) {
        if (listener != null) {
            listener.onResultsClick(captchaData);
        }
    }
}
