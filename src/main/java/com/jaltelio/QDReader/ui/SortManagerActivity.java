package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Shelf category manager, opened from the shelf edit menu and the main menu.
 */
public class SortManagerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_title);
        ((TextView) findViewById(R.id.title)).setText(R.string.sort_manager_title);
    }
}
