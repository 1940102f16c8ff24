package com.jaltelio.QDReader.model;

/**
 * An entry of a local (txt) book's chapter index: the title and the byte offset it starts at.
 */
public class BookmarkItem {
    public int offset;
    public String title;
}
