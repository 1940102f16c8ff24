package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.jaltelio.QDReader.OnlineBooks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** I15: the internal helpers as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    private static ImageSpan[] images(TextView view) {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ImageSpan.class);
    }

    /** HtmlImageGetter: images of an HTML text load in the background from the image server and take their size; a missing one stays empty. */
    @Test
    public void htmlImagesLoadFromImageServer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        final TextView view = new TextView(activity);
        view.setText(Html.fromHtml("<p>专题<img src=\"/imgs/subject/1.png\"/>说明<img src=\"/imgs/subject/none.txt\"/></p>",
                new HtmlImageGetter(view, activity), null));
        idleUntil(() -> images(view)[0].getDrawable().getBounds().width() > 0);
        ImageSpan[] spans = images(view);
        assertEquals(2, spans.length);
        assertEquals(90, spans[0].getDrawable().getBounds().width());
        assertEquals(120, spans[0].getDrawable().getBounds().height());
        assertEquals(0, spans[1].getDrawable().getBounds().width());
        assertTrue(online.server.requests().toString(), online.server.requests().toString().contains("/imgs/subject/1.png"));
    }
}
