/*
 * Keeps the app's bookshelf rows and book files in step with local storage and the remote service.
 * Local files (txt, umd, epub, chm) and bundled asset books become rows in SettingsStore2, and for
 * "qd" books the book info, chapter list and volumes are fetched through BookDownloader into a
 * ChapterDatabase kept per book and user. The public network entry points first ask the downloader
 * for the user id and map 0 and -1 to error codes before any request; cacheBookChapters instead
 * rejects every negative id. Rows seeded for user 0 are reassigned on sign-in by
 * moveLocalBookFiles, which shares the class lock with updateChapterPosition.
 */
package com.jaltelio.QDReader.model;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.DataAccess.OperationType;
import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.DataAccess.UpdateOperation;
import com.jaltelio.QDReader.network.BookDownloader;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.ResultListener;
import com.jaltelio.QDReader.util.AssetFileCopier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so every call works on the SettingsStore2 and application
 * passed in; the two synchronized methods lock on the class object.
 */
public final class BookCacheHelper {
    // Synchronized with moveLocalBookFiles, which a sign-in runs meanwhile: the conversion reads
    // the book's chapter store and writes its row, the move rewrites the rows and renames the
    // stores, and interleaved each would undo the other.
    public static synchronized void updateChapterPosition(BookItem book, SettingsStore2 settingsDB) {
        // Runs once per book: cacheState is then set to 1, so chapterIndex is converted only
        // once. Only "qd" books with cacheState 0 or below qualify.
        if (book != null && book.cacheState <= 0 && book.bookType.equalsIgnoreCase("qd")) {
            // The owner as stored now: a sign-in may have moved the book since it was read.
            book.userId = settingsDB.getBook(book.localId).userId;
            ArrayList<ChapterInfo> chapterList = ChapterDatabase.getInstance(settingsDB.application, book.bookId, book.userId).getAllChapters();
            // Before conversion chapterIndex is an index into the chapter list, and afterwards
            // it is a chapterId. For example, index 2 over chapters [101, 105, 110] becomes 110.
            // An out-of-range index falls back to the first chapter. An empty list leaves the
            // value unchanged, but the book is still marked as converted.
            if (book.chapterIndex < chapterList.size()) {
                book.chapterIndex = chapterList.get(book.chapterIndex).chapterId;
            } else if (chapterList.size() > 0) {
                book.chapterIndex = chapterList.get(0).chapterId;
            }
            book.cacheState = 1;
            // The converted chapterIndex and cacheState = 1 are written in one update, so a
            // failure before this line leaves the row unconverted and the next call converts it
            // from scratch.
            settingsDB.updateBook(book);
        }
    }

