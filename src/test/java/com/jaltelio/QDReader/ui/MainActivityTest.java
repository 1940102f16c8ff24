/*
 * Checks that the main screen starts with five tab buttons and the shelf page. Tapping a tab swaps
 * the page held by main_container and stores the tab's zero-based index under "SettingMainScreen".
 */
package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.ui.v3.view.BookStoreView;
import com.jaltelio.QDReader.ui.v3.view.FindView;
import com.jaltelio.QDReader.ui.view.BookshelfView;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A3: a first start (with the bundled books) opens the shelf; the five tab buttons switch pages and keep the choice. */
    @Test
    public void startShowsFiveTabsAndTabsSwitchScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab work can be posted to the main looper, so the looper is idled before any view is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.main_btn1, R.id.main_btn2, R.id.main_btn3, R.id.main_btn4, R.id.main_btn5}) {
            assertNotNull(activity.findViewById(id));
        }
        // The container holds one page at a time, so child 0 is the page now showing.
        ViewGroup container = activity.findViewById(R.id.main_container);
        assertTrue(container.getChildAt(0) instanceof BookshelfView);

        // Only the page type is checked for the fifth tab, not the stored choice.
        activity.findViewById(R.id.main_btn5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getChildAt(0) instanceof FindView);

        activity.findViewById(R.id.main_btn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getChildAt(0) instanceof BookStoreView);
        // The third button is stored as "2", and below the first as "0": the saved value is the
        // button's position counted from zero.
        assertEquals("2", SettingsStore.getString(activity.getDataAccess(), "SettingMainScreen", ""));

        activity.findViewById(R.id.main_btn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getChildAt(0) instanceof BookshelfView);
        assertEquals("0", SettingsStore.getString(activity.getDataAccess(), "SettingMainScreen", ""));
    }
}
