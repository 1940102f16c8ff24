package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

/**
 * Host of the interaction panels: gives them the book's interaction config and takes what the
 * user submits (name, type, type name, count, tag, score, text, pages, book type).
 */
public interface BookDetailListener {

    JSONObject getConfig();

    void setDataAndLoad(String name, int type, String typeName, int count, int tagId, int score,
            String text, int pageCount, int bookType);
}
