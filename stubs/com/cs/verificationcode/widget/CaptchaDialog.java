/*
 * Stand-in for the captcha library's dialogs (com.cs.verificationcode): not the real puzzle, word or
 * math captcha, just a field and a confirm button. The typed text is the captcha data handed to the
 * caller's listener.
 */
package com.cs.verificationcode.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public abstract class CaptchaDialog extends Dialog {

    public interface OnResultsListener {
        void onResultsClick(String captchaData);
    }

    private OnResultsListener listener;

    CaptchaDialog(Context context, String hint) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText field = new EditText(context);
        field.setHint(hint);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onResultsClick(field.getText().toString());
            }
        });
        layout.addView(field);
        layout.addView(confirm);
        setContentView(layout);
    }

    public void setOnResultsListener(OnResultsListener listener) {
        this.listener = listener;
    }
}
