/*
 * Shows a book list inside a RelativeLayout and fills it from one of two sources. loadRecords
 * takes records from the activity's data access and sets pageIndex to 1. loadData sets pageIndex
 * to 0, reads the no-image setting and submits a fetch task when jsonRecords is null or empty.
 * Both end in refreshList, which creates the adapter on first use and swaps the visibility of
 * rootView's first two children. The listeners, the handler and the adapter each receive this
 * view, and the constructors require the context to be a BaseActivity.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.MarkerInterface;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class ScanRecordView extends RelativeLayout
{
	/**
	 * 页面信息
	 */
	LinearLayout		rootView;
	LayoutInflater		inflater;
	/**
	 * 布局信息
	 */
	BaseActivity		activity;
	ListView			listView;
	TextView			emptyView;
	BookListAdapter		adapter;
	/**
	 * 书籍数据
	 */
	JSONArray			jsonRecords;
	boolean				loading				= true;
	public boolean		isPaging			= false;
	ArrayList			recordList			= new ArrayList();
	public int			pageIndex			= 0;
	private MarkerInterface recordHelper;
	BookDataLoader		bookLoader;
	/**
	 * 辅助类对象
	 */
	Handler				handler				= new ScanRecordHandler(this);
	ImageLoader			imageLoader;
	boolean				noImageMode;

	/**
	 * Package-level static accessor so helper classes given this view can read the private
	 * recordHelper.
	 */
	static MarkerInterface getRecordHelper(ScanRecordView view)
	{
		return view.recordHelper;
	}

	public ScanRecordView(Context context)
	{
		super(context);
		// The cast throws ClassCastException for any context that is not a BaseActivity.
		activity = (BaseActivity) context;
		initView();
	}

	public ScanRecordView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		activity = (BaseActivity) context;
		initView();
	}

	private void initView()
	{
		loading = true;
		bookLoader = new BookDataLoader(activity);
		inflater = LayoutInflater.from(activity);
		// Inflated with no parent, so the layout params passed to addView below govern its size.
		rootView = (LinearLayout) inflater.inflate(R.layout.bookstore_booklist, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		addView(rootView, layoutParams);
		// The layout must hold lstBooklist and txtEmpty, or findViewById returns null and the
		// listener calls below fail.
		listView = (ListView) rootView.findViewById(R.id.lstBooklist);
		emptyView = (TextView) rootView.findViewById(R.id.txtEmpty);
		// 设置各种事件
		listView.setOnItemClickListener(new ScanRecordItemClickListener(this));
		listView.setOnScrollListener(new DirectoryScrollListener(this));
	}

	// ===============================================================================
	// 辅助逻辑
	// ===============================================================================
	// 停止加载
	public final void stopLoading()
	{
		loading = false;
	}

	public final void loadRecords()
	{
		// Set to 1 here, while loadData resets it to 0.
		pageIndex = 1;
		recordList = activity.getDataAccess().getRecords();
		refreshList();
	}

	public final void refreshList()
	{
		// Only the first refresh builds and binds the adapter; later calls just notify it.
		if (adapter == null)
		{
			adapter = new BookListAdapter(this);
			listView.setAdapter(adapter);
		}
		// The list (its header is the user's profile) replaces the loading panel.
		rootView.getChildAt(0).setVisibility(View.GONE);
		rootView.getChildAt(1).setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	public final void loadData()
	{
		pageIndex = 0;
		if (imageLoader == null)
		{
			imageLoader = new ImageLoader(activity);
		}
		String strNoImage = SettingsStore.getString(activity.getDataAccess(), "SettingBookStoreNoImage",
				"0");
		// Only the value "1" (in any case) turns no-image mode on; the default "0" or anything
		// else turns it off.
		if (strNoImage.equalsIgnoreCase("1"))
		{
			noImageMode = true;
		}
		else
		{
			noImageMode = false;
		}
		// The fetch runs only while no records are held, and refreshList below runs at once
		// without waiting for it.
		if (jsonRecords == null || jsonRecords.length() == 0)
		{
			activity.submitTask(new FavorFetchTask(this));
		}
		refreshList();
	}
	
	public final void openBook(int qdBookId)
	{
		Intent intent = new Intent();
		// The target activity reads the id under the key "QDBookId".
		intent.putExtra("QDBookId", qdBookId);
		intent.setClass(activity, ShowBookActivity.class);
		activity.startActivity(intent);
	}

	public final void addHeader(View view)
	{
		// On older Android versions a header must be added before setAdapter, so call this before
		// the first refreshList.
		listView.addHeaderView(view);
	}

}
