/*
 * A ListView with a header row above its items that moves through refresh states driven by touch
 * and scroll events. initHeader inflates the header, wraps it in a LinearLayout added as a header
 * view, registers this view as its own scroll listener and measures the header's natural height.
 * While the user drags with the first row showing, onScroll switches between pull and release
 * prompts. onTouchEvent stretches the header's top padding during release, and on finger-up calls
 * completeRefresh, which shows the loading row and invokes the registered callback.
 * finishRefreshWithTips returns to the idle state and scrolls past the header. A scroll listener
 * set by callers receives every scroll event after the internal handling.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * 可下拉刷新的ListView
 */
public class DropDownToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * Divisor for finger travel, so the header padding grows at a third of the drag; e.g. a move
	 * 390px below the down point with a 90px header gives padding (390 - 90) / 3 = 100.
	 */
	private static final float PULL_RATIO = 3.0f;

	/**
	 * Set to CLICK_TO_REFRESH at the end of initHeader; onScroll, onTouchEvent and the click
	 * listener read it to choose the next transition.
	 */
	private RefreshState state;

	static RefreshState getState(DropDownToRefreshListView view) {
		return view.state;
	}

	/**
	 * Filled by the overridden setOnScrollListener; this view stays the real AbsListView listener
	 * and relays each event here.
	 */
	private OnScrollListener externalScrollListener;

	private ImageView arrowImage;

	private ProgressBar progressBar;

	private TextView tipsText;

	private TextView lastUpdatedText;

	private RotateAnimation flipUpAnimation;

	private RotateAnimation flipDownAnimation;

	private RelativeLayout headerLayout;

	private LinearLayout headerContainer;

	private CompletionCallback refreshListener;

	/**
	 * Set when a fling reaches the first row so later fling callbacks keep hiding the header;
	 * cleared on the idle scroll state and at the start of every touch or intercept event.
	 */
	private boolean wasAtTop;

	/**
	 * Y of the last ACTION_DOWN seen in onInterceptTouchEvent, used as the baseline for the header
	 * padding in onTouchEvent.
	 */
	private float touchDownY;

	private int scrollState;

	/**
	 * Top padding of the header container at construction; resetHeaderPadding restores it after a
	 * drag has stretched it.
	 */
	private int headerPaddingTop;

	/**
	 * Natural header height from initHeader, used in the release threshold (plus 30px) and in the
	 * padding formula.
	 */
	private int headerHeight;

	/**
	 * Defaults to false, so until setHeaderVisible(true) the touch overrides pass straight to
	 * ListView and onScroll keeps scrolling past the header row.
	 */
	private boolean headerVisible;

	private boolean arrowUp;

	/**
	 * True only for refreshes begun through startRefresh; selects the alternate loading text in
	 * showRefreshing.
	 */
	private boolean tipsMode=false;

	/**
	 * Cleared when a refresh starts and set again by finishRefreshWithTips.
	 */
	public boolean refreshEnabled=true;

	/**
	 * Position 0 is the header container, so selecting position 1 moves it out of view; skipped
	 * with no adapter, an empty adapter, or when the first row is already off screen.
	 */
	private void scrollToTopIfAtFirst(){
		if(getAdapter()!=null && getAdapter().getCount()>0 && getFirstVisiblePosition()==0){
			setSelection(1);
		}
	}
	
	/**
	 * Calling this while already REFRESHING changes nothing but refreshEnabled; otherwise it
	 * restores the padding, swaps the arrow for the progress bar and scrolls the header into view.
	 */
	private void showRefreshing() {
		if(state!=RefreshState.REFRESHING) {
			resetHeaderPadding();
			arrowImage.setVisibility(View.GONE);
			arrowImage.setImageDrawable(null);
			progressBar.setVisibility(View.VISIBLE);
			if(tipsMode)
				tipsText.setText("加载中(下拉可以手动刷新)...");
			else
				tipsText.setText(R.string.drop_down_to_refresh_list_refreshing_tips);

			state = RefreshState.REFRESHING;
			setSelection(0);
		}
		
		refreshEnabled=false;
	}

	/**
	 * The arrow drawable follows arrowUp but stays hidden until a drag shows it; the early return
	 * avoids redoing the reset when already idle.
	 */
	private void showClickToRefresh() {
		if(state==RefreshState.CLICK_TO_REFRESH)
			return;
		
		resetHeaderPadding();
		arrowImage.clearAnimation();
		if(arrowUp)
			arrowImage.setImageResource(R.drawable.drop_down_to_refresh_list_arrow);
		else
			arrowImage.setImageResource(R.drawable.drop_down_to_refresh_list_arrow2);
		arrowImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		tipsText.setText(R.string.drop_down_to_refresh_list_refresh_view_tips);
		state = RefreshState.CLICK_TO_REFRESH;
	}

	private void initHeader(Context context) {
		// Both rotations turn 180 degrees about the centre over 250 ms and keep their end pose,
		// flipping the arrow on entering release and back on returning to pull.
		flipUpAnimation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		headerLayout = (RelativeLayout) inflater.inflate(R.layout.drop_down_to_refresh_list_header, this, false);
		tipsText = (TextView) headerLayout.findViewById(R.id.drop_down_to_refresh_list_text);
		arrowImage = (ImageView) headerLayout.findViewById(R.id.drop_down_to_refresh_list_image);
		progressBar = (ProgressBar) headerLayout.findViewById(R.id.drop_down_to_refresh_list_progress);
		lastUpdatedText = (TextView) headerLayout.findViewById(R.id.drop_down_to_refresh_list_last_updated_text);
		arrowImage.setMinimumHeight(50);
		// Header clicks only start a refresh from the idle state; see RefreshClickListener.
		headerLayout.setOnClickListener(new RefreshClickListener());
		tipsText.setText(R.string.drop_down_to_refresh_list_refresh_view_tips);

		// The container carries the padding that pushes the header content down while dragging.
		headerContainer = new LinearLayout(context);
		headerContainer.addView(headerLayout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addHeaderView(headerContainer);

		// Calling super bypasses the overridden setOnScrollListener, so this view stays registered
		// and callers' listeners are only relayed.
		super.setOnScrollListener(this);

		// Measured once here with an unspecified height, falling back to match-parent/wrap-content
		// params when none are set, so headerHeight is known before any layout pass.
		ViewGroup.LayoutParams param = headerContainer.getLayoutParams();
		if (param == null) {
			param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, param.width);
		int lpHeight = param.height;
		int childHeightSpec = lpHeight > 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY):
			MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerContainer.measure(childWidthSpec, childHeightSpec);
        headerHeight = headerContainer.getMeasuredHeight();
		headerPaddingTop = headerContainer.getPaddingTop();

		state = RefreshState.CLICK_TO_REFRESH;
	}

	private void resetHeaderPadding() {
		headerContainer.setPadding(headerContainer.getPaddingLeft(),
				headerPaddingTop, headerContainer.getPaddingRight(),
				headerContainer.getPaddingBottom());
	}

	public DropDownToRefreshListView(Context context) {
		super(context);
		initHeader(context);
	}

	public DropDownToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	/**
	 * Same as completeRefresh but with the alternate loading text; without a listener only the
	 * flags change and nothing is shown.
	 */
	public final void startRefresh() {
		refreshEnabled=false;
		tipsMode=true;
		if (refreshListener != null) {
			showRefreshing();
			refreshListener.onComplete();
		}
	}
	
	public final void setLastUpdatedText(CharSequence text) {
		if (text == null) {
			lastUpdatedText.setVisibility(View.GONE);
		} else {
			lastUpdatedText.setVisibility(View.VISIBLE);
			lastUpdatedText.setText(text);
		}
	}
	
	/**
	 * Pairs each arrow drawable with a light (0xffcccccc) or dark (0xff666666) colour for both
	 * text views.
	 */
	public final void setArrowUp(boolean up){
		arrowUp=up;
		if(arrowUp){
			arrowImage.setImageResource(R.drawable.drop_down_to_refresh_list_arrow);
			tipsText.setTextColor(0xffcccccc);
			lastUpdatedText.setTextColor(0xffcccccc);
		}else{
			arrowImage.setImageResource(R.drawable.drop_down_to_refresh_list_arrow2);
			tipsText.setTextColor(0xff666666);
			lastUpdatedText.setTextColor(0xff666666);
		}
	}

	public final void completeRefresh() {
		refreshEnabled=false;
		tipsMode=false;
		if (refreshListener != null) {
			showRefreshing();
			refreshListener.onComplete();
		}
	}

	/**
	 * A null text hides the last-updated line; a header bottom above 0 means part of it is still
	 * on screen, so the list is redrawn and scrolled past it.
	 */
	public final void finishRefreshWithTips(CharSequence text) {
		setLastUpdatedText(text);
		refreshEnabled=true;
		showClickToRefresh();
		if(headerContainer.getBottom()>0){
			invalidateViews();
			scrollToTopIfAtFirst();
		}
		refreshEnabled=true;
	}

	public final void setRefreshListener(CompletionCallback callback) {
		refreshListener = callback;
	}

	public final void setHeaderVisible(boolean visible) {
		headerVisible=visible;
		if(headerVisible)
			headerLayout.setVisibility(View.VISIBLE);
		else
			headerLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionevent) {
		// Only records the down position; the intercept decision is always left to ListView.
		if(!headerVisible)
			return super.onInterceptTouchEvent(motionevent);
		
		wasAtTop = false;
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = motionevent.getY();// 记住按下的位置
			break;
		}

		return super.onInterceptTouchEvent(motionevent);
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// During a finger drag with the first row showing, release state starts once the header
		// bottom reaches headerHeight + 30 or its top is at or below the list top; e.g. with
		// headerHeight 90, bottom 120 means release and 119 means pull.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& state != RefreshState.REFRESHING) {
			if (firstVisibleItem == 0) {// 第一项
				arrowImage.setVisibility(View.VISIBLE);
				if(headerContainer.getBottom() >= (headerHeight + 30) 
						|| headerContainer.getTop() >= 0){
					if (state != RefreshState.RELEASE_TO_REFRESH) {
						arrowImage.setVisibility(View.VISIBLE);
						arrowImage.clearAnimation();
						arrowImage.startAnimation(flipUpAnimation);
						progressBar.setVisibility(View.GONE);
						tipsText.setText(R.string.drop_down_to_refresh_list_release_tips);
						state = RefreshState.RELEASE_TO_REFRESH;
					}
				}else if ((headerContainer.getBottom() < (headerHeight + 30))
						&& state != RefreshState.DROP_DOWN_TO_REFRESH){
					arrowImage.setVisibility(View.VISIBLE);
					// The flip-down animation plays only when coming back from release, not when
					// leaving the idle state.
					if (state != RefreshState.CLICK_TO_REFRESH) {
						arrowImage.clearAnimation();
						arrowImage.startAnimation(flipDownAnimation);
					}
					progressBar.setVisibility(View.GONE);
					tipsText.setText(R.string.drop_down_to_refresh_list_pull_tips);
					if(isVerticalFadingEdgeEnabled())
						setVerticalScrollBarEnabled(false);
					state = RefreshState.DROP_DOWN_TO_REFRESH;
				}
			} else {
				// Dragging the first row off screen drops back to the idle state.
				showClickToRefresh();
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {// 滚到顶部
			if (firstVisibleItem == 0
					&& state!= RefreshState.REFRESHING) {
				scrollToTopIfAtFirst();
				wasAtTop = true;
			} else if (wasAtTop) {
				scrollToTopIfAtFirst();
			}
		}

		if (externalScrollListener != null) {
			externalScrollListener.onScroll(absListView, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
		
		// With the header disabled, the list jumps past it whenever the first row comes into view.
		if(!headerVisible && firstVisibleItem==0)
			scrollToTopIfAtFirst();
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
		scrollState = i;
		if(scrollState==SCROLL_STATE_IDLE){
			wasAtTop = false;
		}

		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(absListView, i);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		if(!headerVisible)
			return super.onTouchEvent(motionevent);
		
		wasAtTop = false;
		switch (motionevent.getAction()) {
		// Finger-up at the top: release starts a refresh, pull snaps back and hides the header,
		// idle stays idle.
		case MotionEvent.ACTION_UP:
			if(!this.isVerticalScrollBarEnabled())
				setVerticalScrollBarEnabled(true);
			if (getFirstVisiblePosition() == 0 && state != RefreshState.REFRESHING) {
				switch (state) {
				case RELEASE_TO_REFRESH:
					completeRefresh();
					break;
				case DROP_DOWN_TO_REFRESH:
					showClickToRefresh();
					scrollToTopIfAtFirst();
					break;
				case CLICK_TO_REFRESH:
					showClickToRefresh();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 处理划动事件
			int histSize = motionevent.getHistorySize();
			// Only the historical samples of the move are applied, not its current position;
			// padding follows the finger only in release state.
			for (int i = 0; i < histSize; i++) {
				if (state == RefreshState.RELEASE_TO_REFRESH) {
					float deltaY = (motionevent.getHistoricalY(i) - touchDownY - headerHeight) / PULL_RATIO;
					int topPadding = (int) deltaY;
					headerContainer.setPadding(headerContainer.getPaddingLeft(), topPadding,
							headerContainer.getPaddingRight(),headerContainer.getPaddingBottom());
				}
			}
			break;
		}

		return super.onTouchEvent(motionevent);
	}

	@Override
	public void setAdapter(ListAdapter listadapter) {
		super.setAdapter(listadapter);
		// Scrolls the header out of view as soon as data is attached.
		scrollToTopIfAtFirst();
	}

	@Override
	public void setOnScrollListener(OnScrollListener onscrolllistener) {
		// Not passed to super, so the internal listener from initHeader stays in place.
		externalScrollListener = onscrolllistener;
	}

	private class RefreshClickListener implements OnClickListener {
		public void onClick(View view) {
			if (state == RefreshState.CLICK_TO_REFRESH) {
				scrollToTopIfAtFirst();
				completeRefresh();
			}
		}
	}
	

}
