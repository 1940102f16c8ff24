package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader_C2162767.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tika.parser.microsoft.chm.ChmExtractor;
import org.apache.tika.parser.microsoft.chm.DirectoryListingEntry;

/**
 * Reader for chm books, opened from the shelf with "BookId" and "ChapterIndex": the HTML pages of
 * the book file, in the order the file lists them, are its chapters and show in a WebView. A link
 * to another page of the book opens that page; the page read is kept as the book's position.
 */
public class HtmlReadActivity extends BaseActivity {
    /** Pages show under chm://book/<name in the file>, so that their links to each other resolve there. */
    static final String BASE_URL = "chm://book";

    BookItem book;
    WebView webView;
    ChmExtractor chm;
    final List<DirectoryListingEntry> pages = new ArrayList<DirectoryListingEntry>();
    int chapterIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.html_read_title);
        book = getDataAccess().getBook(getIntent().getIntExtra("BookId", -1));
        if (book == null) {
            toastHelper.show(this, "书籍不存在", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        try (InputStream in = new FileInputStream(book.filePath)) {
            chm = new ChmExtractor(in);
            for (DirectoryListingEntry entry : chm.getChmDirList().getDirectoryListingEntryList()) {
                String name = entry.getName().toLowerCase();
                if (name.endsWith(".htm") || name.endsWith(".html")) {
                    pages.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pages.isEmpty()) {
            toastHelper.show(this, "书籍文件已损坏，请删除书籍重新下载", Toast.LENGTH_LONG);
            finish();
            return;
        }
        webView = new WebView(this);
        webView.setWebViewClient(new ChmPageClient(this));
        setContentView(webView);
        // Without "ChapterIndex" the book opens where it was left.
        showPage(getIntent().getIntExtra("ChapterIndex", book.chapterIndex));
    }

    /** Shows the page at index (the first one when index is out of range). */
    final void showPage(int index) {
        chapterIndex = index >= 0 && index < pages.size() ? index : 0;
        DirectoryListingEntry page = pages.get(chapterIndex);
        try {
            byte[] data = chm.extractChmEntry(page);
            // The page's own charset when it names one, else UTF-8, as for EPUB chapters.
            Matcher m = Pattern.compile("charset\\s*=\\s*[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE)
                    .matcher(new String(data, 0, Math.min(data.length, 1024), "ISO-8859-1"));
            String html = new String(data, m.find() ? m.group(1) : "UTF-8");
            webView.loadDataWithBaseURL(BASE_URL + page.getName(), html, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
            toastHelper.show(this, "书籍文件已损坏，请删除书籍重新下载", Toast.LENGTH_LONG);
        }
    }

    /** The index of the page with this name in the file ("/a.htm"), or -1. */
    final int indexOf(String name) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!pages.isEmpty()) {
            book.chapterIndex = chapterIndex;
            getDataAccess().saveReadProgress(book.localId, chapterIndex, 0, 0, (chapterIndex + 1f) / pages.size(),
                    pages.size() - chapterIndex - 1, pages.get(chapterIndex).getName());
        }
    }
}
