/*
 * Robolectric tests that build a PreferenceActivity holding one of each custom preference widget
 * and drive it through its list view. The first test checks the seek-bar dialog's stored value and
 * its off box; the second checks the title badge and the image row. Rows are always added in the
 * same order, so positions 0 to 3 are the seek, new, check-box and image rows, and the row helper
 * depends on that. Values picked in the seek dialog are read back from the default
 * SharedPreferences under the key set on the preference.
 */
package com.jaltelio.QDReader.ui.preference;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

    /** A settings screen holding the app's preference widgets, as a preference XML would declare them. */
    public static class SettingsScreen extends PreferenceActivity {
        /**
         * Kept as fields so a test can reach each preference after setup, for example to attach a
         * change listener, set a bitmap or read its textViews.
         */
        SeekBarPreference seek;
        NewPreference newPreference;
        NewCheckBoxPreference checkBox;
        ImagePreference image;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
            // The attribute set gives the dialog message "间隔:" and a max of 30; the test expects a
            // bar max of 30 and a label made of the message followed by the current value.
            seek = new SeekBarPreference(this, Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.dialogMessage, "间隔:")
                    .addAttribute(android.R.attr.max, "30").build());
            seek.setKey("SettingAutoScroll");
            seek.setTitle("自动滚屏");
            // Turns on the off check box in the seek dialog, which the first test ticks.
            seek.showCheckBox = true;
            screen.addPreference(seek);
            newPreference = new NewPreference(this, Robolectric.buildAttributeSet().build());
            newPreference.setTitle("阅读风格");
            // Only this row is flagged new; the check-box row leaves the flag unset and is
            // expected to have no badge.
            newPreference.isNew = true;
            screen.addPreference(newPreference);
            checkBox = new NewCheckBoxPreference(this, Robolectric.buildAttributeSet().build());
            checkBox.setKey("SettingBig5");
            checkBox.setTitle("繁体");
            screen.addPreference(checkBox);
            image = new ImagePreference(this, Robolectric.buildAttributeSet().build());
            // The preference_image layout supplies the pref_current_img view that the second test
            // looks up.
            image.setLayoutResource(R.layout.preference_image);
            image.setTitle("背景图片");
            screen.addPreference(image);
            // The order of the addPreference calls fixes the list positions: 0 seek, 1 new, 2
            // check box, 3 image.
            setPreferenceScreen(screen);
        }
    }

    /**
     * Passes a null convertView, so each call builds a fresh row from the preference's current
     * state; the image test calls it again after setting a bitmap to see the change.
     */
    private static View row(SettingsScreen screen, int position) {
        ListView list = screen.getListView();
        return list.getAdapter().getView(position, null, list);
    }

    /** I11: the seek dialog stores the picked value; its "off" box stands for -5 and hides the bar when reopened. */
    @Test
    public void seekBarDialogStoresValueAndOffBox() {
        SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        ListView list = screen.getListView();
        // Clicking row 0 opens the seek dialog; idle() then runs posted work before the latest
        // dialog is read.
        list.performItemClick(row(screen, 0), 0, 0);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.mSeekBar);
        assertEquals(30, bar.getMax());
        // The label and the stored value must both update as the bar moves, before the dialog is
        // dismissed.
        bar.setProgress(12);
        assertEquals("间隔:12", ((TextView) dialog.findViewById(R.id.mSplashText)).getText().toString());
        assertEquals(12, PreferenceManager.getDefaultSharedPreferences(screen).getInt("SettingAutoScroll", -1));

        final Object[] offered = new Object[1];
        // Installed only after 12 is stored, so it records just the value that ticking the box
        // offers; returning true lets that change be saved.
        screen.seek.setOnPreferenceChangeListener((preference, value) -> {
            offered[0] = value;
            return true;
        });
        ((CheckBox) dialog.findViewById(R.id.mCheckBox)).setChecked(true);
        assertEquals(-5, offered[0]);
        assertEquals("间隔:-5", ((TextView) dialog.findViewById(R.id.mSplashText)).getText().toString());
        dialog.dismiss();
        idle();

        // Reopening reads back the stored -5, which is expected to tick the box and hide the bar.
        list.performItemClick(row(screen, 0), 0, 0);
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.mCheckBox)).isChecked());
        assertEquals(View.GONE, dialog.findViewById(R.id.mSeekBar).getVisibility());
    }

    /** I11: "new" rows carry the badge on their title, others none; the image row shows its image only when set. */
    @Test
    public void newBadgeAndImageRows() {
        SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        row(screen, 1);
        TextView title = (TextView) screen.newPreference.textViews.get(0);
        assertEquals("阅读风格", title.getText().toString());
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the drawable after
        // the title text.
        assertNotNull(title.getCompoundDrawables()[2]);
        row(screen, 2);
        assertNull(((TextView) screen.checkBox.textViews.get(0)).getCompoundDrawables()[2]);

        View imageRow = row(screen, 3);
        // With no bitmap set yet, the image view starts hidden.
        assertEquals(View.GONE, imageRow.findViewById(R.id.pref_current_img).getVisibility());
        screen.image.setBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        imageRow = row(screen, 3);
        ImageView image = imageRow.findViewById(R.id.pref_current_img);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
    }
}
