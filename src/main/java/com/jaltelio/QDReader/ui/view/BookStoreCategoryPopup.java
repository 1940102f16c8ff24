/*
 * Builds a filter panel of six horizontally scrolling rows (category, size, action, order, update,
 * vip) whose labels come from paired name/value string arrays, each label carrying a ChargeTag
 * with its row type, title and value. applyItemState compares a label's value with the matching id
 * on the shared CategoryFilterView, and refreshFilterStates runs it over every label. resetFilters
 * empties all six ids and labels on that shared object and then refreshes. Button and label clicks
 * go to ReloadClickListener, RetryClickListener and ChargeTabClickListener, and construction ends
 * by posting a PopupRunnable 300 ms later.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

public final class BookStoreCategoryPopup extends LinearLayout
{
	/**
	 * Inflated root that holds every row and both buttons; it is added as this layout's child.
	 */
	public LinearLayout popupView;

	LinearLayout.LayoutParams layoutParams;

	BaseActivity activity;

	/**
	 * Set by resetFilters; nothing in this class sets it back to false.
	 */
	public boolean resetting = false;

	/**
	 * Each names/values pair is parallel: index i gives a label's text and the value it is matched
	 * on. A values array shorter than its names array makes the constructor loop throw.
	 */
	String categoryNames[];
	String categoryValues[];

	String sizeNames[];
	String sizeValues[];

	String actionNames[];
	String actionValues[];

	String orderNames[];
	String orderValues[];

	String updateNames[];
	String updateValues[];
	
	String vipNames[];
	String vipValues[];
	
	LayoutInflater inflater;

	LinearLayout categoryLayout;

	LinearLayout sizeLayout;

	LinearLayout actionLayout;

	LinearLayout orderLayout;

	LinearLayout updateLayout;
	
	LinearLayout vipLayout;
	
	HorizontalScrollView categoryScroll;

	HorizontalScrollView sizeScroll;

	HorizontalScrollView actionScroll;

	HorizontalScrollView orderScroll;

	HorizontalScrollView updateScroll;
	
	HorizontalScrollView vipScroll;
	
	Button okButton;

	Button resetButton;

	/**
	 * Shared filter state passed in by the caller; resetFilters writes to this same object, so
	 * every holder of it sees the cleared values.
	 */
	CategoryFilterView searchParams;

	/**
	 * One listener serves all labels and tells them apart only through each label's ChargeTag.
	 */
	OnClickListener filterClickListener = new ChargeTabClickListener(this);

	/**
	 * Type 0-5 picks both the filter id and the scroll view that applyItemState uses for this
	 * label. Text size is 9 dp converted to pixels by the activity.
	 */
	private TextView createFilterItem(int type, String title, String subtitle) {
		TextView label = (TextView)inflater.inflate(R.layout.booksview_titleitem, null);
		label.setText(title);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.dpToPx(9.0f));
		ChargeTag tag = new ChargeTag(this, (byte) 0);
		tag.type = type;
		tag.subtitle = subtitle;
		tag.title = title;
		label.setTag(tag);
		label.setOnClickListener(filterClickListener);

		return label;
	}
	
	/**
	 * The selected label in a row is disabled and drawn black, the others are enabled and white.
	 * Values are compared ignoring case, and a type outside 0-5 leaves the label unchanged.
	 */
	private void applyItemState(TextView item)
	{
		ChargeTag tag = (ChargeTag)item.getTag();
		if (tag.type == 0)
		{
			if (tag.subtitle.equalsIgnoreCase(searchParams.channelId))
			{
				item.setEnabled(false);
				item.setTextColor(0xff000000);
				// Scrolls so the selected label sits 100 px from the row's left edge, clamped at
				// 0: left 60 gives -40, so 0; left 350 gives 250. Before layout getLeft is 0, so
				// the row scrolls to its start.
				int tx = item.getLeft() - 100;
				if (tx < 0)
					tx = 0;
				categoryScroll.smoothScrollTo(tx, 0);
			}
			else
			{
				item.setEnabled(true);
				item.setTextColor(0xffffffff);
			}
		}
		else if (tag.type == 1)
		{
			// Types 1 to 5 repeat the same rule against sizeId, actionId, orderId, updateId and
			// vipId with their own scroll views.
			if (tag.subtitle.equalsIgnoreCase(searchParams.sizeId))
			{
				item.setEnabled(false);
				item.setTextColor(0xff000000);
				int tx = item.getLeft() - 100;
				if (tx < 0)
					tx = 0;
				sizeScroll.smoothScrollTo(tx, 0);
			}
			else
			{
				item.setEnabled(true);
				item.setTextColor(0xffffffff);
			}
		}
		else if (tag.type == 2)
		{
			if (tag.subtitle.equalsIgnoreCase(searchParams.actionId))
			{
				item.setEnabled(false);
				item.setTextColor(0xff000000);
				int tx = item.getLeft() - 100;
				if (tx < 0)
					tx = 0;
				actionScroll.smoothScrollTo(tx, 0);
			}
			else
			{
				item.setEnabled(true);
				item.setTextColor(0xffffffff);
			}
		}
		else if (tag.type == 3)
		{
			if (tag.subtitle.equalsIgnoreCase(searchParams.orderId))
			{
				item.setEnabled(false);
				item.setTextColor(0xff000000);
				int tx = item.getLeft() - 100;
				if (tx < 0)
					tx = 0;
				orderScroll.smoothScrollTo(tx, 0);
			}
			else
			{
				item.setEnabled(true);
				item.setTextColor(0xffffffff);
			}
		}
		else if (tag.type == 4)
		{
			if (tag.subtitle.equalsIgnoreCase(searchParams.updateId))
			{
				item.setEnabled(false);
				item.setTextColor(0xff000000);
				int tx = item.getLeft() - 100;
				if (tx < 0)
					tx = 0;
				updateScroll.smoothScrollTo(tx, 0);
			}
			else
			{
				item.setEnabled(true);
				item.setTextColor(0xffffffff);
			}
		}
		else if (tag.type == 5)
		{
			if (tag.subtitle.equalsIgnoreCase(searchParams.vipId))
			{
				item.setEnabled(false);
				item.setTextColor(0xff000000);
				int tx = item.getLeft() - 100;
				if (tx < 0)
					tx = 0;
				vipScroll.smoothScrollTo(tx, 0);
			}
			else
			{
				item.setEnabled(true);
				item.setTextColor(0xffffffff);
			}
		}
	}

	/**
	 * The context must be a BaseActivity, or the cast throws ClassCastException.
	 */
	public BookStoreCategoryPopup(Context context, CategoryFilterView data)
	{
		super(context);

		activity = (BaseActivity)context;

		searchParams = data;

		inflater = LayoutInflater.from(activity);

		popupView = (LinearLayout)inflater.inflate(R.layout.bookstore_category_popup, null);
		// The panel fills the parent's width and is only as tall as its content.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(popupView, layoutParams);

		// Rows filter0 to filter5 and scrollView0 to scrollView5 line up with label types 0 to 5,
		// in that order.
		categoryLayout = (LinearLayout)popupView.findViewById(R.id.bookstore_category_filter0);
		sizeLayout = (LinearLayout)popupView.findViewById(R.id.bookstore_category_filter1);
		actionLayout = (LinearLayout)popupView.findViewById(R.id.bookstore_category_filter2);
		orderLayout = (LinearLayout)popupView.findViewById(R.id.bookstore_category_filter3);
		updateLayout = (LinearLayout)popupView.findViewById(R.id.bookstore_category_filter4);
		vipLayout = (LinearLayout)popupView.findViewById(R.id.bookstore_category_filter5);
		
		categoryScroll = (HorizontalScrollView)popupView.findViewById(R.id.scrollView0);
		sizeScroll = (HorizontalScrollView)popupView.findViewById(R.id.scrollView1);
		actionScroll = (HorizontalScrollView)popupView.findViewById(R.id.scrollView2);
		orderScroll = (HorizontalScrollView)popupView.findViewById(R.id.scrollView3);
		updateScroll = (HorizontalScrollView)popupView.findViewById(R.id.scrollView4);
		vipScroll = (HorizontalScrollView)popupView.findViewById(R.id.scrollView5);
		
		okButton = (Button)popupView.findViewById(R.id.bookstore_category_popup_ok_btn);
		resetButton = (Button)popupView.findViewById(R.id.bookstore_category_popup_reset_btn);

		OnClickListener okHandler = new ReloadClickListener(this);
		okButton.setOnClickListener(okHandler);

		OnClickListener resetHandler = new RetryClickListener(this);
		resetButton.setOnClickListener(resetHandler);

		// Each row is filled in array order, so the label order follows the resource arrays.
		categoryNames = getResources().getStringArray(R.array.bookstore_search_shaixuan);
		categoryValues = getResources().getStringArray(R.array.bookstore_search_shaixuan_value);
		
		for (int i = 0; i < categoryNames.length; i++) {
			TextView label = createFilterItem(0, categoryNames[i], categoryValues[i]);
			categoryLayout.addView(label);
		}

		sizeNames = getResources().getStringArray(R.array.bookstore_search_size);
		sizeValues = getResources().getStringArray(R.array.bookstore_search_size_value);
		for (int i = 0; i < sizeNames.length; i++) {
			TextView label = createFilterItem(1, sizeNames[i], sizeValues[i]);
			sizeLayout.addView(label);
		}
		
		actionNames = getResources().getStringArray(R.array.bookstore_search_action);
		actionValues = getResources().getStringArray(R.array.bookstore_search_action_value);
		for (int i = 0; i < actionNames.length; i++) {
			TextView label = createFilterItem(2, actionNames[i], actionValues[i]);
			actionLayout.addView(label);
		}
		
		orderNames = getResources().getStringArray(R.array.bookstore_search_order);
		orderValues = getResources().getStringArray(R.array.bookstore_search_order_value);
		for (int i = 0; i < orderNames.length; i++) {
			TextView label = createFilterItem(3, orderNames[i], orderValues[i]);
			orderLayout.addView(label);
		}
		
		updateNames = getResources().getStringArray(R.array.bookstore_search_update);
		updateValues = getResources().getStringArray(R.array.bookstore_search_update_value);
		for (int i = 0; i < updateNames.length; i++) {
			TextView label = createFilterItem(4, updateNames[i], updateValues[i]);
			updateLayout.addView(label);
		}
		
		vipNames = getResources().getStringArray(R.array.bookstore_search_vipBoutiqueSignstatus);
		vipValues = getResources().getStringArray(R.array.bookstore_search_vipBoutiqueSignstatus_value);
		for (int i = 0; i < vipNames.length; i++) {
			TextView label = createFilterItem(5, vipNames[i], vipValues[i]);
			vipLayout.addView(label);
		}
		
		// Queued on this view to run on the UI thread no sooner than 300 ms after construction.
		PopupRunnable callback = new PopupRunnable(this);
		this.postDelayed(callback, 300);
	}

	/**
	 * Every child is cast to TextView, so the rows must hold only labels made by createFilterItem.
	 */
	public final void refreshFilterStates()
	{
      for (int i=0;i<categoryLayout.getChildCount(); i++)
      {
         TextView item = (TextView)categoryLayout.getChildAt(i);
         applyItemState(item);
      }

      for (int i=0; i<sizeLayout.getChildCount(); i++)
      {
         TextView item = (TextView)sizeLayout.getChildAt(i);
         applyItemState(item);
      }
      
      for (int i=0; i<actionLayout.getChildCount(); i++)
      {
         TextView item = (TextView)actionLayout.getChildAt(i);
         applyItemState(item);
      }
      
      for (int i=0; i<orderLayout.getChildCount(); i++)
      {
         TextView item = (TextView)orderLayout.getChildAt(i);
         applyItemState(item);
      }
      
      for (int i=0; i<updateLayout.getChildCount(); i++)
      {
         TextView item = (TextView)updateLayout.getChildAt(i);
         applyItemState(item);
      }
      
      for (int i=0; i<vipLayout.getChildCount(); i++)
      {
         TextView item = (TextView)vipLayout.getChildAt(i);
         applyItemState(item);
      }
   }

	/**
	 * Clears the ids before refreshing, so label states reflect the reset and not the earlier
	 * selection.
	 */
	public final void resetFilters()
	{
		resetting = true;

      searchParams.channelId = "";
      searchParams.categoryLabel = "";
      
      searchParams.sizeId = "";
      searchParams.sizeLabel = "";
      
      searchParams.actionId = "";
      searchParams.actionLabel = "";
      
      searchParams.orderId = "";
      searchParams.orderLabel = "";
      
      searchParams.updateId = "";
      searchParams.updateLabel = "";
      
      searchParams.vipId = "";
      searchParams.vipLabel = "";

      // The summary text view may be null, in which case only the fields and labels are updated.
      if (searchParams.categoryText != null)
      {
         // The six labels are joined in row order; the "" pieces add nothing.
         searchParams.categoryText.setText(searchParams.categoryLabel + "" + searchParams.sizeLabel + "" +
            		searchParams.actionLabel + "" + searchParams.orderLabel + "" +
               		searchParams.updateLabel + "" + searchParams.vipLabel);
      }

      refreshFilterStates();
   }
}
