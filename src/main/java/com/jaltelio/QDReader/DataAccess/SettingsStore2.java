/*
 * Reads and writes the app's local tables through the writable database of the shared
 * StoreDatabase helper: key/value settings, shelf books, categories, bookmarks and the chapter
 * index of local books, messages, praise records, users, search history, shake and view records,
 * and traffic counts. Query methods copy rows into model objects and close their cursor in a
 * finally block, so no cursor is returned to callers. Writing the SettingCmfuToken setting also
 * pushes the value to AppConfig, which the constructor seeds from the stored value. Book rows are
 * found by row id, by server id and user, or by file path, depending on what the caller holds.
 */
package com.jaltelio.QDReader.DataAccess;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookListItem;
import com.jaltelio.QDReader.model.BookmarkEntry;
import com.jaltelio.QDReader.model.BookmarkItem;
import com.jaltelio.QDReader.model.ExpiringValue;
import com.jaltelio.QDReader.model.MessageItem;
import com.jaltelio.QDReader.model.PraiseRecord;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.util.AppConfig;
import com.jaltelio.QDReader.util.Converter;
import com.jaltelio.QDReader.util.TradeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's main data store over the shared SQLite database (see StoreDatabase). Book ids named
 * bookId are server (QD) ids; localId is the book table's row id.
 */
public class SettingsStore2 {
    /**
     * Stays null when the application context is not a BaseApplication; applyOperations needs it
     * for the content resolver.
     */
    public BaseApplication application;
    /**
     * The same helper instance BookProvider uses, so both see one database.
     */
    private final StoreDatabase helper;

