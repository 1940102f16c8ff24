/*
 * Builds the bookstore top-list screen as a vertical stack: a 35dp header inflated from a layout,
 * then a content panel that holds a SlidingPanel with the category list on the left and the
 * top-list view in the centre. The category list is read from AdDataManager once, at construction,
 * and selectTopList looks entries up in it by index. A category tap reaches selectTopList, which
 * loads that category into the centre view, refreshes the category adapter and records a tracking
 * event. On its first call only, it also schedules TopListDelayedRunnable one second later. The
 * header label and button both act through one shared click listener.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookCategory2;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.view.SlidingPanel;
import com.jaltelio.QDReader.util.AdDataManager;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

public final class BookStoreTopView extends LinearLayout {

    LayoutInflater inflater;
    MainActivity activity;
    LinearLayout topView;
    SlidingPanel collapsibleView;
    /**
     * Raw list of BookCategory2 entries; selectTopList casts each element it reads, so any other
     * element type fails at that cast.
     */
    ArrayList categories;
    CategoryListView categoryView;
    BookStoreTopListView draggableView;
    TextView toplistText;
    TextView toplistButton;
    boolean trackPending = false;
    public int selectedIndex;

    public BookStoreTopView(Context context) {
        super(context);
        activity = (MainActivity) context;
        if (categories == null) {
            categories = new AdDataManager(activity).getCategories();
        }
        
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(activity);
        topView = (LinearLayout) inflater.inflate(R.layout.bookstore_top, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                activity.dpToPx(35.0f));
        addView(topView, layoutParams);
        
        // Height 0 with weight 1 lets the content panel take all the height left under the
        // fixed-height header.
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        contentLayoutParams.weight = 1.0f;
        RelativeLayout contentPanel = new RelativeLayout(activity);
        addView(contentPanel, contentLayoutParams);
        
        collapsibleView = new SlidingPanel(activity);
        collapsibleView.setPanelWidth(120);
        contentPanel.addView(collapsibleView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        
        categoryView = new CategoryListView(activity, this);        
        draggableView = new BookStoreTopListView(activity, this);

        collapsibleView.setLeftView(categoryView);
        collapsibleView.setCenterView(draggableView);
        collapsibleView.setPanelWidth(110);
        draggableView.setOnTouchListener(new ListTouchListener(this));
        
        toplistText = (TextView) topView.findViewById(R.id.bookstore_toplist_text);
        toplistButton = (TextView) topView.findViewById(R.id.bookstore_toplist_btn);
        
        // One listener instance serves both the label and the button, so a tap on either has the
        // same effect.
        ExpandToggleClickListener listener = new ExpandToggleClickListener(this);
        toplistButton.setOnClickListener(listener);
        toplistText.setOnClickListener(listener);
    }
    
    
    public final boolean isExpanded() {
        return collapsibleView.isLeftOpen();
    }
    
    public final void expand() {
        toplistButton.setText("\u5c55\u5f00");
        collapsibleView.settleScroll();
    }
    
    public final void collapse() {
        toplistButton.setText("\u6536\u8d77");
        collapsibleView.openLeft();
    }
    
    /** Redraws the category list once its first selection has settled (TopListDelayedRunnable). */
    public final void refresh() {
        if (categoryView.adapter != null)
            categoryView.adapter.notifyDataSetChanged();
    }

    public final void selectTopList(int categoryIndex) {
        // If the left panel is open, expand() runs first, setting the button label and settling
        // the panel's scroll before the new list loads.
        if (collapsibleView.isLeftOpen())
            expand();
        
        selectedIndex = categoryIndex;
        // An index at or past the category count loads nothing, yet selectedIndex is still stored
        // and the tracking event below is still sent.
        if (categoryIndex < categories.size()) {
            BookCategory2 category = (BookCategory2) categories.get(categoryIndex);
            draggableView.loadTopList(category.categoryId, category.categoryName);
            if (categoryView.adapter != null)
                categoryView.adapter.notifyDataSetChanged();
        }
        
        activity.trackEvent("", "", "", "GetTopList", String.valueOf(selectedIndex), activity.application.source);
        // The delayed task is posted only on the first selection
        if (!trackPending) {
            trackPending = true;
            postDelayed(new TopListDelayedRunnable(this), 1000);
        }
    }
}
