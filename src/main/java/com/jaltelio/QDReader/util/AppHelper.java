package com.jaltelio.QDReader.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.File;

/**
 * Where the app keeps its files: a "QDReader" folder on the SD card when one is mounted, else the
 * app's private files. Each directory path ends with "/" and exists once asked for.
 */
public final class AppHelper {
    private final BaseApplication application;

    public AppHelper(BaseApplication application) {
        this.application = application;
    }

    public String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    private String getRootPath() {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = application.getExternalFilesDir(null);
        }
        if (root == null) {
            root = application.getFilesDir();
        }
        return root.getPath() + "/QDReader/";
    }

    private String dir(String name) {
        File dir = new File(getRootPath() + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + "/";
    }

    /** Chapter databases (<bookId>.qd), per user in "<userId>/" below it. */
    public String getBookDir() {
        return dir("book");
    }

    public String getCoverDir() {
        return dir("cover");
    }

    public String getCachePath() {
        return dir("cache");
    }

    public void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /** Free space under path, in MB; 0 when it cannot be read. */
    public static long getAvailableSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes() / (1024L * 1024L);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
