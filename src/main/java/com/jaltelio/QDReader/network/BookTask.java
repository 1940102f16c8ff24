/*
 * Checks for a newer app version and reports the outcome to the callback. It reports -1 for no
 * network, no reply or an error, and 0 when nothing is to be offered. It reports 1 once a dialog
 * has been queued on the UI thread. The dialog's accept button calls the callback's onStart and
 * opens the mapped url. Its decline button stores that version in the SettingIgnoreVersion
 * setting, which only a silent check consults.
 */
package com.jaltelio.QDReader.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONObject;

/**
 * Version check: asks the server for the newest version and offers it. A silent check (at start)
 * does not offer again a version the user has turned down. Run {@link #execute} off the UI thread.
 */
public final class BookTask {

    final Activity activity;
    public boolean silent;
    private UpdateCheckCallback callback;

    public BookTask(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(UpdateCheckCallback callback) {
        this.callback = callback;
    }

    public void execute() {

        try {
            final BaseApplication application = (BaseApplication) activity.getApplication();

            if (!NetworkUtil.isNetworkAvailable(activity)) {
                report(-1);
                return;
            }

            String body = NetworkUtil.requestString(activity, "http://api.reader.example/api/CheckVersion.ashx?v=" + application.versionCode
                    + "&c=" + BookDataLoader.encode(application.channel));
            // Text that is not a JSON object throws here and ends in the catch below, which
            // reports -1.
            JSONObject json = body == null ? null : new JSONObject(body.trim());

            if (json == null || json.optInt("Result", -1) != 0) {
                report(-1);
                return;
            }

            final int versionCode = json.optInt("VersionCode");
            final String url = json.optString("Url");
            final String text = "发现新版本" + json.optString("VersionName") + "\n" + json.optString("Message");
            // The turned-down version is kept as text, defaulting to "0", so it is compared with
            // the server's code as a string.
            String ignored = SettingsStore.getString(application.getDataAccess(), "SettingIgnoreVersion", "0");

            // Nothing is offered when the server's version is not newer, has no url, or, on a
            // silent check only, equals the one turned down; with installed 40, server 41 and
            // ignored "41", a silent check reports 0 while a manual one shows the dialog.
            if (versionCode <= application.versionCode || url.length() == 0 || (silent && String.valueOf(versionCode).equals(ignored))) {
                report(0);
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The activity may be closing by the time this runs, and then no dialog is
                    // shown.
                    if (activity.isFinishing())
                        return;

                    new AlertDialog.Builder(activity).setTitle("版本更新").setMessage(text)
                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (callback != null)
                                        callback.onStart();
                                    application.openUrl(NetworkUtil.mapUrl(url));
                                }
                            })
                            .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SettingsStore.putString(application.getDataAccess(), "SettingIgnoreVersion", String.valueOf(versionCode));
                                }
                            }).show();
                }
            });

            // 1 is reported as soon as the dialog is queued, before the user has answered it.
            report(1);
        }
        catch (Exception e) {
            e.printStackTrace();
            report(-1);

            // onFinish is called only on this error path.
            if (callback != null)
                callback.onFinish();
        }
    }

    private void report(int result) {
        if (callback != null)
            callback.onResult(result);
    }
}
