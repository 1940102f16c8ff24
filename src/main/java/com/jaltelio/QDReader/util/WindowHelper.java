package com.jaltelio.QDReader.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The reader's own screen brightness on its window: levels 1 to 101, the 0..100 % of the
 * brightness bar plus one, as ScreenDisplayActivity stores "SettingBrightness".
 */
public final class WindowHelper {

    public void setWindowBrightness(Activity activity, int level) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // 0 % is given as 1 %, so the screen never goes black
        params.screenBrightness = Math.max(1, Math.min(level - 1, 100)) / 100.0f;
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
