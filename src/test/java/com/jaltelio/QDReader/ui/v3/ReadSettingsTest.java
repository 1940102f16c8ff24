/*
 * Robolectric tests that choices made on the reading-style and screen-display screens reach an
 * open reader. Each test opens a text file through ReaderTest's helpers, picks 更多 on the reader's
 * panel, and opens the sub-screen from More. It then changes values through the sub-screen's
 * dialogs, checking the store after each one. Finally the sub-screen is closed and backToReader
 * hands More's result to the reader for request 3, after which the reader's fields and window are
 * asserted.
 */
package com.jaltelio.QDReader.ui.v3;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.command;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.layer;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.openWithApp;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.tap;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.writeTxt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.html.BookPager;
import com.jaltelio.QDReader.ui.colorpicker.ColorPickerDialog;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadSettingsTest {

    @Before
    public void freshStart() {
        com.jaltelio.QDReader.ui.v3.ReaderTest.reset();
    }

    /** From the reader's panel: 更多 (request 3); the More screen built from the started intent. */
    static MoreActivity openMore(TextReadActivity reader) throws Exception {
        command(reader, "更多");
        // IntentForResult pairs the started intent with its request code; taking it here also
        // removes it from the shadow's queue.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(MoreActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(MoreActivity.class, started.intent).setup().get();
    }

    /** The row with the given id on More; returns the screen it opens. */
    static <T extends Activity> T openFromMore(MoreActivity more, int rowId, Class<T> type) throws Exception {
        more.findViewById(rowId).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return screen;
    }

    /** 返回 on More: the reader gets the result More set for request 3 and reloads its settings. */
    static void backToReader(TextReadActivity reader, MoreActivity more) throws Exception {
        more.findViewById(R.id.btnBack).performClick();
        assertTrue(more.isFinishing());
        // receiveResult finds the request code by the intent More was started with, so passing
        // more.getIntent() delivers More's result code and data as request 3.
        shadowOf(reader).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        com.jaltelio.QDReader.ui.v3.ReaderTest.idle(300);
    }

    static String setting(Activity a, String key) {
        // Unset keys read as "" here; the cast means every activity passed in must extend
        // BaseActivity.
        return SettingsStore.get(((com.jaltelio.QDReader.ui.BaseActivity) a).getDataAccess(), key, "");
    }

    static AlertDialog latest() {
        // Idling first lets the dialog opened by the preceding click become the latest one before
        // it is fetched.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** B18: font size, line spacing, background and colours chosen in 阅读样式 are used by the reader. */
    @Test
    public void readStyleChoicesReachTheReader() throws Exception {
        TextReadActivity reader = openWithApp(writeTxt("style.txt")).get();
        MoreActivity more = openMore(reader);
        ReadStyleActivity style = openFromMore(more, R.id.read_style, ReadStyleActivity.class);

        style.findViewById(R.id.font_size).performClick();
        SeekBar bar = latest().findViewById(R.id.seekbar);
        // The bar and the stored size are offset: progress 8 stores "20", and the label reads
        // "20号字".
        bar.setProgress(8);
        assertEquals("20", setting(style, "SettingFontSize"));
        assertEquals("20号字", ((TextView) style.findViewById(R.id.font_size_text)).getText().toString());
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        style.findViewById(R.id.line_spacing).performClick();
        // List positions map differently: line spacing item 4 stores "4", while background item 2
        // stores "3", one higher.
        shadowOf(latest()).clickOnItem(4);
        assertEquals("4", setting(style, "SettingLineHeight"));

        style.findViewById(R.id.bg).performClick();
        shadowOf(latest()).clickOnItem(2);
        assertEquals("3", setting(style, "SettingBackImage"));

        style.findViewById(R.id.font_color).performClick();
        ReaderTest.swatch((ColorPickerDialog) ShadowDialog.getLatestDialog(), 15).performClick();
        // String.valueOf on 0xFF8B0000, an int with the sign bit set, yields a negative decimal,
        // which is the form the colour must be stored in.
        assertEquals(String.valueOf(0xFF8B0000), setting(style, "SettingFontColor"));

        style.findViewById(R.id.btnBack).performClick();
        assertTrue(style.isFinishing());

        backToReader(reader, more);
        assertEquals(20, reader.reader.fontSize);
        assertEquals(0xFF8B0000, reader.reader.fontColor);
        assertEquals(3, reader.reader.backImageIndex);
        // lineSpacing is private to BookPager, so it is read by reflection and compared with
        // BookPager.lineHeightFor(4) to within 0.001.
        assertEquals(BookPager.lineHeightFor(4), (Float) org.robolectric.util.ReflectionHelpers.getField(reader.reader.bookPager, "lineSpacing"), 0.001f);
    }

    /** B19: page effect, brightness, full screen, pop-up menu, rotation and wake lock of 屏幕显示. */
    @Test
    public void screenDisplayChoicesReachTheReader() throws Exception {
        org.robolectric.android.controller.ActivityController<TextReadActivity> opened = openWithApp(writeTxt("screen.txt"));
        TextReadActivity reader = opened.get();
        MoreActivity more = openMore(reader);
        ScreenDisplayActivity screen = openFromMore(more, R.id.screen_show, ScreenDisplayActivity.class);

        screen.findViewById(R.id.turn_style).performClick();
        // Page switch item 3 stores "3"; the reader must then use a FadeLayer.
        shadowOf(latest()).clickOnItem(3);
        assertEquals("3", setting(screen, "SettingPageSwitch"));

        screen.findViewById(R.id.brightness_set).performClick();
        SeekBar bar = latest().findViewById(R.id.seekbar);
        // Brightness progress 49 stores "50", yet the label shows "49%", reopening the dialog
        // shows 49 again, and the reader's window ends up at 0.49.
        bar.setProgress(49);
        assertEquals("50", setting(screen, "SettingBrightness"));
        assertEquals("49%", ((TextView) screen.findViewById(R.id.light_text)).getText().toString());
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.brightness_set).performClick();
        assertEquals(49, ((SeekBar) latest().findViewById(R.id.seekbar)).getProgress());
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        CheckBox full = screen.findViewById(R.id.full_screen);
        full.performClick();
        // Whatever the starting state, the stored SettingFullScreen must match the box after the
        // click.
        assertEquals(full.isChecked() ? "1" : "0", setting(screen, "SettingFullScreen"));
        CheckBox menu = screen.findViewById(R.id.menu);
        // The box is forced checked so the click turns it off; the stored SettingPopMenu must then
        // be "1", the state the centre tap at the end is tested under.
        menu.setChecked(true);
        menu.performClick();
        assertFalse(menu.isChecked());
        assertEquals("1", setting(screen, "SettingPopMenu"));
        CheckBox rotate = screen.findViewById(R.id.rotate_screen);
        // Forced unchecked, the rotate box is clicked on, and SettingScreenOrientation must become
        // "1".
        rotate.setChecked(false);
        rotate.performClick();
        assertEquals("1", setting(screen, "SettingScreenOrientation"));
        screen.findViewById(R.id.shut_down).performClick();
        // Wake lock item 1 stores "1"; the reader must then hold wakeLock 1 and keep
        // FLAG_KEEP_SCREEN_ON set.
        shadowOf(latest()).clickOnItem(1);
        assertEquals("1", setting(screen, "SettingWakeLock"));

        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
        // The reader is paused while More's result arrives and resumed afterwards, as when More
        // has covered it.
        opened.pause();
        backToReader(reader, more);
        opened.resume();
        assertEquals(0.49f, reader.getWindow().getAttributes().screenBrightness, 0.001f); // as picked on the bar
        assertEquals("FadeLayer", layer(reader).getClass().getSimpleName());
        assertEquals(1, reader.reader.wakeLock);
        assertTrue((reader.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // with the pop-up menu off, a tap in the middle turns the page instead of opening the menu
        View l = layer(reader);
        // Page text is captured before the tap, so a changed text proves the tap turned a page.
        String first = reader.reader.bookPager.getPageText();
        tap(l, l.getWidth() / 2f, l.getHeight() / 2f);
        assertTrue(reader.reader.overlayController.bottomPanel == null);
        assertNotNull(reader.reader.bookPager.getPageText());
        assertFalse(first.equals(reader.reader.bookPager.getPageText()));
    }
}
