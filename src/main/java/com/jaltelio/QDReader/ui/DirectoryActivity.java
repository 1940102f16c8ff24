/*
 * Shows a book's table of contents and, for some books, its bookmarks, in one list that switches
 * between two tabs. onCreate reads the book from the launch intent and picks a mode: a positive
 * QDBookId loads chapters from ChapterDatabase with a saved ascending or descending order, while
 * other books use directory titles, cut into chapters on a background thread for unsplit text
 * files. The list, the empty-state text and the tab buttons are rebuilt by showDirectoryList,
 * loadBookmarks and updateButtonState. The static helpers give the separate listener and task
 * classes access to private loaders and to the shared fields they update.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookmarkEntry;
import com.jaltelio.QDReader.model.BookmarkItem;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.util.DialogUtil;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DirectoryActivity extends BaseActivity
{
    public Button backButton;
    public Button bookmarkButton;
    /**
     * Position of the current chapter in the order the list shows, so it is mirrored whenever that
     * order is reversed.
     */
    public int chapterIndex;
    public TextView directoryText;
    public Button dirButton;
    public TextView emptyView;
    public String filePath;
    public TextView countText;
    public boolean isTxt;
    public boolean isDescending;
    public ListView listView;
    ImageView syncButton;
    List directoryNames;
    ArrayList chapterList;
    Handler handler = new DirectoryHandler(this);
    public int bookId;    
    Thread syncThread;
    
    public String bookName;
    ArrayList chapters;
    int qdBookId;
    com.jaltelio.QDReader.model.BookItem currentBook;
    
    Thread loadThread;
    
    // Helpers used by the listener and task classes of this screen
    static void startDownload(DirectoryActivity activity)
    {
        activity.downloadDialog = new ProgressDialog(activity);
        activity.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.downloadDialog.setTitle("下载书籍");
        activity.downloadDialog.setMessage("正在下载章节列表，请稍候...");
        activity.downloadDialog.show();
        DirectoryProgressListener callback = new DirectoryProgressListener(activity);
        activity.loadThread = new Thread(new DirectoryHolder(activity, callback));
        activity.loadThread.start();
    }
    
    /**
     * These three forward to private methods so that other classes in the package can call them.
     */
    static void refreshButtonState(DirectoryActivity activity)
    {
        activity.updateButtonState();
    }
    
    static void loadChaptersFrom(DirectoryActivity activity)
    {
        activity.loadChapters();
    }
    
    static void loadDirectoryFrom(DirectoryActivity activity)
    {
        activity.loadDirectory();
    }
    
    /**
     * 解密
     * @param src byte[]
     * @return byte[]
     */
    public static byte[] decrypt(byte[] src, String secret) {
    	byte[] res = null;
        try {
        // The IV must be eight bytes, the DESede block size, or init throws.
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        SecretKeySpec securekey = new SecretKeySpec(secret.getBytes(),"DESede");
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
        // 真正开始解密操作
        res = cipher.doFinal(src);
    } catch (Exception e) {
    	// Any failure, such as a bad key length or bad padding, is caught here, so the caller gets
    	// null and no exception.
    	e.printStackTrace();
    }
    return res;
}
    
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Group ids 3 and 4 only ask for confirmation; the actual deletion runs in the listener
        // when the user taps the positive button.
        if(item.getGroupId() == 3)
        {
            showConfirmDialog("删除当前书签", "真的要删除当前书签吗？", new DeleteBookmarkListener(this, item));
        }
        
        if(item.getGroupId() == 4)
        {
            showConfirmDialog("删除所有书签", "真的要删除所有书签吗？", new DeleteAllBookmarksListener(this, item));
        }
        
        // Group 5 marks one chapter as not downloaded and reloads the list.
        if(item.getGroupId() == 5)
        {
            if(chapterList == null || chapterList.size() == 0)
                return super.onContextItemSelected(item);
            
            int index = item.getItemId();
            
            // The item id is a row position; in descending mode it is mirrored, e.g. with 10
            // chapters id 0 becomes index 9.
            if(isDescending)
                index = chapterList.size() - index - 1;
            
            // An index out of range falls through to the default handling without touching the
            // database.
            if(index >= chapterList.size() || index < 0)
                return super.onContextItemSelected(item);
            
            int chapterId = ((ChapterInfo)chapterList.get(index)).chapterId;
            ChapterDatabase db = ChapterDatabase.getInstance(application, qdBookId, application.getCurrentUserId());
            db.setChapterDownloaded(chapterId, 0);
            loadChapters();
        }
        
        return super.onContextItemSelected(item);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        Intent newIntent = getIntent();
        this.bookId = newIntent.getIntExtra("BookId", -1);
        this.bookName = newIntent.getStringExtra("bookName");
        
        // The intent must carry a "directory" string array, since its length is read without a
        // null check.
        if (newIntent.getStringArrayExtra("directory").length > 0) {
            this.directoryNames = Arrays.asList(newIntent
                    .getStringArrayExtra("directory"));
        } else {
            this.directoryNames = new ArrayList();
        }
        
        this.chapterIndex = newIntent.getIntExtra("chapterIndex", 0);
        this.qdBookId = newIntent.getIntExtra("QDBookId", 0);
        this.filePath = newIntent.getStringExtra("FilePath");
        this.isTxt = newIntent.getIntExtra("IsTxt", 0) == 1;
        
        sessionKey = getRandomMingju();
        
        // Only books with a positive QDBookId use the saved order; the others stay ascending.
        if(qdBookId > 0)
        {
            SettingItem setting = this.getDataAccess().getSetting("IsDirectoryDesc");

            if (setting != null)
                isDescending = setting.value.equalsIgnoreCase("1");
        }
        
        setContentView(R.layout.bookdirectory);

        dirButton = (Button)findViewById(R.id.btnDir);
        directoryText = (TextView)findViewById(R.id.txtDir);
        countText = (TextView)findViewById(R.id.txtDirCount);
        backButton = (Button)findViewById(R.id.btnBack);
        backButton.setOnClickListener(new DirectoryBackListener(this));
        dirButton.setOnClickListener(new DirectoryTabListener(this, 0));
        bookmarkButton = (Button)findViewById(R.id.btnBookMark);
        bookmarkButton.setOnClickListener(new DirectoryTabListener(this, 1));
        
        if(qdBookId > 0)
        {
            currentBook = this.getDataAccess().getBook(bookId);
            if(currentBook != null)
            {
                ChapterDatabase db = ChapterDatabase.getInstance(application, currentBook.bookId, application.getCurrentUserId());
                chapterList = db.getAllChapters();
                
                // The list from the database is ascending, so it is flipped and the index
                // mirrored: with 10 chapters, index 2 becomes 7.
                if(isDescending)
                {
                    Collections.reverse(chapterList);
                    chapterIndex = chapterList.size() - chapterIndex - 1;
                }
            }
            
            directoryText.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.GONE);
            dirButton.setVisibility(View.GONE);
        }
        else
        {
            directoryText.setVisibility(View.GONE);
            bookmarkButton.setVisibility(View.VISIBLE);
            dirButton.setVisibility(View.VISIBLE);
        }
        
        emptyView = (TextView)findViewById(R.id.txtEmpty);
        listView = (ListView)findViewById(R.id.bookdirectorylist);
        syncButton = (ImageView)findViewById(R.id.btnSync);
        syncButton.setOnClickListener(new DirectoryClickListener(this));
        
        // Runs after every view is found, since both calls use the buttons and the list.
        updateButtonState();
        showDirectoryList();
        
        
        
        // For text files with downloadState 0, chapters are split on syncThread under a blocking,
        // non-cancelable dialog; any earlier dialog is dismissed first so only one shows.
        // Otherwise the stored chapter list is loaded at once.
        if (this.isTxt) {
        	BookItem book = this.getDataAccess().getBook(bookId);
        	if (book.downloadState == 0) {
        		if(this.progressDialog != null){
	        		DialogUtil.dismiss(progressDialog);
	        		progressDialog = null;
	        	}
        		progressDialog = ProgressDialog.show(this, null, "正在智能断章,请稍候...", true, false);
        		syncThread = new Thread(new DirectoryLoadTask(this,book));
        		syncThread.start();
        	}else {
        		loadDirectory();
        	}
        	
		}
        
        // Shows a one-based position in the displayed order, e.g. index 7 of 10 chapters gives
        // "(8/10)".
        if(qdBookId > 0 && chapterList != null)
            countText.setText("(" + (chapterIndex + 1) + "/" + chapterList.size() + ")");
    }
    
    /**
     * Selects the directory tab when 0; the tab listeners are created with 0 and 1.
     */
    int tabMode = 0;
    String sessionKey = null;
    
    com.jaltelio.QDReader.html.chapter.ChapterListener dataListener = new DirectoryChapterListener(this);
    
    /**
     * The button of the active tab is disabled. The sync button shows only on the directory tab of
     * a QDBookId book.
     */
    private void updateButtonState() {
        if (tabMode == 0) {
            dirButton.setEnabled(false);
            bookmarkButton.setEnabled(true);
            
            if(qdBookId > 0)
                syncButton.setVisibility(View.VISIBLE);
            else
                syncButton.setVisibility(View.GONE);
        } else {
            dirButton.setEnabled(true);
            bookmarkButton.setEnabled(false);
            
            syncButton.setVisibility(View.GONE);
        }
    }
    
    private void loadDirectory()
    {
        // Each stored entry is cast to BookmarkItem and only its title is kept.
        chapters = this.getDataAccess().loadChapterList(bookId);
        
        directoryNames = new ArrayList();
        
        for (int i = 0; i < chapters.size(); i++) {
            BookmarkItem volume = (BookmarkItem)chapters.get(i);
            directoryNames.add(volume.title);
        }

        if (directoryNames != null && directoryNames.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无目录");
        }
        
        // Needs the adapter that showDirectoryList creates, so it must not run before that.
        adapter.notifyDataSetChanged();
    }
    
    private void loadChapters()
    {
        currentBook = this.getDataAccess().getBook(bookId);
        if(currentBook != null)
        {
            ChapterDatabase db = ChapterDatabase.getInstance(application, currentBook.bookId, application.getCurrentUserId());
            chapterList = db.getAllChapters();
            
            // chapterIndex already counts in the shown order, so only the list is turned.
            if(isDescending)
            {
                Collections.reverse(chapterList);
            }
            
            adapter.notifyDataSetChanged();
        }
    }
    
    DirectoryAdapter adapter;
    
    /**
     * Installs a new adapter and the directory listeners, replacing any bookmark adapter on the
     * list.
     */
    public final void showDirectoryList() {
        adapter = new DirectoryAdapter(this,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DirectoryPickListener(this));
        listView.setOnCreateContextMenuListener(new ChapterContextMenuListener(this));
        
        // Puts the current chapter about three rows below the top, e.g. index 10 scrolls row 7 to
        // the top.
        listView.setSelection(chapterIndex - 3);
        
        if (directoryNames != null && directoryNames.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无目录");
        }
    }
    
    /**
     * Copies the entries into a typed array for ProgressAdapter and swaps in the bookmark click
     * and context menu listeners. The adapter field still keeps the directory adapter.
     */
    public final void loadBookmarks()
    {
        ArrayList allbookmarks = this.getDataAccess().getBookmarkEntries(bookId);
        BookmarkEntry[] bookmarks = null;
        
        bookmarks = new BookmarkEntry[allbookmarks.size()];
        
        for(int i=0; i< allbookmarks.size(); i++)
            bookmarks[i] = (BookmarkEntry)allbookmarks.get(i);
        
        ProgressAdapter adapter = new ProgressAdapter(this, this, bookmarks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BookmarkItemClickListener(this));
        listView.setOnCreateContextMenuListener(new BookmarkMenuListener(this));
        
        if (bookmarks.length > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无书签");
        }
    }
    
    private void showConfirmDialog(String title,String message,DialogInterface.OnClickListener clicklistener)
    {
        // No dialog is shown while the activity is finishing. The cancel button has no listener
        // and only closes the dialog.
        if (!isFinishing()) {
            new AlertDialog.Builder(DirectoryActivity.this).setTitle(title)
                    .setIcon(android.R.drawable.ic_dialog_info).setMessage(message)
                    .setPositiveButton("确认", clicklistener).setNegativeButton(
                            "取消", null).show();
            
        }
    }
    
    ProgressDialog progressDialog;
    ProgressDialog downloadDialog;
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The first call adds the order toggle as id 1 and "update book" as id 2; later calls only
        // retitle item 0 so it names the order the toggle switches to.
        if(qdBookId > 0)
        {
            if(isDescending)
            {
                if(menu.size() > 0)
                {
                    MenuItem item = menu.getItem(0);
                    item.setTitle("正序");
                }
                else
                {
                    menu.add(Menu.NONE, 1, Menu.NONE, "正序");
                    menu.add(Menu.NONE, 2, Menu.NONE, "更新本书");
                }
            }
            else
            {
                if(menu.size() > 0)
                {
                    MenuItem item = menu.getItem(0);
                    item.setTitle("倒序");
                }
                else
                {
                    menu.add(Menu.NONE, 1, Menu.NONE, "倒序");
                    menu.add(Menu.NONE, 2, Menu.NONE, "更新本书");
                }
            }
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getGroupId() == 0) {
            switch (item.getItemId()) {
                case 1:
                    // Persists the new order, flips the list in place, mirrors chapterIndex and
                    // rebuilds the adapter so the list scrolls to the same chapter.
                    isDescending = !isDescending;
                    this.getDataAccess().saveSetting("IsDirectoryDesc", isDescending ? "1" : "0");
                    Collections.reverse(chapterList);
                    chapterIndex = chapterList.size() - chapterIndex - 1;
                    showDirectoryList();
                    break;
                    
                case 2:
                    // Returns the launch intent with IsDownloadAll set to "1" to the calling
                    // screen and closes this one.
                    Intent newintent = this.getIntent();
                    newintent.putExtra("IsDownloadAll", "1");
                    setResult(RESULT_OK, newintent);
                    finish();
                    break;
                    
                default:
                    break;
            }
        }
        
        return super.onMenuItemSelected(featureId, item);
    }
}
