package com.jaltelio.QDReader.html.parser;

/**
 * One chapter of an EPUB book: its title and the path of its HTML file inside the zip.
 */
public final class HtmlItem {
    public String title;
    public String path;

    HtmlItem(String title, String path) {
        this.title = title;
        this.path = path;
    }
}
