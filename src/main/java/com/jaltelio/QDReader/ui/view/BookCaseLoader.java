/*
 * A Runnable that requests the book case for the owning list's categoryId and reports the outcome
 * to that list's handler as a Message whose what is always 1.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

final class BookCaseLoader implements Runnable {
    final BookStore_UserCenter_BookList bookList;

    BookCaseLoader(BookStore_UserCenter_BookList bookList) {
        this.bookList = bookList;
    }

    // Fetches the book case for the list's category and posts the result (arg1 0 on success, -1 on failure)
    @Override
    public final void run() {
        JSONObject fetchJson = bookList.bookDataLoader.fetchJson("http://api.bookstore.example/BookStoreAPI/GetBookCase.ashx?p=1&t=" + bookList.categoryId, "UTF-8");
        Message message = new Message();
        message.what = 1;
        try {
            // Success needs a non-null response whose Result is 0; the Data array then rides in
            // message.obj. A missing Result or Data field throws and is handled by the catch.
            if (fetchJson != null && fetchJson.getInt("Result") == 0) {
                JSONArray jSONArray = fetchJson.getJSONArray("Data");
                message.arg1 = 0;
                message.obj = jSONArray;
                bookList.handler.sendMessage(message);
            } else {
                message.arg1 = -1;
                bookList.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message.arg1 = -1;
            bookList.handler.sendMessage(message);
        }
    }
}
