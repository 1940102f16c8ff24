/*
 * Shows a splash that leaves for MainActivity, either on a tap or when a 3-second countdown ends.
 * The countdown updates countText each second and is cancelled when the activity is destroyed.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Cover ad splash. A tap or the end of the countdown opens MainActivity.
 */
public class CoverADActivity extends BaseActivity {
    Context context;
    CountDownTimer countDownTimer;
    TextView countText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The countdown builds its MainActivity intent from this stored context.
        context = this;
        setContentView(R.layout.cover_ad);
        countText = (TextView) findViewById(R.id.cover_ad_count);
        findViewById(R.id.cover_ad).setOnClickListener(new CoverADClickListener(this));
        // The timer runs for 3000 ms with 1-second ticks, so the label counts down from 3.
        countDownTimer = new CoverADCountDown(this, 3000);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from opening MainActivity after the splash is gone. The null
        // check covers a destroy that happens before the timer was created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
