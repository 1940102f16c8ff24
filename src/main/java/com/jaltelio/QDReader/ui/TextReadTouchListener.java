/*
 * Handles touches on the reading page. On a press it closes an open bottom menu, or lets a centre
 * tap stop when the pop-menu setting calls for it. Otherwise it draws the current page and
 * prepares the neighbouring page in the turn direction. Presses at the first or last page stop
 * early with a toast or a next-chapter prompt. Every event that goes on passes to the page view's
 * own touch handling, and events on other views are ignored.
 */
package com.jaltelio.QDReader.ui;

import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.v3.view.ReadPageView;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

final class TextReadTouchListener implements View.OnTouchListener {
    final TextReadActivity activity;

    TextReadTouchListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v == activity.pageView) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press while the bottom menu is showing only hides the menu; the event is not
                // passed on, so no page turn starts.
                if (activity.bottomMenu != null && activity.bottomMenu.isShowing) {
                    activity.bottomMenu.hide();
                    return false;
                }

                // a tap in the middle third of the screen opens the menu unless the setting disables it
                if (event.getX() > activity.screenWidth / 3
                        && event.getX() < activity.screenWidth / 3 * 2
                        && event.getY() > activity.screenHeight / 3
                        && event.getY() < activity.screenHeight / 3 * 2) {
                    // The thirds use integer division and strict bounds: a width of 1080 gives 360
                    // and 720, and a width of 1000 gives 333 and 666. A centre press with the
                    // setting missing or "0" clears the menu helper's target and stops; any other
                    // value goes on to the page turn.
                    SettingItem item = activity.getSettings().getSetting("SettingPopMenu");
                    if (item == null || item.value.equalsIgnoreCase("0")) {
                        activity.menuHelper.setTarget((ReadPageView) null);
                        return false;
                    }
                }

                // The touch state is reset and the press point recorded before isTurnable is
                // asked, so the direction check sees this press.
                activity.pageView.resetTouch();
                activity.pageView.touchDown(event.getX(), event.getY());
                // The current page is drawn first so the current canvas is ready whichever branch
                // runs.
                activity.pager.drawPage(activity.currentPageCanvas);
                // When isTurnable is true the previous page is prepared, otherwise the next one.
                if (activity.pageView.isTurnable()) {
                    // An exception from the check is printed and ignored, so the turn goes on as
                    // if it were allowed.
                    try {
                        if (!activity.pager.canTurnPrev()) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // At the first page a toast is shown and the current page is redrawn instead
                    // of turning.
                    if (activity.pager.isFirstPage()) {
                        activity.toaster.show(activity, "当前已经是第一页", 0);
                        activity.pager.drawPage(activity.currentPageCanvas);
                        return false;
                    }
                    // The page being turned to is drawn on the next-page canvas.
                    activity.pager.drawPage(activity.nextPageCanvas);
                } else {
                    try {
                        if (!activity.pager.canTurnNext()) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (activity.pager.isLastPage()) {
                        // At the last page the next-chapter prompt is shown and the current page
                        // is redrawn instead of turning.
                        TextReadActivity.showNextChapterPrompt(activity);
                        activity.pager.drawPage(activity.currentPageCanvas);
                        return false;
                    }
                    activity.pager.drawPage(activity.nextPageCanvas);
                }
                activity.pageView.setPages(activity.currentPage, activity.nextPage);
            }
            // Every event on the page view goes here, not only the press, and the page view's
            // result decides whether the event is consumed.
            return activity.pageView.handleTouch(event);
        }
        return false;
    }
}
