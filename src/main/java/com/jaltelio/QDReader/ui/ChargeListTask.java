package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.network.JsonRequest;

/**
 * Fetches the charge ways and hands the reply to the handler as message 1.
 */
final class ChargeListTask implements Runnable {
    final ChargeMainActivity activity;

    ChargeListTask(ChargeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = new JsonRequest(ChargeMainActivity.CHARGE_URL, 0).request();
        activity.handler.sendMessage(msg);
    }
}
