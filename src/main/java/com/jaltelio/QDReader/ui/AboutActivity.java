package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * About screen, opened from More and the main menu.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_title);
        ((TextView) findViewById(R.id.title)).setText(R.string.about_title);
    }
}
