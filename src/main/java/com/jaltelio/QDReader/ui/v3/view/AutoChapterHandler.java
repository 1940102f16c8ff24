/*
 * Applies messages posted to a ChapterListView on the handler's thread. Code 2 appends an entry
 * and shows arg1 as a percentage in the loading dialog. Code 1 closes the dialog and shows the
 * directory. Other codes are ignored. Every message is dropped once the activity is finishing, so
 * a closing screen's views are left alone.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaltelio.QDReader.util.DialogUtil;

final class AutoChapterHandler extends Handler
    {

        final ChapterListView owner;

        AutoChapterHandler(ChapterListView bookdirectoryview)
        {
            owner = bookdirectoryview;
        }

        @Override
        public final void handleMessage(Message message)
        {
            if(owner.activity.isFinishing())
                return;
            switch(message.what)
            {
            case 1:
                if(owner.loadingDialog != null)
                    DialogUtil.dismissDialog(owner.loadingDialog);
                // showDirectory is given the list's own selectedPosition, and then the list
                // scrolls back to its top.
                owner.showDirectory(owner.selectedPosition);
                owner.listView.setSelection(0);
                break;

            case 2:
                // progress update: append the new entry and report the percentage
                owner.items.add(message.obj.toString());
                owner.directoryAdapter.notifyDataSetChanged();
                // items grows by one per code 2 message, so size minus one is the entry just added
                // and the list scrolls to it.
                owner.listView.setSelection(owner.items.size() - 1);
                owner.listView.setVisibility(View.VISIBLE);
                owner.emptyView.setVisibility(View.GONE);
                // With no dialog, only the list is updated.
                if(owner.loadingDialog != null)
                    owner.loadingDialog.setMessage((new StringBuilder("\u667A\u80FD\u65AD\u7AE0\u5DF2\u7ECF\u5B8C\u6210 ")).append(message.arg1).append("%\n").append(owner.bookId).toString());
                break;

            default:
                break;
            }
        }
    }