    public SettingsStore2(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof BaseApplication) {
            this.application = (BaseApplication) app;
        }
        this.helper = StoreDatabase.getInstance(context);
        // Seeds AppConfig with the stored token at construction; a null default leaves it null
        // when no token was ever saved.
        AppConfig.setAccessToken(getString("SettingCmfuToken", null));
    }

    /**
     * Fetched on every call rather than cached, so a helper closed and reopened elsewhere is
     * picked up again.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    // ---- settings

    public SettingItem getItem(String key) {
        // Only the first row is used; columns 0 and 1 are taken as key and value by position.
        Cursor cursor = db().query("setting", null, "Key=?", new String[]{key}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new SettingItem(cursor.getString(0), cursor.getString(1));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public SettingItem getSetting(String key) {
        return getItem(key);
    }

    public SettingItem getSettingItem(String key) {
        return getItem(key);
    }

    /** The stored value, or defaultValue when the key is not set. */
    public String getString(String key, String defaultValue) {
        SettingItem item = getItem(key);
        // A row whose value is null falls back to the default as well, so callers never get a null
        // when they pass a non-null default.
        return item == null || item.value == null ? defaultValue : item.value;
    }

    /** The stored value, or null when the key is not set. */
    public String getString(String key) {
        return getString(key, null);
    }

    public void putSetting(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("Key", key);
        values.put("Value", value);
        // Replace, so putting an existing key overwrites its value instead of failing.
        db().replace("setting", null, values);
        // Keeps AppConfig in step with the stored token; writing this key by any other route would
        // leave AppConfig stale.
        if ("SettingCmfuToken".equals(key)) {
            AppConfig.setAccessToken(value);
        }
    }

    public void setItem(String key, String value) {
        putSetting(key, value);
    }

    public void putString(String key, String value) {
        putSetting(key, value);
    }

    public void putValue(String key, String value) {
        putSetting(key, value);
    }

    public void saveSetting(String key, String value) {
        putSetting(key, value);
    }

    public void setSetting(String key, String value) {
        putSetting(key, value);
    }

    public void setValue(String key, String value) {
        putSetting(key, value);
    }

    /** Records that a one-time event happened, as a setting of the same key. */
    public void logEvent(String key, String value) {
        putSetting(key, value);
    }

    /**
     * Returns every setting row in table order, with key and value read by column position.
     */
    public ArrayList<SettingItem> getSettings() {
        ArrayList<SettingItem> items = new ArrayList<SettingItem>();
        Cursor cursor = db().query("setting", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                items.add(new SettingItem(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Drops the reading and display settings; account, device and install keys stay. */
    public void resetSettings() {
        // SQLite LIKE with 'Setting%' removes every key starting with that prefix, e.g.
        // SettingDirectorySort, except the six listed; keys with other prefixes are untouched.
        // SettingCmfuToken survives, so the token AppConfig holds still matches the table.
        db().delete("setting", "Key like 'Setting%' and Key not in ('SettingUserToken','SettingCmfuToken',"
                + "'SettingInstallTime','SettingOpenAppTimes','SettingUedasGlobalId','SettingUedasLastTime')", null);
    }

    /** Host that chapter images are loaded from. */
    public String getImageServer() {
        // The built-in host is used only while SettingImageServer has not been stored or is null.
        return getString("SettingImageServer", "http://image.books.example");
    }

    // ---- sort and display options of the chapter directory

    public void setSortOption(int option) {
        // The option is stored as its decimal string, e.g. 2 becomes "2".
        putSetting("SettingDirectorySort", String.valueOf(option));
    }

    public void setDisplayOption(int option) {
        putSetting("SettingDirectoryDisplay", String.valueOf(option));
    }

    // ---- books

    private static BookItem readBook(Cursor c) {
        // Maps by column name, so column order in the table does not matter; a missing column
        // throws IllegalArgumentException. Note the renames: Position is the chapter index,
        // Position2 the offset, Position3 the paragraph index.
        BookItem b = new BookItem();
        b.localId = c.getInt(c.getColumnIndexOrThrow("bookid"));
        b.bookId = c.getInt(c.getColumnIndexOrThrow("QDBookId"));
        b.userId = c.getLong(c.getColumnIndexOrThrow("QDUserId"));
        b.bookName = c.getString(c.getColumnIndexOrThrow("BookName"));
        b.author = c.getString(c.getColumnIndexOrThrow("Author"));
        b.bookType = c.getString(c.getColumnIndexOrThrow("Type"));
        b.categoryId = c.getInt(c.getColumnIndexOrThrow("CategoryId"));
        b.filePath = c.getString(c.getColumnIndexOrThrow("FilePath"));
        b.fileSize = c.getLong(c.getColumnIndexOrThrow("FileSize"));
        b.coverPath = c.getString(c.getColumnIndexOrThrow("CoverPath"));
        b.coverUrl = c.getString(c.getColumnIndexOrThrow("CoverUrl"));
        b.rootPath = c.getString(c.getColumnIndexOrThrow("RootPath"));
        b.note = c.getString(c.getColumnIndexOrThrow("Note"));
        b.chapterIndex = c.getInt(c.getColumnIndexOrThrow("Position"));
        b.offset = c.getInt(c.getColumnIndexOrThrow("Position2"));
        b.paragraphIndex = c.getInt(c.getColumnIndexOrThrow("Position3"));
        b.progress = c.getFloat(c.getColumnIndexOrThrow("ReadPercent"));
        b.lastReadChapter = c.getString(c.getColumnIndexOrThrow("LastReadChapter"));
        b.lastReadTime = c.getLong(c.getColumnIndexOrThrow("LastReadTime"));
        b.volumeCount = c.getInt(c.getColumnIndexOrThrow("VolumeCount"));
        b.cacheState = c.getInt(c.getColumnIndexOrThrow("CacheState"));
        b.downloadState = c.getInt(c.getColumnIndexOrThrow("DownloadState"));
        b.lastModified = c.getLong(c.getColumnIndexOrThrow("LastModified"));
        b.bookStatus = c.getString(c.getColumnIndexOrThrow("BookStatus"));
        b.status = c.getInt(c.getColumnIndexOrThrow("Status"));
        b.bookVersion = c.getInt(c.getColumnIndexOrThrow("BookVersion"));
        b.chapterCount = c.getInt(c.getColumnIndexOrThrow("ChapterCount"));
        b.vipChapterCount = c.getInt(c.getColumnIndexOrThrow("VipChapterCount"));
        String downloaded = c.getString(c.getColumnIndexOrThrow("DownloadedChapters"));
        b.unreadCount = c.getInt(c.getColumnIndexOrThrow("UnreadCount"));
        b.wordsCount = c.getInt(c.getColumnIndexOrThrow("WordsCount"));
        // Counts comma-separated ids: "12,5,7" gives 3, null or "" gives 0; String.split drops
        // trailing empties, so "12,5," gives 2.
        b.downloadedCount = downloaded == null || downloaded.length() == 0 ? 0 : downloaded.split(",").length;
        b.lastChapterId = c.getInt(c.getColumnIndexOrThrow("LocalLastChapterId"));
        b.lastChapterName = c.getString(c.getColumnIndexOrThrow("LocalLastChapterName"));
        b.lastChapterTime = c.getLong(c.getColumnIndexOrThrow("LocalLastChapterTime"));
        b.lastVipChapterId = c.getInt(c.getColumnIndexOrThrow("LocalLastVipChapterId"));
        b.lastVipChapterName = c.getString(c.getColumnIndexOrThrow("LocalLastVipChapterName"));
        b.lastVipChapterTime = c.getLong(c.getColumnIndexOrThrow("LocalLastVipChapterTime"));
        b.latestChapterId = c.getInt(c.getColumnIndexOrThrow("LatestChapterId"));
        b.updateNotify = c.getInt(c.getColumnIndexOrThrow("UpdateNotify"));
        b.autoBuy = c.getInt(c.getColumnIndexOrThrow("AutoBuy"));
        return b;
    }

    private ArrayList<BookItem> readBooks(Cursor cursor) {
        ArrayList<BookItem> books = new ArrayList<BookItem>();
        try {
            // Closes the cursor even if reading a row throws, since the caller only sees the
            // finished list.
            while (cursor.moveToNext()) {
                books.add(readBook(cursor));
            }
        } finally {
            cursor.close();
        }
        return books;
    }

    private BookItem firstBook(String where, String[] args) {
        // The limit "1" means at most one row is read; with several matches the choice is left to
        // SQLite's order.
        ArrayList<BookItem> books = readBooks(db().query("book", null, where, args, null, null, null, "1"));
        return books.isEmpty() ? null : books.get(0);
    }

    /** Adds the pinyin columns the shelf sorts on. */
    private static ContentValues withPinyin(ContentValues values) {
        // Mutates and returns the same ContentValues; pinyin columns are added only for the name
        // fields present, so a partial update does not blank the other one.
        if (values.containsKey("BookName")) {
            values.put("BookNamePinyin", Converter.toPinyin(values.getAsString("BookName")));
        }
        if (values.containsKey("Author")) {
            values.put("AuthorPinyin", Converter.toPinyin(values.getAsString("Author")));
        }
        return values;
    }

    public void insertBook(BookItem book) {
        // The row id from insert becomes the book's localId; on failure SQLiteDatabase.insert
        // returns -1, which saveBook and updateBook treat as having no row.
        book.localId = (int) db().insert("book", null, withPinyin(book.toContentValues()));
    }

    /** Writes the row of book.localId, or of its server id and user when it has no row id. */
    public void updateBook(BookItem book) {
        // A localId of 0 or less means no row id is known, so the server id and user pair selects
        // the row instead; for a local book with bookId 0 that pair can match nothing.
        if (book.localId > 0) {
            db().update("book", withPinyin(book.toContentValues()), "bookid=?", new String[]{String.valueOf(book.localId)});
        } else {
            db().update("book", withPinyin(book.toContentValues()), "QDBookId=? and QDUserId=?",
                    new String[]{String.valueOf(book.bookId), String.valueOf(book.userId)});
        }
    }

    /** Updates the book's row, or inserts one when there is none yet. */
    public void saveBook(BookItem book) {
        // Lookup order: row id first, then server id with user, then file path; getBook(String)
        // returns null for a null path, which leads to an insert.
        BookItem stored = book.localId > 0 ? getBook(book.localId)
                : book.bookId > 0 ? getBook(book.bookId, book.userId) : getBook(book.filePath);
        // When found, the stored row id is copied onto the book so updateBook targets that exact
        // row.
        if (stored == null) {
            insertBook(book);
        } else {
            book.localId = stored.localId;
            updateBook(book);
        }
    }

    public void updateBooks(List<BookItem> books) {
        SQLiteDatabase db = db();
        // All updates commit together; if any throws, endTransaction runs without
        // setTransactionSuccessful and every change in the list is rolled back.
        db.beginTransaction();
        try {
            for (BookItem book : books) {
                updateBook(book);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Fills the pinyin sort columns of rows that lack them (rows from older versions). */
    public void fillPinyin() {
        // Only rows missing either pinyin column are read, so a second run after success finds
        // nothing.
        for (BookItem book : readBooks(db().query("book", null, "BookNamePinyin is null or AuthorPinyin is null",
                null, null, null, null))) {
            ContentValues values = new ContentValues();
            values.put("BookName", book.bookName);
            values.put("Author", book.author);
            // Name and author are written back unchanged only so withPinyin sees them and derives
            // both pinyin columns.
            db().update("book", withPinyin(values), "bookid=?", new String[]{String.valueOf(book.localId)});
        }
    }

    public void deleteBook(int localId) {
        db().delete("book", "bookid=?", new String[]{String.valueOf(localId)});
    }

    /** Drops what a local (txt) book keeps besides its row: chapter index and bookmarks. */
    public void deleteTxtBook(int localId) {
        // The book row itself is not removed here; deleteBook does that.
        db().delete("chapterindex", "BookId=?", new String[]{String.valueOf(localId)});
        deleteBookmarks(localId);
    }

    /** The book of row id localId. */
    public BookItem getBook(int localId) {
        return firstBook("bookid=?", new String[]{String.valueOf(localId)});
    }

    /** The server book bookId as kept for user userId. */
    public BookItem getBook(int bookId, long userId) {
        return firstBook("QDBookId=? and QDUserId=?", new String[]{String.valueOf(bookId), String.valueOf(userId)});
    }

    /** The local book stored for a file path. */
    public BookItem getBook(String filePath) {
        // Guarded because a null argument cannot be bound to the FilePath=? placeholder.
        if (filePath == null) {
            return null;
        }
        return firstBook("FilePath=?", new String[]{filePath});
    }

    public boolean bookExists(String filePath) {
        return getBook(filePath) != null;
    }

    /**
     * Books of the user (userId -1: any user, for local books) matching where, which may end in
     * "order by" and "limit" clauses.
     */
    public ArrayList<BookItem> query(String where, long userId) {
        String sql = "select * from book where ";
        // -1 means no user filter; the where text is appended as given, with no arguments bound.
        if (userId == -1) {
            return readBooks(db().rawQuery(sql + where, null));
        }
        // The user filter is bound as an argument and placed before the caller's text, which may
        // carry its own order by and limit.
        return readBooks(db().rawQuery(sql + "QDUserId=? and " + where, new String[]{String.valueOf(userId)}));
    }

    public ArrayList<BookItem> queryBooks(String where, long userId) {
        return query(where, userId);
    }

    /**
     * Shelf books: the user's server books when web is true, else the local files; extraWhere
     * narrows them further when given.
     */
    public ArrayList<BookItem> queryBookItems(boolean web, String extraWhere, long userId) {
        // Server books have Type 'qd'; every other type counts as a local file.
        String where = web ? "Type = 'qd'" : "Type <> 'qd'";
        // The extra condition is wrapped in parentheses so an "or" inside it cannot escape the
        // Type filter. Example: web true, extraWhere "CategoryId=3" becomes "QDUserId=? and Type =
        // 'qd' and (CategoryId=3) order by LastReadTime desc".
        if (extraWhere != null && extraWhere.length() > 0) {
            where = where + " and (" + extraWhere + ")";
        }
        // Local books are queried with -1 because they are shown for any user.
        return query(where + " order by LastReadTime desc", web ? userId : -1);
    }

    /** Every server book of the user. */
    public ArrayList<BookItem> getBooks(long userId) {
        return query("Type = 'qd'", userId);
    }

    public void saveReadProgress(int localId, int chapterIndex, int offset, int paragraphIndex, float progress,
            int chaptersLeft, String label) {
        ContentValues values = new ContentValues();
        values.put("Position", chapterIndex);
        values.put("Position2", offset);
        values.put("Position3", paragraphIndex);
        values.put("ReadPercent", progress);
        values.put("LastReadChapter", label);
        values.put("UnreadCount", chaptersLeft);
        // Stamping the current time moves the book to the top of shelves sorted by LastReadTime
        // desc.
        values.put("LastReadTime", System.currentTimeMillis());
        db().update("book", values, "bookid=?", new String[]{String.valueOf(localId)});
    }

    public void saveLastReadTime(int localId, long time) {
        ContentValues values = new ContentValues();
        values.put("LastReadTime", time);
        db().update("book", values, "bookid=?", new String[]{String.valueOf(localId)});
    }

    /** Stores the ids of the chapters downloaded on the server side, comma separated. */
    public void saveDownloadedChapters(int bookId, String chapterIds, long userId) {
        ContentValues values = new ContentValues();
        values.put("DownloadedChapters", chapterIds);
        db().update("book", values, "QDBookId=? and QDUserId=?", new String[]{String.valueOf(bookId), String.valueOf(userId)});
    }

    /**
     * When the book's catalogue was last synced (ms, Long) and the ids of the chapters downloaded
     * on the server side ("12,5,7"; "0", which names no chapter, when there are none, since the
     * directory parses every entry); null when the user has no such book.
     */
    public TradeInfo findTradeInfo(int bookId, String userId) {
        Cursor cursor = db().query("book", new String[]{"LastModified", "DownloadedChapters"}, "QDBookId=? and QDUserId=?",
                new String[]{String.valueOf(bookId), userId}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String ids = cursor.getString(1);
            // The time is boxed as a Long; an empty or null id list becomes "0". Example: a row
            // with DownloadedChapters null and LastModified 1000 gives (1000, "0").
            return new TradeInfo(Long.valueOf(cursor.getLong(0)), ids == null || ids.length() == 0 ? "0" : ids);
        } finally {
            cursor.close();
        }
    }

    public void saveUpdateNotify(int bookId, int notify) {
        ContentValues values = new ContentValues();
        values.put("UpdateNotify", notify);
        // Matches the server id only, so rows of that book for every user get the new value.
        db().update("book", values, "QDBookId=?", new String[]{String.valueOf(bookId)});
    }

    public void setAutoBuy(int bookId, int autoBuy) {
        ContentValues values = new ContentValues();
        values.put("AutoBuy", autoBuy);
        // Also keyed by server id alone, so it applies to every user's copy of the book.
        db().update("book", values, "QDBookId=?", new String[]{String.valueOf(bookId)});
    }

    /** Books of a cloud shelf (-1, the whole web shelf: every category) whose last chapter is newer than the catalogue kept locally. */
    public int getUpdateCount(int categoryId, long userId) {
        // The category is bound twice: the string comparison with '-1' turns the category filter
        // off. Example: categoryId -1 counts the user's qd books in every category; a book with
        // LocalLastChapterId 120, LocalLastVipChapterId 130 and LatestChapterId 125 is counted
        // since 130 > 125.
        Cursor cursor = db().rawQuery("select count(*) from book where Type = 'qd' and (?='-1' or CategoryId=?) and QDUserId=?"
                + " and max(LocalLastChapterId, LocalLastVipChapterId) > LatestChapterId",
                new String[]{String.valueOf(categoryId), String.valueOf(categoryId), String.valueOf(userId)});
        try {
            // An empty result gives 0 rather than an exception.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores one page of the cloud shelf. Rows the user already has keep their reading state;
     * only the server columns are updated.
     */
    public void saveBookCase(ArrayList<ContentValues> list, long userId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ContentValues values : list) {
                // The same server id and user pair serves both the existence check and the
                // update's where clause.
                String[] args = {String.valueOf(values.getAsInteger("QDBookId")), String.valueOf(userId)};
                Cursor cursor = db.query("book", new String[]{"bookid"}, "QDBookId=? and QDUserId=?", args, null, null, null);
                boolean exists;
                try {
                    // The cursor is closed before the write below.
                    exists = cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
                if (exists) {
                    // Copied so removing keys and adding pinyin does not change the caller's list.
                    // Status, Position3 and FilePath are dropped so the local values of these
                    // columns are kept.
                    ContentValues update = new ContentValues(values);
                    update.remove("Status");
                    update.remove("Position3");
                    update.remove("FilePath");
                    db.update("book", withPinyin(update), "QDBookId=? and QDUserId=?", args);
                } else {
                    // New rows get every column from the server page, including those skipped for
                    // existing rows.
                    db.insert("book", null, withPinyin(new ContentValues(values)));
                }
            }
            // Reached only when every entry was written, so a failure leaves the shelf as it was
            // before the page.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Runs book updates through the book ContentProvider as one batch. */
    public void applyOperations(ArrayList<UpdateOperation> operations) throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        String authority = null;
        for (UpdateOperation op : operations) {
            // Only the last operation's authority is kept, so every operation in the list must
            // target the same provider.
            authority = op.uri.getAuthority();
            batch.add(op.toProviderOperation());
        }
        // An empty list leaves authority null and nothing is sent.
        if (authority != null) {
            application.getContentResolver().applyBatch(authority, batch);
        }
    }

    // ---- categories

    /** Local shelf categories, oldest first. */
    public ArrayList<BookCategory> getCategories() {
        ArrayList<BookCategory> list = new ArrayList<BookCategory>();
        // Sorted by CategoryId; columns 0, 1 and 2 are read by position as id, name and creation
        // time.
        Cursor cursor = db().query("category", null, null, null, null, null, "CategoryId");
        try {
            while (cursor.moveToNext()) {
                BookCategory category = new BookCategory(cursor.getInt(0), cursor.getString(1));
                category.createTime = cursor.getLong(2);
                list.add(category);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void insertCategory(BookCategory category) {
        ContentValues values = new ContentValues();
        values.put("Name", category.name);
        values.put("CreateTime", category.createTime);
        // The new row id is written back to the category; insert failure gives -1.
        category.id = (int) db().insert("category", null, values);
    }

    public void renameCategory(int categoryId, String name) {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        db().update("category", values, "CategoryId=?", new String[]{String.valueOf(categoryId)});
    }

    /** Deletes a local category; its books go back to "all" (category 0). */
    public void deleteCategory(int categoryId) {
        String[] args = {String.valueOf(categoryId)};
        ContentValues values = new ContentValues();
        values.put("CategoryId", 0);
        // Only local books are moved to 0 and cloud books keep their category; this runs before
        // the category row is deleted.
        db().update("book", values, "Type <> 'qd' and CategoryId=?", args);
        db().delete("category", "CategoryId=?", args);
    }

    /** The user's own cloud shelf names, comma separated ("" when none). */
    public String getCategoryNames(long userId) {
        Cursor cursor = db().query("bookcase", new String[]{"Names"}, "UserId=?", new String[]{String.valueOf(userId)},
                null, null, null);
        try {
            // A missing row and a null Names both give "".
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public void saveBookCaseNames(long userId, String names) {
        ContentValues values = new ContentValues();
        values.put("UserId", userId);
        values.put("Names", names);
        // An insert-or-replace keyed on the table's constraints.
        db().replace("bookcase", null, values);
    }

    // ---- bookmarks and the chapter index of local books

    public void saveBookmark(BookmarkEntry entry) {
        ContentValues values = new ContentValues();
        values.put("BookId", entry.bookId);
        values.put("ChapterId", entry.chapterId);
        values.put("ChapterIndex", entry.chapterIndex);
        values.put("ChapterName", entry.chapterName);
        values.put("Offset", entry.offset);
        values.put("Progress", entry.progress);
        values.put("CreateTime", entry.createTime);
        // An unset update time (0) is stored as the creation time.
        values.put("UpdateTime", entry.updateTime == 0 ? entry.createTime : entry.updateTime);
        // The row id becomes bookmarkId, which deleteBookmark takes later.
        entry.bookmarkId = (int) db().insert("bookmark", null, values);
    }

    /** Bookmarks of a book (its row id), newest first. */
    public ArrayList<BookmarkEntry> getBookmarkEntries(int localId) {
        ArrayList<BookmarkEntry> list = new ArrayList<BookmarkEntry>();
        Cursor c = db().query("bookmark", null, "BookId=?", new String[]{String.valueOf(localId)}, null, null,
                "CreateTime desc");
        try {
            while (c.moveToNext()) {
                BookmarkEntry e = new BookmarkEntry();
                e.bookmarkId = c.getInt(c.getColumnIndexOrThrow("BookmarkId"));
                e.bookId = c.getInt(c.getColumnIndexOrThrow("BookId"));
                e.chapterId = c.getInt(c.getColumnIndexOrThrow("ChapterId"));
                e.chapterIndex = c.getInt(c.getColumnIndexOrThrow("ChapterIndex"));
                e.chapterName = c.getString(c.getColumnIndexOrThrow("ChapterName"));
                e.offset = c.getInt(c.getColumnIndexOrThrow("Offset"));
                e.progress = c.getFloat(c.getColumnIndexOrThrow("Progress"));
                e.createTime = c.getLong(c.getColumnIndexOrThrow("CreateTime"));
                e.updateTime = c.getLong(c.getColumnIndexOrThrow("UpdateTime"));
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteBookmark(int bookmarkId) {
        db().delete("bookmark", "BookmarkId=?", new String[]{String.valueOf(bookmarkId)});
    }

    public void deleteBookmarks(int localId) {
        db().delete("bookmark", "BookId=?", new String[]{String.valueOf(localId)});
    }

    /** The chapter index of a local book (its row id), in file order; empty until it is split. */
    public ArrayList<BookmarkItem> loadChapterList(int localId) {
        ArrayList<BookmarkItem> list = new ArrayList<BookmarkItem>();
        // Ordered by Offset, which puts chapters in file order.
        Cursor c = db().query("chapterindex", new String[]{"Offset", "Title"}, "BookId=?",
                new String[]{String.valueOf(localId)}, null, null, "Offset");
        try {
            while (c.moveToNext()) {
                BookmarkItem item = new BookmarkItem();
                item.offset = c.getInt(0);
                item.title = c.getString(1);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Replaces the chapter index of a local book (its row id). */
    public void saveChapterList(int localId, List<BookmarkItem> chapters) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The old index is cleared inside the same transaction, so a failed rewrite restores
            // it rather than leaving a partial list.
            db.delete("chapterindex", "BookId=?", new String[]{String.valueOf(localId)});
            for (BookmarkItem item : chapters) {
                ContentValues values = new ContentValues();
                values.put("BookId", localId);
                values.put("Offset", item.offset);
                values.put("Title", item.title);
                db.insert("chapterindex", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- messages

    public void saveMessage(MessageItem item) {
        ContentValues values = new ContentValues();
        values.put("NotifyId", item.id);
        values.put("Message", item.message);
        values.put("Key", item.key);
        values.put("Value", item.value);
        values.put("Type", item.type);
        // A time of 0 means unset and is replaced by the current time, which getMessages sorts on.
        values.put("Time", item.time == 0 ? System.currentTimeMillis() : item.time);
        db().replace("message", null, values);
    }

    /** Stored messages, newest first. */
    public ArrayList<MessageItem> getMessages() {
        ArrayList<MessageItem> list = new ArrayList<MessageItem>();
        Cursor c = db().query("message", null, null, null, null, null, "Time desc");
        try {
            while (c.moveToNext()) {
                MessageItem item = new MessageItem();
                // Columns 0 to 5 are read by position as id, text, key, value, type and time.
                item.id = c.getInt(0);
                item.message = c.getString(1);
                item.key = c.getString(2);
                item.value = c.getString(3);
                item.type = c.getInt(4);
                item.time = c.getLong(5);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteMessage(int id) {
        db().delete("message", "NotifyId=?", new String[]{String.valueOf(id)});
    }

    // ---- praise records

    public void savePraiseRecord(PraiseRecord record) {
        ContentValues values = new ContentValues();
        values.put("PraiseType", record.praiseType);
        values.put("Timestamp", record.timestamp);
        values.put("BookId", record.bookId);
        values.put("SyncStatus", record.syncStatus);
        values.put("UserId", record.userId);
        // The row id is written back to the record so setPraiseSynced can mark it later.
        record.id = (int) db().insert("praise", null, values);
    }

    private ArrayList<PraiseRecord> readPraise(Cursor c) {
        ArrayList<PraiseRecord> list = new ArrayList<PraiseRecord>();
        try {
            while (c.moveToNext()) {
                PraiseRecord r = new PraiseRecord();
                // Columns 0 to 5 are read by position as id, praise type, timestamp, book id, sync
                // state and user.
                r.id = c.getInt(0);
                r.praiseType = c.getInt(1);
                r.timestamp = c.getLong(2);
                r.bookId = c.getInt(3);
                r.syncStatus = c.getInt(4);
                r.userId = c.getLong(5);
                list.add(r);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Praise given offline for a book and not sent yet. */
    public ArrayList<PraiseRecord> queryPraiseRecords(int bookId, long userId) {
        // SyncStatus 0 marks unsent records; they come back in timestamp order, oldest first.
        return readPraise(db().query("praise", null, "BookId=? and UserId=? and SyncStatus=0",
                new String[]{String.valueOf(bookId), String.valueOf(userId)}, null, null, "Timestamp"));
    }

    /** The praise record of a chapter (the praise type is the chapter id), or null. */
    public PraiseRecord getPraiseRecord(int bookId, int chapterId, String userKey) {
        ArrayList<PraiseRecord> list = readPraise(db().query("praise", null, "BookId=? and PraiseType=? and UserId=?",
                new String[]{String.valueOf(bookId), String.valueOf(chapterId), userKey}, null, null, null));
        // The user is matched through the string userKey; with several rows the first one returned
        // is used.
        return list.isEmpty() ? null : list.get(0);
    }

    public void setPraiseSynced(int praiseId) {
        ContentValues values = new ContentValues();
        // Once set to 1, the record no longer appears in queryPraiseRecords.
        values.put("SyncStatus", 1);
        db().update("praise", values, "PraiseId=?", new String[]{String.valueOf(praiseId)});
    }

    // ---- users

    public void saveLogin(long userId, String token, String accessToken) {
        ContentValues values = new ContentValues();
        values.put("Token", token);
        values.put("CmfuToken", accessToken);
        values.put("LoginTime", System.currentTimeMillis());
        // Update first; only when no row matched is UserId added and a new row inserted.
        if (db().update("user", values, "UserId=?", new String[]{String.valueOf(userId)}) == 0) {
            values.put("UserId", userId);
            db().insert("user", null, values);
        }
    }

    public void saveUser(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("Token", user.token);
        values.put("CmfuId", user.cmfuId);
        // An existing user keeps its LoginTime; only a new row gets the current time.
        if (db().update("user", values, "UserId=?", new String[]{String.valueOf(user.userId)}) == 0) {
            values.put("UserId", user.userId);
            values.put("LoginTime", System.currentTimeMillis());
            db().insert("user", null, values);
        }
    }

    public void saveCmfuToken(long userId, String cmfuId, String cmfuToken) {
        ContentValues values = new ContentValues();
        values.put("CmfuId", cmfuId);
        values.put("CmfuToken", cmfuToken);
        // An update only, so for a user with no row nothing is stored.
        db().update("user", values, "UserId=?", new String[]{String.valueOf(userId)});
    }

    /** The account token kept for the user (saveLogin, saveCmfuToken); empty when none is kept. */
    public String getCmfuToken(long userId) {
        Cursor c = db().query("user", new String[]{"CmfuToken"}, "UserId=?", new String[]{String.valueOf(userId)}, null, null, null);
        try {
            // Both a missing user and a null token give "".
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    /** Users who signed in on this device, latest first. */
    public ArrayList<UserInfo> getAllUsers() {
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        Cursor c = db().query("user", new String[]{"Token"}, null, null, null, null, "LoginTime desc");
        try {
            while (c.moveToNext()) {
                // Users are rebuilt from the stored Token text; rows UserInfo.parse cannot read
                // are skipped.
                UserInfo user = UserInfo.parse(c.getString(0));
                if (user != null) {
                    users.add(user);
                }
            }
        } finally {
            c.close();
        }
        return users;
    }

    public void deleteUser(long userId) {
        db().delete("user", "UserId=?", new String[]{String.valueOf(userId)});
    }

    /** A token kept for an outside account (share bindings); an empty one when none is kept. */
    public ExpiringValue getExpiringValue(long id) {
        Cursor c = db().query("token", null, "Id=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // A missing id gives an empty ExpiringValue rather than null, so callers need no null
            // check.
            if (!c.moveToFirst()) {
                return new ExpiringValue();
            }
            ExpiringValue value = new ExpiringValue();
            // Columns 1 to 4 are read by position as value, expiry, secret and secret expiry.
            value.value = c.getString(1);
            value.expiresAt = c.getLong(2);
            value.secret = c.getString(3);
            value.secretExpiresAt = c.getLong(4);
            return value;
        } finally {
            c.close();
        }
    }

    // ---- search history

    public void saveSearchHistory(String keyword) {
        ContentValues values = new ContentValues();
        values.put("Keyword", keyword);
        values.put("Time", System.currentTimeMillis());
        db().replace("searchhistory", null, values);
    }

    /** Up to 20 keywords, latest first. */
    public String[] getSearchHistory() {
        // The limit and Time desc keep at most the 20 most recent keywords.
        Cursor c = db().query("searchhistory", new String[]{"Keyword"}, null, null, null, null, "Time desc", "20");
        try {
            // The array is sized from the cursor's count, so it holds exactly the rows read.
            String[] keywords = new String[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                keywords[i] = c.getString(0);
            }
            return keywords;
        } finally {
            c.close();
        }
    }

    public void clearHistory() {
        db().delete("searchhistory", null, null);
    }

    // ---- shake and view records

    /** Remembers a book found by shaking. */
    public void insertRecord(long bookId, String bookName, String author, String categoryName, String reason,
            String status, long time) {
        ContentValues values = new ContentValues();
        values.put("BookId", bookId);
        values.put("BookName", bookName);
        values.put("Author", author);
        values.put("CategoryName", categoryName);
        values.put("Reason", reason);
        values.put("Status", status);
        values.put("Time", time);
        // Replace, so a row that conflicts with the table's constraints is overwritten instead of
        // failing.
        db().replace("shakerecord", null, values);
    }

    /** Books found by shaking, latest first; the reason shows as chapterName, the time as updateTime. */
    public ArrayList<BookItem> loadBookList() {
        ArrayList<BookItem> list = new ArrayList<BookItem>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Cursor c = db().query("shakerecord", null, null, null, null, null, "Time desc");
        try {
            while (c.moveToNext()) {
                BookItem b = new BookItem();
                b.bookId = c.getInt(0);
                b.bookName = c.getString(1);
                b.author = c.getString(2);
                b.categoryName = c.getString(3);
                // The shake reason is placed in chapterName and the status in bookStatus, since
                // BookItem is reused for this list.
                b.chapterName = c.getString(4);
                b.bookStatus = c.getString(5);
                // The stored millisecond time is formatted per row with the local format made
                // above.
                b.updateTime = format.format(new Date(c.getLong(6)));
                list.add(b);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Remembers a book whose detail page was viewed. */
    public void recordBookView(int bookId, String bookName, String author, String categoryName,
            String subCategoryName, int isVip, long time) {
        ContentValues values = new ContentValues();
        values.put("BookId", bookId);
        values.put("BookName", bookName);
        values.put("Author", author);
        values.put("CategoryName", categoryName);
        values.put("SubCategoryName", subCategoryName);
        values.put("IsVip", isVip);
        values.put("Time", time);
        // Replace, so a conflicting row is overwritten instead of failing.
        db().replace("viewrecord", null, values);
    }

    /** Viewed books, latest first. */
    public ArrayList<BookListItem> getRecords() {
        ArrayList<BookListItem> list = new ArrayList<BookListItem>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Cursor c = db().query("viewrecord", new String[]{"BookId", "BookName", "Author", "Time"}, null, null, null,
                null, "Time desc");
        try {
            while (c.moveToNext()) {
                BookListItem item = new BookListItem();
                item.bookId = c.getLong(0);
                item.name = c.getString(1);
                item.author = c.getString(2);
                item.timestamp = c.getLong(3);
                // The raw timestamp and its formatted text are both kept on the item.
                item.timeText = format.format(new Date(item.timestamp));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---- traffic

    /** Adds bytes sent and received on a day (yyyy-MM-dd) and network type. */
    public void recordTraffic(String date, long send, long recv, String netType) {
        String[] args = {date, netType};
        // Adds a zero row for the day and network type, which the next statement adds the counts
        // to. Example: (100, 200) on an empty table gives Send 100 and Recv 200; a later (50, 0)
        // for the same key gives 150 and 200.
        db().execSQL("insert or ignore into traffic (Date, NetType, Send, Recv) values (?, ?, 0, 0)", args);
        db().execSQL("update traffic set Send = Send + ?, Recv = Recv + ? where Date=? and NetType=?",
                new Object[]{send, recv, date, netType});
    }
}
