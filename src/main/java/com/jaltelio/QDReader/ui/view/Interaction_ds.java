/*
 * Builds the tip tab: a radio group of five amounts above a submit button. The constructor checks
 * the first amount, and refresh enables the button from the DaShang section. A tap sends the
 * chosen amount to the host's setDataAndLoad, together with the book's category and the signed-in
 * user's name.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONObject;

/**
 * "打赏" tab: the reader picks an amount and tips the author.
 */
public class Interaction_ds extends Interaction_base implements View.OnClickListener {

    private static final int[] AMOUNTS = {100, 500, 1000, 5000, 10000};

    private final RadioGroup amountGroup;
    private final Button submitButton;

    public Interaction_ds(Context context, BookDetailListener listener) {
        super(context, listener);
        amountGroup = new RadioGroup(context);
        for (int i = 0; i < AMOUNTS.length; i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1, and onClick subtracts 1 to get back the AMOUNTS index, so id 3 gives
            // 1000.
            button.setId(i + 1);
            button.setText(AMOUNTS[i] + "币");
            amountGroup.addView(button);
        }
        amountGroup.check(1);
        addView(amountGroup);
        submitButton = addSubmitRow("喜欢这本书就打赏作者吧", "打 赏");
        submitButton.setOnClickListener(this);
    }

    @Override
    public final void refresh() {
        submitButton.setEnabled(isEnabled("DaShang"));
    }

    @Override
    public void onClick(View v) {
        // When no button is checked the id is -1, and Math.max turns -2 into index 0, so the first
        // amount (100) is sent.
        int index = Math.max(0, amountGroup.getCheckedRadioButtonId() - 1);
        JSONObject config = dataSource.getConfig();
        int categoryId = config == null ? 0 : config.optInt("CategoryId", 0);
        String categoryName = config == null ? "" : config.optString("CategoryName", "");
        dataSource.setDataAndLoad(bookName(), categoryId, categoryName, AMOUNTS[index], 0, 0,
                activity.application.userInfo == null ? "" : activity.application.userInfo.userName,
                0, 0);
    }
}
