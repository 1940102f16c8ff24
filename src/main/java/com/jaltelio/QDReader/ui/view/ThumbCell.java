/*
 * Builds one shelf grid cell in code and keeps it in step with a BookItem and with the
 * controller's selection. setBookItem must run before setBookList or the handlers do anything,
 * because all of them read the stored book; until then setBookList only hides the bar and taps are
 * ignored. The cell is its own click and long-click listener. It shares controller.selectedBooks
 * with the edit panel, so a tap adds or removes the book there and the checkbox mirrors the
 * result.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.service.remote.DownloadTask;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.util.List;

/**
 * One book of the shelf grid: cover, name and, while downloading, a progress bar. A tap opens the
 * book, or toggles its selection while the edit panel shows; a long press offers the book menu.
 */
final class ThumbCell extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private final MainActivity activity;
    private final BookshelfView controller;
    private final ImageView coverView;
    private final CheckBox checkBox;
    private final ProgressBar progressBar;
    private final TextView nameView;
    /**
     * Null until setBookItem runs; setBookList, onClick and onLongClick each check it before use.
     */
    private BookItem book;

    ThumbCell(MainActivity activity, BookshelfView controller) {
        super(activity);
        this.activity = activity;
        this.controller = controller;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = activity.dpToPx(5F);
        setPadding(pad, pad, pad, pad);

        FrameLayout coverFrame = new FrameLayout(activity);
        // The cover is 120x150 dp in HD mode and 80x100 dp otherwise. The same width bounds the
        // single-line name below it.
        int width = activity.isHdMode ? activity.dpToPx(120F) : activity.dpToPx(80F);
        int height = activity.isHdMode ? activity.dpToPx(150F) : activity.dpToPx(100F);
        addView(coverFrame, new LinearLayout.LayoutParams(width, height));
        coverView = new ImageView(activity);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        coverFrame.addView(coverView, new FrameLayout.LayoutParams(width, height));
        checkBox = new CheckBox(activity);
        // The checkbox only displays state. Because it is neither clickable nor focusable, taps
        // reach the cell's onClick, which owns the selection.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        coverFrame.addView(checkBox, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
        // Horizontal style with a maximum of 100, so progress is a percent. It is added last to
        // the frame, so it draws over the bottom of the cover and the checkbox.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        coverFrame.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        nameView = new TextView(activity);
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(activity.isHdMode ? 18F : 13F);
        nameView.setSingleLine(true);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(nameView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    final void setBookItem(BookItem bookItem) {
        book = bookItem;
        nameView.setText(bookItem.bookName);
        Bitmap cover = null;
        if (bookItem.coverUrl != null && bookItem.coverUrl.length() > 0) {
            cover = activity.loadBitmap(bookItem.coverUrl);
        }
        // The default cover is used both when there is no URL and when loadBitmap returns null.
        if (cover != null) {
            coverView.setImageBitmap(cover);
        } else {
            coverView.setImageResource(R.drawable.defaultcover);
        }
        if (controller.isEditPanelShowing()) {
            checkBox.setVisibility(View.VISIBLE);
            // A null selectedBooks leaves the box unchecked.
            checkBox.setChecked(controller.selectedBooks != null && controller.selectedBooks.contains(bookItem));
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /** The list holds the running downloads; the cell of a book among them shows its progress. */
    final void setBookList(List downloads) {
        // Hidden first so a reused cell drops an old bar. Every task whose bookId matches is
        // applied, so the last match sets the progress.
        progressBar.setVisibility(View.GONE);
        if (downloads == null || book == null) {
            return;
        }
        for (Object item : downloads) {
            DownloadTask task = (DownloadTask) item;
            if (task.bookId == book.bookId) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(task.progress);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (book == null) {
            return;
        }
        if (controller.isEditPanelShowing()) {
            if (controller.selectedBooks.contains(book)) {
                controller.selectedBooks.remove(book);
            } else {
                controller.selectedBooks.add(book);
            }
            // The box is set from the set's contents after the change, so it matches the set even
            // if the add or remove had no effect.
            checkBox.setChecked(controller.selectedBooks.contains(book));
            return;
        }
        activity.openBook(book.localId, 0);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false in edit mode leaves the long press unhandled, so no book menu shows
        // while books are being selected.
        if (book == null || controller.isEditPanelShowing()) {
            return false;
        }
        activity.menuHelper.showBookOptions(controller, book);
        return true;
    }
}
