/*
 * One tab serves both ticket kinds. ticketType picks the button label, the config section that
 * enables the button, and the name sent on a tap. setTicketType only relabels the button, so
 * refresh has to run afterwards for the enabled state to follow the new section.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Ticket tab: a monthly ticket (type 1, "月票") or a pink ticket (type 0, "粉红票").
 */
public class Interaction_yp extends Interaction_base implements View.OnClickListener {

    private final Button voteButton;
    private int ticketType = 1;

    public Interaction_yp(Context context, BookDetailListener listener) {
        super(context, listener);
        voteButton = addSubmitRow("为喜欢的书投上一票", "投月票");
        voteButton.setOnClickListener(this);
    }

    public final void setTicketType(int type) {
        ticketType = type;
        voteButton.setText(type == 1 ? "投月票" : "投粉红票");
    }

    @Override
    public final void refresh() {
        voteButton.setEnabled(isEnabled(ticketType == 1 ? "YuePiao" : "FenHongPiao"));
    }

    @Override
    public void onClick(View v) {
        // ticketType itself also goes along as the fifth argument.
        dataSource.setDataAndLoad(bookName(), 2, ticketType == 1 ? "月票" : "粉红票", 1, ticketType, 0,
                "", 0, 0);
    }
}
