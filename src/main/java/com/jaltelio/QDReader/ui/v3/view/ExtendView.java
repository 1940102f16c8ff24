/*
 * A vertical container that slides its first child out of view and back by scrolling its content
 * with a Scroller over 500 ms. It needs exact measure specs and at least two children: onMeasure
 * gives the second child the space below the first, or the full height while folded, and onLayout
 * stacks visible children from the top. fold() toggles the state, computeScroll applies scroller
 * positions frame by frame, and on expanding a delayed task restores the shorter second-child
 * height after the animation.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jaltelio.QDReader.ui.BaseActivity;

public class ExtendView extends LinearLayout {
	/**
	 * Both constructors cast the context, so any context that is not a BaseActivity throws
	 * ClassCastException.
	 */
	BaseActivity activity;
	private Scroller scroller;
	/**
	 * When measureFirstChild is true, onMeasure gives the second child the full height; folding
	 * sets it and ResetLayoutTask clears it.
	 */
	boolean measureFirstChild, expanded=true;

	class ResetLayoutTask extends Thread {

		public void run() {
			measureFirstChild = false;
			requestLayout();
		}

	}

	/**
	 * Posted through postDelayed, so run() executes on the UI thread as a plain Runnable.
	 */
	Runnable autoHideTask = new ResetLayoutTask();

	public ExtendView(Context context) {
		super(context);
		activity=(BaseActivity)context;
		scroller = new Scroller(activity);
	}

	public ExtendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity=(BaseActivity)context;
		scroller = new Scroller(activity);
	}

	public final void fold() {
		// Ignored while a scroll is still running. The first child is measured with unspecified
		// specs; with a 100px first child, folding scrolls 0 to 100 and expanding 100 to 0.
		if (scroller.isFinished()) {
			if (expanded) {
				getChildAt(0).measure(0, 0);
				int deltaY = 0 - getChildAt(0).getMeasuredHeight();
				scroller.startScroll(0, 0, 0, 0 - deltaY, 500);
				invalidate();
				expanded = false;
				measureFirstChild = true;
				requestLayout();
			} else {
				expanded = true;
				getChildAt(0).measure(0, 0);
				int deltaY = getChildAt(0).getMeasuredHeight();
				scroller.startScroll(0, deltaY, 0, 0 - deltaY, 500);
				invalidate();
				postDelayed(autoHideTask, 500);
			}
		}
	}

	public final boolean isScrollFinished() {
		return scroller.isFinished();
	}

	public final boolean isExpanded() {
		return expanded;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		int height = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childAt = getChildAt(i);
			if (childAt.getVisibility() != View.GONE) {
				int childHeight = childAt.getMeasuredHeight();
				childAt.layout(0, height, childAt.getMeasuredWidth(), height
						+ childHeight);
				height += childHeight;
			}
		}
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		// Parent 800px tall with a 100px first child: the second child gets exactly 700 when
		// expanded, or 800 while folded, filling the view once scrolled by 100.
		if (MeasureSpec.getMode(paramInt1) == MeasureSpec.EXACTLY) {
			if (MeasureSpec.getMode(paramInt2) == MeasureSpec.EXACTLY) {
				if (measureFirstChild)
					getChildAt(1).measure(paramInt1, paramInt2);
				else {
					int childHeight = MeasureSpec.makeMeasureSpec(MeasureSpec
							.getSize(paramInt2)
							- getChildAt(0).getMeasuredHeight(),
							MeasureSpec.EXACTLY);
					getChildAt(1).measure(paramInt1, childHeight);
				}
			} else {
				throw new IllegalStateException("error mode.");
			}
		} else {
			throw new IllegalStateException("error mode.");
		}

	}
}
