package com.jaltelio.QDReader.html.reader;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.umd.reader.UmdReader;

import java.util.ArrayList;
import java.util.zip.DataFormatException;

/**
 * The text of a UMD book as the pager reads it: 32768-byte UTF-16BE blocks and the chapter
 * starts and titles, all taken from a UmdReader.
 */
public final class TextLayout {
    /** One SectionEntry per compressed block. */
    public ArrayList lines = new ArrayList();
    /** Length of the whole text in bytes. */
    public int totalLength;
    /** Byte offset in the whole text where each chapter starts. */
    public int[] pageOffsets;
    public ArrayList pageTexts = new ArrayList();
    private final UmdReader reader;
    private final BaseActivity activity;

    public TextLayout(String path, BaseActivity activity) {
        this.reader = new UmdReader(path);
        this.activity = activity;
    }

    /**
     * Parses the file and stores title, author and cover on the book row, which it returns.
     * Blocks have a fixed size, so the text size does not change the layout.
     */
    public final BookItem measure(int textSize) {
        BookItem book = this.reader.load(this.activity);
        this.lines = this.reader.sections;
        this.totalLength = this.reader.sequence;
        this.pageOffsets = this.reader.chapterOffsets;
        this.pageTexts = this.reader.chapterTitles;
        return book;
    }

    public final byte[] getBlock(int index) throws DataFormatException {
        return this.reader.readChapter(index);
    }
}
