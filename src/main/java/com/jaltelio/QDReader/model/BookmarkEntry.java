package com.jaltelio.QDReader.model;

/**
 * A bookmark the reader set at a position of a book.
 */
public class BookmarkEntry {
    public int bookmarkId;
    public int bookId;
    public int chapterId;
    public int chapterIndex;
    public String chapterName;
    public int offset;
    public float progress;
    public long createTime;
    public long updateTime;
}
