/*
 * Robolectric tests of ChapterDatabase, the SQLite store kept per book and per user. One test
 * writes chapters, free and VIP content, volumes and a downloaded flag, reopens the store and
 * reads them back. The other builds a schema-v1 file at the old path and checks that it is moved
 * under the user's folder and upgraded. Stores are closed before and after each test so no cached
 * instance carries over.
 */
package com.jaltelio.QDReader.DataAccess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.GroupInfo;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterDatabaseTest {

    /**
     * Runs both before and after each test: getInstance hands back cached open stores, so a store
     * left open would be reused by the next test instead of reopened from its file.
     */
    @Before
    @After
    public void closeStores() {
        com.jaltelio.QDReader.OnlineBooks.closeStores();
    }

    /**
     * Price follows the vip flag (vip 1 gives 12, vip 0 gives 0), and the update time is 1000 × id
     * (id 12 gives 12000).
     */
    private static ChapterInfo chapter(int id, String name, int vip, String volume) {
        ChapterInfo c = new ChapterInfo();
        c.chapterId = id;
        c.chapterName = name;
        c.vip = vip;
        c.price = vip * 12;
        c.updateTime = 1000L * id;
        c.wordsCount = 3000;
        c.volumeCode = volume;
        return c;
    }

    /** E2: the per-book store of a user: chapters, free and VIP content, volumes; kept on reopen. */
    @Test
    public void storeKeepsChaptersContentAndVolumesPerUser() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Book 1001 of user 77; the file is made at bookDir/77/1001.qd, the user's folder first,
        // then the book id.
        ChapterDatabase db = ChapterDatabase.getInstance(app, 1001, 77L);
        assertSame(db, ChapterDatabase.getInstance(app, 1001, 77L));
        assertTrue(new File(app.getAppHelper().getBookDir() + "77/1001.qd").exists());

        // Saved out of id order with the VIP chapter first, so the read-back order is not just
        // insertion order.
        db.saveChapters(new ArrayList<ChapterInfo>(Arrays.asList(chapter(12, "第三章", 1, "2"),
                chapter(10, "第一章", 0, "1"), chapter(11, "第二章", 0, "1"))));
        GroupInfo volume = new GroupInfo();
        volume.volumeCode = "1";
        volume.volumeName = "第一卷";
        db.saveVolumes(new ArrayList<GroupInfo>(Arrays.asList(volume)));
        db.saveChapterContent(10, "<div>第一章</div>正文");
        db.saveVipChapterContent(12, new byte[] {1, 2, 3});
        db.setChapterDownloaded(10, 1);

        // closeAll drops the cached instance, so the next getInstance opens the file anew and the
        // reads below come from disk.
        ChapterDatabase.closeAll();
        ChapterDatabase again = ChapterDatabase.getInstance(app, 1001, 77L);
        assertNotSame(db, again);
        ArrayList<ChapterInfo> list = again.getAllChapters();
        assertEquals(3, list.size());
        // free chapters first, then VIP
        assertEquals(10, list.get(0).chapterId);
        assertEquals(12, list.get(2).chapterId);
        // Only chapter 10 was marked downloaded; the flag outlives the reopen while chapter 11
        // stays 0.
        assertEquals(1, list.get(0).downloaded);
        assertEquals(0, list.get(1).downloaded);
        assertEquals(1, list.get(2).vip);
        // 12 comes from vip 1 × 12 in the chapter helper.
        assertEquals(12, list.get(2).price);
        assertEquals("2", again.getChapter(12).volumeCode);
        assertEquals("<div>第一章</div>正文", again.getChapterContent(10));
        assertArrayEquals(new byte[] {1, 2, 3}, again.getVipChapterContent(12));
        assertEquals("第一卷", ((GroupInfo) again.getAllVolumes().get(0)).volumeName);
        assertEquals(3, again.getChapterMap().size());

        // another user's copy of the same book is a separate store
        assertTrue(ChapterDatabase.getInstance(app, 1001, 78L).getAllChapters().isEmpty());
    }

    /** An old store at <bookDir>/<bookId>.qd (schema v1) is moved to the user's folder and upgraded. */
    @Test
    public void oldStoreIsMovedAndUpgraded() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        File old = new File(app.getAppHelper().getBookDir() + "2002.qd");
        // A version-1 file at the old place bookDir/2002.qd, with no volume column in chapter and
        // no volume table.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(old, null);
        v1.execSQL("create table chapter (ChapterId integer primary key, ChapterName text, IsVip integer, IsDownloaded integer, Price integer, UpdateTime integer, WordsCount integer)");
        v1.execSQL("create table chaptercontent (ChapterId integer primary key, Content text)");
        v1.execSQL("create table vipchaptercontent (ChapterId integer primary key, Content BLOB, UserId integer)");
        v1.execSQL("insert into chapter values (5, '旧章', 0, 1, 0, 0, 100)");
        v1.execSQL("insert into chaptercontent values (5, '旧文')");
        v1.setVersion(1);
        v1.close();

        // Opening book 2002 for user 9 finds the old file, moves it to bookDir/9/2002.qd and keeps
        // its rows.
        ChapterDatabase db = ChapterDatabase.getInstance(app, 2002, 9L);
        assertFalse(old.exists());
        assertEquals("旧文", db.getChapterContent(5));
        assertEquals("旧章", db.getChapter(5).chapterName);
        assertNull(db.getChapter(6));
        assertNull(db.getChapterContent(6));

        // the added column and table work
        ChapterInfo c = chapter(6, "新章", 0, "v2");
        // Storing volumeCode v2 needs the column the upgrade added, and saving a volume needs the
        // added table.
        db.replaceChapter(c);
        assertEquals("v2", db.getChapter(6).volumeCode);
        GroupInfo volume = new GroupInfo();
        volume.volumeCode = "v2";
        volume.volumeName = "卷二";
        db.saveVolumes(new ArrayList<GroupInfo>(Arrays.asList(volume)));
        assertEquals(1, db.getAllVolumes().size());

        // Closes and uncaches the store so its file can be opened directly to read the schema
        // version.
        ChapterDatabase.removeInstance(2002, 9L);
        SQLiteDatabase check = SQLiteDatabase.openDatabase(app.getAppHelper().getBookDir() + "9/2002.qd", null, 0);
        // Version 4 shows the v1 file was upgraded all the way, not just copied.
        assertEquals(4, check.getVersion());
        check.close();
    }
}
