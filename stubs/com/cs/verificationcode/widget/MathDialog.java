/*
 * Stand-in for the captcha library's MathDialog: a field and a confirm button (see CaptchaDialog); the typed
 * text is the captcha data passed to the listener.
 */
package com.cs.verificationcode.widget;

import android.content.Context;

public class MathDialog extends CaptchaDialog {

    public MathDialog(Context context) {
        super(context, "算术验证");
    }
}
