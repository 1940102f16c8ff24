package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jaltelio.QDReader.ui.v3.view.InteractionPanel;

/**
 * The reader's interaction tabs (reviews, votes, tipping...) as a screen of their own, for the
 * book in "qdbookid".
 */
public class InteractionActivity extends BaseActivity {
    InteractionPanel panel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panel = new InteractionPanel(this, getIntent().getIntExtra("qdbookid", 0),
                new InteractionCloseCallback(this));
        setContentView(panel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in the reader: result 2 goes to the current tab's own handler, RESULT_OK to its
        // tab variant.
        if (resultCode == 2) {
            panel.forwardActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            panel.forwardActivityResultToTab(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        panel.joinWorkers();
        super.onDestroy();
    }
}
