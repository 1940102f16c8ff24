/*
 * Drives page turning on the reading view. While the activity is blocking, touches are consumed
 * and ignored, and otherwise only touches on pageView are handled. On a press it either hands off
 * to auto-read handling, opens the overlay for a centre tap, or prepares a turn: it gives pageView
 * the press point, draws the current page, moves the pager one page back or forward, draws the new
 * page on nextCanvas and installs both bitmaps. Every event on pageView then goes to
 * pageView.handleTouch.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.v3.ShowBookLastPageActivity;

final class PageTurnTouchListener
    implements android.view.View.OnTouchListener
{
	final ReadPageView owner;
	
	PageTurnTouchListener(ReadPageView readpageview)
	{
	    super();
	    owner = readpageview;
	}
	
    
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Returning true while blocking swallows the whole gesture.
        if(!owner.readActivity.isBlocking()) {
            if(view == owner.pageView) {
                if(motionevent.getAction() == 0)
                {
                    // In auto-read mode a press goes only to handleDown and no turn is prepared.
                    if(owner.autoReadMode)
                    {
                        ReadPageView.handleDown(owner);
                        return false;
                    }
                    // a tap in the centre of the screen shows the overlay unless the pop-up menu setting is on
                    if(motionevent.getX() > owner.screenWidth / 3 && motionevent.getX() < owner.screenWidth / 3 * 2 && motionevent.getY() > owner.screenHeight / 3 && motionevent.getY() < owner.screenHeight / 3 * 2)
                    {
                        // A missing SettingPopMenu item counts as off, and any other value than
                        // "0" falls through to a normal turn. Example of the centre band: on a 480
                        // by 800 screen x must lie strictly between 160 and 320 and y strictly
                        // between 266 and 532.
                        SettingItem settingitem = owner.readActivity.getDataAccess().getSettingItem("SettingPopMenu");
                        if(settingitem == null || settingitem.value.equalsIgnoreCase("0"))
                        {
                            owner.overlayController.show(owner);
                            return false;
                        }
                    }
                    // The current page is drawn to currentCanvas before the pager moves, so it is
                    // the turn's starting image.
                    owner.pageView.onTouchDown(motionevent.getX(), motionevent.getY());
                    owner.bookPager.draw(owner.currentCanvas);
                    if(owner.pageView.isBackward())
                    {
                        try
                        {
                            // A false result abandons the turn; an exception is only printed and
                            // the turn goes on.
                            if(!owner.bookPager.repaginateBackward())
                                return false;
                        }
                        catch(Exception exception1)
                        {
                            exception1.printStackTrace();
                        }
                        // At the first page a notice is shown and the current page redrawn instead
                        // of turning.
                        if(owner.bookPager.isFirstPage())
                        {
                            owner.readActivity.toastHelper.show(owner.readActivity, "\u5F53\u524D\u5DF2\u7ECF\u662F\u7B2C\u4E00\u9875", Toast.LENGTH_SHORT);
                            owner.bookPager.draw(owner.currentCanvas);
                            return false;
                        }
                        owner.bookPager.draw(owner.nextCanvas);
                    } else
                    {
                        try
                        {
                            if(!owner.bookPager.repaginate())
                                return false;
                        }
                        catch(Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        if(owner.bookPager.isLastPage())
                        {
                            // At the last page, a book with a positive bookId opens
                            // ShowBookLastPageActivity with both ids; in either case no turn
                            // happens.
                            if(owner.readActivity.book.bookId > 0)
                            {
                                ReadPageView.refreshPage(owner);
                                Intent intent = new Intent(owner.readActivity, ShowBookLastPageActivity.class);
                                intent.putExtra("QDBookId", owner.readActivity.book.bookId);
                                intent.putExtra("BookId", owner.readActivity.bookId);
                                owner.readActivity.startActivity(intent);
                                owner.bookPager.draw(owner.currentCanvas);
                            }
                            return false;
                        }
                        owner.bookPager.draw(owner.nextCanvas);
                    }
                    owner.pageView.endTouch();
                    owner.pageView.setBitmaps(owner.currentPageBitmap, owner.nextPageBitmap);
                }
                // Each event on pageView, press or not, ends here, and handleTouch's result is
                // returned as the consumed flag.
                return owner.pageView.handleTouch(motionevent);
            }
        } else {
            return true;
        }
        // Touches on any other view are not consumed.
        return false;
    }
}
