/*
 * Keeps one SQLiteOpenHelper for the application context and builds the full version-1 schema of
 * "qdreader.db" the first time the file is opened. getInstance returns the cached helper and
 * builds a new one only when the application context object differs. closeInstance closes the
 * connection but keeps the helper, so getInstance afterwards hands back the same object. onUpgrade
 * does no work, so raising the version number without adding code there leaves the existing tables
 * as they are.
 */
package com.jaltelio.QDReader.DataAccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The main database (books, settings, categories, bookmarks, messages, praise records, users,
 * search history, records, traffic). One instance per process, shared by SettingsStore2 and
 * BookProvider.
 */
final class StoreDatabase extends SQLiteOpenHelper {
    /**
     * Cached helper; it is read and replaced only inside the synchronized static methods, which
     * share the class lock.
     */
    private static StoreDatabase instance;
    /**
     * Context the helper was built with, compared by identity in getInstance.
     */
    private final Context context;

    /** One helper per application object (a new one when the application is replaced). */
    static synchronized StoreDatabase getInstance(Context context) {
        // When getApplicationContext returns null the given context itself is stored, so the
        // comparison below still has a value to test.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Uses != rather than equals, so only a different application object triggers a new
        // helper.
        if (instance == null || instance.context != app) {
            instance = new StoreDatabase(app);
        }
        return instance;
    }

    /** Closes the connection; the next use opens it again. */
    static synchronized void closeInstance() {
        // Closing before any getInstance call does nothing; instance is not set to null, so the
        // helper object outlives the close.
        if (instance != null) {
            instance.close();
        }
    }

    private StoreDatabase(Context context) {
        // No cursor factory and schema version 1; a higher number here makes SQLiteOpenHelper call
        // onUpgrade on existing files.
        super(context, "qdreader.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. In book, Position3 defaults to 1
        // while the other position columns default to 0.
        db.execSQL("create table book (bookid integer primary key autoincrement, QDBookId integer default 0,"
                + " QDUserId integer default 0, BookName text, BookNamePinyin text, Author text, AuthorPinyin text,"
                + " Type text, CategoryId integer default 0, FilePath text, FileSize integer default 0, CoverPath text,"
                + " CoverUrl text, RootPath text, Note text, Position integer default 0, Position2 integer default 0,"
                + " Position3 integer default 1, ReadPercent float default 0, LastReadChapter text,"
                + " LastReadTime integer default 0, VolumeCount integer default 0, CacheState integer default 0,"
                + " DownloadState integer default 0, LastModified integer default 0, BookStatus text,"
                + " Status integer default 0, BookVersion integer default 0, ChapterCount integer default 0,"
                + " VipChapterCount integer default 0, DownloadedChapters text, UnreadCount integer default 0,"
                + " WordsCount integer default 0,"
                + " LocalLastChapterId integer default 0, LocalLastChapterName text, LocalLastChapterTime integer default 0,"
                + " LocalLastVipChapterId integer default 0, LocalLastVipChapterName text,"
                + " LocalLastVipChapterTime integer default 0, LatestChapterId integer default 0,"
                + " UpdateNotify integer default 0, AutoBuy integer default 0)");
        db.execSQL("create table setting (Key text primary key, Value text)");
        db.execSQL("create table category (CategoryId integer primary key autoincrement, Name text, CreateTime integer)");
        // UserId is the primary key, so each user has at most one bookcase row.
        db.execSQL("create table bookcase (UserId integer primary key, Names text)");
        db.execSQL("create table bookmark (BookmarkId integer primary key autoincrement, BookId integer, ChapterId integer,"
                + " ChapterIndex integer, ChapterName text, Offset integer, Progress float, CreateTime integer, UpdateTime integer)");
        // No primary key, so several rows may share the same BookId and Offset.
        db.execSQL("create table chapterindex (BookId integer, Offset integer, Title text)");
        db.execSQL("create table message (NotifyId integer primary key, Message text, Key text, Value text, Type integer, Time integer)");
        db.execSQL("create table praise (PraiseId integer primary key autoincrement, PraiseType integer, Timestamp integer,"
                + " BookId integer, SyncStatus integer, UserId integer)");
        db.execSQL("create table user (UserId integer primary key, Token text, AccessToken text, CmfuId text,"
                + " CmfuToken text, LoginTime integer)");
        // Keyword is the primary key, so each search term is stored once.
        db.execSQL("create table searchhistory (Keyword text primary key, Time integer)");
        db.execSQL("create table shakerecord (BookId integer primary key, BookName text, Author text, CategoryName text,"
                + " Reason text, Status text, Time integer)");
        db.execSQL("create table viewrecord (BookId integer primary key, BookName text, Author text, CategoryName text,"
                + " SubCategoryName text, IsVip integer, Time integer)");
        // The composite key allows one row per date and network type.
        db.execSQL("create table traffic (Date text, NetType text, Send integer, Recv integer, primary key (Date, NetType))");
        db.execSQL("create table token (Id integer primary key, Value text, ExpiresAt integer, Secret text, SecretExpiresAt integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only schema so far: nothing to migrate
    }
}
