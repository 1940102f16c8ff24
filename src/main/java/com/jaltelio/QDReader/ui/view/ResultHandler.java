/*
 * Receives JSON results for the RecommendView. Message 2 stores the "Data" array as coverData and
 * shows the recommendation list. Message 1 stores it as galleryData and shows the gallery. In
 * either case a null object, a "Result" other than 0, or a parsing error shows a long toast. Other
 * message codes are ignored. The no-argument Handler is bound to the constructing thread's Looper.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

final class ResultHandler extends Handler
{
    final RecommendView owner;

    ResultHandler(RecommendView recommendview)
    {
        super();
        owner = recommendview;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        	case 2:
                JSONObject json = (JSONObject)msg.obj;
                try
                {
                	// This break leaves the switch, so the data is not read after a failed result.
                	if (json == null || json.getInt("Result") != 0)
                	{
                		Toast.makeText(owner.activity, "", Toast.LENGTH_LONG).show();
                		break;
                	}
                	owner.coverData = json.getJSONArray("Data");
                	RecommendView.showRecommendList(owner);
                }
                catch (Exception ex)
                {
                	ex.printStackTrace();
            		Toast.makeText(owner.activity, "", Toast.LENGTH_LONG).show();
                }
                break;

        	case 1:
        		JSONObject result = (JSONObject)msg.obj;
        		try
        		{
        			if (result != null && result.getInt("Result") == 0)
        			{
                		owner.galleryData = result.getJSONArray("Data");
                    	RecommendView.showGallery(owner);
                    	// Leaving the switch here skips the failure toast on success.
                    	break;
        			}
            		Toast.makeText(owner.activity, "", Toast.LENGTH_LONG).show();
        		}
        		catch (Exception ex)
        		{
        			ex.printStackTrace();
            		Toast.makeText(owner.activity, "", Toast.LENGTH_LONG).show();
        		}
        		break;
        }
    }
}
