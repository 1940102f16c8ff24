package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Process;

/**
 * Shown after a crash: a dialog whose buttons both end the crashed process.
 */
public class CrashActivity extends BaseActivity {

    // The crashed process is ended, so the next start begins clean.
    static void clearCrash(CrashActivity activity) {
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashFinishListener listener = new CrashFinishListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("很抱歉，程序出现异常，即将退出");
        builder.setCancelable(false);
        builder.setPositiveButton("确认", listener);
        builder.setNegativeButton("取消", listener);
        builder.show();
    }
}
