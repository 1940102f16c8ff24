package com.jaltelio.QDReader.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay secure-pay SDK payer, which hands a signed order to the Alipay payment
 * service and reports its answer to the caller's handler. No payment service is here, so every
 * order is answered as not paid.
 */
public final class SecurePayer {
    /** What of the answer message; obj is the result string. */
    public static final int PAY_RESULT = 1;

    public boolean pay(String orderInfo, Handler handler, Activity activity) {
        handler.obtainMessage(PAY_RESULT, "resultStatus={4000};memo={支付服务不可用};result={}").sendToTarget();
        return true;
    }
}
