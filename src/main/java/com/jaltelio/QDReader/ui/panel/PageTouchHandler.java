package com.jaltelio.QDReader.ui.panel;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.jaltelio.QDReader.ui.v3.view.ReadPageView;

/**
 * Carries out the commands of the page panel on the reader. Commands that open a dialog, a side
 * panel or another screen close the panel first; the others keep it open for more steps.
 */
public final class PageTouchHandler implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    final Activity activity;
    final ReadPageView readView;
    PagePanel panel;

    public PageTouchHandler(Activity activity, ReadPageView readView) {
        this.activity = activity;
        this.readView = readView;
    }

    public final void setPanel(PagePanel panel) {
        this.panel = panel;
    }

    private void close() {
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
    }

    @Override
    public final void onClick(View view) {
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                close();
                readView.openChapterList();
                break;
            case 1:
                readView.turnPage(false);
                break;
            case 2:
                readView.turnPage(true);
                break;
            case 3:
                readView.toggleNightMode();
                break;
            case 4:
                close();
                readView.showAutoScrollSpeedDialog();
                break;
            case 5:
                close();
                readView.startTts();
                break;
            case 6:
                close();
                readView.toggleOrientation();
                break;
            case 7:
                close();
                readView.onMenuClick();
                break;
            case 9:
                close();
                readView.openDirectory();
                break;
            default:
                close();
                readView.openMoreActivity();
                break;
        }
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        if (readView.overlayController != null) {
            readView.overlayController.restartTimer();
        }
    }

    /** The page jumps to the chosen percentage when the finger is lifted. */
    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        readView.setReadProgress(bar.getProgress());
    }
}
