/*
 * A local HTTP server answers the app's requests from a catalogue of tab-separated files, which it
 * reads once at start. Each request's path is cut to its lower-cased last segment, and that
 * segment picks the handler. The query and then the form body are decoded into one
 * case-insensitive map, so a body field replaces a query field of the same name. The Cookie header
 * picks the signed-in user. The request is logged and answered while holding the server's own
 * lock, so users, the request log, the id counters and the feedback posts change one request at a
 * time, although requests run on a pool of daemon threads. The answer's type sets the reply: null
 * gives 404, bytes go out as image or octet-stream, Text keeps its own type, and anything else is
 * written as JSON. A RuntimeException becomes a 500 that carries its text.
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the book server the app talks to (book store API, reader API, statistics, update
 * polling, version check, ads). A JDK-only HTTP server on 127.0.0.1 that computes every answer
 * from the small catalogue in its data folder (tab-separated files): books, chapters (with
 * volumes and text), channels, categories, top lists, recommend groups, hot words, daily picks,
 * notices, ads and settings. A path is matched by its last segment, whatever host and folder the
 * app names. Users sign in (Login.ashx) with any non-empty name (the account SDK has checked the
 * password); the cookie cmfuToken (or remoteKey = user name) names them afterwards, and each keeps
 * a shelf, bookmarks, auto-buy flags, bought and praised chapters and charge/consume logs while the server
 * runs. Billing is never paid: every balance is 0 and nothing here raises it, so every purchase,
 * tip, VIP upgrade or Alipay payment answers unpaid / insufficient balance (an Alipay order is
 * made, not paid). A purchase goes through only if a test has set the user's balance itself.
 *
 * API: start(port) (0 = a free port), port(), stop(), requests() (paths asked so far).
 * Data folder: system property bookserver.data, else stubs/bookserver/data.
 * Run: java stubs/bookserver/BookServer.java [port]   (prints the port), then start the app with
 * -Dqdreader.server=http://127.0.0.1:PORT.
 *
 * Paths: book: GetBookDetail, GetBookState, GetChapterList, GetChapterContent,
 * GetVipChapterContent(s), GetBuyChapterIds, GetBookmark, SaveBookmark, GetLastPageInfo,
 * GetBookReviewList, GetInteractionConfig, GetInteractionData, GetDaShang; account and shelf:
 * Login, GetUserInfo, AddBookCase, DeleteBookCase, GetBookCaseNames, GetBookCase, GetAutoBuy;
 * lists (paged by PageIndex/p and PageSize): GetTopBooks, GetNewUpdateBooks, GetRelatedBooks,
 * GetAuthorBooks, GetRecommendDetail, GetRecommend, CoverRecommend, GetRecommendList,
 * GetBookChannel, GetBookStore, GetBookList, GetUserFavorNew, SearchBooks, GetSearchTops,
 * GetSearchCorrelation; background: statajax.aspx, event.aspx, GetBookUpdate, CheckVersion,
 * GetAdConfig, AdAction, AddPackageInfo, UpdatePackageInfo, UploadUserSetting, Praise, BatchPraise,
 * GetPlugins, CheckPluginItem, GetFeedBacks, GetFeedBackPosts, AddFeedBack; billing (unpaid): BuyChapter,
 * GetBuyChapterInfo, DaShang, VipUpgrade, Trade, CallBack, ExchangeDuShuQuan, GetChargeLog,
 * GetUserConsumeLog, GetChargeList, GetBuyChapterList; pages: showbook.aspx, VipUpgrade.htm,
 * zansubject.txt; any .jpg/.png/.gif: a blank grey PNG.
 */
public final class BookServer {

    static final int PAGE_SIZE = 20;

    final HttpServer server;
    final Catalog catalog;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final List<String> log = new ArrayList<String>();
    long nextGlobalId = 1000;
    long nextSessionId = 5000;

