package com.jaltelio.QDReader.ui.panel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainActivity;

/**
 * The app menu: a box of general commands at the bottom of the popup; a touch above the box
 * closes it. The main-screen commands show only on MainActivity.
 */
public final class ContentPanel extends LinearLayout implements View.OnClickListener {
    static final String[] MAIN_COMMANDS = {"分享", "意见反馈", "关于", "分类管理", "检查更新", "退出"};
    static final String[] COMMANDS = {"分享", "意见反馈"};

    final Activity activity;

    public ContentPanel(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        LinearLayout box = PanelBox.newBox(activity);
        PanelBox.addCommands(box, activity instanceof MainActivity ? MAIN_COMMANDS : COMMANDS, this);
        addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public final void onClick(View view) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).menuHelper.dismissAll();
        }
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                ((BaseActivity) activity).shareApp();
                break;
            case 1:
                ((BaseActivity) activity).openFeedback();
                break;
            case 2:
                ((MainActivity) activity).openAbout();
                break;
            case 3:
                ((MainActivity) activity).openSortManager();
                break;
            case 4:
                ((MainActivity) activity).checkVersion(true);
                break;
            default:
                ((MainActivity) activity).confirmExit();
                break;
        }
    }
}
