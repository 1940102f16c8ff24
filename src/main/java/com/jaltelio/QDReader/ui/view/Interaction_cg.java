/*
 * Builds the urge tab: a text row with one button that sends the book name with 5, "催更" and 1 to
 * the host's setDataAndLoad.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * "催更" tab: asks the author for the next chapter.
 */
public class Interaction_cg extends Interaction_base implements View.OnClickListener {

    private final Button urgeButton;

    public Interaction_cg(Context context, BookDetailListener listener) {
        super(context, listener);
        urgeButton = addSubmitRow("等不及了？催作者快点更新", "催 更");
        urgeButton.setOnClickListener(this);
    }

    @Override
    public final void refresh() {
        // With no config or no CuiGeng section, isEnabled returns true, so the button stays
        // usable.
        urgeButton.setEnabled(isEnabled("CuiGeng"));
    }

    @Override
    public void onClick(View v) {
        dataSource.setDataAndLoad(bookName(), 5, "催更", 1, 0, 0, "", 0, 0);
    }
}
