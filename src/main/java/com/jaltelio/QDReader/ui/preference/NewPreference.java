/*
 * Plain preference with the same new-item marker as NewCheckBoxPreference. Each bind collects the
 * row's TextViews, then sets icon_new_bottom on the right of the first one when isNew holds, or
 * removes all its compound drawables when it does not.
 */
package com.jaltelio.QDReader.ui.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

public class NewPreference extends Preference
{
    /**
     * Checked only during onBindView, so set it before the row is bound.
     */
    public boolean isNew = false;
    public ArrayList textViews;

    public NewPreference(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    // gathers every TextView below the given view
    private void collectTextViews(View view)
    {
        // Recursion enters each ViewGroup in child order, so the list is in depth-first order and
        // holds only TextViews.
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

    protected void onBindView(View paramView)
    {
        super.onBindView(paramView);
        try
        {
            // The list is rebuilt on every bind so that TextViews from an earlier bound view are
            // not reused.
            this.textViews = new ArrayList();
            collectTextViews(paramView);
            if ((this.textViews != null) && (this.textViews.size() > 0))
            {
                TextView localTextView = (TextView)this.textViews.get(0);
                if (this.isNew)
                {
                    Drawable localDrawable = getContext().getResources().getDrawable(R.drawable.icon_new_bottom);
                    localTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, localDrawable, null);
                }
                else
                {
                    localTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
        catch (Exception localException)
        {
            // Any exception here, such as a missing drawable resource, is printed and the row
            // stays as the superclass bound it.
            localException.printStackTrace();
        }
    }
}
