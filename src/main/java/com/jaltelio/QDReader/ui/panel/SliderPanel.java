/*
 * Puts a label and a 0 to 100 seek bar in a dark box at the bottom of the popup. setValue maps a 0
 * to 1 brightness onto the bar, and only a drag by the user writes back to the activity window.
 * When setProgress changes the bar from code, onProgressChanged is called with fromUser false, so
 * filling in the bar never changes the screen.
 */
package com.jaltelio.QDReader.ui.panel;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Screen brightness slider at the bottom of the popup. The value is the window brightness, 0 to
 * 1; it applies to this window while it moves.
 */
public final class SliderPanel extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Used both as the bar maximum and as the divisor, so one step is 1% of full brightness.
     */
    private static final int STEPS = 100;

    final Activity activity;
    private final SeekBar seekBar;

    public SliderPanel(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        LinearLayout box = PanelBox.newBox(activity);
        TextView label = new TextView(activity);
        label.setText("亮度");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        box.addView(label);
        seekBar = new SeekBar(activity);
        seekBar.setMax(STEPS);
        seekBar.setOnSeekBarChangeListener(this);
        box.addView(seekBar);
        addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setValue(float value) {
        // The value is clamped before scaling, so -0.3 gives 0 and 0.456 gives 46.
        seekBar.setProgress(Math.round(Math.max(0f, Math.min(1f, value)) * STEPS));
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // The window attributes are read, changed and set back, because setAttributes is what
            // makes the window apply the new brightness.
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // A brightness of 0 would turn the screen off.
            params.screenBrightness = Math.max(0.05f, progress / (float) STEPS);
            activity.getWindow().setAttributes(params);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
    }
}
