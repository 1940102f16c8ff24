package com.jaltelio.QDReader.model;

import android.content.ContentValues;

/**
 * A book on the shelf: one row of the book table. bookId is the server (QD) id, 0 for local
 * files; localId is the row id.
 */
public class BookItem {
    public int localId;
    public int bookId;
    public long userId;
    public String bookName;
    public String author;
    /** "qd" for server books, else the file type: "txt", "umd", "epub" or "chm". */
    public String bookType = "qd";
    public int categoryId;
    public String filePath;
    public long fileSize;
    public String coverPath;
    public String coverUrl;
    public String rootPath;
    public String note;
    /** Reading position: chapter index (a chapter id for qd books once cacheState is 1), offset, paragraph. */
    public int chapterIndex;
    public int offset;
    public int paragraphIndex;
    public float progress;
    public String lastReadChapter;
    public long lastReadTime;
    public int volumeCount;
    public int cacheState;
    public int downloadState;
    public long lastModified;
    /** Serialisation state ("连载", "完本") as the server sends it. */
    public String bookStatus;
    /** -1 for rows synced from the cloud shelf and not opened yet. */
    public int status;
    public int bookVersion;
    public int chapterCount;
    public int vipChapterCount;
    public int downloadedCount;
    /** Chapters after the one last read. */
    public int unreadCount;
    public int wordsCount;
    public int lastChapterId;
    public String lastChapterName;
    public long lastChapterTime;
    public int lastVipChapterId;
    public String lastVipChapterName;
    public long lastVipChapterTime;
    public int latestChapterId;
    public int updateNotify;
    public int autoBuy;

    // Shown in lists only, never stored.
    public String categoryName;
    public String chapterName;
    public String updateTime;
    public String percentText;
    public String lastReadText;

    /** The stored columns, without the row id. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("QDBookId", bookId);
        values.put("QDUserId", userId);
        values.put("BookName", bookName);
        values.put("Author", author);
        values.put("Type", bookType);
        values.put("CategoryId", categoryId);
        values.put("FilePath", filePath);
        values.put("FileSize", fileSize);
        values.put("CoverPath", coverPath);
        values.put("CoverUrl", coverUrl);
        values.put("RootPath", rootPath);
        values.put("Note", note);
        values.put("Position", chapterIndex);
        values.put("Position2", offset);
        values.put("Position3", paragraphIndex);
        values.put("ReadPercent", progress);
        values.put("LastReadChapter", lastReadChapter);
        values.put("LastReadTime", lastReadTime);
        values.put("VolumeCount", volumeCount);
        values.put("CacheState", cacheState);
        values.put("DownloadState", downloadState);
        values.put("LastModified", lastModified);
        values.put("BookStatus", bookStatus);
        values.put("Status", status);
        values.put("BookVersion", bookVersion);
        values.put("ChapterCount", chapterCount);
        values.put("UnreadCount", unreadCount);
        values.put("WordsCount", wordsCount);
        values.put("VipChapterCount", vipChapterCount);
        values.put("LocalLastChapterId", lastChapterId);
        values.put("LocalLastChapterName", lastChapterName);
        values.put("LocalLastChapterTime", lastChapterTime);
        values.put("LocalLastVipChapterId", lastVipChapterId);
        values.put("LocalLastVipChapterName", lastVipChapterName);
        values.put("LocalLastVipChapterTime", lastVipChapterTime);
        values.put("LatestChapterId", latestChapterId);
        values.put("UpdateNotify", updateNotify);
        values.put("AutoBuy", autoBuy);
        return values;
    }
}
