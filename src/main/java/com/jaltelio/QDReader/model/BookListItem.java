package com.jaltelio.QDReader.model;

/**
 * A book in the scan/view record list.
 */
public class BookListItem {
    public long bookId;
    public String name;
    public String author;
    public long timestamp;
    public String timeText;
}
