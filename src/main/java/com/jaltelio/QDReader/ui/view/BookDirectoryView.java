/*
 * Shows a book's chapter directory behind a loading panel until the data arrives. loadDirectory
 * submits a ChapterLoadTask through the activity. DirectoryHandler receives the result, fills
 * groupList and directoryList, and calls refreshList to bind them to the GroupListView. The
 * handler is created with the view, so its messages run on the thread that constructed it.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.GroupInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.List;

public final class BookDirectoryView extends LinearLayout {

	public BookDirectoryView(Context c, int bookId) {
		super(c);

		activity = (BaseActivity) c;
		this.bookId = bookId;
		inflater = LayoutInflater.from(activity);

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.showbook_directory, null);
		// -1 is MATCH_PARENT, so the inflated layout fills this view in both directions.
		addView(view, new LayoutParams(-1, -1));

		loadingView = (LinearLayout) view.findViewById(R.id.bookstore_loading);
		listView = (GroupListView) view.findViewById(R.id.bookdirectorylist);
		View header = LayoutInflater.from(activity).inflate(R.layout.v3_bookdirectory_qd_group, listView, false);
		listView.setGroupHeaderView(header);

		// 显示加载动画
		TextView tv = (TextView) loadingView.findViewById(R.id.current_action);
		// Appends a line break and a random quote to the label's current text.
		tv.setText(tv.getText() + "\n" + activity.getRandomMingju());
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	public final void refreshList() {
		// A null or empty result is replaced by one default group with an empty volume code, so
		// the list always has a group to show.
		if (groupList == null || groupList.size() == 0) {
			GroupInfo group = new GroupInfo();
			group.volumeCode = "";
			group.volumeName = "正文";

			groupList = new ArrayList();
			groupList.add(group);
		}

		// The adapter and item click listener are created only on the first call; later calls just
		// redraw.
		if (adapter == null) {
			adapter = new DirectoryAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickListener(this));
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public final void loadDirectory() {
		// directoryList stays null until a load succeeds, so calls after a success submit nothing.
		if (directoryList == null) {
			activity.submitTask(new ChapterLoadTask(this));
		}
	}

	List directoryList;
	ArrayList groupList;
	public GroupListView listView;
	LinearLayout loadingView;
	BookItem bookModel;
	BaseActivity activity;
	int bookId;
	LayoutInflater inflater;
	DirectoryAdapter adapter;
	Handler handler = new DirectoryHandler(this);
}
