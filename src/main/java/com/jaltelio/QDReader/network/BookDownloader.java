package com.jaltelio.QDReader.network;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.GroupInfo;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The book server API for one book (bookId 0 for calls that name the book themselves): catalogue,
 * chapter text and VIP bytes, bookmarks, the cloud shelf, purchases and login. Codes and results
 * are the server's; -1/-2/-201 style codes only stand for "no reply".
 */
public final class BookDownloader {

    static final String API = "http://api.reader.example";
    // The password goes over TLS.
    static final String LOGIN_API = "https://api.reader.example";

    final BaseApplication application;
    final int bookId;
    private JSONObject catalog;
    private BookItem book;
    private ChapterInfo[] chapters;
    private ArrayList volumes;

    public BookDownloader(BaseApplication application, int bookId) {
        this.application = application;
        this.bookId = bookId;
    }

    /** 0 without a signed-in user. */
    public long getUserId() {
        return application.getCurrentUserId();
    }

    public long getLoginUserId() {
        return getUserId();
    }

    private JSONObject getJson(String url) {

        String body = NetworkUtil.requestString(application, url);

        try {
            return body == null ? null : new JSONObject(body.trim());
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private JSONObject postJson(String url, String... pairs) {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        for (int i = 0; i + 1 < pairs.length; i += 2)
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));

        String body = NetworkUtil.post(application, url, params);

        try {
            return body == null ? null : new JSONObject(body.trim());
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Server times come as milliseconds or as "/Date(ms)/". */
    static long parseTime(Object value) {

        if (value instanceof Number)
            return ((Number) value).longValue();

        String text = String.valueOf(value);
        int start = text.indexOf('(');
        int end = text.indexOf(')');

        try {
            if (start >= 0 && end > start)
                text = text.substring(start + 1, end);

            return Long.parseLong(text.trim());
        }
        catch (Exception e) {
            return 0;
        }
    }

    /** Asks whether the book can be synced from chapter lastId on (Result 0). */
    public boolean isStateValid(int lastId) {

        JSONObject json = getJson(API + "/api/GetBookState.ashx?BookId=" + bookId + "&LastChapterId=" + lastId);
        return json != null && json.optInt("Result", -1) == 0;
    }

    public BookItem fetchBookInfo() throws JSONException {

        JSONObject json = getJson(API + "/BookStoreAPI/GetBookDetail.ashx?BookId=" + bookId);

        if (json == null)
            throw new JSONException("no reply");

        if (json.getInt("Result") != 0)
            throw new JSONException(json.optString("Message"));

        JSONObject data = json.getJSONObject("Data");
        BookItem item = new BookItem();
        item.bookId = data.optInt("BookId", bookId);
        item.bookName = data.getString("BookName");
        item.author = data.optString("AuthorName");
        item.bookType = "qd";
        item.bookStatus = data.optString("BookStatus");
        item.filePath = application.getAppHelper().getBookDir() + item.bookId + ".qd";
        item.lastChapterId = data.optInt("LastUpdateChapterID");
        item.lastChapterName = data.optString("LastUpdateChapterName");
        item.lastChapterTime = parseTime(data.opt("LastChapterUpdateTime"));
        item.lastVipChapterId = data.optInt("LastVipUpdateChapterId");
        item.lastVipChapterName = data.optString("LastVipUpdateChapterName");
        item.lastVipChapterTime = parseTime(data.opt("LastVipChapterUpdateTime"));
        item.chapterCount = data.optInt("ChapterCount");
        item.vipChapterCount = data.optInt("VipChapterCount");
        item.bookVersion = data.optInt("BookVersion");
        return item;
    }

    /** The catalogue reply {Result, Chapters[], Volumes[]}, fetched once per instance. */
    private JSONObject loadCatalog() {

        if (catalog == null) {

            JSONObject json = getJson(API + "/api/GetChapterList.ashx?BookId=" + bookId);

            if (json != null && json.optInt("Result", -1) == 0)
                catalog = json;
        }

        return catalog;
    }

    public ChapterInfo[] fetchChapterList() {

        JSONObject json = loadCatalog();
        JSONArray list = json == null ? null : json.optJSONArray("Chapters");

        if (list == null)
            return null;

        ChapterInfo[] result = new ChapterInfo[list.length()];

        for (int i = 0; i < list.length(); i++) {

            JSONObject item = list.optJSONObject(i);
            ChapterInfo chapter = new ChapterInfo();
            chapter.chapterId = item.optInt("ChapterId");
            chapter.chapterName = item.optString("ChapterName");
            chapter.vip = item.optInt("IsVip");
            chapter.price = item.optInt("Price");
            chapter.updateTime = parseTime(item.opt("UpdateTime"));
            chapter.wordsCount = item.optInt("WordsCount");
            chapter.volumeCode = item.optString("VolumeCode");
            chapter.chapterIndex = i;
            result[i] = chapter;
        }

        return result;
    }

    /** GroupInfo list of the book's volumes. */
    public ArrayList fetchVolumes() {

        JSONObject json = loadCatalog();

        if (json == null)
            return null;

        JSONArray list = json.optJSONArray("Volumes");
        ArrayList<GroupInfo> result = new ArrayList<GroupInfo>();

        for (int i = 0; list != null && i < list.length(); i++) {

            GroupInfo group = new GroupInfo();
            group.volumeCode = list.optJSONObject(i).optString("VolumeCode");
            group.volumeName = list.optJSONObject(i).optString("VolumeName");
            result.add(group);
        }

        return result;
    }

    /** Loads the book info, chapters and volumes for {@link #getBook}, {@link #getChapters} and {@link #getKey}. */
    public boolean download(int lastId) {

        try {
            book = fetchBookInfo();
        }
        catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        chapters = fetchChapterList();
        volumes = fetchVolumes();
        return chapters != null && volumes != null;
    }

    public BookItem getBook() {
        return book;
    }

    public ChapterInfo[] getChapters() {
        return chapters;
    }

    /** The volumes loaded by {@link #download}. */
    public ArrayList getKey() {
        return volumes;
    }

    /** Saves the cover to the cover folder; true once it is there. */
    public boolean hasCover() {

        byte[] image = NetworkUtil.requestBytes(application, "http://image.bookstore.example/books/" + bookId + "/" + bookId + ".jpg", null);

        if (image == null || image.length == 0)
            return false;

        try {
            File file = new File(application.getAppHelper().getCoverDir() + bookId + ".jpg");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(image);
            }
            finally {
                out.close();
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Ids of the chapters the user may download (bought VIP chapters); null on failure. */
    public int[] fetchChapterIds() {

        JSONObject json = getJson(API + "/api/GetBuyChapterIds.ashx?BookId=" + bookId);
        JSONArray list = json == null || json.optInt("Result", -1) != 0 ? null : json.optJSONArray("Data");

        if (list == null)
            return null;

        int[] ids = new int[list.length()];

        for (int i = 0; i < ids.length; i++)
            ids[i] = list.optInt(i);

        return ids;
    }

    public int[] getMissingChapterIds() {
        return fetchChapterIds();
    }

    /** Fetches the saved bookmark: its chapter id, 0 for none, -1 when a login is needed, -2 on no reply. */
    public int queryDownloadState(int bookId) {

        JSONObject json = getJson(API + "/api/GetBookmark.ashx?BookId=" + bookId);

        if (json == null)
            return -2;

        int result = json.optInt("Result", -2);
        return result == 0 ? json.optInt("ChapterId") : result;
    }

    /** Uploads the bookmark: 0 done, -1 when a login is needed, -2 on no reply. */
    public int queryChapterState(int bookId, int chapterId, int chapterIndex) {

        JSONObject json = postJson(API + "/api/SaveBookmark.ashx", "BookId", String.valueOf(bookId),
                "ChapterId", String.valueOf(chapterId), "ChapterIndex", String.valueOf(chapterIndex));

        return json == null ? -2 : json.optInt("Result", -2);
    }

    /** Adds the book to the cloud shelf: the server's Result, -202 when a login is needed, -201 on no reply. */
    public int saveShareSettings(int bookId, String bookName, int sinaShare, int tencentShare) {

        JSONObject json = postJson(API + "/api/AddBookCase.ashx", "BookId", String.valueOf(bookId), "BookName",
                bookName == null ? "" : bookName, "SinaShare", String.valueOf(sinaShare), "TencentShare", String.valueOf(tencentShare));

        if (json == null)
            return -201;

        int result = json.optInt("Result", -201);
        return result == -1 ? -202 : result;
    }

    /** {Result, Data[{CaseName}]}; {Result:-1} on no reply. */
    public JSONObject fetchCaseNameJson() {

        JSONObject json = getJson(API + "/api/GetBookCaseNames.ashx");

        if (json == null) {
            json = new JSONObject();

            try {
                json.put("Result", -1);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /** One page of the cloud shelf changed since lastUpdateTime; null on failure. */
    public JSONArray fetchBookCaseList(int categoryId, int pageIndex, long lastUpdateTime) {

        JSONObject json = getJson(API + "/BookStoreAPI/GetBookCase.ashx?p=" + pageIndex + "&t=" + categoryId + "&LastUpdateTime=" + lastUpdateTime);

        if (json == null || json.optInt("Result", -1) != 0)
            return null;

        JSONArray data = json.optJSONArray("Data");
        return data == null ? new JSONArray() : data;
    }

    /** 0 removed, -1 on no reply, else the server's failure code. */
    public int removeFromShelf(int bookId) {

        JSONObject json = postJson(API + "/api/DeleteBookCase.ashx", "BookId", String.valueOf(bookId));
        return json == null ? -1 : json.optInt("Result", -1);
    }

    public int deleteFromShelf(int bookId) {
        return removeFromShelf(bookId);
    }

    /** Free chapter text; null on failure. */
    public String downloadChapterText(int chapterId) {
        return NetworkUtil.requestString(application, API + "/api/GetChapterContent.ashx?BookId=" + bookId + "&ChapterId=" + chapterId);
    }

    public String downloadChapter(int chapterId) {
        return downloadChapterText(chapterId);
    }

    public String fetchChapterContent(int chapterId) {
        return downloadChapterText(chapterId);
    }

    /** Encrypted VIP chapter bytes; null when the server refuses or fails. */
    public byte[] downloadChapterBytes(int chapterId) {
        return NetworkUtil.requestBytes(application, API + "/api/GetVipChapterContent.ashx?BookId=" + bookId + "&ChapterId=" + chapterId, null);
    }

    public byte[] downloadVipChapter(int chapterId) {
        return downloadChapterBytes(chapterId);
    }

    /** Several VIP chapters: repeated [int32 LE chapterId][int32 LE length][bytes]. */
    public byte[] downloadChapters(String chapterIds) {
        return NetworkUtil.requestBytes(application, API + "/api/GetVipChapterContents.ashx?BookId=" + bookId + "&ChapterIds=" + chapterIds, null);
    }

    /** Buys chapters as the server decides: {Result, Message}; null on no reply. */
    public JSONObject requestChapterBuy(int chapterId, int buyType, int autoBuy, String chapterIds) {

        return postJson(API + "/api/BuyChapter.ashx", "BookId", String.valueOf(bookId), "ChapterId", String.valueOf(chapterId),
                "Type", String.valueOf(buyType), "AutoBuy", String.valueOf(autoBuy), "ChapterIds", chapterIds == null ? "" : chapterIds);
    }

    /** Price quote for chapters "id,id": Result 1 with Chapter[], Price, Balance, MobileCharge, ReadingNote. */
    public JSONObject requestBatch(String chapterIds) {
        return getJson(API + "/api/GetBuyChapterInfo.ashx?BookId=" + bookId + "&ChapterIds=" + chapterIds);
    }

    /** Sets the book's auto-buy flag: {Result, Message}; null on no reply. */
    public JSONObject checkAutoBuy(int bookId, int autoBuy) {
        return getJson(API + "/api/GetAutoBuy.ashx?a=s&bookid=" + bookId + "&autobuy=" + autoBuy);
    }

    /** Signs in: {woaToken, woaResultCode, UserInfo, cmfuToken}; null on no reply. */
    public JSONObject requestJson(String userName, String password) {
        return postJson(LOGIN_API + "/api/Login.ashx", "UserName", userName == null ? "" : userName, "Password", password == null ? "" : password);
    }
}
