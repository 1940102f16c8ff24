/*
 * Robolectric tests of the feedback screens, reached as a user would: MainActivity's main_btn4
 * opens MoreActivity, its feedback row opens the NewFeedBackActivity list, and that list's submit
 * button opens the FeedBackActivity form. Each step builds the next activity from the intent the
 * previous one started, and it idles the looper so that posted work runs before the next tap. The
 * tests check the form's post and its refusals, the list's threads and the thread screen, and the
 * list's failure path. Requests are read back from online.server. The tests also share two pieces
 * of stored state: the SettingFeedBackNew flag and the FeedBackLastPostId field of the app state
 * JSON.
 */
package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** Opens the feedback list from the More screen's feedback row. */
    private static NewFeedBackActivity openList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs the queued main-thread work, so the tab button is tapped only after
        // MainActivity has finished its start.
        idle();
        main.findViewById(R.id.main_btn4).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        more.findViewById(R.id.other_feedback).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        return Robolectric.buildActivity(NewFeedBackActivity.class, intent).setup().get();
    }

    /** Opens the feedback form from the list's 我要反馈. */
    private static FeedBackActivity openFeedback() {
        NewFeedBackActivity list = openList();
        list.findViewById(R.id.submit_btn).performClick();
        // The list closes itself when it opens the form.
        assertTrue(list.isFinishing());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        return feedback;
    }

    /** I6: typed feedback and contact go to the server; the screen thanks the user and closes. */
    @Test
    public void submitFeedbackPostsAndCloses() throws Exception {
        // The returned id is matched against the userId parameter of the feedback post.
        long userId = OnlineBooks.signIn("reader");
        final FeedBackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.etFeedBack)).setText("字体太小了");
        ((EditText) feedback.findViewById(R.id.etContact)).setText("reader@example.com");
        feedback.findViewById(R.id.btnSubmitFeedBack).performClick();
        // The loading view is shown as soon as the button is tapped, before the post has an
        // answer.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_loading).getVisibility());
        idleUntil(() -> feedback.isFinishing());
        assertTrue(feedback.isFinishing());
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // the start's own statistics may reach the server later, so the last feedback post is taken
        String post = "";
        for (String request : online.server.requests())
            post = request.contains("AddFeedBack.ashx") ? request : post;
        // The contact is URL-encoded in the request, so "@" appears as "%40".
        assertTrue(post, post.contains("AddFeedBack.ashx") && post.contains("userId=" + userId) && post.contains("reader%40example.com"));
    }

    /** I6 rules: an empty text is not sent; offline shows the network notice; a refused post keeps the screen. */
    @Test
    public void submitFeedbackRefusals() throws Exception {
        // No user is signed in here; only the form's own checks and the post result are tested.
        final FeedBackActivity feedback = openFeedback();
        feedback.findViewById(R.id.btnSubmitFeedBack).performClick();
        idle();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        // The empty text is turned away on the device: no AddFeedBack request reaches the server.
        assertTrue(online.server.requests().toString(), !online.server.requests().toString().contains("AddFeedBack.ashx"));

        ((EditText) feedback.findViewById(R.id.etFeedBack)).setText(" ");
        feedback.findViewById(R.id.btnSubmitFeedBack).performClick();
        idleUntil(() -> feedback.findViewById(R.id.feedback_loading).getVisibility() == View.GONE);
        assertEquals("提交失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(!feedback.isFinishing());

        ConnectivityManager manager = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, so the tap shows the network
        // notice instead of posting.
        shadowOf(manager).setActiveNetworkInfo(null);
        feedback.findViewById(R.id.btnSubmitFeedBack).performClick();
        idle();
        assertEquals(feedback.getString(R.string.wufalianjiedaowangluo), ShadowToast.getTextOfLatestToast());
    }

    /** I7: More's feedback row lists the user's threads and clears the "new reply" flag; a row opens its thread, which shows its posts. */
    @Test
    public void feedbackListShowsThreadsAndOpensThem() throws Exception {
        long userId = OnlineBooks.signIn("reader");
        FeedBackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.etFeedBack)).setText("书架排序");
        feedback.findViewById(R.id.btnSubmitFeedBack).performClick();
        idleUntil(() -> feedback.isFinishing());
        // a start fetches the user's state with the new post's id; the start after shows the red dot
        final MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start's state fetch must carry the new post's id "1" before a second start can
        // show the red dot.
        idleUntil(() -> first.appState.getJson() != null && "1".equals(first.appState.getJson().optString("FeedBackLastPostId")));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(next.findViewById(R.id.icon_red_point_main).isShown());

        final NewFeedBackActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.feedback_new_tip).getVisibility());
        final ListView listView = list.findViewById(R.id.feedback_new_list);
        // The list loads in the background; feedbacks stays null until the load has ended.
        idleUntil(() -> list.feedbacks != null);
        assertEquals(View.VISIBLE, listView.getVisibility());
        assertEquals(1, list.adapter.getCount());
        View row = list.adapter.getView(0, null, listView);
        assertEquals("书架排序", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Loading the list successfully resets SettingFeedBackNew to "0".
        assertEquals("0", SettingsStore.getString(list.getDataAccess(), "SettingFeedBackNew", ""));

        // The row is built directly from the adapter and handed to performItemClick, so the click
        // goes to the list's item listener.
        listView.performItemClick(row, 0, 0);
        Intent thread = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedBackForumActivity.class.getName(), thread.getComponent().getClassName());
        // Opening a thread hides the new-reply tip.
        assertEquals(View.GONE, list.findViewById(R.id.feedback_new_tip).getVisibility());
        FeedBackForumActivity forum = Robolectric.buildActivity(FeedBackForumActivity.class, thread).setup().get();
        final ListView posts = forum.findViewById(R.id.feedback_forum_list);
        idleUntil(() -> posts.getAdapter() != null);
        assertEquals(1, posts.getAdapter().getCount());
        View post = posts.getAdapter().getView(0, null, posts);
        assertEquals("书架排序", ((TextView) post.findViewById(R.id.title)).getText().toString());
        // The thread shows its creator as "用户" followed by the signed-in user id.
        assertEquals("用户" + userId, ((TextView) post.findViewById(R.id.creatorName)).getText().toString());

        // The footer reloads the list in place.
        list.footerView.performClick();
        // The reload ends when the footer is removed, and the count stays 1, so the reloaded
        // thread is not added twice.
        idleUntil(() -> listView.getFooterViewsCount() == 0);
        assertEquals(1, list.adapter.getCount());
    }

    /** I7 rule: when the list cannot load, the user is told and the "new reply" flag stays set. */
    @Test
    public void feedbackListFailureKeepsFlag() throws Exception {
        OnlineBooks.signIn("reader");
        // The server is stopped and the flag set before the list opens, so its first load fails.
        online.server.stop();
        OnlineBooks.app().getDataAccess().putString("SettingFeedBackNew", "1");
        final NewFeedBackActivity list = openList();
        idleUntil(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.adapter.getCount());
        // A failed load leaves the adapter empty and the flag still "1".
        assertEquals("1", SettingsStore.getString(list.getDataAccess(), "SettingFeedBackNew", ""));
    }
}
