/*
 * Every dismiss overload ends in dismissDialog or dismissPopup. Both return at once on null and
 * print, rather than throw, the IllegalArgumentException that dismissing can raise.
 */
package com.jaltelio.QDReader.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.PopupWindow;

/**
 * Closes dialogs and popups without failing when they are gone already or their window is.
 */
public final class DialogUtil {
    private DialogUtil() {
    }

    /**
     * A Dialog argument picks this overload over the DialogInterface one, so it is dismissed only
     * while showing.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dismissDialog(dialog);
        }
    }

    /**
     * DialogInterface has no isShowing, so this passes straight on, and only null is filtered.
     */
    public static void dismiss(DialogInterface dialog) {
        dismissDialog(dialog);
    }

    public static void dismiss(PopupWindow popup) {
        dismissPopup(popup);
    }

    public static void closeDialog(Dialog dialog) {
        dismiss(dialog);
    }

    public static void dismissDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the activity's window is gone already
            e.printStackTrace();
        }
    }

    public static void dismissPopup(PopupWindow popup) {
        if (popup == null || !popup.isShowing()) {
            return;
        }
        try {
            popup.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
