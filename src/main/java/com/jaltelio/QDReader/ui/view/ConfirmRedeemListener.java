/*
 * Reads the code typed into the profile's input field and rejects an empty one with a toast.
 * Otherwise it stores the code on the profile, closes the entry dialog and opens a second dialog
 * whose "兑换" button goes to an ExchangeClickListener built from the same listener.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * "确定" of the read-card dialog: keeps the typed code and asks once more before redeeming it.
 */
final class ConfirmRedeemListener implements DialogInterface.OnClickListener {

    final ProfileClickListener listener;

    ConfirmRedeemListener(ProfileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BookStore_UserCenter_Profile profile = ProfileClickListener.getProfile(listener);
        // Because of trim(), a code made only of spaces counts as empty.
        String code = BookStore_UserCenter_Profile.getInputText(profile).getText().toString().trim();
        if (code.length() == 0) {
            Toast.makeText(profile.getContext(), "请输入点卡的兑换码编号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The code is kept on the profile because the confirmation dialog's listener is given only
        // the listener, not the code.
        profile.actionCode = code;
        dialog.dismiss();
        new AlertDialog.Builder(profile.getContext())
                .setTitle("点卡兑换")
                .setMessage("确定兑换点卡 " + code + " 吗？")
                .setPositiveButton("兑换", new ExchangeClickListener(listener))
                .setNegativeButton("取消", null)
                .show();
    }
}
