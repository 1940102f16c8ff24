/*
 * Robolectric tests of the reader's paging for UMD, EPUB and plain text books, each built as bytes
 * in memory and written to a file before it is opened. The UMD writer lays out little-endian
 * segments and blocks: metadata segments, a block of chapter byte offsets, a cover block, a titles
 * block, then the UTF-16LE text deflated in 32768-byte slices. The EPUB writer zips a container,
 * package, NCX table, two XHTML chapters and a cover entry. Each test opens its file through the
 * shared reader helpers, then checks page text, chapter titles, the stored book row and progress
 * as pages turn and jumps are made.
 */
package com.jaltelio.QDReader.html;

import static com.jaltelio.QDReader.ui.v3.ReaderTest.idle;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.openWithApp;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.page;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.startReader;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.writeFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    @Before
    public void freshStart() {
        // Every test begins with the shared reader helpers' reset, since this class opens books
        // only through those helpers.
        com.jaltelio.QDReader.ui.v3.ReaderTest.reset();
    }

    /**
     * umd() takes one chapter text per title here, so it must be given at least three chapters.
     */
    static final String[] UMD_TITLES = {"第一回", "第二回", "第三回"};

    /** Chapter c of the UMD book: 9000 characters (18000 bytes), paragraphs ending in U+2029. */
    static String umdChapter(int c) {
        StringBuilder sb = new StringBuilder();
        // Each paragraph is appended whole, then the text is cut to exactly 9000 characters, so
        // the last paragraph may lose its end. The first paragraph for c = 0 is "第1回正文，6。": the
        // prefix is 6 characters long when the length is appended.
        while (sb.length() < 9000) {
            sb.append("第").append(c + 1).append("回正文，").append(sb.length()).append("。\u2029");
        }
        return sb.substring(0, 9000);
    }

    // ---- UMD writer, laid out as umd/reader/UmdReader parses it (little-endian) ----

    static void le(ByteArrayOutputStream out, long v, int bytes) {
        // Low byte first: v = 0x3001 over 4 bytes writes 01 30 00 00.
        for (int i = 0; i < bytes; i++) {
            out.write((int) (v >> (8 * i)) & 0xFF);
        }
    }

    /**
     * A segment is '#', a 2-byte type, a flag byte and one length byte counting the 5 header
     * bytes. write(int) keeps only the low 8 bits, so data must stay under 251 bytes; the
     * 100-character description is 200 bytes, giving 205.
     */
    static void segment(ByteArrayOutputStream out, int type, int flag, byte[] data) {
        out.write('#');
        le(out, type, 2);
        out.write(flag);
        out.write(data.length + 5);
        out.write(data, 0, data.length);
    }

    /**
     * A block is '$', a 4-byte id and a 4-byte length that counts its 9 header bytes plus the
     * data.
     */
    static void block(ByteArrayOutputStream out, long id, byte[] data) {
        out.write('$');
        le(out, id, 4);
        le(out, data.length + 9, 4);
        out.write(data, 0, data.length);
    }

    static byte[] leInt(long v) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, v, 4);
        return out.toByteArray();
    }

    static byte[] utf16le(String s) throws Exception {
        return s.getBytes("UTF-16LE");
    }

    static byte[] umd(String description) throws Exception {
        return umd(description, umdChapter(0), umdChapter(1), umdChapter(2));
    }

    /**
     * With three 9000-character chapters the text is 54000 bytes and the offsets block holds 0,
     * 18000 and 36000.
     */
    static byte[] umd(String description, String... chapters) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        ByteArrayOutputStream offsets = new ByteArrayOutputStream();
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        for (int c = 0; c < UMD_TITLES.length; c++) {
            // The offset is taken before the chapter is appended, so it is the byte where that
            // chapter starts.
            le(offsets, text.size(), 4);
            byte[] t = utf16le(UMD_TITLES[c]);
            // Each title is stored as its byte length then its UTF-16LE bytes; "第一回" gives 6 then
            // six bytes.
            titles.write(t.length);
            titles.write(t);
            text.write(utf16le(chapters[c]));
        }
        byte[] all = text.toByteArray();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, 0xDE9A9B89L, 4);
        segment(out, 0x01, 0, new byte[] {1, 0, 1});
        segment(out, 0x02, 0, utf16le("测试书"));
        segment(out, 0x03, 0, utf16le("某作者"));
        segment(out, 0x05, 0, utf16le(description));
        // Total text length in bytes, which progress is measured against.
        segment(out, 0x0B, 0, leInt(all.length));
        // Flag 1 segments carry the id of the block that follows them.
        segment(out, 0x83, 1, leInt(0x3001));
        block(out, 0x3001, offsets.toByteArray());
        segment(out, 0x82, 1, new byte[] {0x10, 0x02, 0x30, 0, 0});
        // These five bytes become the cover; umdOpensAndPages checks the cover file is 5 bytes
        // long.
        block(out, 0x3002, new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        segment(out, 0x84, 1, leInt(0x3003));
        block(out, 0x3003, titles.toByteArray());
        // Each 32768-byte slice is deflated on its own into a block with its own id from 0x4000
        // up; 54000 bytes give ids 0x4000 and 0x4001.
        for (int start = 0, id = 0x4000; start < all.length; start += 32768, id++) {
            Deflater deflater = new Deflater();
            deflater.setInput(all, start, Math.min(32768, all.length - start));
            deflater.finish();
            byte[] buf = new byte[65536];
            int n = deflater.deflate(buf);
            byte[] z = new byte[n];
            System.arraycopy(buf, 0, z, 0, n);
            block(out, id, z);
        }
        return out.toByteArray();
    }

    /** B7: a UMD file opens with its title, author, cover and chapters; pages turn across blocks. */
    @Test
    public void umdOpensAndPages() throws Exception {
        StringBuilder longDescription = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            longDescription.append('简');
        }
        ActivityController<TextReadActivity> c = openWithApp(writeFile("book.umd", umd(longDescription.toString())));
        TextReadActivity a = c.get();
        BookPager pager = a.reader.bookPager;
        assertTrue(pager instanceof UmdPager);
        // The page begins with the first paragraph of chapter 1, without the title.
        assertTrue(page(a).startsWith("第1回正文，6。"));
        assertArrayEquals(UMD_TITLES, pager.getChapterTitleArray());
        BookItem row = a.getDataAccess().getBook(a.bookId);
        assertEquals("测试书", row.bookName);
        assertEquals("某作者", row.author);
        assertTrue(new File(row.coverPath).length() == 5);

        String first = page(a);
        // One page forward then back must give the same first page again.
        pager.repaginate();
        String second = page(a);
        assertNotEquals(first, second);
        pager.repaginateBackward();
        assertEquals(first, page(a));

        // progress counts bytes of the whole text: 54000 bytes in two 32 KB blocks; chapter 3 starts in block 1
        pager.setProgress(0.5f);
        // 0.5 of 54000 is byte 27000, inside chapter 2 (bytes 18000 to 35999), so the chapter
        // index is 1 and its name is "第二回".
        assertEquals(0.5f, pager.getProgress(), 0.05f);
        assertEquals(1, pager.getCurrentPage());
        assertEquals("第二回", pager.getChapterName());
        pager.setProgress(1.0f);
        // goToPage counts chapters from 0, so 2 opens the third chapter at its start.
        pager.goToPage(2);
        assertTrue(page(a).startsWith("第3回正文，6。"));

        c.pause().stop().destroy();
        // Reopening from the same intent resumes at the saved place in chapter 3.
        TextReadActivity again = startReader(a.getIntent()).get();
        assertTrue(page(again).startsWith("第3回正文，6。"));
    }

    /** A paragraph separator ends the first 32 KB block (16384 characters): reading goes on into the next block. */
    @Test
    public void umdReadsOnPastSeparatorEndingBlock() throws Exception {
        // 16383 characters plus the separator make 16384 characters, 32768 bytes, which fill the
        // first deflated block exactly, with the separator as its last character.
        String first = (umdChapter(0) + umdChapter(0)).substring(0, 16383) + "\u2029";
        TextReadActivity a = openWithApp(writeFile("edge.umd", umd("简", first, umdChapter(1), umdChapter(2)))).get();
        // At most 500 page turns, so the test fails instead of looping if reading stops at the
        // block end.
        for (int n = 0; n < 500 && !page(a).contains("第2回"); n++) {
            a.reader.bookPager.repaginate();
        }
        assertTrue(page(a).contains("第2回正文，6。"));
    }

    static byte[] epub() throws Exception {
        return epub(40);
    }

    /** Chapter 1 holds the given number of paragraphs, chapter 2 forty. */
    static byte[] epub(int firstChapterParagraphs) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            // The cover is found through the meta named cover, which names the manifest item cov
            // pointing at images/cover.jpg.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                    + "<metadata><meta name=\"cover\" content=\"cov\"/></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"text/c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"cov\" href=\"images/cover.jpg\" media-type=\"image/jpeg\"/>"
                    + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            // Chapter 2's NCX entry carries a #top fragment; its title must still match the spine
            // item.
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                    + "<navPoint id=\"n1\"><navLabel><text>第一章 起</text></navLabel><content src=\"text/c1.xhtml\"/></navPoint>"
                    + "<navPoint id=\"n2\"><navLabel><text>第二章 承</text></navLabel><content src=\"text/c2.xhtml#top\"/></navPoint>"
                    + "</navMap></ncx>");
            for (int c = 1; c <= 2; c++) {
                int paragraphs = c == 1 ? firstChapterParagraphs : 40;
                StringBuilder html = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head>"
                        + (paragraphs > 0 ? "<title>x</title>" : "") + "</head><body>");
                for (int i = 0; i < paragraphs; i++) {
                    // The bold tag is dropped from the page text, which reads "第1章段落0的内容。" behind
                    // four spaces of indent.
                    html.append("<p>第").append(c).append("章<b>段落</b>").append(i).append("的内容。</p>");
                }
                put(zip, "OEBPS/text/c" + c + ".xhtml", html.append("</body></html>").toString());
            }
            put(zip, "OEBPS/images/cover.jpg", "JPEGDATA");
        }
        return bytes.toByteArray();
    }

    static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /** B8: an EPUB opens with NCX titles in spine order and its cover; paging, progress and jumps agree. */
    @Test
    public void epubOpensAndPages() throws Exception {
        TextReadActivity a = openWithApp(writeFile("book.epub", epub())).get();
        BookPager pager = a.reader.bookPager;
        assertTrue(pager instanceof EpubPager);
        assertArrayEquals(new String[] {"第一章 起", "第二章 承"}, pager.getChapterTitleArray());
        assertTrue(page(a).startsWith("    第1章段落0的内容。"));
        BookItem row = a.getDataAccess().getBook(a.bookId);
        assertEquals("JPEGDATA", new String(java.nio.file.Files.readAllBytes(new File(row.coverPath).toPath()), "UTF-8"));

        String first = page(a);
        float p0 = pager.getProgress();
        pager.repaginate();
        assertTrue(pager.getProgress() > p0);
        assertTrue(pager.getProgress() < 0.5f);
        pager.repaginateBackward();
        assertEquals(first, page(a));
        // A second step back from the first page keeps the book on its first page.
        pager.repaginateBackward();
        assertTrue(pager.isFirstPage());

        // Both chapters hold 40 paragraphs, so 0.75 falls midway through chapter 2, near its
        // paragraph 20.
        pager.setProgress(0.75f);
        assertEquals(1, pager.getCurrentPage());
        assertEquals(0.75f, pager.getProgress(), 0.05f);
        assertTrue(page(a).contains("第2章段落20的内容。"));
        pager.goToPage(1);
        assertTrue(page(a).startsWith("    第2章段落0的内容。"));
    }

    /** Chapter 1 has no paragraphs (a cover page, say): paging back from chapter 2 stays on its first page, the book's first. */
    @Test
    public void epubPagesBackIntoEmptyChapter() throws Exception {
        TextReadActivity a = openWithApp(writeFile("cover.epub", epub(0))).get();
        BookPager pager = a.reader.bookPager;
        // Jump to chapter 2 first; paging back then meets the empty chapter 1.
        pager.goToPage(1);
        assertTrue(page(a).startsWith("    第2章段落0的内容。"));
        pager.repaginateBackward();
        assertTrue(pager.isFirstPage());
        assertTrue(page(a).startsWith("    第2章段落0的内容。"));
    }

    /** B5: line-spacing levels 0..10 give 1.0..3.0 (others the default); a font file that is gone leaves the system font. */
    @Test
    public void pageTypeSettings() throws Exception {
        assertEquals(1.0f, BookPager.lineHeightFor(0), 0.001f);
        assertEquals(3.0f, BookPager.lineHeightFor(10), 0.001f);
        assertEquals(1.6f, BookPager.lineHeightFor(11), 0.001f);
        File txt = com.jaltelio.QDReader.ui.v3.ReaderTest.writeTxt("font.txt");
        TextReadActivity first = openWithApp(txt).get();
        // Both settings are stored through the first reader and only read by the second one
        // started from the same intent.
        com.jaltelio.QDReader.DataAccess.SettingsStore.put(first.getDataAccess(), "SettingFont", "/nowhere/gone.ttf");
        com.jaltelio.QDReader.DataAccess.SettingsStore.put(first.getDataAccess(), "SettingLineHeight", "10");
        TextReadActivity a = startReader(first.getIntent()).get();
        assertTrue(page(a).startsWith("第1章 开始"));
        // Taller lines fit fewer characters on a page, so the second reader's page is shorter
        // while the missing font still lets the text show.
        assertTrue(page(a).length() < page(first).length());
    }

    /** B6: UTF-16LE and UTF-8 files are decoded; an empty file opens blank; a missing file says so. */
    @Test
    public void txtEncodingsAndBadFiles() throws Exception {
        byte[] text = "第1章 开始\n正文一行。\n".getBytes("UTF-16LE");
        // The text is prefixed with the UTF-16LE byte-order mark.
        byte[] withBom = new byte[text.length + 2];
        withBom[0] = (byte) 0xFF;
        withBom[1] = (byte) 0xFE;
        System.arraycopy(text, 0, withBom, 2, text.length);
        assertTrue(page(openWithApp(writeFile("le.txt", withBom)).get()).contains("正文一行。"));
        assertTrue(page(openWithApp(writeFile("u8.txt", "第1章 开始\n正文一行。\n".getBytes("UTF-8"))).get()).contains("正文一行。"));

        TextReadActivity empty = openWithApp(writeFile("empty.txt", new byte[0])).get();
        // An empty file gives a blank page, and the reader stays open.
        assertEquals("", page(empty));
        assertFalse(empty.isFinishing());

        File gone = writeFile("gone.txt", "x".getBytes("UTF-8"));
        // The book is opened once so it is recorded, then closed and its file deleted before the
        // same intent opens it again.
        ActivityController<TextReadActivity> c = openWithApp(gone);
        c.pause().stop().destroy();
        gone.delete();
        startReader(c.get().getIntent());
        // Idle lets the reader notice the missing file and show its toast.
        idle(200);
        assertEquals("电子书不存在", ShadowToast.getTextOfLatestToast());
    }
}
