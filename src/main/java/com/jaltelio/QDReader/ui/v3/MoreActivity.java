/*
 * Settings screen that binds its rows and checkboxes in onCreate, then restores their states from
 * stored settings and attaches listeners in onResume. onCreate sets some checkbox defaults,
 * decides whether the update-version and share rows are visible, and shows the feedback red point
 * from one stored flag. onResume loops over every stored setting item, so a key with no stored
 * item keeps its default or its previous state. Listener objects get the activity itself, and the
 * static accessors let them reach the private handler and HD checkbox. showAutoSyncDialog can be
 * called at any time after creation and only reads the stored delay to preselect an option.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.share.SinaShareHelper;
import com.jaltelio.QDReader.tencentweibo.TencentWeiboHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

public class MoreActivity extends BaseActivity {
	private RelativeLayout loginLayout;
	private CheckBox noImageCheck;
	private CheckBox big5Check;
	private RelativeLayout hdLayout;
	private CheckBox hdCheck;
	private CheckBox screenVolumeKeyCheck;
	private RelativeLayout readStyleLayout;
	private RelativeLayout screenShowLayout;
	private RelativeLayout syncBookcaseLayout;
	private RelativeLayout autoDownloadNextChapterLayout;
	private CheckBox autoDownloadNextCheck;
	private RelativeLayout big5Layout;
	private RelativeLayout vibrateLayout;
	private CheckBox vibrateCheck;
	private RelativeLayout updateNotifyLayout;
	private RelativeLayout messageLayout;
	private RelativeLayout autoBuyLayout;
	private CheckBox gzipCheck;
	private CheckBox downloadMutilCheck;
	private RelativeLayout downloadMutilLayout;
	private RelativeLayout ttsLayout;
	private RelativeLayout introLayout;
	private RelativeLayout resetLayout;
	private RelativeLayout updateVersionLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout screenVolumeKeyLayout;

	private RelativeLayout downloadNoImageLayout;
	private ImageView headImage;
	private TextView userNameText;
	private CheckBox autoBookmarkCheck;
	ImageView redPointIcon;
	BaseApplication appInstance;
	RelativeLayout sinaShareLayout;
	RelativeLayout tencentShareLayout;
	private CheckBox sinaShareCheck;
	private CheckBox tencentShareCheck;

	SinaShareHelper sinaShareHelper;
	TencentWeiboHelper tencentWeiboHelper;

	private TextView backButton;
	private CheckBox praiseCheck;

	/**
	 * Created with a reference to this activity when the instance is built, and handed out only
	 * through getHandler.
	 */
	private Handler handler = new ToastHandler(this);

	/**
	 * Package-level static accessor so that listener classes in this package can post to the
	 * private handler without it being widened.
	 */
	static Handler getHandler(MoreActivity activity) {
		return activity.handler;
	}

	/**
	 * Same pattern as getHandler, giving package classes the HD checkbox, for example to change
	 * its state from outside the activity.
	 */
	static CheckBox getHdCheckBox(MoreActivity activity) {
		return activity.hdCheck;
	}

	public final void showAutoSyncDialog() {
		// Skips the dialog when the activity is finishing, because showing a dialog on a window
		// that is being torn down fails.
		if (!isFinishing()) {
			String[] strings = new String[5];
			strings[0] = "每次启动获取";
			strings[1] = "4小时获取一次";
			strings[2] = "8小时获取一次";
			strings[3] = "24小时获取一次";
			strings[4] = "不自动获取";

			// Parallel to strings by index, so the option at position i stores values[i]. The
			// entries are hour counts, and the fifth entry goes with the fifth label.
			String[] values = new String[5];
			values[0] = "0";
			values[1] = "4";
			values[2] = "8";
			values[3] = "24";
			values[4] = "87600";

			// The listener gets both arrays so that a chosen index can be turned back into its
			// stored value and label.
			AutoSyncDelayClickListener adapter = new AutoSyncDelayClickListener(this, values, strings);

			// Stays 0 when the stored value matches none of the five, so an unknown value
			// preselects the first option.
			int tmpPos = 0;
			// Defaults to "24" when nothing is stored, which falls to the fourth branch and
			// preselects index 3.
			String autoSync = SettingsStore.getString(getDataAccess(), "SettingAutoSyncBookCaseDelay", "24");
			if (autoSync.equalsIgnoreCase("0")) {
				tmpPos = 0;
			} else if (autoSync.equalsIgnoreCase("4")) {
				tmpPos = 1;
			} else if (autoSync.equalsIgnoreCase("8")) {
				tmpPos = 2;
			} else if (autoSync.equalsIgnoreCase("24")) {
				tmpPos = 3;
			} else if (autoSync.equalsIgnoreCase("87600")) {
				tmpPos = 4;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("自动获取书架更新设置").setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(strings, tmpPos, adapter).setNegativeButton("取消", null);
			builder.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes right
		// after super.onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.more_layout);

		appInstance = (BaseApplication) getApplication();
		
		gzipCheck = (CheckBox) findViewById(R.id.gzip);
		praiseCheck = (CheckBox) findViewById(R.id.read_praise);
		sinaShareCheck = (CheckBox) findViewById(R.id.share_sina);
		tencentShareCheck = (CheckBox) findViewById(R.id.share_tencent);
		// Default to checked. onResume overrides this only if a SettingSinaShare or
		// SettingTencentShare item is stored.
		sinaShareCheck.setChecked(true);
		tencentShareCheck.setChecked(true);

		sinaShareLayout = (RelativeLayout) findViewById(R.id.share_sina_layout);
		tencentShareLayout = (RelativeLayout) findViewById(R.id.share_tencent_layout);

		sinaShareHelper = new SinaShareHelper(this);
		tencentWeiboHelper = new TencentWeiboHelper(this);

		loginLayout = (RelativeLayout) findViewById(R.id.normal_login);
		autoBuyLayout = (RelativeLayout) findViewById(R.id.normal_autobuy);
		updateNotifyLayout = (RelativeLayout) findViewById(R.id.normal_updatenotify);
		messageLayout = (RelativeLayout) findViewById(R.id.normal_message);
		hdLayout = (RelativeLayout) findViewById(R.id.normal_hd_layout);
		vibrateLayout = (RelativeLayout) findViewById(R.id.normal_vibrate_layout);
		downloadMutilLayout = (RelativeLayout) findViewById(R.id.normal_downloadmutil_layout);
		autoDownloadNextChapterLayout = (RelativeLayout) findViewById(R.id.read_autoDownloadNextChapter_layout);
		downloadNoImageLayout = (RelativeLayout) findViewById(R.id.download_noimage_layout);
		syncBookcaseLayout = (RelativeLayout) findViewById(R.id.download_syncbookcase);
		readStyleLayout = (RelativeLayout) findViewById(R.id.read_style);
		screenShowLayout = (RelativeLayout) findViewById(R.id.screen_show);
		ttsLayout = (RelativeLayout) findViewById(R.id.read_tts);
		big5Layout = (RelativeLayout) findViewById(R.id.read_big5_layout);
		screenVolumeKeyLayout = (RelativeLayout) findViewById(R.id.read_screenVolumeKeyPage_layout);

		resetLayout = (RelativeLayout) findViewById(R.id.other_reset);
		introLayout = (RelativeLayout) findViewById(R.id.other_intro);
		updateVersionLayout = (RelativeLayout) findViewById(R.id.other_updateversion);
		redPointIcon = (ImageView) findViewById(R.id.icon_red_point);
		// With the default "-1", neither branch below matches, so the red point keeps whatever
		// visibility the layout gives it.
		String feedBackNew = SettingsStore.getString(getDataAccess(), "SettingFeedBackNew", "-1");
		if ("1".contains(feedBackNew)) {
			redPointIcon.setVisibility(View.VISIBLE);
		} else if ("0".contains(feedBackNew)) {
			redPointIcon.setVisibility(View.GONE);
		}
		// The update-version row appears only when the application reports an allowed channel. Its
		// click listener is attached in onResume either way.
		if (application.isAllowedChannel()){
			updateVersionLayout.setVisibility(View.VISIBLE);
		} else {
			updateVersionLayout.setVisibility(View.GONE);
		}
		feedbackLayout = (RelativeLayout) findViewById(R.id.other_feedback);
		aboutLayout = (RelativeLayout) findViewById(R.id.other_about);

		vibrateCheck = (CheckBox) findViewById(R.id.normal_vibrate);
		downloadMutilCheck = (CheckBox) findViewById(R.id.normal_downloadmutil);
		noImageCheck = (CheckBox) findViewById(R.id.download_noimage);
		hdCheck = (CheckBox) findViewById(R.id.normal_hd);
		screenVolumeKeyCheck = (CheckBox) findViewById(R.id.read_screenVolumeKeyPage);
		autoDownloadNextCheck = (CheckBox) findViewById(R.id.read_autoDownloadNextChapter);
		big5Check = (CheckBox) findViewById(R.id.read_big5);
		headImage = (ImageView) findViewById(R.id.head_sculpture);
		userNameText = (TextView) findViewById(R.id.user_name);
		autoBookmarkCheck = (CheckBox) findViewById(R.id.download_autobookmark);
		// 默认全文下载 (set here, before any listener is attached; onResume restores stored values)
		downloadMutilCheck.setChecked(true);
		screenVolumeKeyCheck.setChecked(true);
		
		backButton= (TextView) findViewById(R.id.btnBack);

		// Start as null and 0, so with no bound account the expiry checks below hide both share
		// rows.
		String token = null;
		long tokenExpiresAt = 0;
		String secret = null;
		long secretExpiresAt = 0;
		// A userId of 0 or less counts as unbound and skips the stored lookup.
		if (sinaShareHelper.token != null && sinaShareHelper.token.userId > 0) {
			com.jaltelio.QDReader.model.ExpiringValue result = getDataAccess().getExpiringValue(sinaShareHelper.token.userId);
			token = result.value;
			tokenExpiresAt = result.expiresAt;
		}

		if (tencentWeiboHelper.token != null && tencentWeiboHelper.token.userId > 0) {
			com.jaltelio.QDReader.model.ExpiringValue result = getDataAccess().getExpiringValue(tencentWeiboHelper.token.userId);
			// The Tencent row reads the secret fields of the same record type, while the Sina row
			// reads value and expiresAt.
			secret = result.secret;
			secretExpiresAt = result.secretExpiresAt;
		}

		// Share options are shown only for bound accounts whose credentials have not expired
		if (token == null || "".equals(token) || tokenExpiresAt <= System.currentTimeMillis()) {
			sinaShareLayout.setVisibility(View.GONE);
		} else {
			sinaShareLayout.setVisibility(View.VISIBLE);
		}

		if (secret == null || "".equals(secret) || secretExpiresAt <= System.currentTimeMillis()) {
			tencentShareLayout.setVisibility(View.GONE);
		} else {
			tencentShareLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Keys are matched ignoring case, and each item sets at most one control. When a key
		// appears more than once, the last item wins.
		ArrayList<SettingItem> items = getDataAccess().getSettings();
		for (SettingItem settingItem : items) {
			if (settingItem.key.equalsIgnoreCase("SettingBig5")) {
				// Big5 and HD treat every value except "0" as on, while the other flags treat
				// every value except "1" as off. A stored "2" would check big5Check but uncheck
				// gzipCheck.
				if (settingItem.value.equalsIgnoreCase("0")) {
					big5Check.setChecked(false);
				} else {
					big5Check.setChecked(true);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingHD")) {
				if (settingItem.value.equalsIgnoreCase("0")) {
					hdCheck.setChecked(false);
				} else {
					hdCheck.setChecked(true);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingVolumeKeyPage")) {
				if (settingItem.value.equalsIgnoreCase("1")) {
					screenVolumeKeyCheck.setChecked(true);
				} else {
					screenVolumeKeyCheck.setChecked(false);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingAutoDownloadNextChapter")) {
				if (settingItem.value.equalsIgnoreCase("1")) {
					autoDownloadNextCheck.setChecked(true);
				} else {
					autoDownloadNextCheck.setChecked(false);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingGZip")) {
				if (settingItem.value.equalsIgnoreCase("1")) {
					gzipCheck.setChecked(true);
				} else {
					gzipCheck.setChecked(false);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingIsPraise")) {
				if (settingItem.value.equalsIgnoreCase("1")) {
					praiseCheck.setChecked(true);
				} else {
					praiseCheck.setChecked(false);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingDownloadVibrate")) {
				if (settingItem.value.equalsIgnoreCase("1")) {
					vibrateCheck.setChecked(true);
				} else {
					vibrateCheck.setChecked(false);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingDownloadVipContentMutil")) {
				if (settingItem.value.equalsIgnoreCase("1")) {
					downloadMutilCheck.setChecked(true);
				} else {
					downloadMutilCheck.setChecked(false);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingSinaShare")) {
				if (settingItem.value.equalsIgnoreCase("1")) {
					sinaShareCheck.setChecked(true);
				} else {
					sinaShareCheck.setChecked(false);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingTencentShare")) {
				if (settingItem.value.equalsIgnoreCase("1")) {
					tencentShareCheck.setChecked(true);
				} else {
					tencentShareCheck.setChecked(false);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingBookStoreNoImage")) {
				if (settingItem.value.equalsIgnoreCase("1")) {
					noImageCheck.setChecked(true);
				} else {
					noImageCheck.setChecked(false);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingUserToken") && UserInfo.parse(settingItem.value) != null) {
				UserInfo userInfo = UserInfo.parse(settingItem.value);
				userNameText.setText(userInfo.nickName);
				// The avatar is loaded only for a non-empty path. Otherwise headImage keeps its
				// layout visibility.
				String headName = userInfo.getAvatarPath(application);
				if (headName != null && headName.length() > 0) {
					// decodeFile returns null when the file cannot be decoded, and the view is
					// still made visible with a null bitmap.
					Bitmap bt = BitmapFactory.decodeFile(headName);
					headImage.setVisibility(View.VISIBLE);
					headImage.setImageBitmap(bt);
				}
			} else if (settingItem.key.equalsIgnoreCase("SettingAutoDownloadBookMark")) {
				if (settingItem.value.equalsIgnoreCase("1")) {
					autoBookmarkCheck.setChecked(true);
				} else {
					autoBookmarkCheck.setChecked(false);
				}
			}
		}

		// Listeners are attached only after the stored states are applied. On the first resume,
		// restoring values therefore fires none of them. On later resumes, the listeners from the
		// previous resume are still attached during the restore loop, and then they are replaced
		// here.
		MoreClickListener moreClickListener = new MoreClickListener(this);
		// The HD checkbox gets a click listener as well as a checked-change listener, so a user
		// tap triggers both. A programmatic setChecked triggers only the checked-change one.
		hdCheck.setOnClickListener(new ResetPromptClickListener(this));
		hdCheck.setOnCheckedChangeListener(new HdSwitchListener(this));
		
		gzipCheck.setOnCheckedChangeListener(new GzipCheckListener(this));
		praiseCheck.setOnCheckedChangeListener(new PraiseSwitchListener(this));
		vibrateCheck.setOnCheckedChangeListener(new DownloadVibrateListener(this));
		downloadMutilCheck.setOnCheckedChangeListener(new MoreDownloadVipCheckListener(this));
		autoDownloadNextCheck.setOnCheckedChangeListener(new MoreAutoDownloadListener(this));

		noImageCheck.setOnCheckedChangeListener(new BookStoreNoImageListener(this));
		big5Check.setOnCheckedChangeListener(new Big5CheckListener(this));
		screenVolumeKeyCheck.setOnCheckedChangeListener(new VolumeKeyListener(this));
		autoBookmarkCheck.setOnCheckedChangeListener(new AutoBookmarkListener(this));
		sinaShareCheck.setOnCheckedChangeListener(new MoreSinaShareListener(this));
		tencentShareCheck.setOnCheckedChangeListener(new TencentShareListener(this));
		

		// One MoreClickListener instance serves every row below and the back button.
		loginLayout.setOnClickListener(moreClickListener);
		autoBuyLayout.setOnClickListener(moreClickListener);
		updateNotifyLayout.setOnClickListener(moreClickListener);
		messageLayout.setOnClickListener(moreClickListener);
		syncBookcaseLayout.setOnClickListener(moreClickListener);
		resetLayout.setOnClickListener(moreClickListener);
		introLayout.setOnClickListener(moreClickListener);
		updateVersionLayout.setOnClickListener(moreClickListener);
		feedbackLayout.setOnClickListener(moreClickListener);
		aboutLayout.setOnClickListener(moreClickListener);
		readStyleLayout.setOnClickListener(moreClickListener);
		screenShowLayout.setOnClickListener(moreClickListener);
		ttsLayout.setOnClickListener(moreClickListener);
		backButton.setOnClickListener(moreClickListener);
		// super.onResume runs last, after all states are restored and listeners attached.
		super.onResume();
	}

}
