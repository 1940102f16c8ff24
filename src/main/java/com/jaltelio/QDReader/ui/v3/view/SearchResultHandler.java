/*
 * Handler that takes a search response as message 0 and rebuilds the view's label list from it;
 * every other message code is ignored.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchResultHandler extends Handler {
    final SearchDependentView view;
	
	SearchResultHandler(SearchDependentView searchView)
	{
	  view = searchView;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
	  switch (message.what)
	  {
	  default:
	    break;
	  case 0:
	    JSONObject response = (JSONObject)message.obj;
	    // A null response or a nonzero Result shows a network-failure toast. Otherwise each
	    // element of Data is copied into a fresh labels array before populateLabels redraws them.
	    if ((response != null) && (response.optInt("Result") == 0))
	    {
	      view.labels = new JSONArray();
	      view.labelCache = response.optJSONArray("Data");
	      // Adding to or removing from labels later leaves labelCache unchanged, though both
	      // arrays hold the same JSONObject instances.
	      for (int i = 0; i < view.labelCache.length(); i++)
	      {
	        JSONObject label = view.labelCache.optJSONObject(i);
	        view.labels.put(label);
	      }
	      view.populateLabels();
	    }
	    else
	    {
	        Toast.makeText(view.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
	    }
	    break;
	  }
	}
}
