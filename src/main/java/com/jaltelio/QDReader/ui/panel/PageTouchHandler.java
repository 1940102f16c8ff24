package com.jaltelio.QDReader.ui.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.ReadPageView;
import com.jaltelio.QDReader_C2162767.R;

/**
 * Carries out the commands of the page panel on the reader. Commands that open a dialog, a side
 * panel or another screen close the panel first; the others keep it open for more steps.
 */
public final class PageTouchHandler implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
    final Activity activity;
    final ReadPageView readView;
    PagePanel panel;
    // The command whose list of choices is shown: 阅读背景 or 翻页效果.
    private int choosing;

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
        int tag = ((Integer) view.getTag()).intValue();
        switch (tag) {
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
                // While reading aloud, the same command stops it.
                if (readView.ttsChecker != null && readView.ttsChecker.speaking) {
                    readView.stopTts();
                } else {
                    readView.startTts();
                }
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
            case 10:
                readView.goToPrevChapter();
                break;
            case 11:
                readView.goToNextChapter();
                break;
            case 12:
            case 13:
                readView.adjustLineHeight(tag == 13);
                break;
            case 14:
                close();
                // 0..100 %, stored one higher (see WindowHelper); applied while the bar moves
                SeekBar bar = new SeekBar(activity);
                bar.setMax(100);
                bar.setProgress(readView.brightness - 1);
                bar.setOnSeekBarChangeListener(this);
                new AlertDialog.Builder(activity).setTitle("亮度设置").setView(bar).setPositiveButton("确定", null).show();
                break;
            case 15:
            case 19:
                close();
                choosing = tag;
                new AlertDialog.Builder(activity).setTitle(tag == 15 ? "阅读背景" : "翻页效果")
                        .setItems(tag == 15 ? R.array.read_background_image : R.array.read_pageflip_array, this).show();
                break;
            case 16:
            case 17:
                close();
                readView.showColorPicker(tag == 16);
                break;
            case 18:
                // the page is rebuilt at the new height, and the panels with it
                close();
                readView.toggleFullScreen();
                break;
            default:
                close();
                readView.openMoreActivity();
                break;
        }
    }

    /** A choice of the 阅读背景 list (the six backgrounds, then a picture of one's own) or of 翻页效果. */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (choosing == 19) {
            readView.setPageSwitchMode(which);
        } else if (which < 6) {
            readView.setBackgroundImage(which + 1);
        } else {
            readView.chooseBackgroundImage();
        }
    }

    /** The brightness bar (not the reading progress) applies as it moves. */
    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (bar != panel.progressBar) {
            readView.setBrightness(progress + 1);
            // As the screen-display bar does: the reader's own brightness, not the system's.
            readView.systemBrightness = 0;
            ((BaseActivity) activity).getDataAccess().saveSetting("SettingSystemBrightness", "0");
        }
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
        if (bar == panel.progressBar) {
            readView.setReadProgress(bar.getProgress());
        }
    }
}
