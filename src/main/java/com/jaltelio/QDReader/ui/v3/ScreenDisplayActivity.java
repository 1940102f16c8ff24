/*
 * A settings screen for reading display: full screen, popup menu, screen rotation, brightness,
 * page-flip effect and wake lock. onCreate restores each checkbox and label from the stored
 * settings, then attaches checked-change listeners and one shared click listener. Page flip and
 * wake lock are picked in managed dialogs 0 and 1, and brightness in a dialog built by the static
 * showBrightnessDialog. Settings come from a SettingsStore2 made lazily in getDataAccess and
 * reused afterwards. The package-level static members give listener classes access to the private
 * labels and the brightness controls.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

public class ScreenDisplayActivity extends BaseActivity {
	/**
	 * Values 0 and 1 match the dialog ids handled in onCreateDialog.
	 */
	public final int optionZero = 0;
	public final int optionOne = 1;
	private SettingsStore2 dataAccess;

	private RelativeLayout turnStyleLayout;
	private RelativeLayout rotateScreenLayout;
	private RelativeLayout menuLayout;
	private RelativeLayout brightnessSetLayout;
	private RelativeLayout fullScreenLayout;
	private CheckBox systemBrightnessCheck;
	private CheckBox fullScreenCheck;
	private CheckBox menuCheck;
	private CheckBox rotateScreenCheck;

	private RelativeLayout shutDownLayout;
	private TextView backButton;
	private TextView turnText;
	private TextView shutDownText;
	private TextView lightText;
	/**
	 * Set anew each time showBrightnessDialog runs, so it refers to the most recently opened
	 * brightness dialog.
	 */
	SeekBar brightnessSeekBar;

	String brightnessValue;
	/**
	 * Both indexes are taken directly from the stored values as positions in their string arrays
	 * and preselect the choices in onCreateDialog.
	 */
	int pageFlipIndex;
	String[] pageFlipOptions;
	int wakeLockIndex;
	String[] wakeLockOptions;

	/**
	 * Package-level accessors let listener classes update the private labels.
	 */
	static TextView getShutDownText(ScreenDisplayActivity activity) {
		return activity.shutDownText;
	}

	static TextView getTurnText(ScreenDisplayActivity activity) {
		return activity.turnText;
	}

	static TextView getLightText(ScreenDisplayActivity activity) {
		return activity.lightText;
	}

	/**
	 * The dialog's checkbox, seek bar and stored value are written into the activity's fields
	 * before any listener is attached, so the listener classes built here find them there.
	 */
	static void showBrightnessDialog(ScreenDisplayActivity activity) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_light, null);

		activity.systemBrightnessCheck = (CheckBox) layout.findViewById(R.id.is_system);
		activity.brightnessSeekBar = (SeekBar) layout.findViewById(R.id.seekbar);

		// Progress runs 0 to 100, and the stored brightness is one above it (see BrightnessSeekListener).
		activity.brightnessSeekBar.setMax(100);

		activity.brightnessValue = SettingsStore.getSetting(activity.getDataAccess(), "SettingBrightness", "0");

		// A stored brightness of 51 starts the bar at 50. The default "0" asks for -1, which
		// SeekBar clamps to 0.
		int brightnessInt = Integer.parseInt(activity.brightnessValue);

		activity.brightnessSeekBar.setProgress(brightnessInt - 1); //设置亮度

		// The listener is attached before setChecked, so restoring the stored state runs it
		// whenever that state differs from the box's current one.
		activity.systemBrightnessCheck.setOnCheckedChangeListener(new VisibilityToggleListener(activity));
		activity.systemBrightnessCheck.setChecked(SettingsStore.getSetting(activity.getDataAccess(), "SettingSystemBrightness", "0").equals("1"));

		activity.brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(activity));

		new AlertDialog.Builder(activity).setTitle("亮度设置").setView(layout).setPositiveButton("确定", new ScreenDisplayClickListener(activity))
				.setNegativeButton("取消", new ScreenDisplayCancelListener(activity)).show();
	}

	/**
	 * Returns a SettingsStore2 built on the application context at the first call and cached in
	 * the field, so later calls in this activity get the same instance.
	 */
	@Override
	public final SettingsStore2 getDataAccess() {
		if (this.dataAccess == null) {
			this.dataAccess = new SettingsStore2(getApplicationContext());
		}
		return this.dataAccess;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.screen_show_layout);
		turnStyleLayout = (RelativeLayout) findViewById(R.id.turn_style);
		brightnessSetLayout = (RelativeLayout) findViewById(R.id.brightness_set);
		fullScreenLayout = (RelativeLayout) findViewById(R.id.full_screen_layout);
		menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		rotateScreenLayout = (RelativeLayout) findViewById(R.id.rotate_screen_layout);
		shutDownLayout = (RelativeLayout) findViewById(R.id.shut_down);
		fullScreenCheck = (CheckBox) findViewById(R.id.full_screen);
		menuCheck = (CheckBox) findViewById(R.id.menu);
		rotateScreenCheck = (CheckBox) findViewById(R.id.rotate_screen);
		backButton = (TextView) findViewById(R.id.btnBack);
		turnText = (TextView) findViewById(R.id.turn_text);
		shutDownText = (TextView) findViewById(R.id.shut_text);
		lightText = (TextView) findViewById(R.id.light_text);

		// Only keys present in the stored list change a control. Full screen is checked for any
		// value but "0", the popup-menu box is inverted and checked only for "0", and rotation is
		// checked only for "1".
		for (SettingItem item : (ArrayList<SettingItem>) this.getDataAccess().getSettings()) {
			if (item.key.equalsIgnoreCase("SettingFullScreen")) {
				if (item.value.equalsIgnoreCase("0")) {
					fullScreenCheck.setChecked(false);
				} else {
					fullScreenCheck.setChecked(true);
				}
			} else if (item.key.equalsIgnoreCase("SettingPopMenu")) {
				if (item.value.equalsIgnoreCase("0")) {
					menuCheck.setChecked(true);
				} else {
					menuCheck.setChecked(false);
				}
			} else if (item.key.equalsIgnoreCase("SettingScreenOrientation")) {
				if (item.value.equalsIgnoreCase("1")) {
					rotateScreenCheck.setChecked(true);
				} else {
					rotateScreenCheck.setChecked(false);
				}
			} else if (item.key.equalsIgnoreCase("SettingBrightness")) {
				// The label shows the stored value less one, matching the dialog's progress: a
				// stored 51 shows "50%".
				int lightInt = Integer.valueOf(item.value) - 1;
				lightText.setText(lightInt + "%");
			}
		}

		// The default "0" selects the first entry of each array.
		pageFlipIndex = Integer.valueOf(SettingsStore.getSetting(getDataAccess(), "SettingPageSwitch", "0"));
		pageFlipOptions = getResources().getStringArray(R.array.read_pageflip_array);
		turnText.setText(pageFlipOptions[pageFlipIndex]);

		wakeLockIndex = Integer.valueOf(SettingsStore.getSetting(this.getDataAccess(), "SettingWakeLock", "0"));
		wakeLockOptions = getResources().getStringArray(R.array.read_wakelock_array);
		shutDownText.setText(wakeLockOptions[wakeLockIndex]);

		// Listeners are attached only after the initial setChecked calls above, so restoring state
		// here does not run them. Each checkbox gets both its own checked-change listener and the
		// shared click listener.
		ScreenOptionClickListener listener = new ScreenOptionClickListener(this);
		fullScreenCheck.setOnCheckedChangeListener(new FullScreenCheckListener(this));
		menuCheck.setOnCheckedChangeListener(new ScreenPopMenuListener(this));
		rotateScreenCheck.setOnCheckedChangeListener(new OrientationSwitchListener(this));
		turnStyleLayout.setOnClickListener(listener);
		brightnessSetLayout.setOnClickListener(listener);
		fullScreenCheck.setOnClickListener(listener);
		menuCheck.setOnClickListener(listener);
		rotateScreenCheck.setOnClickListener(listener);
		shutDownLayout.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Each id's dialog is built once and then reused by the framework, so its preselected item
		// reflects the index when first shown.
		switch (id) {
			case 0: { // for page flip effect
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("翻页效果");
				builder.setSingleChoiceItems(R.array.read_pageflip_array, pageFlipIndex, new PageSwitchDialogListener(this));
				builder.setPositiveButton("取消", new NoOpScreenDialogListener(this));
				dialog = builder.create();

				break;
			}
			case 1: { // for wake lock set
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setSingleChoiceItems(R.array.read_wakelock_array, wakeLockIndex, new WakeLockChoiceListener(this));

				builder.setPositiveButton("取消", new ScreenDisplayCancelListener(this));

				dialog = builder.create();
				break;
			}
			default: {
			}
		}

		return dialog;
	}
}
