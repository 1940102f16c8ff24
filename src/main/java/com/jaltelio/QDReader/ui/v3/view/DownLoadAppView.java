/*
 * Shows an inflated download banner whose visibility bindAd decides from ad configuration strings,
 * the user's level and the stored app-open count. Clicks go to DownloadAppClickListener. Both
 * constructors inflate the same layout and require a BaseActivity context. A banner left visible
 * reports a CPAShow event at most once per view instance.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.util.AdDataManager;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

public class DownLoadAppView extends RelativeLayout {

    boolean cpaShown;

    private void setupClickListener() {
        setOnClickListener(new DownloadAppClickListener(this));
    }

    public DownLoadAppView(Context context) {
        super(context);
        cpaShown = false;
        activity = (BaseActivity) context;
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout layout1 = (RelativeLayout) inflater.inflate(R.layout.download_app_view,
                null);
        addView(layout1);
        setupClickListener();
    }

    public DownLoadAppView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        cpaShown = false;
        activity = (BaseActivity) context;
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout layout1 = (RelativeLayout) inflater.inflate(R.layout.download_app_view,
                null);
        addView(layout1);
        setupClickListener();
    }

    /**
     * For example, EnableCPABalanceValue "5", cached level 3 and EnableCPA "1" make the banner
     * visible, and EnableCPA "999" shows it regardless of level. A visible banner is then hidden
     * while SettingOpenAppTimes is below EnableCPAStartTimes (default 3), so an open count of "2"
     * hides it.
     */
    public final void bindAd(String adId) {
        this.adId = adId;
        AdDataManager adManager = new AdDataManager(activity);
        // The user level is fetched only while the shared cached value is -1, and later calls
        // reuse it.
        if (activity.application.cachedState == -1) {
            activity.application.cachedState = adManager.getUserLevel();
        }
        int userLevelLimit = 0;

        String s = adManager.getString("EnableCPABalanceValue");
        if (s != null && s.length() > 0) {
            // This value is parsed without a catch, so the setting must be numeric or empty.
            userLevelLimit = Integer.valueOf(s).intValue();
        }
        s = adManager.getString("EnableCPA");
        if (s != null && "1".equals(s)
                && activity.application.cachedState <= userLevelLimit) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        if ("999".equalsIgnoreCase(s)) {
            setVisibility(View.VISIBLE);
        }
        if (getVisibility() == 0) {
            String s1 = SettingsStore.getValue(activity.getDataAccess(),
                    "SettingOpenAppTimes", "0");
            int openAppTimes = Integer.parseInt(s1);
            int appThreshold = 3;

            String thresholdStr = adManager.getString("EnableCPAStartTimes");
            if (thresholdStr != null && thresholdStr.length() > 0) {
                try {
                    appThreshold = Integer.valueOf(thresholdStr).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (openAppTimes < appThreshold) {
                setVisibility(View.GONE);
            }
        }
        // cpaShown is never reset, so repeated bindAd calls log one show event at most.
        if (getVisibility() == 0 && !cpaShown) {
            activity.trackEvent(adId, "", "", "CPAShow", "",
                    activity.application.channel);
            cpaShown = true;
        }
    }

    BaseActivity activity;
    String adId;
}
