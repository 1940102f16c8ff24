package com.jaltelio.QDReader.ui;

import android.os.Bundle;

import com.jaltelio.QDReader_C2162767.R;

/**
 * One feedback thread, opened from the feedback list with its id in "rid".
 */
public class FeedBackForumActivity extends BaseActivity {
    String rid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rid = getIntent().getStringExtra("rid");
        setContentView(R.layout.feedback_forum);
        findViewById(R.id.btnBack).setOnClickListener(new BackButtonListener(this));
    }
}
