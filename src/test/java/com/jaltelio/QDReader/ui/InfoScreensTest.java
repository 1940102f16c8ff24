/*
 * Robolectric tests for three secondary screens: About opened through the app menu, the crash
 * screen started after an uncaught exception on a worker thread, and the settings screen's message
 * handler. Each test builds its activities with Robolectric, lets posted main-thread work run with
 * idle(), then checks the started intents, dialogs or toasts.
 */
package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Process;
import android.widget.TextView;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** I12 (A5): the app menu's 关于 (menu key, 更多) opens the About screen with its title. */
    @Test
    public void aboutOpensFromMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        OnlineBooks.menu(main, "更多", "关于");
        // Robolectric only records a started activity and does not launch it, so the About screen
        // is built by hand from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("关于", ((TextView) about.findViewById(R.id.title)).getText().toString());
    }

    /** I13: a crash on a worker thread brings up the crash dialog; its button ends the process and closes the screen. */
    @Test
    public void workerCrashShowsCrashDialog() throws Exception {
        // The main screen is running before the crash, as it would be in the app.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("test crash");
            }
        });
        worker.start();
        // Java runs the uncaught-exception handling on the dying thread itself, so after join the
        // crash screen's start should already be recorded. The 30 s cap keeps a stuck worker from
        // hanging the test.
        worker.join(30000);
        // The start is looked up on the application's shadow, not on an activity's, because that
        // is where this start is recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());

        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        // CrashActivity shows this dialog during setup, so it is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("很抱歉，程序出现异常，即将退出", shadowOf(dialog).getMessage().toString());
        // The negative button is the one expected to kill the process and finish the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(crash.isFinishing());
        // Clears the recorded kill once it has been checked.
        ShadowProcess.clearKilledProcesses();
    }

    /** I14: the old settings screen's handler shows message 1's text as a toast and ignores others. */
    @Test
    public void settingHandlerToastsMessageOne() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The ignored message is sent first. A null latest toast then proves that what==2 showed
        // nothing.
        setting.handler.sendMessage(Message.obtain(setting.handler, 2, "不显示"));
        idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        setting.handler.sendMessage(Message.obtain(setting.handler, 1, "设置已保存"));
        idle();
        assertEquals("设置已保存", ShadowToast.getTextOfLatestToast());
    }
}
