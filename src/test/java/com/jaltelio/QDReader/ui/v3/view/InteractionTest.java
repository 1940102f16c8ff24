/*
 * Robolectric tests of two ways a reader acts on book 1001 from its detail page: tipping through
 * the 打赏 tab, and the interaction screen opened by 互动. The first test starts signed out; the tab
 * sends the user to sign in, and once signed in the tipping panel appears and an unpaid tip is
 * refused. The second test signs in before opening the book. It checks that the server-configured
 * tabs appear, that urging an update is accepted and that a vote without tickets is refused. The
 * button helper returns null when nothing matches, so it can be polled inside idleUntil.
 */
package com.jaltelio.QDReader.ui.v3.view;

import static com.jaltelio.QDReader.OnlineBooks.find;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.waitForToast;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.view.DaShangView;
import com.jaltelio.QDReader.ui.view.Interaction_ds;
import com.jaltelio.QDReader.ui.woa.LoginTest;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** The first button under view that shows the text, or null. */
    static Button button(View view, String text) {
        // contentEquals compares the button's CharSequence text as is, so spaced labels such as "打
        // 赏" must match character for character, space included.
        return find(view, Button.class, b -> text.contentEquals(b.getText()));
    }

    /** H7: the detail page's 打赏 tab asks a signed-out user to sign in, then shows the panel; tipping unpaid shows the server's refusal. */
    @Test
    public void tippingSignsInThenRefusesUnpaid() throws Exception {
        ShowBookActivity book = OnlineBooks.openBook(Robolectric.buildActivity(MainActivity.class).setup().get(), 1001);
        book.findViewById(R.id.showbook_ds).performClick();
        // The test waits until the tab has started the sign-in screen and only then signs in
        // through it.
        idleUntil(() -> shadowOf(book).peekNextStartedActivity() != null);
        LoginTest.signInThroughScreen(book, "reader", "secret");

        DaShangView tipping = find(book.getWindow().getDecorView(), DaShangView.class);
        View panel = tipping.findViewById(R.id.showbook_ds_container);
        // The panel turns visible only after the sign-in completes and the tab reloads.
        idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        Interaction_ds ds = find(panel, Interaction_ds.class);
        Button tip = button(ds, "打 赏");
        assertTrue(tip.isEnabled());
        tip.performClick();
        waitForToast("余额不足，请先充值");
        // A refused tip leaves the panel open.
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    /** H8: the detail page's 互动 opens the interaction screen with the enabled tabs of the server's config; urging is accepted, a vote without tickets is refused. */
    @Test
    public void interactionTabsSubmit() throws Exception {
        // Signing in first lets 互动 open the interaction screen directly instead of asking for
        // sign-in.
        OnlineBooks.signIn("reader");
        ShowBookActivity book = OnlineBooks.openBook(Robolectric.buildActivity(MainActivity.class).setup().get(), 1001);
        book.findViewById(R.id.bookstore_showbook_interaction).performClick();
        Intent intent = OnlineBooks.started(shadowOf(book), InteractionActivity.class);
        InteractionActivity activity = Robolectric.buildActivity(InteractionActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The tabs are built from the server's config, so the test waits until the first one, 印 象,
        // exists before checking the others.
        idleUntil(() -> withText(root, "印 象") != null);
        for (String title : new String[] {"书 评", "推 荐", "月 票", "打 赏", "评 价", "催 更"}) {
            assertTrue(title, withText(root, title) != null);
        }

        withText(root, "催 更").performClick();
        // The tab and its submit button share the label "催 更"; withText finds the tab, and button
        // restricts the match to a Button.
        button(root, "催 更").performClick();
        waitForToast("提交成功");
        withText(root, "推 荐").performClick();
        // The vote button appears only after the recommend tab has loaded, so the test waits until
        // it exists and is shown.
        idleUntil(() -> button(root, "投推荐票") != null && button(root, "投推荐票").isShown());
        button(root, "投推荐票").performClick();
        waitForToast("推荐票不足");
    }
}
