package com.jaltelio.QDReader.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.CoverADActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D9: the cover-ad splash before the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CoverADTest {

    /** Starts the app as the launcher does: the activity of the package's launch intent. */
    static CoverADActivity launch() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CoverADActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(CoverADActivity.class, launch).setup().get();
    }

    /** D9: the app starts on the splash, which counts down and opens the main screen when the time is up. */
    @Test
    public void countdownOpensMain() {
        CoverADActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("2", ((TextView) activity.findViewById(R.id.cover_ad_count)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, Robolectric.buildActivity(MainActivity.class, main).setup().get().mainScreen);
    }

    /** A tap opens the main screen at once and stops the countdown, so it is not opened twice. */
    @Test
    public void tapOpensMainOnce() {
        CoverADActivity activity = launch();
        activity.findViewById(R.id.cover_ad).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
