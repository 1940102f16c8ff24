package com.jaltelio.QDReader.ui.v3.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.view.DaShangView;
import com.jaltelio.QDReader.ui.view.Interaction_ds;
import com.jaltelio.QDReader.ui.woa.LoginTest;
import com.jaltelio.QDReader_C2162767.R;

import bookserver.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

    private BookServer server;

    @Before
    public void startServer() {
        server = BookServer.start(0);
        System.setProperty("qdreader.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qdreader.server");
        // The signed-in account token is process-wide; the next test starts signed out.
        com.jaltelio.QDReader.util.AppConfig.setAccessToken(null);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Button button(View view, String text) {
        return (Button) withText(view, text, Button.class);
    }

    static android.widget.TextView withText(View view, String text) {
        return withText(view, text, android.widget.TextView.class);
    }

    static android.widget.TextView withText(View view, String text, Class<? extends android.widget.TextView> type) {
        if (type.isInstance(view) && text.equals(((android.widget.TextView) view).getText().toString())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = withText(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** H7: the book's tipping page asks a signed-out user to sign in, then shows the panel; tipping unpaid shows the server's refusal. */
    @Test
    public void tippingSignsInThenRefusesUnpaid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(main, ShowBookActivity.class);
        intent.putExtra("QDBookId", 1001);
        intent.putExtra("ViewIndex", 3);
        ShowBookActivity book = Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();
        LoginTest.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
        LoginTest.signInThroughScreen(book, "reader", "secret");

        DaShangView tipping = find(book.getWindow().getDecorView(), DaShangView.class);
        View panel = tipping.findViewById(R.id.showbook_ds_container);
        LoginTest.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        Interaction_ds ds = find(panel, Interaction_ds.class);
        Button tip = button(ds, "打 赏");
        assertTrue(tip.isEnabled());
        tip.performClick();
        LoginTest.waitForToast("余额不足，请先充值");
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    /** H8: the interaction screen builds the enabled tabs from the server's config; urging is accepted, a vote without tickets is refused. */
    @Test
    public void interactionTabsSubmit() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.requireLogin();
        LoginTest.signInThroughScreen(main, "reader", "secret");
        Intent intent = new Intent(main, com.jaltelio.QDReader.ui.InteractionActivity.class);
        intent.putExtra("qdbookid", 1001);
        com.jaltelio.QDReader.ui.InteractionActivity activity = Robolectric.buildActivity(com.jaltelio.QDReader.ui.InteractionActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        LoginTest.waitFor(() -> withText(root, "印 象") != null);
        for (String title : new String[] {"书 评", "推 荐", "月 票", "打 赏", "评 价", "催 更"}) {
            assertTrue(title, withText(root, title) != null);
        }

        withText(root, "催 更").performClick();
        button(root, "催 更").performClick();
        LoginTest.waitForToast("提交成功");
        withText(root, "推 荐").performClick();
        LoginTest.waitFor(() -> button(root, "投推荐票") != null && button(root, "投推荐票").isShown());
        button(root, "投推荐票").performClick();
        LoginTest.waitForToast("推荐票不足");
    }
}
