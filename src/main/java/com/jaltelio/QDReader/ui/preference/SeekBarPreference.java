/*
 * Dialog preference for an integer from zero to android:max, edited with a SeekBar whose label
 * shows android:dialogMessage followed by the number. onCreateDialogView inflates the layout and
 * attaches the listeners, then onBindDialogView sets the range, checkbox state and position from
 * currentValue. Seek bar changes persist the value and report it to the change listener, while the
 * optional checkbox switches the value between -5 and 0.
 */
package com.jaltelio.QDReader.ui.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * SeekBar Preference
 * 
 */
public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Checkbox handler: checked gives -5 and unchecked gives 0, and that value goes into
	 * currentValue, the seek bar and the label before the change listener is asked.
	 */
	private static class CheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		private final SeekBarPreference activity;

		CheckedChangeListener(SeekBarPreference activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String currentValue = "0";
			if (isChecked) {
				currentValue = "-5";
			}
			int lastValue = 0;
			try
			{
				lastValue = Integer.valueOf(currentValue);
			}
			catch(Exception ex)
			{
			}

			SeekBar seekbar = SeekBarPreference.getSeekBar(activity);
			activity.currentValue = lastValue;
			// setProgress can fire onProgressChanged, which persists and notifies on its own, so
			// one toggle may be reported twice.
			seekbar.setProgress(lastValue);
			SeekBarPreference.getSplashText(activity).setText(
					activity.dialogMessage + String.valueOf(lastValue));
			// On this path the value is stored only if the change listener accepts it.
			if (SeekBarPreference.notifyChange(activity, Integer.valueOf(lastValue))) {
				activity.currentValue = lastValue;
				if (activity.shouldPersist())
					activity.persistInt(lastValue);
			}
		}
	}

	// DialogPreference
	private String dialogMessage, summaryText;
	private int max, currentValue = 0;
	private int defaultValue;
	// View
	private SeekBar seekBar;
	private TextView splashText;

	private CheckBox checkBox;
	private Context context;

	/**
	 * Read only in onBindDialogView, so set it before the dialog opens.
	 */
	public boolean showCheckBox = false;;

	// accessors used by the checkbox listener
	static TextView getSplashText(SeekBarPreference preference) {
		return preference.splashText;
	}

	static SeekBar getSeekBar(SeekBarPreference preference) {
		return preference.seekBar;
	}

	static boolean notifyChange(SeekBarPreference preference, Object newValue) {
		return preference.callChangeListener(newValue);
	}

	/**
	 * Attributes are read from the android namespace. defaultValue falls back to 0 and is what
	 * onSetInitialValue uses when nothing is stored.
	 */
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// read values from the android attributes
		dialogMessage = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "dialogMessage");
		summaryText = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		defaultValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "defaultValue",
				0);
		// put as the max because the min is fixed at zero
		max = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "max", 100);
	}

	/**
	 * Sets the current value.
	 *
	 * @param value
	 *            the value
	 */
	public final void setProgress(int value) {
		currentValue = value;
	}

	@Override
	// 显示系Seek值
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		seekBar.setMax(max);
		if (this.showCheckBox) {
			checkBox.setVisibility(View.VISIBLE);
			// A negative value selects checkbox mode. setChecked can fire CheckedChangeListener,
			// so, for example, currentValue -3 with an unchecked box becomes -5 before the final
			// setProgress.
			if (currentValue < 0) {
				seekBar.setVisibility(View.GONE);
				splashText.setVisibility(View.GONE);
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
				seekBar.setVisibility(View.VISIBLE);
				splashText.setVisibility(View.VISIBLE);
			}
		} else {
			checkBox.setVisibility(View.GONE);
		}
		seekBar.setProgress(currentValue);
	}

	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.preference_seekbar, null);
		splashText = (TextView) layout.findViewById(R.id.mSplashText);
		seekBar = (SeekBar) layout.findViewById(R.id.mSeekBar);
		seekBar.setOnSeekBarChangeListener(this);
		// Max is set before progress so that a value above the default range of 100 is not
		// clamped; with max 200, progress 150 survives.
		seekBar.setMax(max);
		seekBar.setProgress(currentValue);
		checkBox = (CheckBox) layout.findViewById(R.id.mCheckBox);
		checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
		String array = String.valueOf(progress);
		splashText.setText(dialogMessage + array);
		if (shouldPersist())
			persistInt(progress);
		callChangeListener(new Integer(progress));

	}

	@Override
	// 所出初始values
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// restore reads the stored int and falls back to the android:defaultValue attribute, or
		// uses 0 when not persisting. Otherwise the framework's default argument is unboxed and
		// must be a non-null Integer.
		super.onSetInitialValue(restore, defaultValue);
		if (restore)
			currentValue = shouldPersist() ? getPersistedInt(this.defaultValue)
					: 0;
		else
			currentValue = (Integer) defaultValue;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
		// not use
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		// not use
	}
}
