package com.jaltelio.QDReader.alipay;

import android.os.Message;

import com.jaltelio.QDReader.util.TradeInfo;

/**
 * Fetches the signed trade info off the UI thread, then hands it (or null on failure) to the
 * activity's handler as message 2, where the secure payer is started.
 */
final class SubmitOrderTask implements Runnable {
    final AlipayChargeActivity activity;

    SubmitOrderTask(AlipayChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TradeInfo tradeInfo = activity.fetchTradeInfo();
        Message message = Message.obtain(AlipayChargeActivity.getHandler(activity), 2, tradeInfo);
        message.sendToTarget();
    }
}
