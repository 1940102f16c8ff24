package com.jaltelio.QDReader.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.util.ImageCallback;

import java.net.URLEncoder;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * JSON and image loading for the screens: GET a url and parse the reply (null on failure), or
 * load an image into an ImageView through a memory cache shared by all loaders.
 */
public class BookDataLoader {

    static final String STORE_API = "http://api.reader.example/BookStoreAPI";

    private static final LruCache<String, Bitmap> images = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    /** The url each view waits for, so a recycled row shows only its latest image. */
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
    private static final ExecutorService imageThreads = Executors.newFixedThreadPool(4);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    final Context context;
    /** Drawable shown while an image loads (0 for none). */
    public int placeholderId;

    public BookDataLoader(Context context) {
        this.context = context;
    }

    /** GET url and parse it; the charset decodes a reply that names none. */
    public JSONObject requestJson(String url, String charset) {

        String body = NetworkUtil.requestString(context, url, charset);

        if (body == null || body.trim().length() == 0)
            return null;

        try {
            return new JSONObject(body.trim());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject requestJson(String url) {
        return requestJson(url, "UTF-8");
    }

    public JSONObject fetchJson(String url, String charset) {
        return requestJson(url, charset);
    }

    public JSONObject getJsonObject(String url, String charset) {
        return requestJson(url, charset);
    }

    public JSONObject fetch(String url, String charset) {
        return requestJson(url, charset);
    }

    public JSONObject load(String url, String charset) {
        return requestJson(url, charset);
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /** {Result, Data{book fields}} of one book. */
    public JSONObject getBookDetail(int bookId) {
        return requestJson(STORE_API + "/GetBookDetail.ashx?BookId=" + bookId);
    }

    /** A filtered book list page {Result, Data[]}. */
    public JSONObject requestBook(int bookId, int type, String name, int categoryId, int channelId, int sort, String keyword, int page, int pageSize, String extra) {
        return requestJson(STORE_API + "/GetBookList.ashx?BookId=" + bookId + "&Type=" + type + "&Name=" + encode(name) + "&CategoryId=" + categoryId
                + "&ChannelId=" + channelId + "&Sort=" + sort + "&Key=" + encode(keyword) + "&PageIndex=" + page + "&PageSize=" + pageSize + "&Extra=" + encode(extra));
    }

    /** Search results of one page, the Data array; null on failure. */
    public org.json.JSONArray fetchBooks(String keyword, int pageIndex, String source) {

        JSONObject json = requestJson(STORE_API + "/SearchBooks.ashx?key=" + encode(keyword) + "&PageIndex=" + pageIndex + "&source=" + encode(source));
        return json == null || json.optInt("Result", -1) != 0 ? null : json.optJSONArray("Data");
    }

    /** The signed-in user's profile {Result, NickName, Balance, HeadImage, ...}. */
    public JSONObject loadUserInfo() {
        return requestJson(STORE_API + "/GetUserInfo.ashx");
    }

    /** Which interaction tabs a book offers: {Result, TuiJian{Enable}, YuePiao{Enable}, ...}. */
    public JSONObject fetchConfig(int bookId) {
        return requestJson(STORE_API + "/GetInteractionConfig.ashx?BookId=" + bookId);
    }

    /** One page of a book's interaction data. */
    public JSONObject fetchData(int bookId, String sortOrder, int pageIndex, String pageSize, int totalCount, int maxCount, int minCount, String text, int channelId, int extraCount) {
        return requestJson(STORE_API + "/GetInteractionData.ashx?BookId=" + bookId + "&Order=" + encode(sortOrder) + "&PageIndex=" + pageIndex + "&PageSize=" + encode(pageSize)
                + "&Total=" + totalCount + "&Max=" + maxCount + "&Min=" + minCount + "&Text=" + encode(text) + "&ChannelId=" + channelId + "&Extra=" + extraCount);
    }

    /** {Result, DaShang{Enable}}; Result -1 asks for a login. */
    public JSONObject loadDaShang(int bookId) {
        return requestJson(STORE_API + "/GetDaShang.ashx?BookId=" + bookId);
    }

    /** Sends a reward as the server decides: {Result, Message}. */
    public JSONObject submitDaShang(int bookId, String bookName, int categoryId, String categoryName, int rewardCount, int tagId, int score, String userName, int pageCount, int bookType) {
        return requestJson(STORE_API + "/DaShang.ashx?BookId=" + bookId + "&BookName=" + encode(bookName) + "&CategoryId=" + categoryId + "&CategoryName=" + encode(categoryName)
                + "&Count=" + rewardCount + "&TagId=" + tagId + "&Score=" + score + "&UserName=" + encode(userName) + "&PageCount=" + pageCount + "&BookType=" + bookType);
    }

    /** Bitmap of url from the cache or the network (call off the UI thread); null on failure. */
    static Bitmap fetchBitmap(Context context, String url) {

        Bitmap bitmap = images.get(url);

        if (bitmap != null)
            return bitmap;

        byte[] data = NetworkUtil.requestBytes(context, url, null);
        bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);

        if (bitmap != null)
            images.put(url, bitmap);

        return bitmap;
    }

    /** Shows the image of url in view: at once when cached, else when loaded. */
    public void loadImage(final String url, final ImageView view) {

        if (url == null || view == null)
            return;

        Bitmap cached = images.get(url);

        // A cached image also drops any older load still under way for this view
        synchronized (pending) {
            if (cached != null)
                pending.remove(view);
            else
                pending.put(view, url);
        }

        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }

        if (placeholderId != 0)
            view.setImageResource(placeholderId);

        imageThreads.submit(new ImageTask(this, url, view));
    }

    public void load(String url, ImageView view) {
        loadImage(url, view);
    }

    public void loadInto(String url, ImageView view) {
        loadImage(url, view);
    }

    public void loadCover(String url, ImageView view) {
        loadImage(url, view);
    }

    public void loadBitmap(String url, ImageView view) {
        loadImage(url, view);
    }

    /** The cached drawable of url, or null; the callback gets it once it has loaded. */
    public Drawable loadDrawable(String url, ImageCallback callback) {

        Bitmap cached = images.get(url);

        if (cached != null)
            return new BitmapDrawable(context.getResources(), cached);

        imageThreads.submit(new ImageTask(this, url, callback));
        return null;
    }

    /** Called on the UI thread when a load has ended. */
    void deliver(String url, Bitmap bitmap, ImageView view, ImageCallback callback) {

        if (view != null) {

            synchronized (pending) {
                if (!url.equals(pending.get(view)))
                    return;

                pending.remove(view);
            }

            if (bitmap != null)
                view.setImageBitmap(bitmap);
        }
        else if (callback != null)
            callback.onImageLoaded(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap), url);
    }

    static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Drops every cached image. */
    public static void clear(BaseApplication application) {

        images.evictAll();

        synchronized (pending) {
            pending.clear();
        }
    }
}
