/*
 * Builds the chapter directory panel of TextReadActivity: a header with the book's cover, name,
 * category and author, a grouped chapter list fed by DirectoryAdapter, a footer, and order, edit,
 * redownload and chapter-list buttons that share one DirectoryButtonClickListener. showDirectory
 * must run before the edit-mode methods, since it creates the adapter they read. loadChapters and
 * refreshDirectory do their work on a new thread (DirectoryLoadRunnable, DownloadCheckTask), which
 * reports back as messages to the DownloadHandler built in the constructor. A left fling over the
 * panel, caught in dispatchTouchEvent, calls the activity's dismissPanels.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.GroupInfo;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.view.GroupListView;
import com.jaltelio.QDReader.util.DateUtil;
import com.jaltelio.QDReader.util.TradeInfo;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class BookDirectoryView extends LinearLayout {
    ProgressDialog progressDialog;
    /**
     * Chapter ids parsed from the stored trade record in showDirectory and sorted ascending; stays
     * null when no record exists.
     */
    int[] syncedChapterIds;

    /**
     * Volume groups for the list, loaded once by showDirectory; when set there it holds at least
     * one group because a fallback is added.
     */
    ArrayList groups;

    /**
     * Chapters picked in edit mode; replaced by a new empty list on every call to enterEditMode or
     * exitEditMode.
     */
    ArrayList selectedChapters;
    DirectoryAdapter adapter;

    /**
     * Copy of activity.chapters in reverse order, rebuilt by showDirectory only when ascending is
     * true.
     */
    ArrayList reversedChapters;

    /**
     * Index into activity.chapters of the chapter the list scrolls near.
     */
    public int selectedPosition;

    Thread loadThread;

    /**
     * True while the bottom button panel is shown; lets enter and exit change texts and visibility
     * only on a real switch.
     */
    boolean editing;

    Handler handler;

    TextReadActivity activity;
    /**
     * Taken from the stored IsDirectoryDesc setting; when true showDirectory builds
     * reversedChapters and scrolls by reversed index.
     */
    public boolean ascending;

    LayoutInflater inflater;

    public GroupListView listView;

    public TextView emptyView;

    View headerView;

    TextView orderButton;

    TextView editButton;

    LinearLayout bottomBar;

    TextView redownloadButton;

    TextView rechapterButton;

    TextView lastSyncText;

    RelativeLayout bookBrief;

    ImageView bookCover;

    TextView bookName;

    TextView bookStyle;

    TextView bookAuthor;

    LinearLayout footerView;
	private GestureDetector gestureDetector;

    Spanned completeIcon;

    Spanned downloadIcon;

    Spanned buyDownloadIcon;

    // Maps a chapter index to its position in the reversed chapter list.
    private int reverseIndex(int index) {
        // With 10 chapters, index 0 maps to 9 and index 9 to 0; needs activity.chapters non-null.
        return activity.chapters.size() - index - 1;
    }

    public static boolean hasContent() {
        return true;
    }

    /**
     * Static bridge to the private reverseIndex.
     */
    static int reverseIndexOf(BookDirectoryView bdv, int index) {
        return bdv.reverseIndex(index);
    }

    /**
     * Linear search of selectedChapters returning the first matching position or -1; needs
     * selectedChapters non-null, which only the edit-mode methods set.
     */
    static int indexOfChapter(BookDirectoryView bdv, int chapterId) {
        int i=0; while (i < bdv.selectedChapters.size()) {
            if (((ChapterInfo) bdv.selectedChapters.get(i)).chapterId == chapterId) {
                return i;
            }
        i++;}
        return -1;
    }

    public BookDirectoryView(Context ctx) {
        super(ctx);
        this.editing = false;
        this.handler = new DownloadHandler(this);
        // The context must be the TextReadActivity itself; the cast fails for any other context.
        this.activity = (TextReadActivity) ctx;
        setClickable(true);
        SettingItem settingItem = this.activity.getDataAccess().getSetting(
				"IsDirectoryDesc");
        // Without the setting ascending keeps its default false; a value of "1" in any case makes
        // it true, anything else false.
        if (settingItem != null) {
            this.ascending = settingItem.value.equalsIgnoreCase("1") ? true
					: false;
        }
        this.inflater = LayoutInflater.from(this.activity);
        LinearLayout layout = (LinearLayout) this.inflater.inflate(
				R.layout.v3_bookdirectory_qd, null);
        // -1 is MATCH_PARENT for both width and height.
        addView(layout, -1, -1);
        this.listView = (GroupListView) layout
				.findViewById(R.id.bookdirectorylist);
        this.emptyView = (TextView) layout.findViewById(R.id.txtEmpty);
        this.headerView = (RelativeLayout) this.inflater.inflate(
				R.layout.directory_header_layout, null);
        this.listView.addHeaderView(this.headerView);
        this.listView.setGroupHeaderView(LayoutInflater.from(this.activity).inflate(
				R.layout.v3_bookdirectory_qd_group, this.listView, false));
        this.orderButton = (TextView) layout
				.findViewById(R.id.v3_directory_qd_reserve);
        this.editButton = (TextView) layout
				.findViewById(R.id.v3_directory_qd_edit);
        this.bottomBar = (LinearLayout) layout
				.findViewById(R.id.v3_directory_qd_bottom);
        this.redownloadButton = (TextView) layout
				.findViewById(R.id.v3_directory_qd_redownload);
        this.rechapterButton = (TextView) layout
				.findViewById(R.id.v3_directory_qd_rechapterlist);
        this.lastSyncText = (TextView) layout
				.findViewById(R.id.v3_directory_qd_lastsynctime);
        // These ids live in the list header, which is not in this view's tree before layout.
        this.bookBrief = (RelativeLayout) this.headerView.findViewById(R.id.book_brief);
        this.bookCover = (ImageView) this.headerView.findViewById(R.id.book_cover);
        this.bookName = (TextView) this.headerView.findViewById(R.id.book_name);
        this.bookStyle = (TextView) this.headerView.findViewById(R.id.book_style);
        this.bookAuthor = (TextView) this.headerView.findViewById(R.id.book_author);
        // Header fields are filled only when a book is loaded; a null or empty coverUrl falls back
        // to the bundled default cover.
        if (this.activity.book != null) {
            if (this.activity.book.coverUrl == null
					|| this.activity.book.coverUrl.length() <= 0) {
                this.bookCover.setImageResource(R.drawable.defaultcover2);
            } else {
                this.bookCover.setImageBitmap(this.activity
						.loadBitmap(this.activity.book.coverUrl));
            }
            this.bookName.setText(this.activity.book.bookName);
            this.bookStyle.setText(this.activity.book.categoryName);
            this.bookAuthor.setText(this.activity.book.author + "   著");
        }
        DirectoryButtonClickListener clickListener = new DirectoryButtonClickListener(this);
        if (this.ascending) {
            this.orderButton.setText("正序");
        } else {
            this.orderButton.setText("倒序");
        }
        this.editButton.setOnClickListener(clickListener);
        this.orderButton.setOnClickListener(clickListener);
        this.redownloadButton.setOnClickListener(clickListener);
        this.rechapterButton.setOnClickListener(clickListener);
        this.bookBrief.setOnClickListener(clickListener);
        this.footerView = (LinearLayout) this.inflater.inflate(
				R.layout.v3_bookdirectory_qd_footer, null);
        this.footerView.setOnClickListener(new ActionClickListener(this));
        this.listView.addFooterView(this.footerView);
        // Feeds dispatchTouchEvent below; ReaderGestureListener reports handled only for the left
        // fling it accepts.
        this.gestureDetector = new GestureDetector(new ReaderGestureListener(this));
        ChapterImageGetter resGetter = new ChapterImageGetter(this);
        // The three icon spans are built once here, with each img src name passed to
        // ChapterImageGetter, and reused afterwards.
        this.completeIcon = Html.fromHtml("<img src='complete'>", resGetter, null);
        this.downloadIcon = Html.fromHtml("<img src='download'>", resGetter, null);
        this.buyDownloadIcon = Html.fromHtml("<img src='buy'>&nbsp;&nbsp;<img src='download'>", resGetter, null);
    }
	@Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports the gesture handled, the event is turned into ACTION_CANCEL
        // before normal dispatch, so child views such as the list drop a pending press or scroll
        // instead of acting on the fling.
        if (this.gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void exitEditMode() {
        // Needs the adapter created by showDirectory. Nothing changes while adapter.locked is set;
        // otherwise the selection is emptied and the list redrawn even when edit mode was already
        // off.
        if (!this.adapter.locked) {
            if (this.editing) {
                this.editing = false;
                this.editButton.setText("编辑");
                findViewById(R.id.v3_directory_qd_bottom_button_panel)
						.setVisibility(View.GONE);
                this.lastSyncText.setVisibility(View.VISIBLE);
            }
            this.selectedChapters = new ArrayList();
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public final void enterEditMode() {
        // Mirror of exitEditMode: shows the bottom panel and hides the sync label only on a real
        // switch, and always starts with an empty selection.
        if (!this.adapter.locked) {
            if (!this.editing) {
                this.editing = true;
                this.editButton.setText("完成");
                findViewById(R.id.v3_directory_qd_bottom_button_panel)
						.setVisibility(View.VISIBLE);
                this.lastSyncText.setVisibility(View.GONE);
            }
            this.selectedChapters = new ArrayList();
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public final void loadChapters() {
        if (this.footerView != null) {
            // Shows the footer's loading indicator and a toast, then caches chapters on a new
            // thread; DirectoryLoadRunnable reports the outcome through handler.
            this.footerView.findViewById(R.id.current_loading).setVisibility(
					View.VISIBLE);
            ((TextView) this.footerView.findViewById(R.id.current_action))
					.setText("加载中");
            Toast.makeText(this.activity, "正在获取章节列表,请稍候...",
					Toast.LENGTH_SHORT).show();
            this.loadThread = new Thread(new DirectoryLoadRunnable(this));
            this.loadThread.start();
        }
    }

    public final void openBook(int bookId) {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", bookId);
        intent.putExtra("type", 999);
        intent.setClass(this.activity, ShowBookActivity.class);
        this.activity.startActivity(intent);
    }
	public final void refreshDirectory() {
        // Skipped once the activity is finishing. The dialog is indeterminate and not cancelable,
        // so it stays until code dismisses progressDialog.
        if (!this.activity.isFinishing()) {
            this.progressDialog = ProgressDialog.show(this.activity, null, "正在刷新目录，请稍候...\n" + this.activity.getRandomMingju(), true, false);
            this.loadThread = new Thread(new DownloadCheckTask(this));
            this.loadThread.start();
        }
    }
    public final void showDirectory(int position) {
    	int i = 0;
        this.selectedPosition = position;
        if (this.ascending) {
            // clone is a shallow copy, so reversing it leaves activity.chapters in its order while
            // both lists share the same ChapterInfo objects.
            this.reversedChapters = (ArrayList) this.activity.chapters.clone();
            Collections.reverse(this.reversedChapters);
        }
        // Groups load only on the first call with a book; without stored volumes a single group
        // with empty code is added so groups is never empty.
        if (this.activity.book != null && this.groups == null) {
            this.groups = this.activity.dataStore.getAllVolumes();
            if (this.groups == null || this.groups.size() == 0) {
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.volumeCode = "";
                groupInfo.volumeName = "正文";
                this.groups = new ArrayList();
                this.groups.add(groupInfo);
            }
        }
        // Adapter and item listener are made on the first call only; later calls just refresh the
        // data.
        if (this.adapter == null) {
            this.adapter = new DirectoryAdapter(this);
            this.adapter.headerVisible = true;
            this.listView.setAdapter(this.adapter);
            this.listView.setOnItemClickListener(new DirectoryItemClickListener(this));
        }
        if (this.activity.chapters != null && this.activity.chapters.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText("暂无目录");
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // Scrolls so the current chapter sits about three rows below the top, clamped at 0.
        // Example with 100 chapters and position 10: ascending gives reverseIndex 89 and selection
        // 86; otherwise 7. Position 1 in the second case gives -2, clamped to 0.
        if (this.ascending) {
            int selection = reverseIndex(this.selectedPosition) - 3;
            this.listView.setSelection(selection < 0 ? 0 : selection);
        } else {
            int selection = this.selectedPosition - 3;
            this.listView.setSelection(selection < 0 ? 0 : selection);
        }
        try {
            TradeInfo ti = this.activity.getDataAccess().findTradeInfo(this.activity.book.bookId, String.valueOf(this.activity.application.getCurrentUserId()));
            long syncTime = 0;
            if (ti != null) {
                syncTime = (Long) ti.syncTime;
                // chapterIds is a comma-separated id string; any non-numeric piece, an empty
                // string included, throws into the catch below, leaving syncedChapterIds partly
                // filled and the label unchanged.
                String[] chapterIdStrings = ((String) ti.chapterIds).split(",");
                this.syncedChapterIds = new int[chapterIdStrings.length];
                while (i < chapterIdStrings.length) {
                    this.syncedChapterIds[i] = Integer.valueOf(chapterIdStrings[i]).intValue();
                    i++;
                }
                Arrays.sort(this.syncedChapterIds);
            }
            // With no trade record syncTime stays 0 and that value is what gets formatted.
            this.lastSyncText.setText("上次同步时间:" + DateUtil.formatTime(syncTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   
}
