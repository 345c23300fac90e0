/*
 * Stand-in for the captcha library's BlockPuzzleDialog: a field and a confirm button (see CaptchaDialog); the typed
 * text is the captcha data passed to the listener.
 */
package com.cs.verificationcode.widget;

import android.content.Context;

public class BlockPuzzleDialog extends CaptchaDialog {

    public BlockPuzzleDialog(Context context) {
        super(context, "滑块验证");
    }
}
