/*
 * Dismisses a popup when a touch lands above its visible content. The cutoff is the anchor view's
 * height minus the height of the container's first child, and touches below that line are passed
 * on.
 */
package com.jaltelio.QDReader.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.util.DialogUtil;

// Referenced classes of package com.jaltelio.QDReader.ui.download:
//            MenuHelper

final class OutsideTouchListener
    implements android.view.View.OnTouchListener
{

    OutsideTouchListener(MenuHelper batchchapterdownloadtask, View view, PopupWindow popupwindow)
    {
        task = batchchapterdownloadtask;
        container = view;
        popup = popupwindow;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Example: an anchor 800 tall with a 300-tall child gives a cutoff of 500, so a touch at y
        // 450 closes the popup and one at y 600 does not.
        view = ((LinearLayout)container).getChildAt(0);
        int i = view.getHeight();
        if (motionevent.getY() < task.anchorView.getHeight() - i && popup != null && popup.isShowing())
            DialogUtil.dismissPopup(popup);
        // Returning false leaves the event unconsumed, so other views still receive it.
        return false;
    }

    private final View container;
    private final PopupWindow popup;
    final MenuHelper task;
}
