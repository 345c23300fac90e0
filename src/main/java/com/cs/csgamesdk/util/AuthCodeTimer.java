package com.cs.csgamesdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on the send-code button and keeps it disabled until the time is up.
 */
public class AuthCodeTimer extends CountDownTimer {

    private final Button button;
    private final CharSequence text;

    public AuthCodeTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
