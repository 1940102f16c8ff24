/*
 * Lists every chapter of one book in the ascending or descending order saved under the same
 * "IsDirectoryDesc" setting the directory screen uses, with a menu item that flips and saves it.
 * Without a positive QDBookId in the intent it finishes at once with RESULT_CANCELED. Row clicks
 * go to ChapterClickListener, which gets the launch intent and the book id.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.Collections;

public class DownloadChapterActivity extends BaseActivity
{
    public boolean isDescending;

    TextView bookNameText;
    BookItem book;
    ListView chapterListView;
    Button backButton;
    ArrayList chapters;
    DownloadChapterAdapter adapter;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent; 
        int bookId;
        
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        intent = this.getIntent();
        bookId = intent.getIntExtra("QDBookId", -1);
        
        // A missing extra reads as -1, so both missing and non-positive ids cancel. The return
        // keeps the rest of onCreate from running.
        if(bookId <= 0)
        {
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }
        
        book = this.getDataAccess().getBook(bookId, application.getCurrentUserId());
        
        setContentView(R.layout.downloadchapter);
        
        bookNameText = (TextView)findViewById(R.id.txtbooknames);
        backButton = (Button)findViewById(R.id.btnBack);
        
        backButton.setOnClickListener(new DownloadChapterCloseListener(this));
        
        bookNameText.setText(book.bookName);
        
        chapterListView = (ListView)findViewById(R.id.lstChapterlist);
        
        // Chapters come back ascending and are reversed in place below when the saved setting is
        // "1".
        ChapterDatabase db = ChapterDatabase.getInstance(application, book.bookId, application.getCurrentUserId());
        chapters = db.getAllChapters();
        
        SettingItem setting = this.getDataAccess().getSetting("IsDirectoryDesc");
        
        if(setting != null)
            isDescending = setting.value.equalsIgnoreCase("1");
        
        if(isDescending)
            Collections.reverse(chapters);
        
        adapter = new DownloadChapterAdapter(this, this);
        chapterListView.setAdapter(adapter);
        chapterListView.setOnItemClickListener(new ChapterClickListener(this, intent, bookId));
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The first call adds the toggle as item id 1; later calls only retitle it to the order it
        // will switch to.
        if(isDescending)
        {
            if(menu.size() > 0)
            {
                MenuItem item = menu.getItem(0);
                item.setTitle("正序");
            }
            else
                menu.add(Menu.NONE, 1, Menu.NONE, "正序");
        }
        else
        {
            if(menu.size() > 0)
            {
                MenuItem item = menu.getItem(0);
                item.setTitle("倒序");
            }
            else
                menu.add(Menu.NONE, 1, Menu.NONE, "倒序");
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Saves the new order and reverses the list in place, then notifies the adapter,
                // so the database is not read again.
                isDescending = !isDescending;
                this.getDataAccess().saveSetting("IsDirectoryDesc", isDescending ? "1" : "0");
                Collections.reverse(chapters);
                adapter.notifyDataSetChanged();
                break;
        }
        
        return super.onMenuItemSelected(featureId, item);
    }
}
