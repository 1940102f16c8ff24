// Stand-in for the CPA ad SDK's offer screen ("download apps" wall), opened from the download-app
// banner with the ad position in the "Source" extra. No ad network is reachable, so it shows that
// no offers are there.
package com.jaltelio.QDReader.cpa;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CPAActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("精品应用");
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("暂无推荐应用");
        setContentView(text);
    }
}
