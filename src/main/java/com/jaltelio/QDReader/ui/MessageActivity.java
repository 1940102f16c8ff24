/*
 * Loads the stored messages once in onCreate and lists them through MessageListAdapter. A row tap
 * goes to MessageItemClickListener, and showDeleteDialog builds the confirm dialog whose positive
 * button hands the chosen message and its position to DeleteConfirmListener.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.jaltelio.QDReader.model.MessageItem;
import com.jaltelio.QDReader_C2162767.R;

import java.util.List;

/**
 * Stored server messages. Tapping one asks whether to delete it.
 */
public class MessageActivity extends BaseActivity {
    List<MessageItem> messages;
    MessageListAdapter adapter;
    ListView listView;

    /**
     * Returns without a dialog while the activity is finishing. The message is looked up before
     * the dialog is built, so position must index messages; an out-of-range value throws and no
     * dialog appears.
     */
    static void showDeleteDialog(MessageActivity activity, int position) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("是否删除此消息?");
        builder.setPositiveButton("确认",
                new DeleteConfirmListener(activity, activity.messages.get(position), position));
        // A null listener means cancel only closes the dialog and leaves the message in place.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        // messages is read once, before the adapter is created, so it is already set when the list
        // first asks for rows.
        messages = getDataAccess().getMessages();
        findViewById(R.id.btnBack).setOnClickListener(new MessageBackClickListener(this));
        listView = (ListView) findViewById(R.id.message_list);
        adapter = new MessageListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MessageItemClickListener(this));
    }
}
