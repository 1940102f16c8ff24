/*
 * One Robolectric test drives HtmlImageGetter as the app uses it: from the shelf into the reader,
 * through the praise icon and its dialog, and into SubjectActivity. There the header description
 * is HTML whose image comes from the image server in the background. The book is synced and its
 * fourth chapter is saved and set as the last read, so the shelf opens the reader on it. The test
 * waits for the image span to get real bounds, then checks its size and the request for the image
 * path.
 */
package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.app;
import static com.jaltelio.QDReader.OnlineBooks.find;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.SubjectActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.widget.DragImageView;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** I15: the internal helpers as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /**
     * The view's text is cast to Spanned, so callers check that it is Spanned before calling; the
     * wait below does.
     */
    private static ImageSpan[] images(TextView view) {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ImageSpan.class);
    }

    /** HtmlImageGetter: the praise subject (reader on a chapter priced 1000, praise icon, 了解更多) shows its description's image, loaded in the background from the image server at its size. */
    @Test
    public void htmlImagesLoadFromImageServer() throws Exception {
        long userId = OnlineBooks.signIn("reader15");
        BookItem book = OnlineBooks.synced(1006, userId);
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1006, userId);
        // The chapter is stored as UTF-8 bytes through the VIP save and flagged downloaded, so the
        // reader opens it without a fetch.
        db.saveVipChapterContent(100604, "逆流而上，再不错过。".getBytes("UTF-8"));
        db.setChapterDownloaded(100604, 1);
        // last read at its fourth chapter: first on the web shelf's 最近阅读
        app().getDataAccess().saveReadProgress(book.localId, 3, 0, 0, 0f, 0, "");
        MainActivity main = OnlineBooks.startOnShelf();
        OnlineBooks.clickRow(main, "都市逆流");
        TextReadActivity reader = OnlineBooks.openReader(started(shadowOf(main), TextReadActivity.class)).get();
        View decor = reader.getWindow().getDecorView();
        // The praise icon is a DragImageView that the reader shows later, so the wait is for one
        // that is visible.
        idleUntil(() -> find(decor, DragImageView.class, v -> v.getVisibility() == View.VISIBLE) != null);
        find(decor, DragImageView.class).performClick();
        // The dialog's negative button is the one that starts SubjectActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, started(shadowOf(reader), SubjectActivity.class)).setup().get();
        TextView view = subject.findViewById(R.id.subject_header_description);
        // The span can exist before its image has loaded, so the wait also needs one span with a
        // drawable of non-zero width.
        idleUntil(() -> view.getText() instanceof Spanned && images(view).length == 1 && images(view)[0].getDrawable().getBounds().width() > 0);
        // The drawable ends up 90 wide and 120 high once loaded.
        assertEquals(90, images(view)[0].getDrawable().getBounds().width());
        assertEquals(120, images(view)[0].getDrawable().getBounds().height());
        // The image was fetched from the image server at /imgs/subject/zan.png.
        assertTrue(online.requested("/imgs/subject/zan.png"));
    }
}
