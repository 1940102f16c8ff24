/*
 * Runs a search on every edit of the search box and switches the close button's icon to match
 * whether the box still holds text.
 */
package com.jaltelio.QDReader.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.jaltelio.QDReader_C2162767.R;

final class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(BookshelfView bbookshelfview) {
        super();
        this.owner = bbookshelfview;
    }

    @Override
    public final void afterTextChanged(Editable paramEditable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        // The search runs on every change, including the change that empties the box, which
        // searches with "".
        this.owner.searchBooks(paramCharSequence.toString());
        // A non-empty query shows the close icon, and an empty one shows the plain search icon.
        if(paramCharSequence.length() > 0) {
            this.owner.closeSearchButton.setImageResource(R.drawable.v2_search_right_close);
            return;
        } else {
            this.owner.closeSearchButton.setImageResource(R.drawable.v2_search_right);
            return;
        }
    }

    final BookshelfView owner;
}
