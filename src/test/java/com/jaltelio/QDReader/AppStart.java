package com.jaltelio.QDReader;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.CoverADActivity;
import com.jaltelio.QDReader.ui.MainActivity;

import bookserver.BookServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of starting the app: it starts the book-server stand-in (stubs/bookserver) on a
 * free port and points the app at it (qdreader.server), then Robolectric starts the manifest's
 * launcher activity (the CoverADActivity splash), follows it to MainActivity when its countdown ends,
 * runs the looper a few seconds, prints the texts the main screen shows and writes
 * target/screenshots/main.png. Run with `mvn -B -q test -Dtest=AppStart` (not part of the suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BookServer server = BookServer.start(0);
        System.setProperty("qdreader.server", "http://127.0.0.1:" + server.port());
        System.out.println("Book server: http://127.0.0.1:" + server.port());
        try {
            show();
        }
        finally {
            server.stop();
            System.clearProperty("qdreader.server");
        }
    }

    private void show() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        android.app.Activity splash = Robolectric.buildActivity(CoverADActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        android.content.Intent main = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            Thread.sleep(100);
        }
        View content = activity.findViewById(android.R.id.content);
        System.out.println("Main screen of " + activity.getTitle() + ":");
        printTexts(content);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + new File(dir, "main.png").getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
