/*
 * Builds the shelf menu as a full-height vertical layout with its command box at the bottom, and
 * carries out the tapped command. PanelBox lays the twelve COMMANDS out in three rows of four and
 * tags each button with its index, and onClick switches on that index. On a MainActivity the menu
 * helper first dismisses the open panels. The command then goes to the BookshelfView, to that
 * view's activity or to a new screen.
 */
package com.jaltelio.QDReader.ui.panel;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.BatchBookActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader.ui.view.BookshelfView;

/**
 * The shelf's menu (menu key on the main screen): a box of shelf commands at the bottom of a
 * full-height popup; a touch above the box closes it.
 */
public final class MenuPanel extends LinearLayout implements View.OnClickListener {
    /**
     * The order binds the buttons to onClick: each entry's index is its button tag and its switch
     * case, so inserting or moving one entry shifts every later command.
     */
    static final String[] COMMANDS = {"编辑书架", "搜索书架", "列表/封面", "排序", "新建分类", "分类管理", "导入本地书", "自动同步", "更多设置", "批量管理", "更多", "退出"};

    final Activity activity;
    final BookshelfView bookshelfView;

    public MenuPanel(Activity activity, BookshelfView bookshelfView) {
        super(activity);
        this.activity = activity;
        this.bookshelfView = bookshelfView;
        setOrientation(VERTICAL);
        // Gravity BOTTOM pushes the wrap-content box to the bottom edge and leaves the space above
        // it to this layout.
        setGravity(Gravity.BOTTOM);
        LinearLayout box = PanelBox.newBox(activity);
        PanelBox.addCommands(box, COMMANDS, this);
        addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Called each time the menu opens. */
    public final void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public final void onClick(View view) {
        // Dismissing first means the menu is already gone when the command opens its dialog or
        // screen; under any other activity the menu is left as it is.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).menuHelper.dismissAll();
        }
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                bookshelfView.setSearchMode(false);
                break;
            case 1:
                bookshelfView.setSearchMode(true);
                break;
            case 2:
                bookshelfView.toggleListType();
                break;
            case 3:
                bookshelfView.showSortDialog();
                break;
            case 4:
                bookshelfView.showAddCategoryDialog();
                break;
            case 5:
                bookshelfView.activity.openSortManager();
                break;
            case 6:
                bookshelfView.openFileBrowser(0);
                break;
            case 7:
                bookshelfView.showAutoSyncDialog();
                break;
            case 8:
                activity.startActivity(new Intent(activity, MoreActivity.class));
                break;
            case 9:
                // Its result (request 6) is handled by MainActivity.onActivityResult.
                activity.startActivityForResult(new Intent(activity, BatchBookActivity.class), 6);
                break;
            case 10:
                // the app menu (ContentPanel): share, feedback, about, check for updates
                ((MainActivity) activity).menuHelper.showPopup();
                break;
            // Index 11 (退出) and any higher tag land here.
            default:
                bookshelfView.activity.confirmExit();
                break;
        }
    }
}
