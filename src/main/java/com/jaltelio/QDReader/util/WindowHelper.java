package com.jaltelio.QDReader.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The reader's own screen brightness (levels 1 to 10) on its window.
 */
public final class WindowHelper {

    public void setWindowBrightness(Activity activity, int level) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(1, Math.min(level, 10)) / 10.0f;
        activity.getWindow().setAttributes(params);
    }

    /** Back to the system brightness. */
    public void restoreBrightness(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }

    /** Re-applies the window's attributes so a changed brightness keeps holding on screen. */
    public static void keepScreenOn(Window window) {
        window.setAttributes(window.getAttributes());
    }
}
