/*
 * Handles a pick in the auto-scroll speed dialog: it closes the dialog, turns the option index
 * into a sleep delay, stores that on the view and under the SettingAutoScroll setting, then
 * restarts auto-scroll.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

import com.jaltelio.QDReader.util.DialogUtil;

final class AutoScrollSpeedListener
    implements android.content.DialogInterface.OnClickListener
{
	final ReadPageView owner;
	
	AutoScrollSpeedListener(ReadPageView readpageview)
	{
	    super();
	    owner = readpageview;
	}
	
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        DialogUtil.dismiss(dialoginterface);
        // map the chosen option to the delay between auto-scroll steps
        int j = 50;
        // Index 0 gives 20 ms, the fastest; 1 and any unlisted index give 50; 2 gives 100.
        if(i == 2)
            j = 100;
        else
        if(i == 1)
            j = 50;
        else
        if(i == 0)
            j = 20;
        owner.autoScrollSpeed = j;
        owner.readActivity.getDataAccess().putSetting("SettingAutoScroll", Integer.toString(owner.autoScrollSpeed));
        owner.enterAutoScroll();
    }
}
