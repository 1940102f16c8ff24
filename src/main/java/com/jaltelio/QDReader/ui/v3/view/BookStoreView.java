/*
 * Runs a three-tab book store screen. A root ViewFlipper holds the pages, and an inner content
 * flipper holds three child views whose indices 0, 1 and 2 match the tab buttons. Button clicks,
 * swipes and openChannel all move the content flipper, and selectTab is then called with the index
 * the flipper actually shows. That keeps tabIndex, button states and the one-time delayed loads in
 * step. Touches pass through a gesture detector first.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.view.BookStoreChannelView;
import com.jaltelio.QDReader.ui.view.BookStoreTopView;
import com.jaltelio.QDReader.ui.view.RecommendView;
import com.jaltelio.QDReader_C2162767.R;

public final class BookStoreView extends LinearLayout
{

    /**
     * Makes button i the only disabled one and gives it the selected text color. On the first
     * visit to a tab only, it posts that tab's runnable with a one-second delay. The loaded flags
     * are never reset, so returning to a tab posts nothing. An index outside 0..2 changes tabIndex
     * but touches no button.
     */
    private void selectTab(int i)
    {
        tabIndex = i;
        if(tabIndex == 0)
        {
            tab1Button.setEnabled(false);
            tab2Button.setEnabled(true);
            tab3Button.setEnabled(true);
            tab1Button.setTextColor(-1);
            tab2Button.setTextColor(-16777216);
            tab3Button.setTextColor(-16777216);
        } else
        if(tabIndex == 1)
        {
            tab1Button.setEnabled(true);
            tab2Button.setEnabled(false);
            tab3Button.setEnabled(true);
            tab1Button.setTextColor(-16777216);
            tab2Button.setTextColor(-1);
            tab3Button.setTextColor(-16777216);
        } else
        if(tabIndex == 2)
        {
            tab1Button.setEnabled(true);
            tab2Button.setEnabled(true);
            tab3Button.setEnabled(false);
            tab1Button.setTextColor(-16777216);
            tab2Button.setTextColor(-16777216);
            tab3Button.setTextColor(-1);
        }
        if(tabIndex == 0)
        {
            if(!tab1Loaded)
            {
                tab1Loaded = true;
                postDelayed(new ViewRefreshTask(this), 1000L);
            }
        } else
        if(tabIndex == 1)
        {
            if(!tab2Loaded)
            {
                tab2Loaded = true;
                postDelayed(new TabLoadRunnable(this), 1000L);
            }
        } else
        if(tabIndex == 2 && !tab3Loaded)
        {
            tab3Loaded = true;
            postDelayed(new RefreshRunnable(this), 1000L);
        }
    }

    /**
     * The context must be a MainActivity because it is cast directly. Children are added in
     * recommend, channel, top order, which is what makes the flipper index equal the tab index.
     */
    public BookStoreView(Context context1)
    {
        super(context1);
        tabIndex = 0;
        noImageMode = false;
        hdEnabled = false;
        touchDisabled = false;
        tab1Loaded = false;
        tab2Loaded = false;
        tab3Loaded = false;
        gestureDetector = new GestureDetector(new StoreSwipeGestureListener(this));
        tabClickListener = new TabClickListener(this);
        activity = (MainActivity)context1;
        inflater = LayoutInflater.from(activity);
        rootFlipper = (ViewFlipper)inflater.inflate(R.layout.bookstore_main, null);
        addView(rootFlipper, -1, -1);
        contentFlipper = (ViewFlipper)rootFlipper.findViewById(R.id.bookstoreview_content_viewflipper);
        recommendView = new RecommendView(activity, this);
        contentFlipper.addView(recommendView);
        channelView = new BookStoreChannelView(activity, this);
        contentFlipper.addView(channelView);
        topView = new BookStoreTopView(activity);
        contentFlipper.addView(topView);
        tab1Button = (TextView)findViewById(R.id.bookstore_btn1);
        tab2Button = (TextView)findViewById(R.id.bookstore_btn2);
        tab3Button = (TextView)findViewById(R.id.bookstore_btn3);
        tab1Button.setOnClickListener(tabClickListener);
        tab2Button.setOnClickListener(tabClickListener);
        tab3Button.setOnClickListener(tabClickListener);
        moreContainer = (LinearLayout)findViewById(R.id.bookstore_more);
        // No-image mode is on only when the stored value is "1", ignoring case, so a missing
        // setting leaves it off.
        SettingItem settingitem1 = activity.getDataAccess().getSetting("SettingBookStoreNoImage");
        if(settingitem1 != null && settingitem1.value.equalsIgnoreCase("1"))
            noImageMode = true;
        hdEnabled = SettingsStore.getValue(activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
    }

    /**
     * setDisplayedChild wraps an index past the last child to 0, so slideForward(1) from index 2
     * shows index 0. The index is read back after the move, so selectTab gets the wrapped value.
     */
    public final void slideForward(int i)
    {
        contentFlipper.setInAnimation(activity, R.anim.push_next_in);
        contentFlipper.setOutAnimation(activity, R.anim.push_next_out);
        int j = contentFlipper.getDisplayedChild();
        contentFlipper.setDisplayedChild(j + i);
        i = contentFlipper.getDisplayedChild();
        selectTab(i);
    }

    /**
     * Consumes back only while tab 2 is selected and topView exists, choosing expand or collapse
     * by isExpanded. Otherwise it returns false.
     */
    public final boolean handleBack()
    {
        boolean flag = false;
        if(tabIndex == 2 && topView != null)
        {
            if(topView.isExpanded())
                topView.expand();
            else
                topView.collapse();
            flag = true;
        }
        return flag;
    }

    public final void showNextPage()
    {
        rootFlipper.setInAnimation(activity, R.anim.push_next_in);
        rootFlipper.setOutAnimation(activity, R.anim.push_next_out);
        rootFlipper.showNext();
    }

    /**
     * A negative target wraps to the last child, so slideBackward(1) from index 0 shows index 2
     * and selects tab 2.
     */
    public final void slideBackward(int i)
    {
        contentFlipper.setInAnimation(activity, R.anim.push_prev_in);
        contentFlipper.setOutAnimation(activity, R.anim.push_prev_out);
        int j = contentFlipper.getDisplayedChild();
        if(j >= 0)
        {
            contentFlipper.setDisplayedChild(j - i);
            j = contentFlipper.getDisplayedChild();
        }
        selectTab(j);
    }

    public final void showPreviousPage()
    {
        rootFlipper.setInAnimation(activity, R.anim.push_prev_in);
        rootFlipper.setOutAnimation(activity, R.anim.push_prev_out);
        rootFlipper.showPrevious();
    }

    /**
     * Compares against the displayed child, not tabIndex; for example, setTab(0) from child 2
     * calls slideBackward(2). When the flipper is already there, selectTab still runs to set the
     * buttons and any pending first load.
     */
    public final void setTab(int i)
    {
        int j = contentFlipper.getDisplayedChild();
        if(i != j)
        {
            if(i > j)
                slideForward(i - j);
            else
                slideBackward(j - i);
        } else
        {
            selectTab(i);
        }
    }

    public final void setMoreView(View view)
    {
        moreContainer.removeAllViews();
        moreContainer.addView(view, -1, -1);
    }

    /**
     * When s1 is "41", the channel id becomes "41" whatever s holds, so s1 must not be null. If
     * the root flipper is on its second page, it returns to the first so the channel tab is
     * visible.
     */
    public final void openChannel(String s, String s1)
    {
        if(channelView == null)
            channelView = new BookStoreChannelView(activity, this);
        if(s1.equals("41"))
            channelView.channelId = "41";
        else
            channelView.channelId = s;
        channelView.refresh();
        tabIndex = 1;
        setTab(tabIndex);
        int i = rootFlipper.getDisplayedChild();
        if(i == 1)
            showPreviousPage();
    }

    /**
     * Unless touchDisabled is set, the gesture detector sees each event first, and an event it
     * consumes never reaches the child views.
     */
    public final boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        if(touchDisabled || !gestureDetector.onTouchEvent(motionevent))
            return super.dispatchTouchEvent(motionevent);
        else
            return true;
    }

    public final boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Key code 4 is KeyEvent.KEYCODE_BACK, which is always consumed. An expanded top list on
        // tab 2 is handled first, then a second root page goes back. Only on the first page is
        // exit confirmed.
        if(i == 4)
        {
            if(tabIndex == 2 && topView.isExpanded())
                topView.expand();
            else
            if(rootFlipper.getDisplayedChild() == 1)
                showPreviousPage();
            else
                activity.confirmExit();
        } else
        {
            return super.onKeyDown(i, keyevent);
        }
        return true;
    }

    MainActivity activity;
    public TextView tab1Button;
    public TextView tab2Button;
    public TextView tab3Button;
    public int tabIndex;
    boolean noImageMode;
    public boolean hdEnabled;
    public boolean touchDisabled;
    /**
     * Set by selectTab so that each tab's delayed runnable is posted at most once per view.
     */
    boolean tab1Loaded;
    boolean tab2Loaded;
    boolean tab3Loaded;
    public com.jaltelio.QDReader.ui.view.BookStoreChannelView channelView;
    LayoutInflater inflater;
    ViewFlipper contentFlipper;
    LinearLayout moreContainer;
    com.jaltelio.QDReader.ui.view.BookStoreTopView topView;
    ViewFlipper rootFlipper;
    GestureDetector gestureDetector;
    com.jaltelio.QDReader.ui.view.RecommendView recommendView;
    android.view.View.OnClickListener tabClickListener;



}
