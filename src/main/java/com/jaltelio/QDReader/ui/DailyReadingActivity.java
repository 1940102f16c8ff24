/*
 * Shows one page per daily reading pick in a Gallery. onCreate parses the "DayRecommend" intent
 * extra into dates, then attaches DailyReadingAdapter, which reads dates directly. The close
 * button and the selection listener are attached at the same time.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.widget.Gallery;

import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Daily reading picks from the notice's "DayRecommend" data, one per gallery page.
 */
public class DailyReadingActivity extends BaseActivity {
    /**
     * Starts empty, so a missing or unparsable extra gives a gallery with zero pages instead of a
     * null array.
     */
    JSONArray dates = new JSONArray();
    Gallery gallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_reading);
        try {
            // Any exception while parsing is caught below and dates stays empty; a JSON object
            // without a "Data" array also leaves it empty.
            JSONArray data = new JSONObject(getIntent().getStringExtra("DayRecommend")).optJSONArray("Data");
            if (data != null) {
                dates = data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.daily_reading_close).setOnClickListener(new CloseClickListener(this));
        gallery = (Gallery) findViewById(R.id.daily_reading_gallery);
        // The adapter reads activity.dates on every call, so dates must be set before this line.
        gallery.setAdapter(new DailyReadingAdapter(this));
        gallery.setOnItemSelectedListener(new DailyReadingItemSelectedListener(this));
    }
}
