package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.PluginActivity;
import com.jaltelio.QDReader_C2162767.R;

/**
 * Frame of the main screen: the page area (main_container), the ad and the five bottom buttons.
 * Dragging the plugin button pulls the page down and shows the plugin panel behind it; on release
 * the page settles fully open or closed. A tap on the panel opens the plugin list.
 */
public final class MainView extends FrameLayout implements View.OnClickListener {
    MainActivity activity;
    public ImageView pluginButton;
    public View contentView;
    public View container;
    View pageView;
    View pluginPanel;
    private Scroller scroller;
    private float lastY;
    private boolean dragging;
    private int savedScroll;

    public MainView(MainActivity activity) {
        super(activity);
        this.activity = activity;
        scroller = new Scroller(activity);
        LayoutInflater.from(activity).inflate(R.layout.main_view, this, true);
        container = findViewById(R.id.main_view_container);
        contentView = findViewById(R.id.main_view_content);
        pageView = findViewById(R.id.main_view_page);
        pluginPanel = findViewById(R.id.main_plugin_panel);
        pluginButton = (ImageView) findViewById(R.id.main_plugin_button);
        pluginButton.setOnTouchListener(new PluginTouchListener(this));
        pluginPanel.setOnTouchListener(new EmptyTouchListener(this));
        pluginPanel.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, PluginActivity.class));
    }

    static Scroller getScroller(MainView view) {
        return view.scroller;
    }

    static void setLastY(MainView view, float y) {
        view.lastY = y;
    }

    static float getLastY(MainView view) {
        return view.lastY;
    }

    static void startDrag(MainView view) {
        view.dragging = true;
    }

    /**
     * Settles open when the page was pulled past half the panel, closed otherwise.
     */
    static void finishDrag(MainView view) {
        view.dragging = false;
        int from = view.contentView.getScrollY();
        int to = from < -view.pluginPanel.getHeight() / 2 ? -view.pluginPanel.getHeight() : 0;
        view.scroller.startScroll(0, from, 0, to - from, 300);
        view.invalidate();
    }

    static int getNormalIcon(MainView view) {
        return R.drawable.main_icon_plugin_normal;
    }

    static void saveScroll(MainView view, int scrollY) {
        view.savedScroll = scrollY;
    }

    /**
     * Puts the page back where the last drag left it, for example after the screen was left.
     */
    public final void refresh() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            savedScroll = scroller.getFinalY();
        }
        contentView.scrollTo(0, savedScroll);
        pluginButton.setImageResource(R.drawable.main_icon_plugin_normal);
    }

    @Override
    public final void computeScroll() {
        if (!dragging && scroller.computeScrollOffset()) {
            contentView.scrollTo(0, scroller.getCurrY());
            savedScroll = scroller.getCurrY();
            postInvalidate();
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The content is one panel taller than the screen, so it can be pulled down by that much
        // while the page keeps the screen height.
        pageView.getLayoutParams().height = h;
        contentView.getLayoutParams().height = h + pluginPanel.getLayoutParams().height;
        post(new RequestLayoutRunnable(this));
    }
}
