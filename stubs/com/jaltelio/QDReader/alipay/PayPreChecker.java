package com.jaltelio.QDReader.alipay;

import android.app.Activity;

/**
 * Stand-in for the Alipay secure-pay SDK check that its payment service is installed. The
 * stand-in payer is always present, so the check passes; the payer itself answers "not paid".
 */
public final class PayPreChecker {
    public PayPreChecker(Activity activity) {
    }

    public boolean check() {
        return true;
    }
}
