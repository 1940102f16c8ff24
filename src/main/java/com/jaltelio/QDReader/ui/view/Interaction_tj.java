/*
 * Builds the recommendation tab: a text row and one button. refresh enables the button from the
 * TuiJian section, and a tap sends the book name with 1, "推荐票" and 1 to the host's setDataAndLoad.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * "推荐" tab: one recommendation vote for the book.
 */
public class Interaction_tj extends Interaction_base implements View.OnClickListener {

    private final Button voteButton;

    public Interaction_tj(Context context, BookDetailListener listener) {
        super(context, listener);
        voteButton = addSubmitRow("喜欢这本书就投一张推荐票吧", "投推荐票");
        voteButton.setOnClickListener(this);
    }

    @Override
    public final void refresh() {
        voteButton.setEnabled(isEnabled("TuiJian"));
    }

    @Override
    public void onClick(View v) {
        dataSource.setDataAndLoad(bookName(), 1, "推荐票", 1, 0, 0, "", 0, 0);
    }
}
