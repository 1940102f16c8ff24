/*
 * Applies chapter-load results to a BookDirectoryView on the thread whose Looper the handler was
 * created on. Only message what 1 is handled; any other value is ignored.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.util.TradeInfo;

import java.util.ArrayList;
import java.util.List;

final class DirectoryHandler extends Handler {

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			directoryView.loadingView.setVisibility(View.GONE);

			// arg1 0 means success, and obj is a TradeInfo whose lists replace the view's. On any
			// other arg1 a short toast appears and the list stays GONE.
			if (message.arg1 == 0) {
				directoryView.listView.setVisibility(View.VISIBLE);
				TradeInfo trade = (TradeInfo) message.obj;
				directoryView.groupList = (ArrayList) trade.groupList;
				directoryView.directoryList = (List) trade.directoryList;
				directoryView.refreshList();
			} else {
				directoryView.activity.toastHelper.show(directoryView.activity, "加载目录失败，请检查网络", Toast.LENGTH_SHORT);
			}
		}
	}

	DirectoryHandler(BookDirectoryView bookdirectoryview) {
		directoryView = bookdirectoryview;
	}

	final BookDirectoryView directoryView;
}
