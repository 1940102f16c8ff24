package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import bookserver.BookServer;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.io.File;
import java.io.FileOutputStream;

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

    /** HostLayerAction: the reader's page layer draws in software (its clipping and bitmap effects need it). */
    @Test
    public void readerPageLayerDrawsInSoftware() throws Exception {
        StringBuilder text = new StringBuilder("第1章 开始\n");
        for (int i = 0; i < 40; i++) {
            text.append("这是第").append(i).append("段文字。\n");
        }
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "layer.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes("GBK"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        TextReadActivity reader = Robolectric.buildActivity(TextReadActivity.class, next).setup().get();
        idle();
        assertEquals(View.LAYER_TYPE_SOFTWARE, reader.reader.getChildAt(0).getLayerType());
    }
}
