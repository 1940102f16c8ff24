/*
 * Click listener that copies the clicked view's tag into the activity's keyword field and runs a
 * search; clicks on null views or views without a tag do nothing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class TagClickListener implements View.OnClickListener
{
    final SearchDependentView owner;

    TagClickListener(SearchDependentView view) {
        owner = view;
    }

    @Override
    public final void onClick(View v)
    {
        if(v!=null&&v.getTag()!=null){
            String keyword = v.getTag().toString();
            owner.activity.keywordEdit.setText(keyword);
            owner.activity.doSearch();
        }
    }

}
