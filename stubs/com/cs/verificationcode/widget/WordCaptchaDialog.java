/*
 * Stand-in for the captcha library's WordCaptchaDialog: a field and a confirm button (see CaptchaDialog); the typed
 * text is the captcha data passed to the listener.
 */
package com.cs.verificationcode.widget;

import android.content.Context;

public class WordCaptchaDialog extends CaptchaDialog {

    public interface OnResultsListener {
        void onResultsClick(String captchaData);
    }

    private OnResultsListener listener;

    public WordCaptchaDialog(Context context) {
        super(context, "点字验证");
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
