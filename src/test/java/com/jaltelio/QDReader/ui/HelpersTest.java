package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import bookserver.BookServer;



import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** I15: the internal helpers as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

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
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        for (long end = System.currentTimeMillis() + 30000; images(view)[0].getDrawable().getBounds().width() == 0
                && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        ImageSpan[] spans = images(view);
        assertEquals(2, spans.length);
        assertEquals(90, spans[0].getDrawable().getBounds().width());
        assertEquals(120, spans[0].getDrawable().getBounds().height());
        assertEquals(0, spans[1].getDrawable().getBounds().width());
        assertTrue(server.requests().toString(), server.requests().toString().contains("/imgs/subject/1.png"));
    }
}
