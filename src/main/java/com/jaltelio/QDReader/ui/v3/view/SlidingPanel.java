/*
 * Lays out three LinearLayout children side by side, left panel, center panel, right panel, and
 * slides between them by scrolling this view horizontally with a Scroller. onMeasure sizes the
 * side panels to panelWidth dp and the center to the full width, and on the first pass scrolls
 * right by the left panel's width so the center fills the view. openLeft and openRight start a 500
 * ms scroll toward a side panel, settleScroll scrolls back, and computeScroll advances the
 * animation frame by frame. isLeftOpenFlag and isRightOpenFlag record which side is open and
 * prevent opening both.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jaltelio.QDReader.ui.BaseActivity;

public final class SlidingPanel extends ViewGroup {
	BaseActivity activity;
	/**
	 * Added in this order in the constructor; onLayout places children left to right in child
	 * order.
	 */
	LinearLayout leftPanel,centerPanel,rightPanel;
	boolean isLeftOpenFlag;
	boolean isRightOpenFlag;
	
	/**
	 * In dp; converted to pixels in onMeasure, so a change applies only at the next measure pass.
	 */
	private int panelWidth = 280;
	private Scroller scroller;
	/**
	 * Ensures the initial offset to the center panel is applied once and not again on later
	 * measures.
	 */
	boolean measured = false;
	
	public boolean isLeftOpen()
    {
    	return isLeftOpenFlag;
    }
    
    public boolean isRightOpen()
    {
    	return isRightOpenFlag;
    }
    
    /**
     * 打开菜单
     */
    public void openLeft()
    {
		//如果当前是关闭状态，并且菜单栏有内容，则展开菜单
    	if(!isLeftOpenFlag && !isRightOpenFlag && leftPanel.getChildCount()>0)
    	{
    		// With the center shown at scrollX equal to the left width, say 560 px, a dx of -560
    		// scrolls to 0 and exposes the whole left panel.
    		int dstX = 0-leftPanel.getWidth();
    		scroller.startScroll(getScrollX(), 0, dstX, 0, 500);   		
        	invalidate();
        	
        	// The flag is set when the animation starts, not when it ends.
        	isLeftOpenFlag = true;
    	}
    }
    
    /**
     * Opens the right panel when nothing is open and it has content.
     */
    public void openRight()
    {
    	if(!isLeftOpenFlag && !isRightOpenFlag && rightPanel.getChildCount()>0)
    	{
    		// Scrolling from the left width L to L plus the right width R shifts the center left
    		// by R and reveals the right panel at the right edge.
    		int dstX = rightPanel.getWidth();
    		scroller.startScroll(getScrollX(), 0, dstX, 0, 500);
        	invalidate();
        	
        	isRightOpenFlag = true;
    	}
    }
    
    /**
     * Returns true when an animation is still running or a closing scroll was just started, false
     * when idle with nothing open.
     */
    public boolean settleScroll()
    {
    	boolean isAnim = false;
    	// A scroll in progress is not interrupted; no close starts until it finishes.
    	if(!scroller.isFinished())
    	{
    		isAnim = true; //正在动画
    	}
    	else
    	{
        	//如果当前菜单栏打开，需要关闭
    		if(isLeftOpenFlag)
    		{
    			int dstX = leftPanel.getWidth();
            	scroller.startScroll(getScrollX(), 0, dstX, 0, 500);
                invalidate();
                
            	isLeftOpenFlag = false; 
            	isAnim = true;
    		}
    		else if(isRightOpenFlag)
    		{
    			int dstX = 0-rightPanel.getWidth();
            	scroller.startScroll(getScrollX(), 0, dstX, 0, 500);
                invalidate();
                
            	isRightOpenFlag = false; 
            	isAnim = true;
    		}
    	}
    	return isAnim;
    }
    
    public void setPanelWidth(int width)
    {
    	panelWidth = width;
    }
    
    public void setLeftView(View view)
    {
    	// Replaces any existing content, so each panel holds at most one child view.
    	if(leftPanel.getChildCount()>0)
    		leftPanel.removeAllViews();
    	
    	leftPanel.addView(view,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }
    
    public void setCenterView(View view)
    {
    	if(centerPanel.getChildCount()>0)
    		centerPanel.removeAllViews();
    	
    	centerPanel.addView(view,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }
    
    public void setRightView(View view)
    {
    	if(rightPanel.getChildCount()>0)
    		rightPanel.removeAllViews();
    	
    	rightPanel.addView(view,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    public SlidingPanel(Context context) {
		super(context);
		
		activity = (BaseActivity) context;	
		// The context must be a BaseActivity, which also supplies dpToPx for measuring.
		scroller = new Scroller(activity);
		
		leftPanel = new LinearLayout(activity);
		this.addView(leftPanel);
		centerPanel = new LinearLayout(activity);
    	   centerPanel.setOrientation(LinearLayout.VERTICAL);
		this.addView(centerPanel);
		rightPanel = new LinearLayout(activity);
		this.addView(rightPanel);
    }

    public void computeScroll()
    {
    	// computeScrollOffset returns true while the animation runs; postInvalidate schedules
    	// another draw, which calls computeScroll again until the Scroller finishes.
    	if(scroller.computeScrollOffset())
    	{
    		scrollTo(scroller.getCurrX(), 0);
    		postInvalidate();
    	}
    }
    
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = this.getChildCount();
		int childLeft = 0;
		for (int i = 0; i < count; i++) {
			final View child = this.getChildAt(i);
			
			// GONE children take no horizontal space, so the following children shift left.
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();

				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Both dimensions must be exact, as with match_parent or a fixed size; wrap_content or an
		// unbounded parent makes this throw.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("error mode.");
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("error mode.");
		}
		
		int panelWidthSpec = MeasureSpec.makeMeasureSpec(activity.dpToPx(panelWidth), MeasureSpec.EXACTLY);
		leftPanel.measure(panelWidthSpec, heightMeasureSpec);
		centerPanel.measure(widthMeasureSpec, heightMeasureSpec);
		rightPanel.measure(panelWidthSpec, heightMeasureSpec);
		
		if(!measured)
		{
			// Offsets the scroll by the left panel's width so the center panel is what is shown at
			// rest.
			scrollTo(leftPanel.getMeasuredWidth(), 0);
			measured = true;
		}
	}
	
	protected void onScrollChanged (int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

	}
}
