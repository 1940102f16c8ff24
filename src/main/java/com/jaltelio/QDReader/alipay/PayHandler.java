package com.jaltelio.QDReader.alipay;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.util.TradeInfo;
import com.jaltelio.QDReader_C2162767.R;

/**
 * Runs the top-up steps on the UI thread: 0 = the trade info has arrived, 2 = start paying with
 * it, SecurePayer.PAY_RESULT = the payer's answer, a result string with resultStatus 9000 when paid.
 */
final class PayHandler extends Handler {
    final AlipayChargeActivity activity;

    PayHandler(AlipayChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (activity.loading != null) {
                activity.loading.setMessage("订单已生成,正在启动支付...");
            }
        } else if (msg.what == 2) {
            AlipayChargeActivity.handleTradeInfo(activity, (TradeInfo) msg.obj);
        } else if (msg.what == SecurePayer.PAY_RESULT) {
            activity.dismissPayDialog();
            String result = String.valueOf(msg.obj);
            if (result.contains("resultStatus={9000}")) {
                AlipayChargeActivity.defrayComplete(activity);
            } else {
                AlipayDialogs.showAlert(activity, "提示", "支付未完成", R.drawable.infoicon);
            }
        }
    }
}
