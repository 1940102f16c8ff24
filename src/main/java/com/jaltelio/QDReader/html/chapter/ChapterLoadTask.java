/*
 * Scans a txt file once, byte by byte, cutting it into lines at the newline code unit of its
 * detected encoding and testing each short line against HEADING. Each match becomes a BookmarkItem
 * holding the heading text and the byte offset where its line starts, and is passed to the
 * listener with its percent as soon as it is found. When the whole file has been read, the list
 * replaces the book's stored index in one saveChapterList call.
 */
package com.jaltelio.QDReader.html.chapter;

import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.model.BookmarkItem;
import com.jaltelio.QDReader.util.AssetFileCopier;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Splits a local txt book into chapters: every short line that reads like a chapter heading
 * ("第十二章 …", "序章", "Chapter 3" …) starts one. The index (title and byte offset) is stored
 * for the book's row id, where TxtPager reads it.
 */
public final class ChapterLoadTask {
    /**
     * A line matches only as a whole, after trimming. It can be a numbered 第…章-style heading, one
     * of the named parts alone or followed by a space or colon, or an English chapter number in
     * digits or Roman numerals, each with a short tail.
     */
    private static final Pattern HEADING = Pattern.compile(
            "^(第[0-9０-９零〇一二两三四五六七八九十百千万]+[章节回卷集部篇话幕].{0,30}"
            + "|(序章|序言|楔子|引子|前言|尾声|后记|番外)(\\s.{0,30}|[：:].{0,30})?"
            + "|(chapter|CHAPTER|Chapter)\\s*[0-9IVXLC]+\\b.{0,40})$");
    /** Longer lines are body text, not headings. */
    private static final int MAX_HEADING_BYTES = 160;

    private final int bookId;
    private final String path;
    private final SettingsStore2 store;
    private final ChapterListener listener;

    public ChapterLoadTask(int bookId, String path, SettingsStore2 store, ChapterListener listener) {
        this.bookId = bookId;
        this.path = path;
        this.store = store;
        this.listener = listener;
    }

    /** Returns false when the file could not be read; the stored index is then left as it was. */
    public final boolean load() {
        File file = new File(this.path);
        String encoding = AssetFileCopier.detectEncoding(file);
        // UTF-16 text is read two bytes per code unit, and the byte order decides which byte of
        // the pair must hold 0x0A.
        boolean wide = encoding.startsWith("UTF-16");
        boolean bigEndian = encoding.equals("UTF-16BE");
        // At least 1, so the percent division in addChapter never divides by zero for an empty
        // file.
        long fileLength = Math.max(1, file.length());
        ArrayList<BookmarkItem> chapters = new ArrayList<BookmarkItem>();
        String firstLine = null;
        int firstLineOffset = 0;

        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file), 65536);
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int lineStart = 0;
            int offset = 0;
            boolean end = false;
            while (!end) {
                int b1 = in.read();
                int b2 = (wide && b1 >= 0) ? in.read() : 0;
                // In wide mode a lone trailing byte also ends the file; the last line, which may
                // lack a newline, is still handled below.
                end = b1 < 0 || b2 < 0;
                boolean lineEnd;
                if (end) {
                    lineEnd = true;
                } else {
                    // offset counts every byte read, the newline included, so after the reset
                    // lineStart points at the first byte of the next line.
                    offset += wide ? 2 : 1;
                    lineEnd = wide ? (bigEndian ? b1 == 0 && b2 == 0x0A : b1 == 0x0A && b2 == 0) : b1 == 0x0A;
                    // Roughly the first 161 bytes are kept. A longer line then has more than
                    // MAX_HEADING_BYTES stored and fails the heading test, so the buffer stays
                    // small. A CR before the newline is kept here and removed later by trim.
                    if (!lineEnd && line.size() <= MAX_HEADING_BYTES + 1) {
                        line.write(b1);
                        if (wide) {
                            line.write(b2);
                        }
                    }
                }
                if (!lineEnd) {
                    continue;
                }
                if (line.size() > 0) {
                    // A BOM can only sit on the first line; removing it lets that line match a
                    // heading.
                    String text = new String(line.toByteArray(), encoding).replace("\uFEFF", "").trim();
                    if (firstLine == null && text.length() > 0) {
                        firstLine = text.length() > 20 ? text.substring(0, 20) : text;
                        firstLineOffset = lineStart;
                    }
                    if (line.size() <= MAX_HEADING_BYTES && HEADING.matcher(text).matches()) {
                        // Text before the first heading gets an entry of its own.
                        if (chapters.isEmpty() && firstLineOffset < lineStart) {
                            addChapter(chapters, firstLine, 0, fileLength);
                        }
                        addChapter(chapters, text, lineStart, fileLength);
                    }
                }
                line.reset();
                lineStart = offset;
            }
        } catch (IOException e) {
            // Returning here skips saveChapterList.
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A book without headings is one chapter named by its first line.
        if (chapters.isEmpty() && firstLine != null) {
            addChapter(chapters, firstLine, 0, fileLength);
        }
        // An empty file saves an empty list.
        this.store.saveChapterList(this.bookId, chapters);
        return true;
    }

    private void addChapter(ArrayList<BookmarkItem> chapters, String title, int offset, long fileLength) {
        BookmarkItem item = new BookmarkItem();
        item.offset = offset;
        item.title = title;
        chapters.add(item);
        if (this.listener != null) {
            // Example: offset 5000 in a 20000-byte file reports 25; 100L keeps the product in
            // long.
            this.listener.onResult(title, (int) (offset * 100L / fileLength));
        }
    }
}
