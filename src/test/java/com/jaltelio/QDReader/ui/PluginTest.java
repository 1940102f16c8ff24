package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.ui.v3.view.PluginView;
import com.jaltelio.QDReader_C2162767.R;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    @Before
    public void setUp() {
        // a fresh process has no icons in memory
        BookDataLoader.clear((BaseApplication) org.robolectric.RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(PluginView.class, "sharedIcon", null);
    }

    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static boolean downloading() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().endsWith(".PluginDownloadRunnable"))
                    return true;
        return false;
    }

    /** Opens the plugin list from the main screen's plugin panel (shown by pulling its button down). */
    private static PluginActivity openPlugins() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_plugin_panel).performClick();
        return Robolectric.buildActivity(PluginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** I8: the main screen's plugin panel opens the list; the first visit fetches it; rows show name, version, install state and icon; a ready plugin opens. */
    @Test
    public void pluginListFetchesAndOpensInstalledPlugin() throws Exception {
        install("com.example.comics", 1);
        final PluginActivity activity = openPlugins();
        final ListView list = activity.findViewById(R.id.plugin_list);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertFalse(activity.progressDialog.isShowing());
        View audio = list.getAdapter().getView(0, null, list);
        assertEquals("有声听书", text(audio, R.id.plugin_name));
        assertEquals("1.2", text(audio, R.id.plugin_version));
        assertEquals("未安装", text(audio, R.id.plugin_install));
        final ImageView icon = audio.findViewById(R.id.plugin_icon);
        idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 90);
        assertTrue(online.server.requests().toString().contains("/imgs/plugin/audiobook.png"));
        View comics = list.getAdapter().getView(1, null, list);
        assertEquals("已安装", text(comics, R.id.plugin_install));
        // both icons are in memory and every load under way (the rows' and the list's own) has asked the server
        final ImageView comicsIcon = comics.findViewById(R.id.plugin_icon);
        final ThreadPoolExecutor images = ReflectionHelpers.getStaticField(BookDataLoader.class, "imageThreads");
        idleUntil(() -> comicsIcon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) comicsIcon.getDrawable()).getBitmap().getWidth() == 90
                && images.getActiveCount() == 0 && images.getQueue().isEmpty());

        list.performItemClick(audio, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(comics, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.comics", open.getComponent().getPackageName());
        assertEquals("com.example.comics.HomeActivity", open.getComponent().getClassName());

        // The list is kept: the next visit shows it without fetching.
        PluginActivity again = openPlugins();
        assertEquals(2, ((ListView) again.findViewById(R.id.plugin_list)).getAdapter().getCount());
        assertNull(again.progressDialog);
        assertEquals(1, online.server.requests().stream().filter(r -> r.contains("GetPlugins.ashx")).count());
    }

    /** I8 rules: an installed app older than MinVersion counts as not installed; a failed sync keeps the list and says so. */
    @Test
    public void oldPluginAndFailedSync() throws Exception {
        install("com.example.audiobook", 2);
        final PluginActivity activity = openPlugins();
        final ListView list = activity.findViewById(R.id.plugin_list);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        View audio = list.getAdapter().getView(0, null, list);
        assertEquals("未安装", text(audio, R.id.plugin_install));
        list.performItemClick(audio, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        online.server.stop();
        activity.findViewById(R.id.btnSync).performClick();
        idleUntil(() -> !activity.progressDialog.isShowing());
        assertEquals("获取插件列表失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
    }

    /** I9: the plugin tile loads its icon; a tap offers the download, shows progress, then opens the package. */
    @Test
    public void pluginTileDownloadsThenOpens() throws Exception {
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        final PluginView tile = new PluginView(host, 7, 3, "听书包", "http://plugins.example/pkg/audiobook.apk", 1,
                "http://images.example/imgs/plugin/audiobook.png");
        host.setContentView(tile);
        final ImageView cover = (ImageView) tile.getChildAt(0);
        TextView status = (TextView) tile.getChildAt(1);
        final View progress = tile.getChildAt(2);
        idleUntil(() -> cover.getBackground() instanceof BitmapDrawable);
        assertTrue(cover.getBackground() instanceof BitmapDrawable);

        // Cancel leaves it as it was.
        tile.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("插件“听书包”尚未下载，现在下载吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, progress.getVisibility());

        tile.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final java.io.File file = new java.io.File(host.getFilesDir(), "plugins/7_听书包");
        // done once the file is there and the download thread has sent its last message
        idleUntil(() -> file.exists() && !downloading());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("听书包", status.getText().toString());
        assertTrue(online.server.requests().toString().contains("/pkg/audiobook.apk"));

        tile.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
        // the installer gets the package through the app's provider, with leave to read it
        assertEquals("content", open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // (left open: closing it here needs java.io opened to Robolectric)
        assertEquals(file.length(), host.getContentResolver().openInputStream(open.getData()).available());
    }
}
