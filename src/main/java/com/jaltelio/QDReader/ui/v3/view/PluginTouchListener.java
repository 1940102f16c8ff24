/*
 * Turns touches on the main view's plugin button into vertical scrolling of its content view. Down
 * stops any running scroller animation, stores the raw Y and starts a drag. Move scrolls by the
 * finger's travel, up ends the drag, and cancel only resets the icon. After every event the scroll
 * offset is saved, and the touch is always consumed.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class PluginTouchListener
    implements android.view.View.OnTouchListener
{

    PluginTouchListener(MainView mainview)
    {
        mainView = mainview;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        default:
            break;

        case 0: // '\0'
            if(!MainView.getScroller(mainView).isFinished())
                MainView.getScroller(mainView).abortAnimation();
            MainView.setLastY(mainView, motionevent.getRawY());
            MainView.startDrag(mainView);
            mainView.pluginButton.setImageResource(R.drawable.main_icon_plugin_pressed);
            break;

        case 1: // '\001'
            MainView.finishDrag(mainView);
            mainView.pluginButton.setImageResource(MainView.getNormalIcon(mainView));
            break;

        case 2: // '\002'
            // A finger moving down 30 px gives j of -30, which lowers scrollY by 30.
            int j = (int)(MainView.getLastY(mainView) - motionevent.getRawY());
            MainView.setLastY(mainView, motionevent.getRawY());
            int l = mainView.contentView.getScrollY() + j;
            // i1 is zero or negative when the content is taller than the container, so the allowed
            // scrollY runs from i1 up to 0. Shorter content never scrolls.
            int i1 = mainView.container.getHeight() - mainView.contentView.getHeight();
            // scroll only while the content stays within its bounds
            if(l <= 0 && l >= i1)
                mainView.contentView.scrollBy(0, j);
            break;

        case 3: // '\003'
            mainView.pluginButton.setImageResource(R.drawable.main_icon_plugin_normal);
            break;
        }
        MainView.saveScroll(mainView, mainView.contentView.getScrollY());
        return true;
    }

    final MainView mainView;
}
