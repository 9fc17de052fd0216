/*
 * The 60-second countdown on a send-code button. While it runs the view is disabled and shows the
 * seconds left, such as "60s"; when it ends the view is enabled again and gets back the text it
 * had when the timer was made.
 */
package com.ixtano.hc.u;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时
 */
public class HCTimer extends CountDownTimer {

    private final TextView mView;
    private final CharSequence mText;

    public HCTimer(TextView view) {
        super(60 * 1000L, 1000L);
        mView = view;
        mText = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mView.setEnabled(false);
        // Rounded up, so the first tick shows 60s and the last 1s.
        mView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mView.setEnabled(true);
        mView.setText(mText);
    }
}
