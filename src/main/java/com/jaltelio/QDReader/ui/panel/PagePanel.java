package com.jaltelio.QDReader.ui.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * The reader's command bar: reading progress and the reading commands in a box at the bottom of a
 * window as large as the page; a tap on the page area above the box closes it.
 */
public final class PagePanel extends PopupWindow {
    static final String[] COMMANDS = {"目录", "字号-", "字号+", "夜间", "自动阅读", "朗读", "横竖屏", "互动", "更多", "目录页",
            "上一章", "下一章", "行间距-", "行间距+", "亮度", "阅读背景", "字体颜色", "背景颜色", "全屏", "翻页效果"};

    final PageTouchHandler listener;
    final SeekBar progressBar;

    public PagePanel(PageTouchHandler listener, int width, int height) {
        super(width, height);
        this.listener = listener;
        FrameLayout frame = new FrameLayout(listener.activity);
        frame.setOnClickListener(new PanelCloseListener(this));
        LinearLayout box = PanelBox.newBox(listener.activity);
        box.setClickable(true);
        progressBar = new SeekBar(listener.activity);
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(listener);
        box.addView(progressBar);
        PanelBox.addCommands(box, COMMANDS, listener);
        frame.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(frame);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Puts the slider at the reading progress, in percent. */
    public final void setProgress(int percent) {
        progressBar.setProgress(percent);
    }
}
