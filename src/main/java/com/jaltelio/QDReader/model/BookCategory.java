package com.jaltelio.QDReader.model;

/**
 * A shelf category: the fixed web shelves (-1..3) or a user's local category.
 */
public class BookCategory {
    public int id;
    public String name;
    public long createTime;
    /** When the shelf was last synced with the server (ms). */
    public long lastUpdateTime;

    public BookCategory() {
    }

    public BookCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
