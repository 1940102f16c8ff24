/*
 * Routes clicks on the settings screen's entries by view id. Most entries open another activity,
 * and some of those also finish this one. Others act in place: they reset settings, check for
 * updates, open the sync dialog or open an external speech settings screen. The reset and update
 * paths build helper listeners (ExitDialogListener, UpdateCheckCallback and DelegatingRunnable)
 * and pass this listener to each of them.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.network.BookTask;
import com.jaltelio.QDReader.tts.TtsChecker;
import com.jaltelio.QDReader.ui.AboutActivity;
import com.jaltelio.QDReader.ui.AutoBuyActivity;
import com.jaltelio.QDReader.ui.IntroActivity;
import com.jaltelio.QDReader.ui.MessageActivity;
import com.jaltelio.QDReader.ui.NewFeedBackActivity;
import com.jaltelio.QDReader.ui.UpdateNotifyActivity;
import com.jaltelio.QDReader_C2162767.R;

final class MoreClickListener implements View.OnClickListener {
    final MoreActivity activity;

    // Lets the dialog and update listeners reach the activity.
    static MoreActivity getActivity(MoreClickListener listener) {
        return listener.activity;
    }

    MoreClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Ids are compared one after another, and an id that matches none of them does nothing.
        if (view.getId() == R.id.normal_login) {
            Intent intent = new Intent();
            intent.setClass(activity, UserActivity.class);
            this.activity.startActivity(intent);
        } else if (view.getId() == R.id.normal_autobuy) {
            Intent intent = new Intent();
            intent.setClass(activity, AutoBuyActivity.class);
            this.activity.startActivity(intent);
        } else if (view.getId() == R.id.normal_updatenotify) {
            Intent intent = new Intent();
            intent.setClass(activity, UpdateNotifyActivity.class);
            this.activity.startActivity(intent);
        } else if (view.getId() == R.id.normal_message) {
            Intent intent = new Intent();
            intent.setClass(activity, MessageActivity.class);
            this.activity.startActivity(intent);
        } else if (view.getId() == R.id.download_syncbookcase) {
            this.activity.showAutoSyncDialog();
        } else if (view.getId() == R.id.other_reset) {
            // Settings are reset at once, before any dialog appears, so pressing cancel on the
            // dialog does not undo the reset.
            this.activity.getDataAccess().resetSettings();
            ExitDialogListener onClickListener = new ExitDialogListener(this);
            // Both the dialog and the toast are skipped once the activity is finishing, but the
            // reset above has still taken effect.
            if (!this.activity.isFinishing()) {
                new AlertDialog.Builder(this.activity).setTitle(this.activity.getResources().getString(R.string.tishi)).setIcon(android.R.drawable.ic_dialog_info).setMessage("\u91cd\u7f6e\u6240\u6709\u8bbe\u7f6e\u5b8c\u6bd5\uff0c\u91cd\u542f\u8f6f\u4ef6\u751f\u6548\uff0c\u73b0\u5728\u91cd\u542f\u8f6f\u4ef6\u5417?").setPositiveButton("\u786e\u8ba4", onClickListener).setNegativeButton("\u53d6\u6d88", null).show();
                Toast.makeText(this.activity, "\u91cd\u7f6e\u5b8c\u6bd5", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.other_intro) {
            Intent intent = new Intent();
            intent.setClass(activity, IntroActivity.class);
            activity.startActivity(intent);
            // Finishing here takes this screen off the back stack, so leaving the intro screen
            // does not return to it; the about entry below does the same.
            activity.finish();
        } else if (view.getId() == R.id.other_updateversion) {
            checkForUpdate();
        } else if (view.getId() == R.id.other_feedback) {
            // Hides the feedback notice (8 is View.GONE) before the feedback list opens; the list
            // shows the replies and leads to the submit form.
            this.activity.redPointIcon.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(activity, NewFeedBackActivity.class);
            this.activity.startActivity(intent);
        } else if (view.getId() == R.id.other_about) {
            Intent intent = new Intent();
            intent.setClass(activity, AboutActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (view.getId() == R.id.read_style) {
            Intent intent = new Intent();
            intent.setClass(activity, ReadStyleActivity.class);
            activity.startActivity(intent);
        } else if (view.getId() == R.id.screen_show) {
            Intent intent = new Intent();
            intent.setClass(activity, ScreenDisplayActivity.class);
            activity.startActivity(intent);
        } else if (view.getId() == R.id.read_tts) {
            // The external settings screen is started only when isAvailable reports true;
            // otherwise the click does nothing.
            TtsChecker checker = new TtsChecker(this.activity, null);
            if (checker.isAvailable()) {
                Intent intent = new Intent();
                // The target is a component of another app, named by explicit package and class,
                // so startActivity can find it only when that app is installed.
                intent.setClassName("com.snda.tts.service", "com.snda.tts.config.TtsConfig");
                activity.startActivity(intent);
            }
        } else if (view.getId() == R.id.btnBack) {
            activity.finish();
        }
    }

    /**
     * Shows an indeterminate, cancelable progress dialog, then runs the BookTask on a new thread
     * through DelegatingRunnable. The callback holding that dialog is attached before the thread
     * starts, so it is already in place when the task runs.
     */
    private void checkForUpdate() {
        ProgressDialog progressDialog = ProgressDialog.show(activity, null, "\u6b63\u5728\u68c0\u67e5\u7248\u672c...", true, true);
        BookTask bookTask = new BookTask(activity);
        bookTask.setCallback(new UpdateCheckCallback(this, progressDialog));
        new Thread(new DelegatingRunnable(this, bookTask)).start();
    }
}
