package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.CountDownTimer;

/**
 * Shows the seconds left on the splash and opens MainActivity when the time is up.
 */
final class CoverADCountDown extends CountDownTimer {
    final CoverADActivity activity;

    CoverADCountDown(CoverADActivity activity, long millis) {
        super(millis, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisLeft) {
        activity.countText.setText(String.valueOf((millisLeft + 999) / 1000));
    }

    @Override
    public final void onFinish() {
        activity.startActivity(new Intent(activity.context, MainActivity.class));
        activity.finish();
    }
}
