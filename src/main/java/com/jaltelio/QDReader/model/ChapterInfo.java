package com.jaltelio.QDReader.model;

import android.content.ContentValues;

/**
 * One row of the chapter table of a book's chapter database.
 */
public class ChapterInfo {
    public int chapterId;
    public String chapterName;
    /** 1 for a VIP (paid) chapter, whose content is kept as an encrypted blob. */
    public int vip;
    /** 1 once the chapter content is stored locally. */
    public int downloaded;
    public int price;
    public long updateTime;
    public int wordsCount;
    public String volumeCode;
    /** Position of the chapter in the book's list; not stored. */
    public int chapterIndex;
    /** Where cached text of the chapter lives, kept when the list is refreshed; not stored. */
    public String contentPath;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ChapterId", chapterId);
        values.put("ChapterName", chapterName);
        values.put("IsVip", vip);
        values.put("IsDownloaded", downloaded);
        values.put("Price", price);
        values.put("UpdateTime", updateTime);
        values.put("WordsCount", wordsCount);
        values.put("VolumeCode", volumeCode);
        return values;
    }
}
