/*
 * Holds the owning activity and the views of one daily-reading item. The view fields are
 * package-private and stay null until code in the package sets them.
 */
package com.jaltelio.QDReader.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class DailyReadingViewHolder {
	public DailyReadingViewHolder(DailyReadingActivity activity) {
		this.activity=activity;
		
	}
	/**
	 * 当前号码
	 */
	TextView numberText;
	/**
	 * 每日推荐书名称
	 */
	TextView titleText;

	/**
	 * 当前显示日期
	 */
	TextView timeText;

	TextView dateText;
	/**
	 * 作者
	 */
	TextView authorText;

	/**
	 * 状态
	 */
	TextView statusText;

	/**
	 * 推荐语摘要
	 */
	TextView summaryText;

	/**
	 * 推荐次数
	 */
	TextView countText;

	/**
	 * 封面图片控件
	 */
	ImageView coverImage;

	Button actionButton;
	final DailyReadingActivity activity;

}