    /**
     * Returns 0 on success, -1 when the user id is 0, -3 when the stored row's owner differs from
     * the user, and -2 for a negative user id, a rejected state, a null chapter or volume list, or
     * a JSON error. With isOverwrite every fetched chapter is rewritten, keeping the stored path
     * and downloaded flag; without it only chapters not yet stored are inserted.
     */
    public static int cacheBookChapters(int bookId, BaseApplication application, SettingsStore2 settingsDB, boolean isOverwrite) {
        BookDownloader downloader = new BookDownloader(application, bookId);
        long userId = downloader.getUserId();
        if (userId == 0) {
            return -1;
        }
        if (userId < 0) {
            return -2;
        }
        // The latest chapter id known locally, handed to isStateValid; it stays 0 when
        // overwriting, when no row exists, or when the row's downloadState is nonzero.
        int lastID = 0;
        BookItem item = settingsDB.getBook(bookId, userId);
        if (!isOverwrite && item != null) {
            // A row with no owner (0 or below) is claimed by the current user before the ownership
            // test, so such a row never yields -3.
            if (item.userId <= 0) {
                item.userId = userId;
                settingsDB.updateBook(item);
            }
            lastID = item.latestChapterId;
            if (item.userId != userId) {
                return -3;
            }
            if (item.downloadState != 0) {
                lastID = 0;
            }
        }
        ChapterDatabase cd = ChapterDatabase.getInstance(application, bookId, userId);
        HashMap<Integer, ChapterInfo> chapterMap = new HashMap();
        if (!downloader.isStateValid(lastID)) {
            return -2;
        }
        try {
            BookItem newBook = downloader.fetchBookInfo();
            newBook.userId = userId;
            // Only a missing row is inserted here; an existing row gets newBook's fields copied
            // onto it further down instead.
            if (item == null) {
                settingsDB.insertBook(newBook);
            }
            ChapterInfo[] chapterList = downloader.fetchChapterList();
            if (chapterList == null) {
                return -2;
            }
            // The empty map above is replaced. Only the stored chapters are compared below.
            // Read after the list is fetched: a chapter the reader downloaded meanwhile keeps its flag.
            chapterMap = cd.getChapterMap();
            ArrayList<ChapterInfo> chaptersToSave = new ArrayList();
            // Example: stored chapters {101, 105}, fetched [101, 105, 110]. Without overwrite only
            // 110 is saved; with overwrite all three are saved, 101 and 105 carrying their stored
            // contentPath and downloaded flag.
            for (ChapterInfo chapterInfo : chapterList) {
                if (isOverwrite) {
                    if (chapterMap.containsKey(chapterInfo.chapterId)) {
                        chapterInfo.contentPath = ((ChapterInfo) chapterMap.get(chapterInfo.chapterId)).contentPath;
                        chapterInfo.downloaded = ((ChapterInfo) chapterMap.get(chapterInfo.chapterId)).downloaded;
                    }
                    chaptersToSave.add(chapterInfo);
                } else if (!chapterMap.containsKey(chapterInfo.chapterId)) {
                    chaptersToSave.add(chapterInfo);
                }
            }
            if (chaptersToSave.size() > 0) {
                cd.saveChapters(chaptersToSave);
            }
            ArrayList volumeList = downloader.fetchVolumes();
            if (volumeList == null) {
                return -2;
            }
            if (volumeList.size() > 0) {
                cd.saveVolumes(volumeList);
            }
            String coverPath = settingsDB.application.getAppHelper().getCoverDir() + bookId + ".jpg";
            File coverFile = new File(coverPath);
            // Read again after the possible insert above, so a row created in this call is the one
            // updated here.
            BookItem existingItem = settingsDB.getBook(bookId, userId);
            // The cover path is set when the image is already on disk or the downloader reports a
            // cover; otherwise the stored path is kept.
            if (coverFile.exists() || downloader.hasCover()) {
                existingItem.coverPath = coverPath;
            }
            existingItem.downloadState = 0;
            // With its catalogue stored the book can be opened; rows synced from the cloud shelf
            // (Status -1) become ordinary shelf books.
            existingItem.status = 0;
            existingItem.lastModified = System.currentTimeMillis();
            existingItem.bookStatus = newBook.bookStatus;
            existingItem.lastChapterId = newBook.lastChapterId;
            existingItem.chapterCount = newBook.chapterCount;
            existingItem.lastChapterName = newBook.lastChapterName;
            existingItem.lastVipChapterId = newBook.lastVipChapterId;
            existingItem.lastVipChapterName = newBook.lastVipChapterName;
            existingItem.lastVipChapterTime = newBook.lastVipChapterTime;
            // latestChapterId is the larger of the free and VIP last chapter ids, e.g. 500 and 480
            // give 500; on a tie the VIP id is taken, which is the same number.
            if (newBook.lastChapterId > newBook.lastVipChapterId) {
                existingItem.latestChapterId = newBook.lastChapterId;
            } else {
                existingItem.latestChapterId = newBook.lastVipChapterId;
            }
            existingItem.lastChapterTime = newBook.lastChapterTime;
            existingItem.vipChapterCount = newBook.vipChapterCount;
            existingItem.wordsCount = newBook.wordsCount;
            settingsDB.updateBook(existingItem);
            // The ids are joined with commas, e.g. [3, 7, 9] gives "3,7,9" once the trailing comma
            // is cut off; a null or empty list returns before the join, so substring never runs on
            // an empty buffer.
            int[] idList = downloader.fetchChapterIds();
            StringBuffer sb = new StringBuffer();
            if (idList == null || idList.length <= 0) {
                return 0;
            }
            for (int i : idList) {
                sb.append(i + ",");
            }
            settingsDB.saveDownloadedChapters(bookId, sb.toString().substring(0, sb.length() - 1), userId);
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * Only 0 and -1 are mapped to errors here; any other negative id goes through to the query.
     * The downloader is built with book 0 because the book id is passed to the query itself.
     */
    public static int getDownloadState(BaseApplication application, int bookId) {
        BookDownloader downloader = new BookDownloader(application, 0);
        long userId = downloader.getUserId();
        if (userId == 0) {
            return -1;
        }
        if (userId == -1) {
            return -2;
        }
        return downloader.queryDownloadState(bookId);
    }

    /**
     * Same sign-in mapping as getDownloadState; the result of the chapter query is returned
     * unchanged.
     */
    public static int getChapterState(BaseApplication application, int bookId, int chapterId, int chapterVerId) {
        BookDownloader downloader = new BookDownloader(application, 0);
        long userId = downloader.getUserId();
        if (userId == 0) {
            return -1;
        }
        if (userId == -1) {
            return -2;
        }
        return downloader.queryChapterState(bookId, chapterId, chapterVerId);
    }

    /**
     * Uses its own codes, -202 for user id 0 and -201 for -1, not the -1/-2 of the other entry
     * points.
     */
    public static int shareBookSettings(BaseApplication application, int qdBookId, String sharedBookName) {
        BookDownloader downloader = new BookDownloader(application, 0);
        long userId = downloader.getUserId();
        if (userId == 0) {
            return -202;
        }
        if (userId == -1) {
            return -201;
        }
        // Both share flags are stored as strings, default "0" when unset, and are parsed to int
        // before being sent with the book.
        int sharedToShone = Integer.valueOf(SettingsStore.getSetting(application.getDataAccess(), "SettingSinaShare", "0")).intValue();
        int sharedToTencent = Integer.valueOf(SettingsStore.getSetting(application.getDataAccess(), "SettingTencentShare", "0")).intValue();
        return downloader.saveShareSettings(qdBookId, sharedBookName, sharedToShone, sharedToTencent);
    }

    /**
     * The type is picked from the path's extension, ignoring case; any path that is not .umd,
     * .epub or .chm is stored as "txt". A path already on the shelf is not inserted again, and the
     * existing row is returned.
     */
    public static BookItem addLocalBook(String bookPath, int categoryId, SettingsStore2 settingsDB) {
        int type = 2;
        if (bookPath.toLowerCase().endsWith(".umd")) {
            type = 3;
        }
        if (bookPath.toLowerCase().endsWith(".epub")) {
            type = 4;
        }
        if (bookPath.toLowerCase().endsWith(".chm")) {
            type = 5;
        }
        if (type == 2) {
            if (!settingsDB.bookExists(bookPath)) {
                BookItem item = new BookItem();
                // The name is the text after the last slash, e.g. "/sdcard/a/b.txt" gives "b.txt";
                // with no slash lastIndexOf returns -1 and the whole path is used.
                item.bookName = bookPath.substring(bookPath.lastIndexOf("/") + 1);
                item.coverPath = "";
                item.filePath = bookPath;
                // Only txt rows record the real file size; the other types store 0.
                item.fileSize = new File(item.filePath).length();
                item.chapterIndex = 0;
                item.volumeCount = 0;
                item.cacheState = 0;
                item.bookType = "txt";
                item.categoryId = categoryId;
                item.lastModified = System.currentTimeMillis();
                item.author = "";
                settingsDB.insertBook(item);
            }
        } else if (type == 3) {
            if (!settingsDB.bookExists(bookPath)) {
                BookItem item2 = new BookItem();
                item2.bookName = bookPath.substring(bookPath.lastIndexOf("/") + 1);
                item2.coverPath = "";
                item2.filePath = bookPath;
                item2.fileSize = 0;
                item2.chapterIndex = 0;
                item2.volumeCount = 0;
                item2.categoryId = categoryId;
                item2.bookType = "umd";
                item2.author = "";
                item2.lastModified = System.currentTimeMillis();
                settingsDB.insertBook(item2);
            }
        } else if (type == 4) {
            if (!settingsDB.bookExists(bookPath)) {
                BookItem item3 = new BookItem();
                item3.bookName = bookPath.substring(bookPath.lastIndexOf("/") + 1);
                item3.coverPath = "";
                item3.filePath = bookPath;
                item3.fileSize = 0;
                item3.chapterIndex = 0;
                item3.volumeCount = 0;
                item3.cacheState = 0;
                item3.categoryId = categoryId;
                item3.bookType = "epub";
                item3.author = "";
                item3.lastModified = System.currentTimeMillis();
                settingsDB.insertBook(item3);
            }
        } else if (type == 5 && !settingsDB.bookExists(bookPath)) {
            BookItem item4 = new BookItem();
            item4.bookName = bookPath.substring(bookPath.lastIndexOf("/") + 1);
            item4.coverPath = "";
            item4.filePath = bookPath;
            item4.fileSize = 0;
            item4.chapterIndex = 0;
            item4.volumeCount = 0;
            item4.categoryId = categoryId;
            item4.bookType = "chm";
            item4.author = "";
            item4.lastModified = System.currentTimeMillis();
            settingsDB.insertBook(item4);
        }
        // Looked up by path, so the caller gets the new row or the one that already existed.
        return settingsDB.getBook(bookPath);
    }

    /**
     * Every "qd" row is given the new userId in one batch, then the files in the book directory's
     * "0/" folder are moved into the user's folder. If the batch throws, the exception is printed
     * and the file move still runs.
     */
    public static synchronized void moveLocalBookFiles(long userId, SettingsStore2 settingsDB) {
        Uri uri = Uri.parse(settingsDB.application.getContentUriBase() + "book");
        ArrayList<BookItem> list = settingsDB.queryBooks("Type='qd'", 0);
        ArrayList<UpdateOperation> operations = new ArrayList();
        try {
            for (BookItem item : list) {
                item.userId = userId;
                operations.add(new UpdateOperation(uri, OperationType.Update, item.toContentValues(), "bookid = " + item.localId));
            }
            settingsDB.applyOperations(operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null list throws inside the try above and is caught; this check then skips the move.
        if (list != null && list.size() > 0) {
            // Open chapter stores are closed before their files are renamed, and later getInstance
            // calls reopen them under the new user id.
            ChapterDatabase.closeAll();
            File fromDir = new File(settingsDB.application.getAppHelper().getBookDir() + "0/");
            File[] fileList = fromDir.listFiles();
            // renameTo needs the user's folder to exist; on a first login it does not yet.
            new File(settingsDB.application.getAppHelper().getBookDir() + userId + "/").mkdirs();
            if (fileList != null) {
                for (File file : fileList) {
                    file.renameTo(new File(settingsDB.application.getAppHelper().getBookDir() + userId + "/" + file.getName()));
                }
            }
        }
    }

    /**
     * Runs once, guarded by the "InitMutilLocalBook" setting. Each asset in "books/" ending in txt
     * names a book by its numeric id; the matching .qd and .jpg are copied out and the txt is
     * parsed as JSON metadata for a new "qd" row in category 1.
     */
    public static void initLocalBooks(Context context, SettingsStore2 settingsDB) {
        SettingItem settingItem = settingsDB.getItem("InitMutilLocalBook");
        if (settingItem == null || !settingItem.value.equalsIgnoreCase("1")) {
            // An empty array means a failed listing gives no iterations, and the setting is still
            // written as done.
            String[] nameList = new String[0];
            try {
                nameList = context.getResources().getAssets().list("books");
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < nameList.length; i++) {
                String name = nameList[i];
                if (name.toLowerCase().endsWith("txt")) {
                    // The id is the part before the first dot, e.g. "1234.txt" gives 1234; the
                    // match has no dot, so "abctxt" also passes the test. A non-numeric prefix
                    // throws NumberFormatException out of the method before the setting is
                    // written.
                    int bookId = Integer.valueOf(name.substring(0, name.indexOf("."))).intValue();
                    AssetFileCopier.copyAsset(context, "books/" + bookId + ".qd", new File(settingsDB.application.getAppHelper().getBookDir() + bookId + ".qd"));
                    AssetFileCopier.copyAsset(context, "books/" + bookId + ".jpg", new File(settingsDB.application.getAppHelper().getCoverDir() + bookId + ".jpg"));
                    String text = new String(AssetFileCopier.readAsset(context, "books/" + bookId + ".txt"));
                    try {
                        JSONObject json = new JSONObject(text);
                        BookItem item = new BookItem();
                        item.bookId = json.getInt("BookId");
                        item.bookName = json.optString("BookName");
                        item.categoryId = 1;
                        item.filePath = settingsDB.application.getAppHelper().getBookDir() + item.bookId + ".qd";
                        item.bookType = "qd";
                        item.lastModified = System.currentTimeMillis();
                        item.author = json.optString("Author");
                        item.bookStatus = json.optString("BookStatus");
                        // User 0 marks the book as not yet owned; moveLocalBookFiles reassigns
                        // every "qd" row when a user signs in.
                        item.userId = 0;
                        if (new File(settingsDB.application.getAppHelper().getCoverDir() + item.bookId + ".jpg").exists()) {
                            item.coverPath = settingsDB.application.getAppHelper().getCoverDir() + item.bookId + ".jpg";
                        }
                        item.downloadState = 0;
                        item.lastModified = System.currentTimeMillis();
                        settingsDB.insertBook(item);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Written even when some books failed, so they are not retried.
            settingsDB.putSetting("InitMutilLocalBook", "1");
        }
    }

    /**
     * For "qd" books the five auto-sync timestamps (suffixes -1 to 3) are reset to "0", the cached
     * chapter store is dropped, and the book file is deleted from the shared and the per-user
     * folder along with the cover. Every type then has its row deleted by localId.
     */
    public static void deleteBookFiles(BookItem book, SettingsStore2 settingsDB) {
        // "qd" is matched here with case, while the txt branch and updateChapterPosition ignore
        // case.
        if (book.bookType.equals("qd")) {
            SettingsStore.setSetting(settingsDB, "SettingAutoSyncBookCaseLastTime-1", "0");
            SettingsStore.setSetting(settingsDB, "SettingAutoSyncBookCaseLastTime0", "0");
            SettingsStore.setSetting(settingsDB, "SettingAutoSyncBookCaseLastTime1", "0");
            SettingsStore.setSetting(settingsDB, "SettingAutoSyncBookCaseLastTime2", "0");
            SettingsStore.setSetting(settingsDB, "SettingAutoSyncBookCaseLastTime3", "0");
            ChapterDatabase.removeInstance(book.bookId, book.userId);
            String fileName = settingsDB.application.getAppHelper().getBookDir() + book.bookId + ".qd";
            File f = new File(fileName);
            if (f.exists()) {
                f.delete();
            }
            String userFileName = settingsDB.application.getAppHelper().getBookDir() + book.userId + "/" + book.bookId + ".qd";
            File userFile = new File(userFileName);
            if (userFile.exists()) {
                userFile.delete();
            }
            String coverPath = settingsDB.application.getAppHelper().getCoverDir() + book.bookId + ".jpg";
            File coverFile = new File(coverPath);
            if (coverFile.exists()) {
                coverFile.delete();
            }
        } else if (book.bookType.equalsIgnoreCase("txt")) {
            // Only txt books have this extra delete; umd, epub and chm lose just their row.
            settingsDB.deleteTxtBook(book.localId);
        }
        settingsDB.deleteBook(book.localId);
    }

    /**
     * Fetches pages from 1 upward; each entry becomes a row with Status -1 saved through
     * saveBookCase. Returns true once a page holds other than 1000 entries, and false when a fetch
     * returns null or an entry lacks a required field; pages saved before that stay saved.
     */
    private static boolean syncBookCaseList(BaseApplication application, int categoryId, long userId, SettingsStore2 settingsDB, long lastUpdateTime) {
        BookDownloader downloader = new BookDownloader(application, 0);
        int pageIndex = 1;
        while (true) {
            ArrayList<ContentValues> list = new ArrayList();
            String message = "开始同步书架" + categoryId + ",时间是:" + lastUpdateTime;
            JSONArray array = downloader.fetchBookCaseList(categoryId, pageIndex, lastUpdateTime);
            if (array != null) {
                message = "同步书架" + categoryId + ":" + array.length();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject data = array.getJSONObject(i);
                        int qdBookId = data.getInt("BookId");
                        String bookName = data.getString("BookName");
                        String author = data.getString("AuthorName");
                        int lastChapterID = data.getInt("LastUpdateChapterID");
                        String lastChapterName = data.getString("LastUpdateChapterName");
                        long lastChapterTime = data.getLong("LastChapterUpdateTime");
                        int lastVipID = data.getInt("LastVipUpdateChapterId");
                        String lastVipName = data.getString("LastVipUpdateChapterName");
                        long lastVipTime = data.getLong("LastVipChapterUpdateTime");
                        // A FavoriteGroup in the entry overrides the requested category for that
                        // row.
                        int dbCategoryId = categoryId;
                        if (data.has("FavoriteGroup")) {
                            dbCategoryId = data.getInt("FavoriteGroup");
                        }
                        ContentValues values = new ContentValues();
                        values.put("Author", author);
                        values.put("BookName", bookName);
                        values.put("QDUserId", Long.valueOf(userId));
                        values.put("QDBookId", Integer.valueOf(qdBookId));
                        values.put("CategoryId", Integer.valueOf(dbCategoryId));
                        values.put("Type", "qd");
                        values.put("Status", Integer.valueOf(-1));
                        values.put("Position3", Integer.valueOf(1));
                        values.put("LocalLastChapterId", Integer.valueOf(lastChapterID));
                        values.put("LocalLastChapterName", lastChapterName);
                        values.put("LocalLastChapterTime", Long.valueOf(lastChapterTime));
                        values.put("LocalLastVipChapterId", Integer.valueOf(lastVipID));
                        values.put("LocalLastVipChapterName", lastVipName);
                        values.put("LocalLastVipChapterTime", Long.valueOf(lastVipTime));
                        // Same file location that initLocalBooks and deleteBookFiles use for a
                        // book's .qd file.
                        values.put("FilePath", application.getAppHelper().getBookDir() + qdBookId + ".qd");
                        list.add(values);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                // The list always has one row per array entry, since any entry that fails returns
                // before this save.
                settingsDB.saveBookCase(list, userId);
                // a full page of 1000 entries means the next page may hold more
                if (list.size() != 1000) {
                    return true;
                }
                pageIndex++;
            } else {
                return false;
            }
        }
    }

    /**
     * Reports 10 before the sign-in check, so on -1 or -2 the listener sees 10 and never 100. A
     * nonzero Result for the shelf names skips only the name save; the list sync runs anyway, and
     * 100 is reported whether it returns 0 or -2.
     */
    public static int fetchBookCaseNames(int categoryId, BaseApplication application, ResultListener resultListener, SettingsStore2 settingsDB, long lastUpdateTime) {
        BookDownloader downloader = new BookDownloader(application, 0);
        long userId = downloader.getUserId();
        resultListener.onResult(10);
        if (userId == 0) {
            return -1;
        }
        if (userId == -1) {
            return -2;
        }
        JSONObject nameObj = downloader.fetchCaseNameJson();
        JSONArray nameList = new JSONArray();
        if (nameObj.optInt("Result") == 0) {
            // Names are joined with commas, e.g. ["A", "B", "C"] gives "A,B,C"; an empty list
            // saves nothing and keeps the stored names.
            for (int i = 0; i < nameObj.optJSONArray("Data").length(); i++) {
                nameList.put(nameObj.optJSONArray("Data").optJSONObject(i).optString("CaseName"));
            }
            StringBuilder nameString = new StringBuilder();
            try {
                if (nameList.length() > 0) {
                    for (int i2 = 0; i2 < nameList.length(); i2++) {
                        if (i2 < nameList.length() - 1) {
                            nameString.append(nameList.get(i2) + ",");
                        } else {
                            nameString.append(nameList.get(i2));
                        }
                    }
                    settingsDB.saveBookCaseNames(userId, nameString.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (syncBookCaseList(application, categoryId, userId, settingsDB, lastUpdateTime)) {
            resultListener.onResult(100);
            return 0;
        }
        resultListener.onResult(100);
        return -2;
    }
}
