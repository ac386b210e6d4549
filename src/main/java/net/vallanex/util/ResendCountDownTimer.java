/*
 * Drives a resend label during a countdown. Each tick disables clicks and shows the remaining
 * whole seconds in the tip colour; with 59,800 ms left, integer division shows "59S后重试". When time
 * runs out, the text returns to "重新发送", the main colour comes back and the view becomes clickable
 * again.
 */
package net.vallanex.util;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import net.vallanex.R;

public class ResendCountDownTimer extends CountDownTimer {
    private TextView textView;

    public ResendCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        textView.setText("重新发送");
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.mainColor));
        textView.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setText(millisUntilFinished / 1000 + "S后重试");
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.tipTextColor));
    }
}
