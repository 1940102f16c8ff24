/*
 * Checkbox preference that can flag itself as new. On every bind it gathers the row's TextViews
 * and, on the first one, puts icon_new_bottom on the right when isNew is true, or clears its
 * compound drawables otherwise.
 */
package com.jaltelio.QDReader.ui.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

public class NewCheckBoxPreference extends CheckBoxPreference {
    // gathers every TextView below the given view
    private void collectTextViews(View view)
    {
        // Children are visited in index order and depth first, so textViews.get(0) is the earliest
        // TextView in that walk; views that are neither a group nor a TextView add nothing.
        if (view instanceof ViewGroup)
        {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++)
            {
                collectTextViews(((ViewGroup) view).getChildAt(i));
            }
        } else
        if (view instanceof TextView)
        {
            textViews.add((TextView) view);
        }
    }

    public NewCheckBoxPreference(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    protected void onBindView(View paramView)
    {
        super.onBindView(paramView);
        try
        {
            // A fresh list per bind keeps TextViews from an earlier bound view out of the search,
            // and collectTextViews needs it non-null.
            this.textViews = new ArrayList();
            collectTextViews(paramView);
            if ((this.textViews != null) && (this.textViews.size() > 0))
            {
                TextView localTextView = (TextView)this.textViews.get(0);
                if (this.isNew)
                {
                    Drawable localDrawable = getContext().getResources().getDrawable(R.drawable.icon_new_bottom);
                    localTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, localDrawable, null);
                    return;
                }
                // All four sides are cleared, which also removes a new icon left from an earlier
                // bind of the same view.
                localTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Read only in onBindView, so a change shows after the next bind.
     */
    public boolean isNew = false;
    public ArrayList textViews;
}
