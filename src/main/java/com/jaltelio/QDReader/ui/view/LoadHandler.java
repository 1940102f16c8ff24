/*
 * Handles ChargeLogView load results. Message 1 carries either a failure flag in arg1 or a
 * JSONArray in obj, whose entries are appended to the view's chargeItems before the list is shown.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;

final class LoadHandler extends Handler {
	
	  final ChargeLogView view;
	  
	  LoadHandler(ChargeLogView chargeLogView){
		  view=chargeLogView;
	  }

	        @Override
			public final void handleMessage(Message msg) {
	    		switch(msg.what)
	    		{
		    		case 1:
		    		{
		    			view.emptyView.setVisibility(View.GONE);
		    			// arg1 of -1 means the load failed. The spinner is hidden and a short
		    			// toast is shown, and the list stays hidden.
		    			if(msg.arg1 == -1)
		    			{
		    				view.loadingView.setVisibility(View.GONE);
		    				view.activity.toastHelper.show(view.activity, "加载失败，请检查网络", Toast.LENGTH_SHORT);
		    				return;
		    			}
		    			try
		    			{
		    				JSONArray obj = (JSONArray)msg.obj;
		    				if(view.chargeItems == null)
		    					view.chargeItems = new JSONArray();
		    				// Entries are appended, not replaced, so successive messages build up.
		    				// For example, 10 entries and then 5 entries give 15 rows.
		    				for(int i = 0; i < obj.length(); i++)
		    					view.chargeItems.put(obj.getJSONObject(i));
		    				view.listView.setVisibility(View.VISIBLE);
		    				ChargeLogView.showList(view);
		    				return;
		    			}
		    			catch(Exception e)
		    			{
		    				e.printStackTrace();
		    			}
		    			// Reached only when parsing throws, for example when obj is not a
		    			// JSONArray or an entry is not an object; entries copied before the
		    			// failure stay in chargeItems.
		    			Toast.makeText(view.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
		    		}
	    		}
			}
	    };
