/*
 * Builds the rating tab: a five-star bar with whole-star steps, a comment field and a submit
 * button. refresh enables the button from the PingJia section. A tap first checks that a score was
 * picked, then sends the score and the comment text to the host's setDataAndLoad.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * "评价" tab: a 1 to 5 star score with an optional comment.
 */
public class Interaction_pj extends Interaction_base implements View.OnClickListener {

    private final RatingBar ratingBar;
    private final EditText commentEdit;
    private final Button submitButton;

    public Interaction_pj(Context context, BookDetailListener listener) {
        super(context, listener);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step of 1 keeps ratings whole, so the int cast in onClick loses nothing: a rating of
        // 3.0 sends 3.
        ratingBar.setStepSize(1F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(ratingBar, params);
        commentEdit = new EditText(context);
        commentEdit.setHint("说说你对这本书的看法");
        addView(commentEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The empty text still adds a padded TextView above the button.
        submitButton = addSubmitRow("", "提交评价");
        submitButton.setOnClickListener(this);
    }

    @Override
    public final void refresh() {
        submitButton.setEnabled(isEnabled("PingJia"));
    }

    @Override
    public void onClick(View v) {
        int score = (int) ratingBar.getRating();
        // A bar the user never touched reads 0, so a toast asks for a score and nothing is sent.
        if (score <= 0) {
            Toast.makeText(activity, "请先选择评分", Toast.LENGTH_SHORT).show();
            return;
        }
        dataSource.setDataAndLoad(bookName(), 4, "评价", 0, 0, score,
                commentEdit.getText().toString(), 0, 0);
    }
}
