/*
 * Dialog button handler: when a network is available it opens ChargeMainActivity with "Source" set
 * to "BuyChapter", otherwise it shows a long toast on the downloader's activity.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.ui.ChargeMainActivity;

final class RechargeConfirmListener implements DialogInterface.OnClickListener {
    final BookDownloader downloader;

    RechargeConfirmListener(BookDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is not read, so every button given this listener acts the same.
        if (NetworkUtil.isNetworkAvailable(this.downloader.activity)) {
        	Intent i = new Intent(this.downloader.activity, ChargeMainActivity.class);
            i.putExtra("Source", "BuyChapter");
            this.downloader.activity.startActivity(i);
            return;
        }
        this.downloader.toastHelper.show(this.downloader.activity, "\u8054\u7f51\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_LONG);
    }
}
