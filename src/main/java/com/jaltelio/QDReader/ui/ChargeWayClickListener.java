package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Back closes the charge screen; a charge way opens its page, whose address is the row's tag.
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
        Intent intent = new Intent(activity, ChargeActivity.class);
        intent.putExtra("Url", (String) view.getTag());
        activity.startActivity(intent);
        activity.trackEvent("ChargeMainView", "", "", "OpenCharge", "", String.valueOf(activity.source));
    }
}
