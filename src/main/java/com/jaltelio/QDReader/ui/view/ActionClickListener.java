/*
 * Routes every click on the bookshelf's top bar, edit menu and category tabs to the owning
 * BookshelfView, picking the action by view id and then reading or changing the owner's shared
 * fields such as listType, selectedBooks, extendView and dragSpace. The id checks run in order,
 * and only a TextView that matches none of them is treated as a category tab, through its Integer
 * tag. The background button, the edit button and the top search button all toggle search mode:
 * they leave it when extendView is expanded and enter it otherwise.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.SortManagerActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

final class ActionClickListener implements View.OnClickListener {
    ActionClickListener(BookshelfView self) {
        this.owner = self;
    }

    @Override
    public final void onClick(View view) {
        // Only the import branch uses categoryId; every other branch leaves it at 0.
        int categoryId = 0;
        if(view.getId() == R.id.main_top_btn) {
            // The icon is picked after the toggle, so it follows the new listType: 0 gets the list
            // drawable and any other value gets the thumb drawable.
            this.owner.toggleListType();
        	if (this.owner.listType == 0) {
        	    this.owner.topButton.setBackgroundResource(R.drawable.v3_icon_list_xml);
        	}
        	else{
        		this.owner.topButton.setBackgroundResource(R.drawable.v3_icon_thumb_xml);
        	}
        } else if(view.getId() == R.id.qd_local) {
            BookshelfView.switchToLocalShelf(this.owner);
        } else if(view.getId() == R.id.local_qd) {
            BookshelfView.switchToWebShelf(this.owner);
        } else if(view.getId() == R.id.btnRecommend) {
            return;
        } else if(view.getId() == R.id.button_bg) {
            // When extendView is collapsed, search mode is entered with false here and in the edit
            // button branch, while the top search button passes true.
            if(this.owner.extendView.isExpanded()) {
                this.owner.exitSearchMode();
                return;
            } else {
            	this.owner.setSearchMode(false);
                return;
            }
        } else if(view.getId() == R.id.main_top_btn_edit) {
            if(this.owner.extendView.isExpanded()) {
                this.owner.exitSearchMode();
                return;
            } else {
            	this.owner.setSearchMode(false);
                return;
            }
        } else if(view.getId() == R.id.booksview_editmenu_btn_selectall) {
        	
            ArrayList<BookItem> books ;
            // Books come from the page currently shown in dragSpace; any view that is not a thumb
            // view is cast to the list view, and a third type would throw ClassCastException.
            if(this.owner.dragSpace.getCurrentView() instanceof BookCaseThumbView) {
                books = ((BookCaseThumbView) this.owner.dragSpace.getCurrentView()).currentBooks;
            } else {
                books = ((BookCaseListView) this.owner.dragSpace.getCurrentView()).shownBooks;
            }
            // The button's own label decides the direction. With 3 books shown and the select-all
            // label present, selectedBooks becomes a new list of those 3 and the label changes, so
            // the next click builds an empty list and puts the label back.
            if(this.owner.selectAllButton.getText().toString().equalsIgnoreCase("全选")) {
            	// A fresh list replaces the old one instead of clearing it, so a reference still
            	// held to the previous selectedBooks keeps its contents.
            	this.owner.selectedBooks = new ArrayList<BookItem>();
                for(int j = 0; j < books.size(); j++) {
                    BookItem book = (BookItem) books.get(j);
                    this.owner.selectedBooks.add(book);
                }

                this.owner.selectAllButton.setText("取消");
            } else {
            	this.owner.selectedBooks = new ArrayList<BookItem>();
                this.owner.selectAllButton.setText("全选");
            }
            // Item views are redrawn so the new selection shows.
            this.owner.refreshItemViews();
        } else if(view.getId() == R.id.booksview_editmenu_btn_sort) {
            this.owner.showSortDialog();
        } else if(view.getId() == R.id.booksview_editmenu_btn_download) {
            // The download reads the current selection before search mode is left.
            this.owner.downloadSelectedBooks();
            this.owner.exitSearchMode();
        } else if(view.getId() == R.id.booksview_editmenu_btn_updatenotify) {
            this.owner.showUpdateNoticeDialog();
        } else if(view.getId() == R.id.booksview_editmenu_btn_sort_manager) {
            Intent intent = new Intent(this.owner.activity, SortManagerActivity.class);
            this.owner.activity.startActivity(intent);

        } else if (view.getId() == R.id.booksview_editmenu_btn_move) {
            this.owner.showMoveSelectedDialog();
        } else if (view.getId() == R.id.booksview_editmenu_btn_delete) {
            this.owner.confirmDeleteBooks();
        } else if (view.getId() == R.id.booksview_editmenu_btn_import) {

            try {
                // If the category lookup throws, categoryId stays 0 and the file browser opens with
                // category id 0.
                int index = this.owner.dragSpace.getCurrentIndex();
                // The current page index is also used as the category index, so dragSpace pages
                // and categories must stay in the same order.
                BookCategory category = (BookCategory) this.owner.categories.get(index);

                categoryId = category.id;
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.owner.openFileBrowser(categoryId);
            this.owner.exitSearchMode();
        } else if (view.getId() == R.id.booksview_editmenu_close_search) {
            this.owner.searchEdit.setText("");
        } else if(view.getId() == R.id.main_top_search) {
        	 if(this.owner.extendView.isExpanded()) {
                 this.owner.exitSearchMode();
                 return;
             } else {
            	 this.owner.setSearchMode(true);
                 return;
             }
        } else if(view.getId() == R.id.booksview_editmenu_btn_syncbookcase) {
        	// The sync item only calls resetScrollToStart here.
        	this.owner.resetScrollToStart();
            return;
        } else if(view.getId() == R.id.main_sync_setting) {
        	 this.owner.exitSearchMode();
        	 // Search mode is left before the auto-sync dialog opens.
        	 this.owner.showAutoSyncDialog();
             return;
        } else if (view instanceof TextView) {
                TextView textView = ((TextView) view);
                if (textView.getTag() != null) {
                    int id = ((Integer) textView.getTag()).intValue();
                    if (id != -999) {
                    	BookshelfView.highlightTabOf(this.owner, id);
                    	this.owner.scrollSpaceTo(id);
                    }
                }
        }
        return;
    }

    final BookshelfView owner;
}
