package com.jaltelio.QDReader.network;

import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D1: the one HTTP layer (GET, form POST, JSON, images with cache) against the book-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();
    BaseApplication app;

    @Before
    public void setUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // a fresh process has no images in memory
        BookDataLoader.clear(app);
    }

    /** D1: a url of any host reaches the server by its path; JSON detail, then a cover into an ImageView and from the cache. */
    @Test
    public void getJsonAndImageThroughServerMapping() throws Exception {
        JSONObject detail = new BookDataLoader(app).getBookDetail(1001);
        assertEquals(0, detail.getInt("Result"));
        assertEquals("星河剑冢", detail.getJSONObject("Data").getString("BookName"));

        BookDataLoader loader = new BookDataLoader(app);
        ImageView first = new ImageView(app);
        String cover = "http://image.bookstore.example/books/1001/1001.jpg";
        loader.loadImage(cover, first);
        idleUntil(() -> first.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(90, bitmap.getWidth());

        int asked = online.server.requests().size();
        ImageView second = new ImageView(app);
        loader.loadImage(cover, second);
        assertSame(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
        assertEquals(asked, online.server.requests().size());
    }

    /** D1: a form POST carries Chinese text both ways (sign-in gives a user back by that name). */
    @Test
    public void formPostEncodesFields() throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("UserName", "读者 甲&乙"));
        String reply = NetworkUtil.post(app, "http://api.reader.example/api/Login.ashx", params);
        assertEquals("读者 甲&乙", new JSONObject(new JSONObject(reply).getString("UserInfo")).getString("UserName"));
    }

    /** Failures give null: a path the server lacks, a reply that is no JSON, and a server that is down. */
    @Test
    public void failuresGiveNull() {
        BookDataLoader loader = new BookDataLoader(app);
        assertNull(NetworkUtil.requestString(app, "http://api.reader.example/api/NoSuchPath.ashx"));
        assertNotNull(NetworkUtil.requestString(app, "http://api.reader.example/api/GetChapterContent.ashx?BookId=1002&ChapterId=100201"));
        assertNull(loader.requestJson("http://api.reader.example/api/GetChapterContent.ashx?BookId=1002&ChapterId=100201"));

        online.server.stop();
        assertNull(loader.getBookDetail(1001));
        assertNull(NetworkUtil.post(app, "http://update.example/api/GetBookUpdate.ashx", new ArrayList<NameValuePair>()));
    }
}
