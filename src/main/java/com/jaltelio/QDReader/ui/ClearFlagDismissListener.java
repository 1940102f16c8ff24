package com.jaltelio.QDReader.ui;

// Referenced classes of package com.jaltelio.QDReader.ui.download:
//            MenuHelper

final class ClearFlagDismissListener
    implements android.widget.PopupWindow.OnDismissListener
{

    /**
     * Attached to the slider popup. It runs on every dismissal, including dismissAll, so the flag
     * is always cleared.
     */
    ClearFlagDismissListener(MenuHelper batchchapterdownloadtask)
    {
        task = batchchapterdownloadtask;
    }

    @Override
    public final void onDismiss()
    {
        // drop the non-fullscreen flag set when the popup was shown
        task.activity.getWindow().clearFlags(2048);
    }

    final MenuHelper task;
}
