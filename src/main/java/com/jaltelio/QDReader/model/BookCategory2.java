package com.jaltelio.QDReader.model;

/**
 * A book store channel or top-list category, as the server lists them (ids are text).
 */
public class BookCategory2 {
    public String categoryId;
    public String categoryName;
    public String gender;
}
