/*
 * Charge screen that shows only its title in the shared plain_title layout.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * In-app charge screen, opened from chapter buying.
 */
public class IAPActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // plain_title is a shared layout; only its title text is set here.
        setContentView(R.layout.plain_title);
        ((TextView) findViewById(R.id.title)).setText(R.string.iap_title);
    }
}
