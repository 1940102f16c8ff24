/*
 * Robolectric tests of the More screen, each reaching it as a user would: the main screen is
 * built, its tab is clicked, and MoreActivity is built from the intent that click started. Most
 * checks read the settings store back through the activity's data access, so what a click writes
 * is seen directly. Dialogs are taken from ShadowDialog and started screens from the activity's
 * shadow. Settings and database rows written within a test stay in place across the activities it
 * opens, which lets later steps reopen More and see earlier changes.
 */
package com.jaltelio.QDReader.ui.v3;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.ui.AboutActivity;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.AutoBuyActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.NewFeedBackActivity;
import com.jaltelio.QDReader.ui.IntroActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.MessageActivity;
import com.jaltelio.QDReader.ui.UpdateNotifyActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /** Opens More the way a user does: the 更多 tab of the main screen. */
    private static ActivityController<MoreActivity> openMore() {
        // setup() takes MainActivity through create, start and resume; idle() follows each step
        // here before the next one reads views or intents.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.main_btn4).performClick();
        idle();
        // getNextStartedActivity removes the intent from the shadow's queue, and More is then
        // built from that very intent, so it starts with whatever extras the tab put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * A key that was never written reads back as null, so assertNull can tell a dropped setting
     * from one stored as "0".
     */
    private static String setting(MoreActivity activity, String key) {
        return SettingsStore.getString(activity.getDataAccess(), key, null);
    }

    /**
     * Every click goes through here so idle() runs before the caller inspects settings, dialogs or
     * started intents.
     */
    private static void click(MoreActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** I1: each box writes its setting as "1"/"0"; after leaving and coming back the boxes show the stored choice. */
    @Test
    public void togglesWriteSettingsAndSurviveResume() {
        ActivityController<MoreActivity> controller = openMore();
        MoreActivity activity = controller.get();
        // ids and keys are parallel arrays: box i stores its state under keys[i], so adding a box
        // means adding its key at the same index.
        int[] ids = {R.id.gzip, R.id.read_praise, R.id.normal_vibrate, R.id.normal_downloadmutil,
                R.id.read_autoDownloadNextChapter, R.id.download_noimage, R.id.read_big5,
                R.id.read_screenVolumeKeyPage, R.id.download_autobookmark, R.id.share_sina, R.id.share_tencent};
        String[] keys = {"SettingGZip", "SettingIsPraise", "SettingDownloadVibrate", "SettingDownloadVipContentMutil",
                "SettingAutoDownloadNextChapter", "SettingBookStoreNoImage", "SettingBig5",
                "SettingVolumeKeyPage", "SettingAutoDownloadBookMark", "SettingSinaShare", "SettingTencentShare"};
        // Each box's state is captured before its click, so the expectations hold whatever the
        // stored defaults are: a box unchecked before must store "1", a checked one "0".
        boolean[] before = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            CheckBox box = activity.findViewById(ids[i]);
            before[i] = box.isChecked();
            click(activity, ids[i]);
            assertEquals(keys[i], before[i] ? "0" : "1", setting(activity, keys[i]));
        }
        // Once More has been shown and the boxes clicked, these three icon flags must read "1";
        // the test does not tell which step wrote them.
        assertEquals("1", setting(activity, "SettingNewIcon9"));
        assertEquals("1", setting(activity, "SettingNewIcon10"));
        assertEquals("1", setting(activity, "SettingNewIcon11"));
        // The application's gzipSetting must mirror the stored SettingGZip: "1" gives 1 and any
        // other value gives 0.
        assertEquals(activity.getDataAccess().getString("SettingGZip").equals("1") ? 1 : 0, activity.appInstance.gzipSetting);

        // Leave (e.g. to ReadStyleActivity) and come back: every box keeps the user's choice,
        // including multi VIP download and volume-key paging switched off.
        controller.pause().stop().restart().start().resume();
        idle();
        for (int i = 0; i < ids.length; i++) {
            CheckBox box = activity.findViewById(ids[i]);
            assertEquals(keys[i], !before[i], box.isChecked());
            assertEquals(keys[i], before[i] ? "0" : "1", setting(activity, keys[i]));
        }
    }

    /** I1 (HD): tapping HD stores it and asks to restart; 取消 flips the box and the setting back. */
    @Test
    public void hdAsksForRestartAndCancelFlipsBack() {
        MoreActivity activity = openMore().get();
        CheckBox hd = activity.findViewById(R.id.normal_hd);
        boolean before = hd.isChecked();
        // With before false, the click must store "1" and show the restart dialog; cancelling must
        // then clear the box and store "0" again, and the mirror case holds for before true.
        click(activity, R.id.normal_hd);
        assertEquals(before ? "0" : "1", setting(activity, "SettingHD"));
        // getLatestDialog returns the dialog shown last, which the click just opened; the cast
        // holds because the restart prompt is an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("更改高清模式需要重启软件，现在重启软件吗?", shadowOf(dialog).getMessage().toString());
        // 确认 ends the process (System.exit), so only its presence is checked.
        assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Only the negative button is clicked, so the process keeps running and the rollback can
        // be checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(before, hd.isChecked());
        assertEquals(before ? "1" : "0", setting(activity, "SettingHD"));
    }

    /** I2: each row opens its screen; feedback hides the red dot; intro and about close More. */
    @Test
    public void rowsOpenTheirScreens() {
        MoreActivity activity = openMore().get();
        int[] ids = {R.id.normal_login, R.id.normal_autobuy, R.id.normal_updatenotify, R.id.normal_message,
                R.id.read_style, R.id.screen_show, R.id.other_feedback};
        // targets[i] is the screen that row ids[i] must start; both arrays keep the same order.
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] targets = new Class[] {UserActivity.class, AutoBuyActivity.class, UpdateNotifyActivity.class,
                MessageActivity.class, ReadStyleActivity.class, ScreenDisplayActivity.class, NewFeedBackActivity.class};
        // The red dot is forced visible first, so the GONE check after the loop proves a row click
        // hid it rather than it starting hidden.
        activity.redPointIcon.setVisibility(View.VISIBLE);
        for (int i = 0; i < ids.length; i++) {
            click(activity, ids[i]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            // Each target is also built from the intent More sent, so the test fails if a screen
            // can't start from it.
            Robolectric.buildActivity(targets[i], next).setup();
            idle();
        }
        assertEquals(View.GONE, activity.redPointIcon.getVisibility());
        assertFalse(activity.isFinishing());

        // Intro and about are kept out of the loop because each finishes More; the about row is
        // therefore tried on a fresh More opened from the main screen.
        click(activity, R.id.other_intro);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        assertEquals("软件介绍", ((TextView) intro.findViewById(R.id.title)).getText().toString());
        assertTrue(activity.isFinishing());

        MoreActivity again = openMore().get();
        click(again, R.id.other_about);
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(AboutActivity.class, next).setup();
        assertTrue(again.isFinishing());
    }

    /** I1 (auto-sync interval): the dialog preselects the stored hours and a choice stores its hours. */
    @Test
    public void autoSyncIntervalDialogStoresChoice() {
        MoreActivity activity = openMore().get();
        click(activity, R.id.download_syncbookcase);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Unset means 24 hours (the fourth row).
        assertEquals(3, dialog.getListView().getCheckedItemPosition());
        // performItemClick(view, position, id) picks row 1, which must store "4" and close the
        // dialog; reopening then preselects row 1, showing that the stored hours map back to their
        // row.
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("4", setting(activity, "SettingAutoSyncBookCaseDelay"));
        assertFalse(dialog.isShowing());

        click(activity, R.id.download_syncbookcase);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Rows checked so far: row 1 stores "4", row 4 stores "87600", and row 3 is preselected
        // when nothing is stored.
        dialog.getListView().performItemClick(null, 4, 4);
        idle();
        assertEquals("87600", setting(activity, "SettingAutoSyncBookCaseDelay"));
    }

    /** I3: reset drops the settings but keeps the signed-in user, then asks to restart. */
    @Test
    public void resetDropsSettingsAndAsksForRestart() {
        MoreActivity activity = openMore().get();
        // Clicking the box first makes sure SettingBig5 holds a value, so the null after reset
        // shows that the reset removed it.
        click(activity, R.id.read_big5);
        assertNotNull(setting(activity, "SettingBig5"));
        // A token is written straight into the store so the reset can be shown to keep it while
        // dropping the other keys.
        activity.getDataAccess().putString("SettingUserToken", "{\"UserId\":7,\"NickName\":\"阿七\"}");
        click(activity, R.id.other_reset);
        assertNull(setting(activity, "SettingBig5"));
        assertNotNull(setting(activity, "SettingUserToken"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("重置所有设置完毕，重启软件生效，现在重启软件吗?", shadowOf(dialog).getMessage().toString());
        // 确认 ends the process (System.exit); it is only checked to be there.
        assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** I4: the TTS row opens the outside engine's settings screen. */
    @Test
    public void ttsRowOpensEngineSettings() {
        MoreActivity activity = openMore().get();
        click(activity, R.id.read_tts);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The whole ComponentName is compared, package and class, so the intent must name that
        // exact engine component explicitly.
        assertEquals(new ComponentName("com.snda.tts.service", "com.snda.tts.config.TtsConfig"), next.getComponent());
    }

    /** I5: the header shows the signed-in user's nick name; the Sina row shows only with an unexpired binding; the red dot follows SettingFeedBackNew. */
    @Test
    public void headerShowsUserAndBoundShareRows() {
        // Stored as sign-in stores the user.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The user is stored in two places, the token under SettingUserToken and the parsed
        // UserInfo through save, before More is opened.
        UserInfo user = UserInfo.parse("{\"UserId\":7,\"UserName\":\"a7\",\"NickName\":\"阿七\"}");
        SettingsStore2 store = app.getDataAccess();
        store.putString("SettingUserToken", user.token);
        user.save(app);
        store.putString("SettingFeedBackNew", "1");
        // The token row is written straight into the app's qdreader.db table token, with Id 7 to
        // match the user's UserId.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("qdreader.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues row = new ContentValues();
        row.put("Id", 7);
        row.put("Value", "sina-token");
        // ExpiresAt is one hour ahead (3600000 ms) and SecretExpiresAt one second past, so the
        // Sina row must show and the Tencent row must be gone.
        row.put("ExpiresAt", System.currentTimeMillis() + 3600000L);
        row.put("Secret", "tencent-secret");
        row.put("SecretExpiresAt", System.currentTimeMillis() - 1000L);
        db.insert("token", null, row);
        db.close();

        MoreActivity activity = openMore().get();
        assertEquals("阿七", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_sina_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.share_tencent_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.redPointIcon.getVisibility());

        // Only a fresh More is checked after the flag turns "0"; the one already open is not
        // asserted on.
        activity.getDataAccess().putString("SettingFeedBackNew", "0");
        MoreActivity again = openMore().get();
        assertEquals(View.GONE, again.redPointIcon.getVisibility());
    }
}
