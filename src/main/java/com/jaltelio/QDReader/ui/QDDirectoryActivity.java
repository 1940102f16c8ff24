package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.GroupInfo;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.view.GroupListView;
import com.jaltelio.QDReader.util.AppHelper;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chapter directory of server book "QDBookId", grouped by volume. A row returns "GoToChapter";
 * sync fetches the catalogue again.
 */
public class QDDirectoryActivity extends BaseActivity {
    int bookId;
    int currentChapter;
    boolean reversed;
    List<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
    List<GroupInfo> groups = new ArrayList<GroupInfo>();
    Handler handler = new QDDirectoryHandler(this);
    ProgressDialog progressDialog;
    AppHelper appHelper;
    GroupListView listView;
    ChapterAdapter chapterAdapter;
    ActionCallback downloadCallback;
    Thread syncThread;

    static void refreshChapters(QDDirectoryActivity activity) {
        ChapterDatabase db = ChapterDatabase.getInstance(activity.application, activity.bookId,
                activity.application.getCurrentUserId());
        activity.chapterList = db.getAllChapters();
        activity.groups = db.getAllVolumes();
        if (activity.reversed) {
            Collections.reverse(activity.chapterList);
        }
        activity.chapterAdapter.notifyDataSetChanged();
    }

    static void syncChapters(QDDirectoryActivity activity) {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setTitle("更新目录");
        activity.progressDialog.setMessage("正在下载章节列表，请稍候...");
        activity.progressDialog.show();
        activity.syncThread = new Thread(new DownloadRunnable(activity, new DownloadProgressListener(activity)));
        activity.syncThread.start();
    }

    final SettingsStore2 getCacheCallback() {
        return getDataAccess();
    }

    // The sync needs a signed-in user; it runs again after the login.
    final void showDownloadConfirm() {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("更新目录需要登录，是否现在登录?");
        builder.setPositiveButton("确认", new QDDirectoryLoginListener(this));
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bookId = intent.getIntExtra("QDBookId", -1);
        currentChapter = intent.getIntExtra("ChapterIndex", -1);
        appHelper = application.getAppHelper();
        SettingItem setting = getDataAccess().getSetting("IsDirectoryDesc");
        reversed = setting != null && "1".equals(setting.value);
        setContentView(R.layout.qd_directory);
        QDDirectoryClickListener clickListener = new QDDirectoryClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.btnSync).setOnClickListener(clickListener);
        listView = (GroupListView) findViewById(R.id.bookdirectorylist);
        listView.setGroupHeaderView(getLayoutInflater().inflate(R.layout.qd_directory_group, listView, false));
        chapterAdapter = new ChapterAdapter(this);
        listView.setAdapter(chapterAdapter);
        listView.setOnItemClickListener(new DirectoryItemClickListener(this));
        listView.setOnCreateContextMenuListener(new DirectoryContextMenuListener(this));
        refreshChapters(this);
        if (reversed && currentChapter >= 0) {
            currentChapter = chapterList.size() - currentChapter - 1;
        }
        if (currentChapter >= 0 && currentChapter < chapterList.size()) {
            listView.setSelection(currentChapter);
        }
        if (chapterList.isEmpty()) {
            syncChapters(this);
        }
    }

    // Group 5 "重新下载本章": the chapter is marked not downloaded and opened, so the reader
    // fetches it again.
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == 5) {
            int position = item.getItemId();
            ChapterInfo chapter = chapterList.get(position);
            ChapterDatabase.getInstance(application, bookId, application.getCurrentUserId())
                    .setChapterDownloaded(chapter.chapterId, 0);
            chapter.downloaded = 0;
            getIntent().putExtra("GoToChapter", reversed ? chapterList.size() - position - 1 : position);
            setResult(RESULT_OK, getIntent());
            finish();
            return true;
        }
        return super.onContextItemSelected(item);
    }
}
