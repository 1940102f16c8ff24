package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.alipay.AlipayChargeActivity;
import com.jaltelio.QDReader.ui.v3.DepositCardChargeActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

/**
 * Back closes the charge screen; a charge way (the row's tag) opens the screen of its type: Alipay
 * its top-up screen, a card the deposit card screen with its url and key, others their web page.
 */
final class ChargeWayClickListener implements View.OnClickListener {
    final ChargeMainActivity activity;

    ChargeWayClickListener(ChargeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            activity.finish();
            return;
        }
        JSONObject way = (JSONObject) view.getTag();
        String type = way.optString("Type");
        Intent intent;
        if ("alipay".equals(type)) {
            intent = new Intent(activity, AlipayChargeActivity.class);
            intent.putExtra("url", way.optString("Url"));
        } else if ("card".equals(type)) {
            intent = new Intent(activity, DepositCardChargeActivity.class);
            intent.putExtra("url", way.optString("Url"));
            intent.putExtra("key", way.optString("Key"));
        } else {
            intent = new Intent(activity, ChargeActivity.class);
            intent.putExtra("Url", way.optString("Url"));
        }
        activity.startActivity(intent);
        activity.trackEvent("ChargeMainView", "", "", "OpenCharge", "", String.valueOf(activity.source));
    }
}
