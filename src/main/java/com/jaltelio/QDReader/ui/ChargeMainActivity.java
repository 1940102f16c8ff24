package com.jaltelio.QDReader.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Charge ways of the user's account. The list is kept in "<userId>Charge.json" and fetched again
 * on each visit; a way opens the charge screen of its type.
 */
public class ChargeMainActivity extends BaseActivity {
    static final String CHARGE_URL = "http://api.reader.example/api/GetChargeList.ashx";

    Handler handler = new ChargeMainHandler(this);
    LinearLayout chargeLayout;
    ImageLoader imageLoader;
    String source;

    // Shows the ways stored in the user's charge file: Data[]{Name, ImageUrl, Url, Type, Key}.
    static void reloadCharge(ChargeMainActivity activity) {
        File file = new File(activity.getFilesDir(), activity.application.getCurrentUserId() + "Charge.json");
        if (!file.exists()) {
            return;
        }
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            JSONArray ways = new JSONObject(new String(bytes, "UTF-8")).getJSONArray("Data");
            activity.chargeLayout.removeAllViews();
            ChargeWayClickListener clickListener = new ChargeWayClickListener(activity);
            for (int i = 0; i < ways.length(); i++) {
                JSONObject way = ways.getJSONObject(i);
                TextView row = new TextView(activity);
                row.setText(way.getString("Name"));
                row.setTextSize(18);
                row.setPadding(10, 15, 10, 15);
                // A cover not cached yet is fetched now and shows on the next reload.
                String imageUrl = way.optString("ImageUrl");
                Drawable icon = imageUrl.length() == 0 ? null
                        : activity.imageLoader.loadDrawable(imageUrl, new ChargeMainImageListener(activity));
                row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                row.setTag(way);
                row.setOnClickListener(clickListener);
                activity.chargeLayout.addView(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_main);
        source = getIntent().getStringExtra("Source");
        imageLoader = new ImageLoader(this);
        chargeLayout = (LinearLayout) findViewById(R.id.charge_main_list);
        findViewById(R.id.btnBack).setOnClickListener(new ChargeWayClickListener(this));
        reloadCharge(this);
        new Thread(new ChargeListTask(this)).start();
    }
}
