/*
 * Stand-in for the captcha library's WordCaptchaDialog: a field and a confirm button (see CaptchaDialog); the typed
 * text is the captcha data passed to the listener.
 */
package com.cs.verificationcode.widget;

import android.content.Context;

public class WordCaptchaDialog extends CaptchaDialog {

    public WordCaptchaDialog(Context context) {
        super(context, "点字验证");
    }
}
