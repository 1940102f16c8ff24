package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Old settings screen. Message 1 on its handler shows the text in obj as a toast.
 */
public class SettingActivity extends BaseActivity {
    Handler handler = new SettingHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_title);
        ((TextView) findViewById(R.id.title)).setText(R.string.setting_title);
    }
}
