/*
 * Lays out and draws an EPUB book one screen page at a time. openFile parses the chapter list into
 * items and loads a chapter. loadChapter turns that chapter's HTML into a flat list of paragraphs:
 * text, image or title. layoutForward and layoutBackward break those paragraphs into rows that fit
 * maxWidth. pageCursor marks where the shown page starts and nextCursor where the following page
 * starts. repaginate and repaginateBackward move one page, cross chapter boundaries, and set atEnd
 * or atStart. A place is saved as a chapter, paragraph and offset triple, and progress as a
 * fraction of the whole book.
 */
package com.jaltelio.QDReader.html;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.jaltelio.QDReader.html.parser.HtmlItem;
import com.jaltelio.QDReader.html.parser.HtmlParser;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.util.TextConverter;
import com.jaltelio.QDReader.util.TextLine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EpubPager extends BookPager {
    /**
     * Rows drawn by draw; after each forward layout this is replaced by the tempLines vector.
     */
    private Vector pageLines;
    /**
     * Output of layoutForward, which fills it from scratch on every call.
     */
    private Vector tempLines;
    /**
     * Index in items of the chapter whose paragraphs are loaded; only updated after loadChapter
     * succeeds.
     */
    private int currentIndex;
    private HtmlParser parser;
    /**
     * Chapter entries from the parser; stays null if openFile fails to parse the book.
     */
    public ArrayList items;
    /**
     * Scratch length, as computed by lengthOf, of the paragraph being laid out; both layout passes
     * overwrite it.
     */
    private int itemLength;
    LayoutCursor pageCursor; // 当前页的游标
    LayoutCursor nextCursor; // 下一页的游标
    private String charset;
    /**
     * Paragraphs of the current chapter only; loadChapter replaces the whole list.
     */
    private ArrayList paragraphs;
    /**
     * Remainder from the previous forward layout; getPageText strips this many leading characters
     * because the previous page's text already ended with them.
     */
    private String prevRemainder;
    private String remainder;

    /**
     * Returns null for an index at or past the end, which the layout loops treat as the end of the
     * chapter.
     */
    private TextLine getParagraph(int i){
        if (paragraphs.size() > i){
            return (TextLine)paragraphs.get(i);
        }
        return null;
    }
    
    /**
     * An image counts as one unit, so offset 1 means it is already placed. Null counts as 0, so an
     * empty chapter reads as fully consumed.
     */
    private static int lengthOf(TextLine p){
        return p == null ? 0 : (p.type == 1 ? 1 : p.text.length());
    }
    
    /**
     * Lays out one page starting at nextCursor without moving it. It returns the cursor just past
     * the page and leaves the rows in tempLines; callers copy both. The old remainder is saved
     * first so getPageText can strip it.
     */
    private LayoutCursor layoutForward(){
        prevRemainder = remainder;
        
        tempLines = new Vector();
        LayoutCursor lc = nextCursor.copy();
        TextLine p = getParagraph(lc.itemIndex);
        itemLength = lengthOf(p);
        String line = "";
        while (tempLines.size() < linesPerPage) {
            if (lc.itemIndex >= paragraphs.size()){
                break;
            }
            // The current paragraph is used up, so the cursor moves to the start of the next one.
            if (lc.charOffset >= this.itemLength) {
                lc.itemIndex++;
                p = getParagraph(lc.itemIndex);
                if (p == null) {
                    break;
                }
                lc.charOffset = 0;
                itemLength = lengthOf(p);
            }
            // An image takes countImageLines rows: the image paragraph, then blank fillers. Zero
            // rows (a failed decode) adds nothing, yet offset 1 still skips the image.
            if (p.type == 1) {
                int l = countImageLines(p.extra);
                // An image that does not fit below the lines already on the page starts the next page.
                if (tempLines.size() > 0 && tempLines.size() + l > linesPerPage){
                    break;
                }
                if (l > 0){
                    tempLines.add(p);
                }
                for (int i = 1; i < l; i++){
                    tempLines.add(new TextLine(0, "", ""));
                }
                lc.charOffset = 1;
            } else {
                // Text is split from the cursor offset; breakText returns how many characters fit
                // in maxWidth.
                line = p.text.substring(lc.charOffset);
                // An empty text paragraph still takes one blank row.
                if (line.length() == 0){
                    tempLines.add(p);
                }
                while (line.length() > 0) {
                    int i = textPaint.breakText(line, true, this.maxWidth, null);
                    TextLine t = new TextLine(p.type, line.substring(0, i), p.extra);
                    tempLines.add(t);
                    line = line.substring(i);
                    // The page can fill in mid-paragraph. The offset below then counts what was
                    // placed, e.g. 100 characters with 40 left over gives offset 60.
                    if (tempLines.size() >= linesPerPage){
                        break;
                    }
                }
                lc.charOffset = p.text.length() - line.length();
            }
        }
        // For example, a leftover of "他说，好的" gives the remainder "他说，"; with no such mark the
        // whole leftover is kept.
        remainder = line;
        // the leftover text is cut after its first full-width punctuation mark
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '，' || c == '。' || c == '：' || c == '？' || c == '！') {
                remainder = line.substring(0, i + 1);
                break;
            }
        }
        return lc;
    }

    /**
     * Decodes an image from the book at a power-of-two sample size, halving the width until it is
     * below width - marginX. E.g. width 1600 with a limit of 700 gives 800, then 400, so the
     * sample size is 4.
     */
    private Bitmap decodeBitmap(String src) {
        try {
            InputStream is = parser.openImage(src);
            if (is != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds only the size is read, and the bitmap is null. The
                // stream is opened again below because this pass has consumed it.
                Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
                is.close();
                int maxWidth = width - this.marginX;
                int h = 1;
                int w = options.outWidth;
                while (w >= maxWidth) {
                    h *= 2;
                    w /= 2;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = h;
                is = parser.openImage(src);
                bmp = BitmapFactory.decodeStream(is, null, opt);
                is.close();
                return bmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Rows an image needs: its decoded height divided by the row height, plus one. E.g. height 300
     * with textSize 20 and lineSpacing 1.5 gives 300 / 30 + 1 = 11. Any failure, including a null
     * bitmap, gives 0.
     */
    private int countImageLines(String src) {
        Bitmap bmp = null;
        try {
            bmp = decodeBitmap(src);
            int[] size = new int[] { bmp.getWidth(), bmp.getHeight() };
            int h = (int)(textSize * lineSpacing);
            return size[1] / h + 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (bmp != null){
                bmp.recycle();
                bmp = null;
            }
        }
    }

    /**
     * Walks backwards from pageCursor, laying out each paragraph's text before the offset and
     * putting it in front of what is already collected. It stops once the start of paragraph 0 is reached.
     */
    private LayoutCursor layoutBackward(){
        Vector backLines = new Vector();
        LayoutCursor lc = pageCursor.copy();
        String line = "";
        TextLine p = getParagraph(lc.itemIndex);
        itemLength = lengthOf(p);
        // Stops once a page's worth of rows is collected or the cursor reaches the start of the
        // chapter.
        while (backLines.size() < linesPerPage && (lc.itemIndex > 0 || lc.charOffset > 0)) {
            Vector tmpLines = new Vector();
            // The cursor moves to the end of the previous paragraph: offset 1 for an image, its
            // full length for text.
            if (lc.charOffset <= 0) {
                lc.itemIndex--;
                p = getParagraph(lc.itemIndex);
                if (p == null){
                    break;
                }
                itemLength = lengthOf(p);
                if (p.type == 1) {
                    lc.charOffset = 1;
                } else {
                    lc.charOffset = this.itemLength;
                }
            }
            // An image is taken whole and its offset set to 0, so the next pass steps to the
            // paragraph before it.
            if (p.type == 1) {
                int l = countImageLines(p.extra);
                if (l > 0){
                    tmpLines.add(p);
                }
                for (int i = 1; i < l; i++) {
                    tmpLines.add(new TextLine(0, "1", ""));
                }
                lc.charOffset = 0;
            } else {
                // The text before the offset is broken from the paragraph start, as forward layout
                // would, and the offset drops by each row until it reaches 0.
                line = p.text.substring(0, lc.charOffset);
                if (line.length() == 0){
                    tmpLines.add(p);
                }
                while (line.length() > 0) {
                    int i = textPaint.breakText(line, true, this.maxWidth, null);
                    TextLine t = new TextLine(p.type, line.substring(0, i), p.extra);
                    tmpLines.add(t);
                    line = line.substring(i);
                    lc.charOffset -= i;
                }
            }
            // This paragraph's rows go in front of the later paragraphs' rows, keeping reading
            // order.
            backLines.addAll(0, tmpLines);
        }
        // Extra rows at the top are dropped and their lengths added back to the offset. E.g. 13
        // rows for a 10-row page drops three 20-character rows, so the page starts at offset 60 of
        // that paragraph.
        while (backLines.size() > linesPerPage) {
            lc.charOffset += ((TextLine)backLines.get(0)).text.length();
            backLines.remove(0);
        }
        return lc;
    }

    /**
     * Both cursors start at paragraph 0, offset 0 of chapter 0.
     */
    public EpubPager(int width, int height, int horizontalMargin, int topMargin, int fontSize, BookItem book, TextReadActivity textRead){
        super(width, height, horizontalMargin, topMargin, fontSize, book, textRead);
        pageLines = new Vector();
        tempLines = new Vector();
        currentIndex = 0;
        itemLength = 0;
        pageCursor = new LayoutCursor(this, 0, 0);
        nextCursor = new LayoutCursor(this, 0, 0);
        charset = "GB2312";
        paragraphs = new ArrayList();
        prevRemainder = "";
        remainder = "";
    }

    @Override
    public final float getProgress(){
        if (items == null || items.size() == 0){
            return 0.0F;
        }
        int size = paragraphs.size();
        if (size <= 0){
            size = 1;
        }
        return (float) currentIndex / items.size() + 1.0F / items.size() * ((float) pageCursor.itemIndex / size);
    }

    @Override
    public final int getCurrentPage(){
        return currentIndex;
    }

    @Override
    public final int[] getPosition(){
        return new int[]{ currentIndex, pageCursor.itemIndex, pageCursor.charOffset };
    }

    @Override
    public final String getChapterName(){
        return null;
    }

    @Override
    public final String[] getChapterTitleArray(){
        String[] titles = new String[items.size()];
        for (int i = 0; i < items.size(); i++)
            titles[i] = ((HtmlItem)items.get(i)).title;
        return titles;
    }

    @Override
    public final String getPageText(){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pageLines.size(); i++){
            sb.append(((TextLine)pageLines.get(i)).text);
        }
        sb.append(remainder);
        return sb.substring(prevRemainder.length());
    }

    /**
     * Returns false, leaving every field unchanged, when the chapter cannot be read. On success it
     * replaces paragraphs and clears remainder.
     */
    private boolean loadChapter(int i){
        String content = "";
        HtmlItem item = (HtmlItem)items.get(i);
        try{
            content = parser.readChapter(item.path);
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }

        new TextConverter();
        
        ArrayList list = new ArrayList();
        Matcher m = Pattern.compile("<body[^>]*?>([\\s\\S]+)</body>").matcher(content);
        if (m.find()) {
            content = m.toMatchResult().group(1);
        }
        // E.g. <p>He <b>said</b></p><img src="a.jpg"/> becomes the text paragraph "    He said"
        // followed by an image paragraph for a.jpg. Inline tags are removed so their words stay in
        // the line, and all other tags become line breaks.
        content = content.replaceAll("<img[^>]*?src=['\"]?([^\\s'\"]*)[^>]*?>", "\n[[$1]]\n");
        content = content.replaceAll("<[/]?i(\\s[^>]*)?>|<[/]?em(\\s[^>]*)?>|" +
                "<[/]?span(\\s[^>]*)?>|<[/]?font(\\s[^>]*)?>|<[/]?pre(\\s[^>]*)?>|" +
                "<[/]?b(\\s[^>]*)?>|<[/]?strong(\\s[^>]*)?>|<[/]?a(\\s[^>]*)?>", "");
        content = content.replaceAll("<[^>]*?>", "\n");
        content = content.replaceAll("[\r\n]{2,}", "\n");
        // Blank lines are skipped. [[src]] becomes an image paragraph, ((a)(b)) a title paragraph
        // showing b with a kept in extra, and anything else indented text.
        for (String line : content.split("\n")){
            if (line.trim().length() == 0){
                continue;
            }
            TextLine p = new TextLine();
            if (line.trim().matches("\\[\\[([\\s\\S]+?)\\]\\]")){
                p.type = 1;
                p.extra = line.trim().replaceAll("\\[\\[([\\s\\S]+?)\\]\\]", "$1");
                p.text = "";
            } else if (line.trim().matches("\\(\\(([\\s\\S]+?)\\)\\(([\\s\\S]+?)\\)\\)")){
                p.type = 2;
                p.text = line.trim().replaceAll("\\(\\(([\\s\\S]+?)\\)\\(([\\s\\S]+?)\\)\\)", "$2");
                p.extra = line.trim().replaceAll("\\(\\(([\\s\\S]+?)\\)\\(([\\s\\S]+?)\\)\\)", "$1");
            } else {
                p.text = "    " + line.trim();
            }
            list.add(p);
        }
        
        paragraphs = list;
        remainder = "";
        return true;
    }
    
    @Override
    public final void goToPage(int i){
        if (loadChapter(i)){
            currentIndex = i;
            pageCursor.itemIndex = 0;
            nextCursor.itemIndex = 0;
            pageCursor.charOffset = 0;
            nextCursor.charOffset = 0;
            try {
                repaginate();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void goToPosition(int i, int j, int k){
        if (loadChapter(i)) {
            currentIndex = i;
            pageCursor.itemIndex = j;
            nextCursor.itemIndex = j;
            pageCursor.charOffset = k;
            nextCursor.charOffset = k;
            try {
                repaginate();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean repaginate(){
        itemLength = lengthOf(getParagraph(nextCursor.itemIndex));

        // When the last paragraph is used up and a later chapter exists, that chapter is loaded.
        // An empty chapter also passes, since paragraph 0 >= -1 and offset 0 >= 0.
        if (currentIndex < items.size() - 1 && nextCursor.itemIndex >= paragraphs.size() - 1 && nextCursor.charOffset >= itemLength) {
            int index = currentIndex + 1;
            if (index >= 0) {
                if (!loadChapter(index)) {
                    return false;
                }
                currentIndex = index;
                pageCursor.itemIndex = 0;
                nextCursor.itemIndex = 0;
                pageCursor.charOffset = 0;
                nextCursor.charOffset = 0;
            }
        }
        // At the end of the last chapter, atEnd is set and the shown rows stay as they are.
        if (currentIndex >= items.size() - 1 && nextCursor.itemIndex >= paragraphs.size() - 1 && nextCursor.charOffset >= lengthOf(getParagraph(nextCursor.itemIndex))) {
            atEnd = true;
        } else {
            atEnd = false;

            pageLines = new Vector();
            pageCursor.itemIndex = nextCursor.itemIndex;
            pageCursor.charOffset = nextCursor.charOffset;
            nextCursor = layoutForward().copy();
            pageLines = tempLines;
        }
        return true;
    }

    @Override
    public final void setProgress(float prog){
        // Inverse of getProgress: chapter index = progress * size (1.0 is kept on the last chapter),
        // and what is left over is the place inside that chapter.
        int index = Math.min((int)(items.size() * prog), items.size() - 1);
        // E.g. 10 chapters and 0.325 gives chapter 3, then 0.325 / 0.1 - 3 = 0.25, so paragraph 50
        // of 200. A value of 1.0 gives the last chapter at index paragraphs.size(), which
        // repaginate reports as atEnd.
        if (loadChapter(index)){
            currentIndex = index;
            prog = prog / (1.0F / items.size()) - index;
            pageCursor.itemIndex = (int)(paragraphs.size() * prog);
            nextCursor.itemIndex = pageCursor.itemIndex;
            pageCursor.charOffset = 0;
            nextCursor.charOffset = 0;
            try {
                repaginate();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void setPosition(int i, int j, int k) {
        currentIndex = i;
        pageCursor.itemIndex = j;
        nextCursor.itemIndex = j;
        pageCursor.charOffset = k;
        nextCursor.charOffset = k;
        remainder = "";
    }

    @Override
    public final void draw(Canvas canvas){
        // No rows yet: a page is laid out from nextCursor before drawing.
        if (pageLines.size() == 0) {
            nextCursor = layoutForward().copy();
            pageLines = tempLines;
        }
        if (pageLines.size() > 0) {
            if (pageBackground == null) {
                canvas.drawColor(backgroundColor);
            } else if (!pageBackground.isRecycled()) {
                canvas.drawBitmap(pageBackground, 0.0F, 0.0F, null);
            }
            int y = topMargin;
            for (Iterator iterator = pageLines.iterator(); iterator.hasNext();){
                TextLine p = (TextLine)iterator.next();
                // y is advanced before each row, so it is the row's baseline.
                y += textSize * lineSpacing;
                if (big5Flag){
                    // The conversion is written back into the stored row, so later draws and
                    // getPageText see the converted text.
                    p.text = TextConverter.convert(p.text);
                }
                if (p.type == 1) {
                    Bitmap bmp = null;
                    try {
                        bmp = decodeBitmap(p.extra);
                        int[] size = new int[]{ bmp.getWidth(), bmp.getHeight() };
                        // The image's top edge sits at the baseline minus textSize. The filler
                        // lines that follow keep text off it.
                        canvas.drawBitmap(bmp, null, new Rect(marginX, y - textSize, marginX + size[0], y - textSize + size[1]), null);
                    } catch (Exception e){
                        e.printStackTrace();
                    } finally {
                        if (bmp != null){
                            bmp.recycle();
                            bmp = null;
                        }
                    }
                } else if (p.type == 2) {
                    canvas.drawText(p.text, marginX, y, titlePaint);
                } else {
                    if (p.text != null){
                        canvas.drawText(p.text, marginX, y, textPaint);
                    }
                }
            }
        }
        drawOverlay(canvas);
    }

    @Override
    public final void openFile(String path){
        try {
            parser = new HtmlParser(path);
            this.items = parser.parseItems();
        } catch (Exception e){
            e.printStackTrace();
            return;
        }

        loadChapter(currentIndex);
        
        BookItem bookItem = activity.getDataAccess().getBook(path);
        if (bookItem != null){
            bookItem.rootPath = parser.rootPath;
            bookItem.bookId = parser.bookId;
            // When the cover file is absent, the parser's stream is copied to a new file in the
            // cache path named by the current time; on any failure coverPath is cleared.
            if (!(new File(bookItem.coverPath)).exists()){
                try {
                    bookItem.coverPath = activity.application.getAppHelper().getCachePath() + System.currentTimeMillis() + ".jpg";
                    InputStream in = parser.openStream();
                    if (in != null){
                        File file = new File(bookItem.coverPath);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            byte[] data = new byte[8192];
                            int count;
                            while ((count = in.read(data)) >= 0){
                                fos.write(data, 0, count);
                            }
                        } finally {
                            try {
                                in.close();
                            } finally {
                                if (fos != null){
                                    fos.close();
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    bookItem.coverPath = "";
                }
            }
            // The record is saved whether or not the cover was replaced.
            activity.getDataAccess().saveBook(bookItem);
        }
    }

    @Override
    public final boolean repaginateBackward(){
        itemLength = lengthOf((TextLine)getParagraph(pageCursor.itemIndex));
        
        // At the start of a chapter, the previous chapter is loaded and the cursor is put at the
        // end of its last paragraph.
        if (currentIndex >= 0 && pageCursor.itemIndex <= 0 && pageCursor.charOffset <= 0) {
            int index = currentIndex - 1;
            if (index >= 0) {
                if (!loadChapter(index)){
                    return false;
                }
                currentIndex = index;
                pageCursor.itemIndex = Math.max(paragraphs.size() - 1, 0);
                nextCursor.itemIndex = pageCursor.itemIndex;
                itemLength = lengthOf(((TextLine)getParagraph(pageCursor.itemIndex)));
                pageCursor.charOffset = itemLength;
                nextCursor.charOffset = pageCursor.charOffset;
            }
        }
        
        if (pageCursor.itemIndex <= 0 && pageCursor.charOffset <= 0 && currentIndex <= 0) {
            atStart = true;
        } else {
            atStart = false;
            pageLines = new Vector();
            pageCursor = layoutBackward().copy();
            nextCursor = pageCursor.copy();
            // Cleared so the new prevRemainder is empty and getPageText strips nothing from this
            // page.
            remainder = "";
            nextCursor = layoutForward().copy();
            pageLines = tempLines;
        }
        return true;
    }

    @Override
    public final String getPageLabel() {
        // A page with no lines, such as one in a chapter that yields no paragraphs, has no label.
        return pageLines.size() > 0 ? ((TextLine)pageLines.get(0)).text : "";
    }
}