    private BookServer(HttpServer server, Catalog catalog) {
        this.server = server;
        this.catalog = catalog;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static BookServer start(int port) {
        try {
            String dir = System.getProperty("bookserver.data", "stubs/bookserver/data");
            Catalog catalog = Catalog.load(new File(dir));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final BookServer bookServer = new BookServer(http, catalog);
            http.createContext("/", exchange -> bookServer.handle(exchange));
            http.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "bookserver");
                thread.setDaemon(true);
                return thread;
            }));
            http.start();
            return bookServer;
        }
        catch (IOException e) {
            throw new IllegalStateException("book server: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request so far as "path?query" (a form body is appended to the query), oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(log);
    }

    public static void main(String[] args) throws InterruptedException {
        BookServer bookServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(bookServer.port());
        Thread.currentThread().join();
    }

    // ---- requests

    /** One request: path, query and form fields, the caller's user (or null). */
    static final class Request {
        String name;
        String path;
        final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        User user;

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            }
            catch (NumberFormatException e) {
                return fallback;
            }
        }

        long getLong(String key, long fallback) {
            try {
                return Long.parseLong(get(key).trim());
            }
            catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.path = exchange.getRequestURI().getPath();
            request.name = request.path.substring(request.path.lastIndexOf('/') + 1).toLowerCase();
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            in.transferTo(body);
            parseForm(body.toString("UTF-8"), request.params);
            request.user = findUser(exchange.getRequestHeaders().getFirst("Cookie"));
            String query = exchange.getRequestURI().getRawQuery();
            String form = body.toString("UTF-8");

            Object answer;
            synchronized (this) {
                log.add(request.path + "?" + (query == null ? "" : query) + (query != null && form.length() > 0 ? "&" : "") + form);
                answer = answer(request);
            }

            if (answer == null)
                send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            else if (answer instanceof byte[])
                send(exchange, 200, request.name.endsWith(".png") || request.name.endsWith(".jpg") ? "image/png" : "application/octet-stream", (byte[]) answer);
            else if (answer instanceof Text)
                send(exchange, 200, ((Text) answer).type + "; charset=UTF-8", ((Text) answer).text.getBytes(StandardCharsets.UTF_8));
            else
                send(exchange, 200, "application/json; charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.length() == 0)
            return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            catch (Exception e) {
                params.put(key, value);
            }
        }
    }

    /** Plain text or HTML answer. */
    static final class Text {
        final String type;
        final String text;

        Text(String type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /** The answer of one request: a Map/List for JSON, Text, byte[] or null (404). */
    Object answer(Request r) {
        if (r.name.endsWith(".jpg") || r.name.endsWith(".png") || r.name.endsWith(".gif"))
            return Png.blank(r.path.contains("/UserImages/") ? 100 : 90, r.path.contains("/UserImages/") ? 100 : 120);
        if (r.name.endsWith(".apk"))
            return ("plugin package " + r.name).getBytes(StandardCharsets.UTF_8);

        switch (r.name) {
            // reader API: one book
            case "getbookdetail.ashx": return bookDetail(r.getInt("BookId", 0));
            case "getbookstate.ashx": return catalog.book(r.getInt("BookId", 0)) == null ? result(-1, "书不存在") : result(0, "");
            case "getchapterlist.ashx": return chapterList(r.getInt("BookId", 0));
            case "getchaptercontent.ashx": return chapterText(r.getInt("BookId", 0), r.getInt("ChapterId", 0));
            case "getvipchaptercontent.ashx": return vipChapterText(r);
            case "getvipchaptercontents.ashx": return vipChapterTexts(r);
            case "getbuychapterids.ashx": return list(result(0, ""), boughtIds(r));
            case "getbookmark.ashx": return bookmark(r);
            case "savebookmark.ashx": return saveBookmark(r);
            // account and shelf
            case "login.ashx": return login(r);
            case "getuserinfo.ashx": return userInfo(r);
            case "addbookcase.ashx": return addBookCase(r);
            case "deletebookcase.ashx": return deleteBookCase(r);
            case "getbookcasenames.ashx": return bookCaseNames(r);
            case "getbookcase.ashx": return bookCase(r);
            // book lists
            case "gettopbooks.ashx": return topBooks(r);
            case "getnewupdatebooks.ashx": return page(r, sorted(catalog.books, "Update"));
            case "getrelatedbooks.ashx": return relatedBooks(r, false);
            case "getauthorbooks.ashx": return relatedBooks(r, true);
            case "getrecommenddetail.ashx": return recommendDetail(r);
            case "getrecommend.ashx":
            case "coverrecommend.ashx": return recommendDetail(r.params.containsKey("GroupId") ? r : groupRequest("129"));
            case "getrecommendlist.ashx": return recommendList();
            case "getbookchannel.ashx": return channel(r.getInt("cid", 0));
            case "getbookstore.ashx":
            case "getbooklist.ashx": return bookStore(r);
            case "getuserfavornew.ashx": return favor(r);
            case "searchbooks.ashx": return search(r);
            case "getsearchtops.ashx": return searchTops();
            case "getsearchcorrelation.ashx": return searchCorrelation(r.get("key"));
            case "getlastpageinfo.ashx": return lastPageInfo(r.getInt("bookid", 0));
            case "getbookreviewlist.ashx": return list(result(0, ""), new ArrayList<Object>());
            case "getinteractionconfig.ashx": return object("Result", 0, "Message", "", "TuiJian", object("Enable", 1), "YuePiao", object("Enable", 1),
                    "FenHongPiao", object("Enable", 0), "DaShang", object("Enable", 1), "PingJia", object("Enable", 1), "CuiGeng", object("Enable", 1),
                    "YinXiang", object("Enable", 1, "LabelList", labels(), "DefaultLabel", labels()));
            case "getinteractiondata.ashx": return needLogin(r) != null ? needLogin(r) : interaction(r);
            case "getdashang.ashx": return needLogin(r) != null ? needLogin(r) : object("Result", 0, "Message", "", "DaShang", object("Enable", 1), "Balance", 0);
            case "getautobuy.ashx": return autoBuy(r);
            // feedback, praise, plugins, install reports
            case "getfeedbacks.ashx": return feedbacks(r);
            case "addfeedback.ashx": return addFeedback(r);
            case "getfeedbackposts.ashx": return feedbackThread(r.get("rid"));
            case "praise.ashx": return needLogin(r) != null ? needLogin(r) : praise(r, r.get("ChapterId"), false);
            case "batchpraise.ashx": return needLogin(r) != null ? needLogin(r) : praise(r, r.get("ChapterIds"), true);
            case "getplugins.ashx": return list(result(0, ""), plugins());
            case "checkpluginitem.ashx": return pluginItem(r.getInt("PluginId", 0), r.getInt("ItemId", 0));
            case "addpackageinfo.ashx":
            case "updatepackageinfo.ashx":
            case "uploadusersetting.ashx": return result(0, "");
            case "exchangedushuquan.ashx": return result(-1, "兑换码无效");
            case "adaction.ashx": return result(0, catalog.setting("AdActionMessage"));
            // pages
            case "showbook.aspx": return showBookPage(r.getInt("bookid", 0));
            case "vipupgrade.htm": return new Text("text/html", "<html><body><h3>VIP会员</h3><p>升级VIP需要账户余额，当前余额为0。</p></body></html>");
            case "zansubject.txt": return subject();
            // background work
            case "statajax.aspx": return stats(r);
            case "event.aspx": return result(0, "");
            case "getbookupdate.ashx": return bookUpdate(r);
            case "checkversion.ashx": return version();
            case "getadconfig.ashx": return adConfig();
            // billing: never paid
            case "buychapter.ashx": return needLogin(r) != null ? needLogin(r) : buyChapters(r);
            case "dashang.ashx": return needLogin(r) != null ? needLogin(r) : result(-2, "余额不足，请先充值");
            case "getbuychapterinfo.ashx": return buyChapterInfo(r);
            case "vipupgrade.ashx": return needLogin(r) != null ? needLogin(r) : "u".equals(r.get("a")) ? result(-2, "余额不足，无法升级VIP") : vipInfo();
            case "trade.ashx": return needLogin(r) != null ? needLogin(r) : trade(r);
            case "callback.ashx": return result(-1, "未支付");
            case "getchargelog.ashx": return needLogin(r) != null ? needLogin(r) : list(result(0, ""), r.user.chargeLog);
            case "getuserconsumelog.ashx": return needLogin(r) != null ? needLogin(r) : consumeLog(r);
            case "getchargelist.ashx": return needLogin(r) != null ? needLogin(r) : chargeWays();
            case "alipay.aspx":
            case "card.aspx":
            case "sms.aspx": return new Text("text/html", "<html><body><p>充值服务暂不可用，当前余额为0。</p>"
                    + "<a href=\"sms:10658000?body=CZ50\">短信充值50元</a></body></html>");
            case "getbuychapterlist.ashx": return needLogin(r) != null ? needLogin(r) : buyChapterList(r);
            default: return null;
        }
    }

    // ---- JSON helpers

    static Map<String, Object> result(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Result", code);
        map.put("Message", message);
        return map;
    }

    static Map<String, Object> list(Map<String, Object> map, List<?> data) {
        map.put("Data", data);
        return map;
    }

    static Map<String, Object> object(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** One page of books: PageIndex/pageIndex/p from 1, PageSize/pageSize or 20. */
    static Map<String, Object> page(Request r, List<Book> books) {
        int size = r.getInt("PageSize", PAGE_SIZE);
        int index = r.getInt("PageIndex", r.getInt("p", 1));
        if (size <= 0)
            size = PAGE_SIZE;
        if (index <= 0)
            index = 1;
        List<Object> data = new ArrayList<Object>();
        for (int i = (index - 1) * size; i < books.size() && i < index * size; i++)
            data.add(books.get(i).toJson());
        Map<String, Object> map = list(result(0, ""), data);
        map.put("PageIndex", index);
        map.put("PageCount", (books.size() + size - 1) / size);
        map.put("TotalCount", books.size());
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> item(Object item) {
        return (Map<String, Object>) item;
    }

    static List<Book> sorted(List<Book> books, final String by) {
        List<Book> list = new ArrayList<Book>(books);
        Collections.sort(list, new Comparator<Book>() {
            @Override
            public int compare(Book a, Book b) {
                return Long.compare(b.sortValue(by), a.sortValue(by));
            }
        });
        return list;
    }

    // ---- one book

    Object bookDetail(int bookId) {
        Book book = catalog.book(bookId);
        if (book == null)
            return result(-1, "书不存在");
        Map<String, Object> data = book.toJson();
        Map<String, Object> map = result(0, "");
        map.put("Data", data);
        return map;
    }

    Object chapterList(int bookId) {
        Book book = catalog.book(bookId);
        if (book == null)
            return result(-1, "书不存在");
        List<Object> chapters = new ArrayList<Object>();
        List<Object> volumes = new ArrayList<Object>();
        String lastVolume = null;
        for (Chapter chapter : book.chapters) {
            chapters.add(object("ChapterId", chapter.id, "ChapterName", chapter.name, "IsVip", chapter.vip ? 1 : 0, "Price", chapter.price,
                    "UpdateTime", chapter.updateTime, "WordsCount", chapter.words, "VolumeCode", chapter.volumeCode));
            if (!chapter.volumeCode.equals(lastVolume))
                volumes.add(object("VolumeCode", chapter.volumeCode, "VolumeName", chapter.volumeName));
            lastVolume = chapter.volumeCode;
        }
        Map<String, Object> map = result(0, "");
        map.put("Chapters", chapters);
        map.put("Volumes", volumes);
        return map;
    }

    Object chapterText(int bookId, int chapterId) {
        Book book = catalog.book(bookId);
        Chapter chapter = book == null ? null : book.chapter(chapterId);
        if (chapter == null || chapter.vip)
            return null;
        return new Text("text/plain", chapter.text);
    }

    /** A VIP chapter's text as plain UTF-8 bytes, for a user who has bought it; else 404. */
    Object vipChapterText(Request r) {
        Book book = catalog.book(r.getInt("BookId", 0));
        Chapter chapter = book == null ? null : book.chapter(r.getInt("ChapterId", 0));
        if (chapter == null || r.user == null || !r.user.bought.contains(chapter.id))
            return null;
        return chapter.text.getBytes(StandardCharsets.UTF_8);
    }

    /** Several VIP chapters of BookId (ChapterIds "id,id"): [int32 LE id][int32 LE length][UTF-8 text] for each the user has bought. */
    Object vipChapterTexts(Request r) {
        Book book = catalog.book(r.getInt("BookId", 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String id : r.get("ChapterIds").split(",")) {
            Chapter chapter = book == null ? null : book.chapter(parseInt(id));
            if (chapter != null && r.user != null && r.user.bought.contains(chapter.id)) {
                byte[] text = chapter.text.getBytes(StandardCharsets.UTF_8);
                out.writeBytes(java.nio.ByteBuffer.allocate(8).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(chapter.id).putInt(text.length).array());
                out.writeBytes(text);
            }
        }
        return out.toByteArray();
    }

    /** The chapters of BookId the user has bought (none without a user). */
    List<Object> boughtIds(Request r) {
        Book book = catalog.book(r.getInt("BookId", 0));
        List<Object> ids = new ArrayList<Object>();
        for (Chapter chapter : book == null || r.user == null ? new ArrayList<Chapter>() : book.chapters)
            if (r.user.bought.contains(chapter.id))
                ids.add(chapter.id);
        return ids;
    }

    Object buyChapterInfo(Request r) {
        Book book = catalog.book(r.getInt("BookId", 0));
        if (book == null)
            return result(-1, "书不存在");
        List<Object> chapters = new ArrayList<Object>();
        int price = 0;
        for (String id : r.get("ChapterIds").split(",")) {
            Chapter chapter = book.chapter(parseInt(id));
            if (chapter != null && chapter.vip) {
                // A chapter the user has bought costs nothing again.
                int cost = r.user != null && r.user.bought.contains(chapter.id) ? 0 : chapter.price;
                chapters.add(object("ChapterId", chapter.id, "ChapterName", chapter.name, "Price", cost, "UpdateTime", chapter.updateTime));
                price += cost;
            }
        }
        return object("Result", 1, "Message", "", "Chapter", chapters, "Price", price, "Balance", r.user == null ? 0 : r.user.balance, "MobileCharge", 0, "ReadingNote", 0);
    }

    // ---- account and shelf

    static final class User {
        long id;
        String name;
        String token;
        final List<Integer> shelf = new ArrayList<Integer>();
        final Map<Integer, Integer> bookmarks = new LinkedHashMap<Integer, Integer>();
        final List<Integer> autoBuy = new ArrayList<Integer>();
        // Stays 0 and the logs empty: nothing here ever charges or buys.
        int balance;
        final List<Integer> bought = new ArrayList<Integer>();
        final List<Integer> praised = new ArrayList<Integer>();
        final List<Object> chargeLog = new ArrayList<Object>();
        final List<Object> consumeLog = new ArrayList<Object>();

        Map<String, Object> info() {
            return object("UserId", id, "UserName", name, "NickName", name, "CmfuId", String.valueOf(id), "HeadImage",
                    "http://me.reader.example/Images/UserImages/100x100/1.jpg");
        }
    }

    /** The user of cookie cmfuToken=token or remoteKey=userName. */
    User findUser(String cookie) {
        if (cookie == null)
            return null;
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String part : cookie.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0)
                values.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        synchronized (this) {
            for (User user : users.values()) {
                if (user.token.equals(values.get("cmfuToken")) || user.name.equals(decode(values.get("remoteKey"))))
                    return user;
            }
        }
        return null;
    }

    static String decode(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        }
        catch (Exception e) {
            return text;
        }
    }

    static Map<String, Object> needLogin(Request r) {
        return r.user == null ? result(-1, "请先登录") : null;
    }

    /** Any non-empty name makes (or gives back) a user: the app sends only the name the account SDK has signed in. */
    Object login(Request r) {
        String name = r.get("UserName").trim();
        User user = users.get(name);
        if (name.length() == 0)
            return object("woaResultCode", -1, "Result", -1, "Message", "用户名或密码错误");
        if (user == null) {
            user = new User();
            user.id = 10000 + users.size() + 1;
            user.name = name;
            user.token = "token" + user.id;
            users.put(name, user);
        }
        return object("Result", 0, "woaResultCode", 0, "woaToken", "woa" + user.id, "cmfuToken", user.token, "UserInfo", Json.write(user.info()));
    }

    Object userInfo(Request r) {
        if (r.user == null)
            return result(-1, "请先登录");
        Map<String, Object> map = result(0, "");
        map.putAll(r.user.info());
        map.put("Balance", r.user.balance);
        map.put("UserLevel", 0);
        map.put("IsVip", 0);
        map.put("UserType", 0);
        map.put("MobileCharge", 0);
        map.put("MonthTicket", 0);
        // Post ids count up from 1, so the newest is the number of posts kept.
        map.put("FeedBackLastPostId", String.valueOf(feedbackPosts.size()));
        return map;
    }

    Object bookmark(Request r) {
        if (r.user == null)
            return result(-1, "请先登录");
        Integer chapterId = r.user.bookmarks.get(r.getInt("BookId", 0));
        return object("Result", 0, "ChapterId", chapterId == null ? 0 : chapterId);
    }

    Object saveBookmark(Request r) {
        if (r.user == null)
            return result(-1, "请先登录");
        r.user.bookmarks.put(r.getInt("BookId", 0), r.getInt("ChapterId", 0));
        return result(0, "");
    }

    Object addBookCase(Request r) {
        if (r.user == null)
            return result(-1, "请先登录");
        int bookId = r.getInt("BookId", 0);
        if (catalog.book(bookId) == null)
            return result(-3, "书不存在");
        if (!r.user.shelf.contains(bookId))
            r.user.shelf.add(bookId);
        return result(0, "");
    }

    Object deleteBookCase(Request r) {
        if (r.user == null)
            return result(-1, "请先登录");
        r.user.shelf.remove(Integer.valueOf(r.getInt("BookId", 0)));
        return result(0, "");
    }

    Object bookCaseNames(Request r) {
        if (r.user == null)
            return result(-1, "请先登录");
        List<Object> data = new ArrayList<Object>();
        data.add(object("CaseName", "我的书架"));
        return list(result(0, ""), data);
    }

    /** The user's shelf; the page size of the shelf is 1000. */
    Object bookCase(Request r) {
        if (r.user == null)
            return result(-1, "请先登录");
        List<Object> data = new ArrayList<Object>();
        int page = Math.max(1, r.getInt("p", 1));
        for (int i = (page - 1) * 1000; i < r.user.shelf.size() && i < page * 1000; i++) {
            Map<String, Object> item = catalog.book(r.user.shelf.get(i)).toJson();
            item.put("FavoriteGroup", 1); // shelf number: the first (only) case name, 我的书架
            data.add(item);
        }
        return list(result(0, ""), data);
    }

    // ---- book lists

    Object topBooks(Request r) {
        String[] top = catalog.tops.get(r.get("TopId"));
        if (top == null)
            return result(-1, "榜单不存在");
        int channelId = parseInt(top[3]);
        List<Book> books = new ArrayList<Book>();
        for (Book book : catalog.books)
            if (channelId == 0 || book.channelId == channelId)
                books.add(book);
        Map<String, Object> map = page(r, sorted(books, top[2]));
        map.put("TopName", top[1]);
        List<Object> images = new ArrayList<Object>();
        for (Object item : (List<?>) map.get("Data"))
            images.add(object("BookId", ((Map<?, ?>) item).get("BookId"), "BookName", ((Map<?, ?>) item).get("BookName"), "ImageUrl",
                    catalog.coverUrl((Integer) ((Map<?, ?>) item).get("BookId"))));
        map.put("ImageData", images);
        List<Object> notes = new ArrayList<Object>();
        for (String[] row : catalog.ads)
            if (row[2].length() > 0)
                notes.add(object("Text", row[2], "Action", row[3], "ClassName", row[4], "Extra", new Json.Raw(row[5])));
        map.put("PublickData", notes);
        return map;
    }

    Object relatedBooks(Request r, boolean byAuthor) {
        Book book = catalog.book(r.getInt("BookId", 0));
        if (book == null)
            return result(-1, "书不存在");
        List<Book> books = new ArrayList<Book>();
        for (Book other : catalog.books)
            if (other != book && (byAuthor ? other.author.equals(book.author) : other.categoryId == book.categoryId || other.channelId == book.channelId))
                books.add(other);
        return page(r, byAuthor ? books : sorted(books, "Clicks"));
    }

    Object recommendDetail(Request r) {
        String[] group = catalog.groups.get(r.get("GroupId"));
        if (group == null)
            return result(-1, "推荐不存在");
        int channelId = r.getInt("ChannelId", 0);
        List<Book> books = new ArrayList<Book>();
        for (String id : group[3].split(",")) {
            Book book = catalog.book(parseInt(id));
            if (book != null && (channelId <= 0 || book.channelId == channelId || book.categoryId == channelId))
                books.add(book);
        }
        Map<String, Object> map = page(r, books);
        for (Object item : (List<?>) map.get("Data"))
            item(item).put("RecommendReason", group[5]);
        map.put("GroupName", group[1]);
        return map;
    }

    /** A request for one recommend group (the cover gallery and the search's "no result" books are group 129). */
    static Request groupRequest(String groupId) {
        Request request = new Request();
        request.params.put("GroupId", groupId);
        return request;
    }

    Object recommendList() {
        List<Object> data = new ArrayList<Object>();
        for (String[] group : catalog.groups.values())
            data.add(object("GroupId", parseInt(group[0]), "RecommendId", parseInt(group[0]), "Name", group[1], "ChannelId", parseInt(group[2]),
                    "SiteType", group[2].equals("2") ? 1 : group[2].equals("3") ? 2 : 0, "ImageUrl", group[4], "Description", group[5],
                    "BookId", parseInt(group[3].split(",")[0])));
        return list(result(0, ""), data);
    }

    /** A channel's (or a category's) page: its books and, per recommend slot, books with their GroupIndex. */
    Object channel(int channelId) {
        List<Book> books = new ArrayList<Book>();
        for (Book book : catalog.books)
            if (book.channelId == channelId || book.categoryId == channelId)
                books.add(book);
        if (books.isEmpty())
            return result(-1, "频道不存在");
        Map<String, Object> map = list(result(0, ""), json(books));
        List<Book> byClicks = sorted(books, "Clicks");
        List<Book> byVotes = sorted(books, "Votes");
        map.put("CategoryStrongRecom", json(byVotes.subList(0, Math.min(3, byVotes.size()))));
        map.put("CategoryTopPic", json(byClicks.subList(0, 1)));
        map.put("RecomBookWeekly", json(sorted(books, "Update").subList(0, Math.min(4, books.size()))));
        List<Book> vip = new ArrayList<Book>();
        for (Book book : byClicks)
            if (book.vip)
                vip.add(book);
        map.put("RecomVipRecommendedFiction", json(vip));
        return map;
    }

    static List<Object> json(List<Book> books) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < books.size(); i++) {
            Map<String, Object> item = books.get(i).toJson();
            item.put("GroupIndex", i);
            list.add(item);
        }
        return list;
    }

    /**
     * The filtered store (GetBookStore: channel, size, action, order, update, vipBoutiqueSignstatus;
     * GetBookList: ChannelId, CategoryId, Key, Sort); -1 or 0 means any.
     */
    Object bookStore(Request r) {
        int channelId = r.getInt("channel", r.getInt("ChannelId", -1));
        int categoryId = r.getInt("CategoryId", -1);
        int size = r.getInt("size", -1);
        int update = r.getInt("update", -1);
        String action = r.get("action");
        String key = r.get("Key");
        String vip = r.get("vipBoutiqueSignstatus");
        List<Book> books = new ArrayList<Book>();
        for (Book book : catalog.books) {
            if (channelId > 0 && book.channelId != channelId && book.categoryId != channelId)
                continue;
            if (categoryId > 0 && book.categoryId != categoryId)
                continue;
            if (size == 1 && book.words >= 300 || size == 2 && book.words < 300)
                continue;
            if ("1".equals(action) && !book.finished() || "0".equals(action) && book.finished())
                continue;
            if (update > 0 && System.currentTimeMillis() - book.updateTime > update * 86400000L)
                continue;
            if (vip.startsWith("1") && !book.vip || vip.startsWith("0") && book.vip)
                continue;
            if (key.length() > 0 && !book.name.contains(key) && !book.author.contains(key))
                continue;
            books.add(book);
        }
        int order = r.getInt("order", r.getInt("Sort", 6));
        String[] orders = { "Clicks", "Clicks", "Votes", "Reviews", "Words", "Update", "Update" };
        return page(r, sorted(books, orders[Math.max(0, Math.min(orders.length - 1, order))]));
    }

    Object favor(Request r) {
        Map<String, Object> map = page(r, sorted(catalog.books, "Votes"));
        for (Object item : (List<?>) map.get("Data"))
            item(item).put("RecommendReason", "猜你喜欢：" + item(item).get("CategoryName"));
        return map;
    }

    Object search(Request r) {
        String key = r.get("key").trim();
        List<Book> books = new ArrayList<Book>();
        for (Book book : catalog.books)
            if (key.length() > 0 && (book.name.contains(key) || book.author.contains(key)))
                books.add(book);
        return page(r, books);
    }

    Object searchTops() {
        List<Object> data = new ArrayList<Object>();
        for (String word : catalog.hotWords)
            data.add(object("LabelName", word, "Key", word));
        return list(result(0, ""), data);
    }

    Object searchCorrelation(String key) {
        List<Object> data = new ArrayList<Object>();
        for (Book book : catalog.books)
            if (key.length() > 0 && (book.name.contains(key) || book.author.contains(key)))
                data.add(object("LabelName", book.name, "Key", book.name, "BookId", book.id));
        return list(result(0, ""), data);
    }

    /** Impression labels of the interaction page: the hot words. */
    List<Object> labels() {
        List<Object> labels = new ArrayList<Object>();
        for (String word : catalog.hotWords)
            labels.add(object("Name", word, "Count", 0));
        return labels;
    }

    /** The praise subject page: a header ({Title, Description, EditText, BookListTitle, ExtraButton}) over group 129's books. */
    Object subject() {
        Map<String, Object> map = item(recommendDetail(groupRequest("129")));
        map.put("Title", "点赞专题");
        map.put("Description", "为你喜欢的章节点一个赞。\\n<b>点赞</b>越多，好书越容易被看到。<img src=\"/imgs/subject/zan.png\"/>");
        map.put("EditText", "说说你喜欢的书");
        map.put("BookListTitle", "大家都在赞");
        map.put("ExtraButton", object("Text", "了解更多", "Action", "OpenUrl", "Url", "http://m.bookreader.example/help/praise.aspx?q="));
        return map;
    }

    Object lastPageInfo(int bookId) {
        Book book = catalog.book(bookId);
        if (book == null)
            return result(-1, "书不存在");
        Map<String, Object> map = result(0, "");
        map.putAll(book.toJson());
        map.put("HasDaShang", true);
        map.put("HasMonthTicket", book.vip);
        map.put("DaShangToday", book.votes / 400);
        map.put("DaShangWeek", book.votes / 100);
        map.put("UpdateTicketYesterday", book.votes / 300);
        return map;
    }

    /** A submit of a tab (PageIndex 1 recommend, 2 tickets, 4 rating, 5 urge, else tipping): votes need tickets the user lacks. */
    static Object interaction(Request r) {
        switch (r.getInt("PageIndex", 0)) {
            case 1:
            case 2: return result(-3, r.get("PageSize") + "不足");
            case 4:
            case 5: return result(0, "提交成功");
            default: return result(-2, "余额不足，请先充值");
        }
    }

    /** An Alipay order to sign and pay: Content (URL-encoded order info) and Sign; making it pays nothing. */
    Object trade(Request r) {
        String order = "partner=\"" + catalog.setting("AlipayPartner") + "\"&seller=\"" + catalog.setting("AlipaySeller")
                + "\"&out_trade_no=\"" + (nextGlobalId++) + "\"&subject=\"" + r.get("subject") + "\"&body=\"" + r.get("body")
                + "\"&total_fee=\"" + r.get("total_fee") + "\"&notify_url=\"http://api.reader.example/Alipay/Notify.ashx\"";
        try {
            return object("Result", 0, "Message", "", "Content", java.net.URLEncoder.encode(order, "UTF-8"), "Sign", "unsigned-" + r.user.id);
        }
        catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The charge ways: Data[]{Name, ImageUrl, Url, Type (alipay, card or web), Key}; the card's Url
     * takes the amount; their pages only say charging is not available.
     */
    static Object chargeWays() {
        List<Object> data = new ArrayList<Object>();
        data.add(object("Name", "支付宝充值", "ImageUrl", "http://images.example/imgs/charge/alipay.png", "Url", "http://pay.reader.example/Charge/Alipay.aspx", "Type", "alipay"));
        data.add(object("Name", "充值卡充值", "ImageUrl", "http://images.example/imgs/charge/card.png", "Url", "http://pay.reader.example/Charge/Card.aspx?amount={amount}", "Type", "card", "Key", "card"));
        data.add(object("Name", "短信充值", "ImageUrl", "http://images.example/imgs/charge/sms.png", "Url", "http://pay.reader.example/Charge/Sms.aspx", "Type", "web"));
        return list(result(0, ""), data);
    }

    /** The unbought VIP chapters of bookid from chapterid on (count pages of 20) and the balance. */
    Object buyChapterList(Request r) {
        Book book = catalog.book(r.getInt("bookid", 0));
        if (book == null)
            return result(-3, "书不存在");
        List<Object> data = new ArrayList<Object>();
        boolean from = false;
        for (Chapter c : book.chapters) {
            from |= c.id == r.getInt("chapterid", 0);
            if (from && c.vip && !r.user.bought.contains(c.id) && data.size() < Math.max(1, r.getInt("count", 1)) * PAGE_SIZE)
                data.add(object("ChapterId", c.id, "ChapterName", c.name, "Price", c.price, "UpdateTime", c.updateTime));
        }
        Map<String, Object> map = list(result(0, ""), data);
        map.put("Balance", r.user.balance);
        map.put("IsVip", 0);
        return map;
    }

    /** Type 0 the chapter, 1 all, 2 the next AutoBuy from ChapterId, 3 ChapterIds; paid from the balance (Result 1), else -2. */
    Object buyChapters(Request r) {
        Book book = catalog.book(r.getInt("BookId", 0));
        if (book == null)
            return result(-3, "书不存在");
        int type = r.getInt("Type", 0);
        int chapterId = r.getInt("ChapterId", 0);
        List<Chapter> wanted = new ArrayList<Chapter>();
        boolean from = false;
        for (Chapter c : book.chapters) {
            from |= c.id == chapterId;
            boolean pick = type == 1 || (type == 2 && from && wanted.size() < r.getInt("AutoBuy", 0))
                    || (type == 3 && ("," + r.get("ChapterIds") + ",").contains("," + c.id + ",")) || (type == 0 && c.id == chapterId);
            if (pick && c.vip && !r.user.bought.contains(c.id))
                wanted.add(c);
        }
        int price = 0;
        for (Chapter c : wanted)
            price += c.price;
        if (price > r.user.balance)
            return result(-2, "余额不足，请先充值");
        r.user.balance -= price;
        for (Chapter c : wanted) {
            r.user.bought.add(c.id);
            r.user.consumeLog.add(object("Name", book.name + " " + c.name, "Service", "起点币", "Price", c.price, "LogTime", System.currentTimeMillis(), "Area", "手机"));
        }
        // 1 = bought: the batch download (ChapterInfoTask) goes on to download only on a positive result.
        return result(1, "购买成功");
    }

    /** One page (PageIndex from 1, 20 a page) of the user's consume log. */
    Object consumeLog(Request r) {
        int index = Math.max(1, r.getInt("PageIndex", 1));
        List<Object> data = new ArrayList<Object>();
        for (int i = (index - 1) * PAGE_SIZE; i < r.user.consumeLog.size() && i < index * PAGE_SIZE; i++)
            data.add(r.user.consumeLog.get(i));
        return list(result(0, ""), data);
    }

    /** GetAutoBuy.ashx: a=l the user's auto-buy books, a=b one book's flag, a=s sets it. */
    Object autoBuy(Request r) {
        if (r.user == null)
            return result(-1, "请先登录");
        int bookId = r.getInt("bookid", 0);
        if (r.get("a").equals("l")) {
            List<Book> books = new ArrayList<Book>();
            for (int id : r.user.autoBuy)
                books.add(catalog.book(id));
            return list(result(0, ""), json(books));
        }
        if (catalog.book(bookId) == null)
            return result(-1, "书不存在");
        if (r.get("a").equals("s")) {
            r.user.autoBuy.remove(Integer.valueOf(bookId));
            if (r.getInt("autobuy", 0) == 1)
                r.user.autoBuy.add(bookId);
            return result(0, r.getInt("autobuy", 0) == 1 ? "已开启自动订阅" : "已取消自动订阅");
        }
        return object("Result", 0, "Message", "", "IsAutoBuy", r.user.autoBuy.contains(bookId) ? 1 : 0);
    }

    final List<Map<String, Object>> feedbackPosts = new ArrayList<Map<String, Object>>();

    /** GetFeedBacks.ashx: {success, result[]} of a user's posts, newest first. */
    Object feedbacks(Request r) {
        String userId = r.get("userId");
        List<Object> posts = new ArrayList<Object>();
        for (Map<String, Object> post : feedbackPosts)
            if (userId.equals(post.get("creator")))
                posts.add(0, post);
        int size = r.getInt("pageSize", 100);
        int index = Math.max(1, r.getInt("pageIndex", 1));
        List<Object> page = new ArrayList<Object>();
        for (int i = (index - 1) * size; i < posts.size() && i < index * size; i++)
            page.add(posts.get(i));
        return object("success", 1, "result", page);
    }

    /** GetFeedBackPosts.ashx: {success, result[]{content, posterName, postTime}} of thread rid; only its opening post is kept. */
    Object feedbackThread(String rid) {
        List<Object> posts = new ArrayList<Object>();
        for (Map<String, Object> post : feedbackPosts)
            if (post.get("id").equals(rid))
                posts.add(object("content", post.get("title"), "posterName", post.get("creatorName"), "postTime", post.get("createTime")));
        return posts.isEmpty() ? object("success", 0, "result", "反馈不存在") : object("success", 1, "result", posts);
    }

    Object addFeedback(Request r) {
        if (r.get("content").trim().length() == 0)
            return object("success", 0, "result", "内容不能为空");
        long now = System.currentTimeMillis();
        String creator = r.get("userId");
        feedbackPosts.add(object("id", String.valueOf(feedbackPosts.size() + 1), "title", r.get("content"), "creator", creator, "creatorName",
                "用户" + creator, "lastPoster", creator, "lastPosterName", "用户" + creator, "lastPostTime", now, "createTime", now, "contact", r.get("contact")));
        return object("success", 1, "result", "提交成功");
    }

    /** CheckPluginItem.ashx: plugin PluginId (its row of plugins.tsv, from 1) is up to date once ItemId has its version code (MinVersion). */
    Object pluginItem(int pluginId, int itemId) {
        if (pluginId < 1 || pluginId > catalog.plugins.size())
            return result(-1, "插件不存在");
        return object("Result", 0, "IsUpToDate", itemId >= parseInt(catalog.plugins.get(pluginId - 1)[3]) ? 1 : 0);
    }

    /**
     * Praise.ashx / BatchPraise.ashx: the user's praise of chapters of BookId, kept once per
     * chapter; a single praise of a chapter praised before is refused, a batch (sent later from
     * offline records) keeps the new ones.
     */
    Object praise(Request r, String chapterIds, boolean batch) {
        Book book = catalog.book(r.getInt("BookId", 0));
        if (book == null)
            return result(-1, "书不存在");
        for (String id : chapterIds.split(","))
            if (book.chapter(parseInt(id)) == null)
                return result(-1, "章节不存在");
        if (!batch && r.user.praised.contains(parseInt(chapterIds)))
            return result(-1, "本章已赞过");
        for (String id : chapterIds.split(","))
            if (!r.user.praised.contains(parseInt(id)))
                r.user.praised.add(parseInt(id));
        return result(0, "");
    }

    /** GetPlugins.ashx Data: the plugin apps of plugins.tsv. */
    List<Object> plugins() {
        List<Object> list = new ArrayList<Object>();
        for (String[] row : catalog.plugins)
            list.add(object("Name", row[0], "Version", row[1], "PackageName", row[2], "MinVersion", parseInt(row[3]), "IconName", row[4], "ClassName", row[5]));
        return list;
    }

    Object showBookPage(int bookId) {
        Book book = catalog.book(bookId);
        if (book == null)
            return null;
        return new Text("text/html", "<html><body><h3>" + book.name + "</h3><p>作者：" + book.author + "</p><p>" + book.description + "</p></body></html>");
    }

    // ---- background work

    /** statajax.aspx: "0|globalId|sessionId" for a new global user, else "0|sessionId". */
    Object stats(Request r) {
        String op = r.get("opName");
        if (op.equals("AddGlobalUser"))
            return object("value", "0|" + (++nextGlobalId) + "|" + (++nextSessionId));
        if (op.equals("AddDailyUser") || op.equals("AddSessionUser"))
            return r.getLong("globalId", 0) <= 0 ? object("value", "1|globalId") : object("value", "0|" + (++nextSessionId));
        if (op.equals("LogCmfuPV"))
            return object("value", "0");
        return object("value", "1|opName");
    }

    /** GetBookUpdate.ashx: notices after id, and the newest chapter of each book of b. */
    Object bookUpdate(Request r) {
        long lastId = r.getLong("id", 0);
        List<Object> notices = new ArrayList<Object>();
        for (String[] row : catalog.notices)
            if (parseInt(row[0]) > lastId)
                notices.add(object("NotifyId", parseInt(row[0]), "Type", parseInt(row[1]), "Key", row[2], "Value", row[3], "Message", row[4]));
        List<Object> updates = new ArrayList<Object>();
        for (String id : r.get("b").split(",")) {
            Book book = catalog.book(parseInt(id.trim()));
            if (book != null && !book.chapters.isEmpty()) {
                Chapter last = book.chapters.get(book.chapters.size() - 1);
                updates.add(object("BookId", book.id, "ChapterId", last.id, "ChapterName", last.name));
            }
        }
        Map<String, Object> map = result(0, "");
        map.put("NotifyList", notices);
        map.put("BookList", updates);
        return map;
    }

    Object version() {
        Map<String, Object> map = result(0, "");
        map.put("VersionCode", parseInt(catalog.setting("VersionCode")));
        map.put("VersionName", catalog.setting("VersionName"));
        map.put("Url", catalog.setting("VersionUrl"));
        map.put("Message", catalog.setting("VersionMessage"));
        return map;
    }

    Object adConfig() {
        Map<String, Object> map = result(0, "");
        for (String key : catalog.settings.keySet())
            if (!key.startsWith("Version"))
                map.put(key, number(catalog.setting(key)));
        List<Object> daily = new ArrayList<Object>();
        for (String[] row : catalog.daily) {
            Book book = catalog.book(parseInt(row[1]));
            if (book != null)
                daily.add(object("Date", row[0], "BookId", book.id, "BookName", book.name, "AuthorName", book.author, "BookStatus", book.status,
                        "Description", book.description, "RecommendCount", parseInt(row[2])));
        }
        map.put("DayRecommend", object("Text", catalog.setting("DayRecommend"), "Data", daily));
        List<Object> ads = new ArrayList<Object>();
        for (String[] row : catalog.ads)
            ads.add(object("PositionMark", row[0], "ADImage", row[1], "ADText", row[2], "Action", row[3], "ClassName", row[4], "Extra", new Json.Raw(row[5])));
        map.put("AD", ads);
        List<Object> tops = new ArrayList<Object>();
        for (String[] top : catalog.tops.values())
            tops.add(object("CategoryId", top[0], "CategoryName", top[1], "Gender", top[3]));
        map.put("TopList", tops);
        List<Object> channels = new ArrayList<Object>();
        for (Map.Entry<Integer, String> channel : catalog.channels.entrySet())
            channels.add(object("CategoryId", String.valueOf(channel.getKey()), "CategoryName", channel.getValue(), "Gender", String.valueOf(channel.getKey())));
        map.put("ChannelList", channels);
        return map;
    }

    Object vipInfo() {
        return object("Result", 0, "Message", "升级VIP需要账户余额", "Balance", 0, "UserLevel", 0, "IsVip", 0);
    }

    static Object number(String text) {
        if (text.length() > 9)
            return text;
        try {
            return Long.parseLong(text);
        }
        catch (NumberFormatException e) {
            return text;
        }
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        }
        catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- the catalogue

    static final class Chapter {
        int id;
        String name;
        String volumeCode;
        String volumeName;
        boolean vip;
        int price;
        int words;
        long updateTime;
        String text;
    }

    static final class Book {
        int id;
        String name;
        String author;
        int categoryId;
        String categoryName;
        String subCategoryName;
        int channelId;
        String channelName;
        String status;
        boolean vip;
        long clicks;
        long votes;
        long reviews;
        long updateTime;
        int words;
        String description;
        final List<Chapter> chapters = new ArrayList<Chapter>();

        boolean finished() {
            return "已经完本".equals(status);
        }

        Chapter chapter(int chapterId) {
            for (Chapter chapter : chapters)
                if (chapter.id == chapterId)
                    return chapter;
            return null;
        }

        long sortValue(String by) {
            switch (by) {
                case "Votes": return votes;
                case "Reviews": return reviews;
                case "Words": return words;
                case "Update": return updateTime;
                default: return clicks;
            }
        }

        /** The book fields the list adapters and detail pages read. */
        Map<String, Object> toJson() {
            Chapter lastFree = null;
            Chapter lastVip = null;
            for (Chapter chapter : chapters) {
                if (chapter.vip)
                    lastVip = chapter;
                else
                    lastFree = chapter;
            }
            Chapter last = chapters.isEmpty() ? null : chapters.get(chapters.size() - 1);
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("BookId", id);
            map.put("BookName", name);
            map.put("AuthorName", author);
            map.put("CategoryId", categoryId);
            map.put("CategoryName", categoryName);
            map.put("SubCategoryName", subCategoryName);
            map.put("ChannelId", channelId);
            map.put("ChannelName", channelName);
            map.put("BookStatus", status);
            map.put("Description", description);
            map.put("RecommendReason", description);
            map.put("ExtraName", "点击");
            map.put("ExtraValue", String.valueOf(clicks));
            map.put("WordsCount", words);
            map.put("WordsCnt", words);
            map.put("ReviewPostCnt", reviews);
            map.put("ImageStatus", 1);
            map.put("ClickAll", clicks);
            map.put("ClickMonth", clicks / 10);
            map.put("ClickWeek", clicks / 40);
            map.put("VoteAll", votes);
            map.put("VoteMonth", votes / 10);
            map.put("VoteWeek", votes / 40);
            map.put("IsVip", vip ? 1 : 0);
            map.put("SignStatus", vip ? 1 : 0);
            map.put("IsCanDaShang", 1);
            map.put("ChapterCount", chapters.size());
            int vipCount = 0;
            for (Chapter chapter : chapters)
                vipCount += chapter.vip ? 1 : 0;
            map.put("VipChapterCount", vipCount);
            map.put("BookVersion", 1);
            map.put("LastUpdateChapterID", lastFree == null ? 0 : lastFree.id);
            map.put("LastUpdateChapterName", lastFree == null ? "" : lastFree.name);
            map.put("LastChapterUpdateTime", lastFree == null ? 0 : lastFree.updateTime);
            map.put("LastVipUpdateChapterId", lastVip == null ? 0 : lastVip.id);
            map.put("LastVipUpdateChapterName", lastVip == null ? "" : lastVip.name);
            map.put("LastVipChapterUpdateTime", lastVip == null ? 0 : lastVip.updateTime);
            map.put("LastChapterId", last == null ? 0 : last.id);
            map.put("NewChapterName", last == null ? "" : last.name);
            map.put("NewChapterTime", "/Date(" + updateTime + ")/");
            map.put("LastReadChapter", 0);
            return map;
        }
    }

    static final class Catalog {
        final Map<Integer, String> channels = new LinkedHashMap<Integer, String>();
        final List<Book> books = new ArrayList<Book>();
        final Map<String, String[]> tops = new LinkedHashMap<String, String[]>();
        final Map<String, String[]> groups = new LinkedHashMap<String, String[]>();
        final List<String> hotWords = new ArrayList<String>();
        final List<String[]> notices = new ArrayList<String[]>();
        final List<String[]> ads = new ArrayList<String[]>();
        final List<String[]> daily = new ArrayList<String[]>();
        final List<String[]> plugins = new ArrayList<String[]>();
        final Map<String, String> settings = new LinkedHashMap<String, String>();

        Book book(int id) {
            for (Book book : books)
                if (book.id == id)
                    return book;
            return null;
        }

        String setting(String key) {
            String value = settings.get(key);
            return value == null ? "" : value;
        }

        String coverUrl(int bookId) {
            return "http://image.bookstore.example/books/" + bookId + "/" + bookId + ".jpg";
        }

        static Catalog load(File dir) throws IOException {
            Catalog catalog = new Catalog();
            for (String[] row : rows(dir, "channels.tsv", 2))
                catalog.channels.put(parseInt(row[0]), row[1]);
            Map<Integer, String[]> categories = new LinkedHashMap<Integer, String[]>();
            for (String[] row : rows(dir, "categories.tsv", 3))
                categories.put(parseInt(row[0]), row);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (String[] row : rows(dir, "books.tsv", 12)) {
                Book book = new Book();
                book.id = parseInt(row[0]);
                book.name = row[1];
                book.author = row[2];
                book.categoryId = parseInt(row[3]);
                String[] category = categories.get(book.categoryId);
                book.channelId = category == null ? 0 : parseInt(category[1]);
                book.categoryName = category == null ? "" : category[2];
                book.channelName = catalog.channels.containsKey(book.channelId) ? catalog.channels.get(book.channelId) : "";
                book.subCategoryName = row[4];
                book.status = row[5];
                book.vip = row[6].equals("1");
                book.clicks = parseInt(row[7]);
                book.votes = parseInt(row[8]);
                book.reviews = parseInt(row[9]);
                book.updateTime = time(format, row[10]);
                book.description = row[11];
                catalog.books.add(book);
            }
            for (String[] row : rows(dir, "chapters.tsv", 10)) {
                Book book = catalog.book(parseInt(row[0]));
                if (book == null)
                    continue;
                Chapter chapter = new Chapter();
                chapter.volumeCode = row[1];
                chapter.volumeName = row[2];
                chapter.id = parseInt(row[3]);
                chapter.name = row[4];
                chapter.vip = row[5].equals("1");
                chapter.price = parseInt(row[6]);
                chapter.words = parseInt(row[7]);
                chapter.updateTime = time(format, row[8]);
                chapter.text = row[9].replace("\\n", "\n");
                book.chapters.add(chapter);
                book.words += chapter.words;
            }
            for (String[] row : rows(dir, "tops.tsv", 4))
                catalog.tops.put(row[0], row);
            for (String[] row : rows(dir, "groups.tsv", 6))
                catalog.groups.put(row[0], row);
            for (String[] row : rows(dir, "hotwords.tsv", 1))
                catalog.hotWords.add(row[0]);
            catalog.notices.addAll(rows(dir, "notices.tsv", 5));
            catalog.ads.addAll(rows(dir, "ads.tsv", 6));
            catalog.daily.addAll(rows(dir, "daily.tsv", 3));
            catalog.plugins.addAll(rows(dir, "plugins.tsv", 6));
            for (String[] row : rows(dir, "server.tsv", 2))
                catalog.settings.put(row[0], row[1]);
            return catalog;
        }

        static long time(SimpleDateFormat format, String text) {
            try {
                return format.parse(text).getTime();
            }
            catch (Exception e) {
                return 0;
            }
        }

        /** Rows of a tab-separated file, '#' lines skipped, padded to columns. */
        static List<String[]> rows(File dir, String name, int columns) throws IOException {
            List<String[]> rows = new ArrayList<String[]>();
            for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().length() == 0 || line.startsWith("#"))
                    continue;
                String[] cells = line.split("\t", -1);
                String[] row = new String[Math.max(columns, cells.length)];
                for (int i = 0; i < row.length; i++)
                    row[i] = i < cells.length ? cells[i].trim() : "";
                rows.add(row);
            }
            return rows;
        }
    }

    // ---- output

    static final class Json {
        /** JSON text written as it is. */
        static final class Raw {
            final String text;

            Raw(String text) {
                this.text = text == null || text.length() == 0 ? "{}" : text;
            }
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        static void write(Object value, StringBuilder out) {
            if (value == null) {
                out.append("null");
            }
            else if (value instanceof Raw) {
                out.append(((Raw) value).text);
            }
            else if (value instanceof Number || value instanceof Boolean) {
                out.append(value);
            }
            else if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first)
                        out.append(',');
                    first = false;
                    string(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                }
                out.append('}');
            }
            else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first)
                        out.append(',');
                    first = false;
                    write(item, out);
                }
                out.append(']');
            }
            else {
                string(String.valueOf(value), out);
            }
        }

        static void string(String text, StringBuilder out) {
            out.append('"');
            for (char c : text.toCharArray()) {
                if (c == '"' || c == '\\')
                    out.append('\\').append(c);
                else if (c == '\n')
                    out.append("\\n");
                else if (c < 0x20)
                    out.append(String.format("\\u%04x", (int) c));
                else
                    out.append(c);
            }
            out.append('"');
        }
    }

    /** Blank grey PNG images for every picture the app asks for. */
    static final class Png {
        static byte[] blank(int width, int height) {
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                for (int y = 0; y < height; y++) {
                    raw.write(0);
                    for (int x = 0; x < width * 3; x++)
                        raw.write(0xCC);
                }
                Deflater deflater = new Deflater();
                deflater.setInput(raw.toByteArray());
                deflater.finish();
                ByteArrayOutputStream compressed = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                while (!deflater.finished())
                    compressed.write(buffer, 0, deflater.deflate(buffer));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
                ByteArrayOutputStream header = new ByteArrayOutputStream();
                int[] ints = { width, height };
                for (int value : ints)
                    header.write(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value });
                header.write(new byte[] { 8, 2, 0, 0, 0 }); // 8-bit RGB
                chunk(png, "IHDR", header.toByteArray());
                chunk(png, "IDAT", compressed.toByteArray());
                chunk(png, "IEND", new byte[0]);
                return png.toByteArray();
            }
            catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
            int length = data.length;
            png.write(new byte[] { (byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length });
            byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
            png.write(typeBytes);
            png.write(data);
            CRC32 crc = new CRC32();
            crc.update(typeBytes);
            crc.update(data);
            long value = crc.getValue();
            png.write(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value });
        }
    }
}
