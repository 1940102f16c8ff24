/*
 * Checks the message screen. message() saves items straight into the app's data store, and
 * openFromMore() walks from the main screen through 更多 to MessageActivity. The tests then tap rows
 * through tap() and read them back through rowText(). Rows come out newest first by the item's
 * time, and a tap asks for confirmation before the item leaves both the list and the store.
 */
package com.jaltelio.QDReader.network;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.MessageItem;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.MessageActivity;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** D6: the list of server messages the update poll stored. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * This is the application's data access, the same store MessageActivity reads when it is
     * created, so messages saved here before openFromMore() appear in its list.
     */
    static SettingsStore2 store() {
        return ((BaseApplication) RuntimeEnvironment.getApplication()).getDataAccess();
    }

    /** Stores a message the way the update poll does. */
    static void message(int id, String text, long time) {
        MessageItem item = new MessageItem();
        item.id = id;
        item.message = text;
        item.key = "message";
        item.value = "";
        // Every test message gets the same key, value and type, and only id, text and time differ;
        // time decides the order, so times 1000 and 2000 put id 2 above id 1.
        item.type = 1;
        item.time = time;
        store().saveMessage(item);
    }

    /** The main screen's 更多, then its 消息. */
    static MessageActivity openFromMore() throws Exception {
        MoreActivity more = OnlineBooks.more(Robolectric.buildActivity(MainActivity.class).setup().get());
        more.findViewById(R.id.normal_message).performClick();
        // Robolectric records the started intent instead of launching it, so after the target is
        // checked the activity is built by hand from that intent.
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        return activity;
    }

    static void tap(ListView list, int position) {
        // A fresh row view is made with getView(position, null, list) and passed with the position
        // as both position and id, which is what the item click listener receives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String rowText(ListView list, int position) {
        // Reads the text from a row the adapter builds for that position rather than from a child
        // of the ListView, so it shows the adapter's current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.message_content)).getText().toString();
    }

    /** D6: 更多 → 消息 lists the messages newest first; a tap and 确认 deletes that one. */
    @Test
    public void listShowsMessagesAndTapDeletes() throws Exception {
        message(1, "欢迎使用", 1000L);
        message(2, "新书上架", 2000L);
        MessageActivity activity = openFromMore();
        ListView list = activity.findViewById(R.id.message_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("新书上架", rowText(list, 0));

        tap(list, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除此消息?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted, so the list and the store are updated before
        // the checks.
        idle();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("欢迎使用", rowText(list, 0));
        assertEquals(1, store().getMessages().size());
        assertEquals(1, store().getMessages().get(0).id);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
    }

    /** 取消 keeps the message; deleting the last row of several removes the row tapped, not another. */
    @Test
    public void cancelKeepsAndLastRowDeletesItself() throws Exception {
        message(1, "一", 1000L);
        message(2, "二", 2000L);
        message(3, "三", 3000L);
        MessageActivity activity = openFromMore();
        ListView list = activity.findViewById(R.id.message_list);

        tap(list, 1);
        // Row 1 is 二 (time 2000), and 取消 must leave all three messages stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, store().getMessages().size());

        // Row 2 is the oldest, 一 with id 1; after it is deleted the rows and the stored ids must
        // be 3 then 2, which shows the delete took the tapped row's item and not the one at
        // another index.
        tap(list, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("三", rowText(list, 0));
        assertEquals("二", rowText(list, 1));
        assertEquals(3, store().getMessages().get(0).id);
        assertEquals(2, store().getMessages().get(1).id);
    }
}
