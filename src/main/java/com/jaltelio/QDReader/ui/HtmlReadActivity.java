package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Reader for chm books, opened from the shelf with "BookId" and "ChapterIndex". No chm parser
 * exists, so it only shows its title.
 */
public class HtmlReadActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_title);
        ((TextView) findViewById(R.id.title)).setText(R.string.html_read_title);
    }
}
