/*
 * A settings screen for the reader's text style: font size, line spacing, background picture or
 * color, font color and typeface. onCreate fills each row's label from the stored settings and
 * sends the row and back-button clicks to one ReadStyleClickListener. The dialogs opened from here
 * pass choices to separate listener classes, which reach this activity's private labels and the
 * font-size dialog through the static accessors. A background picture comes from the system
 * content chooser and is handled in onActivityResult under request code 101. Line spacing and
 * background image use managed dialogs 0 and 2 from onCreateDialog.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.colorpicker.ColorPickerDialog;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;
import java.util.ArrayList;

public class ReadStyleActivity extends BaseActivity {
	public final int fontColorMode = 0;
	public final int backgroundColorMode = 1;
	public final int fontSelectMode = 2;

	private RelativeLayout fontSizeLayout;
	private RelativeLayout lineSpacingLayout;
	private RelativeLayout bgLayout;
	private RelativeLayout bgColorLayout;
	private RelativeLayout fontColorLayout;
	private RelativeLayout fontSetLayout;
	private TextView fontStoreText;

	private TextView backBgText;
	private TextView backButton;
	TextView fontSizeText;
	private TextView lineHeightText;
	TextView fontSizeDialogText;

	int fontColor = 0;
	int backgroundColor = 0x00FFFFFF;

	String fontSizeValue;
	String selectedFontPath;
	String selectedFontName;

	String[] backImageNames;
	/**
	 * Index into read_background_image, kept within 0..5 by onCreate and used to preselect dialog
	 * 2.
	 */
	int backImageIndex;
	String[] lineHeightOptions;
	/**
	 * Index into read_lineheight_array, taken as stored, which preselects dialog 0.
	 */
	int lineHeightIndex;

	/**
	 * Package-level accessors give listener classes outside this class the private labels and the
	 * font-size dialog.
	 */
	static TextView getBackBgText(ReadStyleActivity activity) {
		return activity.backBgText;
	}

	static TextView getLineHeightText(ReadStyleActivity activity) {
		return activity.lineHeightText;
	}

	static void openFontSizeDialog(ReadStyleActivity activity) {
		activity.showFontSizeDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.read_style_layout); // 绑定layout里面的组件

		lineHeightText = (TextView) findViewById(R.id.line_height_text);
		fontSizeLayout = (RelativeLayout) findViewById(R.id.font_size);
		bgLayout = (RelativeLayout) findViewById(R.id.bg);
		bgColorLayout = (RelativeLayout) findViewById(R.id.bg_color);
		fontColorLayout = (RelativeLayout) findViewById(R.id.font_color);
		fontSetLayout = (RelativeLayout) findViewById(R.id.font_set);
		lineSpacingLayout = (RelativeLayout) findViewById(R.id.line_spacing);
		fontStoreText = (TextView) findViewById(R.id.font_store);

		backButton = (TextView) findViewById(R.id.btnBack);
		backBgText = (TextView) findViewById(R.id.back_bg_text);
		fontSizeText = (TextView) findViewById(R.id.font_size_text);
		lineHeightOptions = getResources().getStringArray(
				R.array.read_lineheight_array);
		// Only keys present in the stored list change a label, and a missing key leaves the
		// layout's text. The two color keys are matched but change nothing here.
		for (SettingItem item : (ArrayList<SettingItem>) this.getDataAccess().getSettings()) {
			if (item.key.equalsIgnoreCase("SettingFontSize")) {
				// The number is shown with a suffix appended, so a stored "18" shows as 18号字.
				int sizeValue = Integer.valueOf(item.value);
				fontSizeText.setText(sizeValue + "号字"); // 设置字体大小文本
			} else if (item.key.equalsIgnoreCase("SettingBackImage")) {
				// The stored value is read as one-based and becomes zero-based after subtracting
				// one. Any result outside 0..5 falls back to 0: "3" selects name 2, while the -1
				// written for a picked picture gives -2 and shows the first name.
				backImageIndex = Integer.valueOf(SettingsStore
						.getSetting(getDataAccess(), "SettingBackImage", "-1")) - 1;
				backImageNames = getResources().getStringArray(
						R.array.read_background_image);
				if (backImageIndex < 0 || backImageIndex >= 6) {
					backImageIndex = 0;
				}
				backBgText.setText(backImageNames[backImageIndex]);
			} else if (item.key.equalsIgnoreCase("SettingBackColor")) {

			} else if (item.key.equalsIgnoreCase("SettingFontColor")) {

			} else if (item.key.equalsIgnoreCase("SettingLineHeight")) {
				// The stored value is the array position itself, so "0" shows the first
				// line-spacing option.
				lineHeightIndex = Integer.valueOf(SettingsStore.getSetting(
						this.getDataAccess(), "SettingLineHeight", "0"));
				lineHeightText.setText(lineHeightOptions[lineHeightIndex]);
			}
		}

		// One listener instance is shared by all six rows and the back button.
		ReadStyleClickListener listener = new ReadStyleClickListener(this);
		fontSizeLayout.setOnClickListener(listener);
		bgLayout.setOnClickListener(listener);
		bgColorLayout.setOnClickListener(listener);
		fontColorLayout.setOnClickListener(listener);
		fontSetLayout.setOnClickListener(listener);
		lineSpacingLayout.setOnClickListener(listener);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked picture is stored the way the reader stores one: its file path, and background -1.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// MediaStore's DATA column gives a file path for the returned content URI. A null
			// cursor, no row or a null path leaves both settings unchanged.
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					SettingsStore.putSetting(getDataAccess(), "SettingBackImagePath", cursor.getString(0));
					SettingsStore.putSetting(getDataAccess(), "SettingBackImage", "-1");
				}
				cursor.close();
			}
		}
	}

	/**
	 * Offers any openable image through the system chooser. The request code 101 must match the
	 * check in onActivityResult, or the pick is ignored.
	 */
	public final void pickBackgroundImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 101);
	}

	public final void showFontPicker() {
		// No dialog is built once the activity is finishing.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("字体设置");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			File fontPath = new File(ReaderStorage.getInstance().getFontPath());

			// Creating the folder lets listFiles below see an existing directory; if it still
			// returns null, an empty list is used.
			if (!fontPath.exists()) {
				fontPath.mkdirs();
			}

			// Files are listed through TtfFileFilter, and selectedItem stays 0 (the system font)
			// unless a match is found below.
			TtfFileFilter filter = new TtfFileFilter(this);
			int selectedItem = 0;
			String customFont = SettingsStore.getSetting(getDataAccess(),
					"SettingFont", "");

			File[] fontFiles = fontPath.listFiles(filter);
			if (fontFiles == null) {
				fontFiles = new File[0];
			}
			// Slot 0 is always the system font, so file i sits at position i+1. A stored
			// SettingFont equal, ignoring case, to the second file's absolute path preselects
			// position 2.
			String[] fontFilesName = new String[fontFiles.length + 1];
			fontFilesName[0] = "系统字体";
			for (int i = 0; i < fontFiles.length; ++i) {
				fontFilesName[i + 1] = fontFiles[i].getName();
				if (fontFiles[i].getAbsolutePath().equalsIgnoreCase(customFont)) {
					selectedItem = i + 1;
				}
			}

			// The listener receives the same fontFiles array the names were built from, so list
			// positions and files stay aligned with the one-slot offset.
			builder.setSingleChoiceItems(fontFilesName, selectedItem,
					new FontChoiceListener(this, fontFiles)); //实现单选列表
			builder.setNegativeButton("取消", null);
			builder.show();

		}
	}

	/**
	 * The picker starts at black for font color and white for background, not at any stored color.
	 * The same flag goes to ReadStyleColorListener and picks the title.
	 */
	public final void showColorPicker(boolean fontColor) {
		int defaultColor;
		if (fontColor) {
			defaultColor = Color.parseColor("#000000");
		}
		else {
			defaultColor = Color.parseColor("#FFFFFF");
		}

		ReadStyleColorListener listener = new ReadStyleColorListener(this, fontColor);
		ColorPickerDialog dialog = new ColorPickerDialog(this, listener, defaultColor);
		if (fontColor) {
			dialog.setTitle("字体颜色");
		}
		else {
			dialog.setTitle("背景颜色");
		}

		dialog.show();
	}

	/**
	 * The seek range 0..80 maps to font sizes 12..92, with progress equal to size minus 12, so a
	 * stored 20 starts the bar at 8. The stored string and the dialog label are kept in fields so
	 * the listeners created here can reach them.
	 */
	private void showFontSizeDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); //加载字体大小customize对话框,
		View layout = inflater.inflate(R.layout.dialog_seekbar, null);
		SeekBar fontSizeSeekBar = (SeekBar) layout.findViewById(R.id.seekbar);
		fontSizeSeekBar.setMax(92 - 12);
		fontSizeValue = SettingsStore.getSetting(getDataAccess(), "SettingFontSize", "0");
		fontSizeDialogText = (TextView) layout.findViewById(R.id.font_size);
		fontSizeDialogText.setText("字体大小：" + fontSizeValue);
		fontSizeSeekBar.setProgress(Integer.parseInt(fontSizeValue) - 12);
		fontSizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
		new AlertDialog.Builder(this).setTitle("字体大小") //设置对话框results, cancel
				.setView(layout).setPositiveButton("确定", new ReadStyleDialogListener(this)).setNegativeButton("取消", new ReadStyleCancelListener(this)).show();
	}

	/**
	 * Case 1 shows its dialog directly and returns null, so only ids 0 and 2 yield a managed
	 * dialog. The framework creates a managed dialog once per id and reuses it, so its preselected
	 * item is the index current at first creation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 0: { //for line height choice
				AlertDialog.Builder pickBackDlalog = new AlertDialog.Builder(
						this);
				pickBackDlalog.setSingleChoiceItems(R.array.read_lineheight_array,
						lineHeightIndex,
						new ReadStyleLineHeightListener(this));
				pickBackDlalog.setPositiveButton("取消",
						new ReadStyleDismissListener(this));

				dialog = pickBackDlalog.create();
				break;
			}
			case 1: { //for font size set
				showFontSizeDialog();
				break;
			}
			case 2: { //for background image choice
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The names passed to ReadStyleChoiceListener are the same array that fills the
				// list.
				String[] values = getResources().getStringArray(
						R.array.read_background_image);
				builder.setSingleChoiceItems(R.array.read_background_image,
						backImageIndex, new ReadStyleChoiceListener(this, values));
				builder.setPositiveButton("取消", new ReadStyleCancelListener(this));
				dialog = builder.create();

				break;
			}
			default: {
			}
		}

		return dialog;
	}
}
