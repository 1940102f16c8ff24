/*
 * Requests related keywords for the view's keyword as soon as the view is constructed. The HTTP
 * call runs on its own thread, and the reply is parsed on the handler's thread. That step shows or
 * hides the view by the reply's Result code and passes the parsed object to the handler as message
 * 0. populateLabels then inflates one tappable item per entry of labels, and it requires labels to
 * be set first.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.ui.v3.SearchMainActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索关联关键词视图
 */
public class SearchDependentView extends LinearLayout
{
	/**
	 * 页面信息
	 */
	LinearLayout		rootView;

	SearchMainActivity	activity;

	JSONArray			labels;
	JSONArray labelCache;
	Handler				handler		= new SearchResultHandler(this);

	View.OnClickListener clickListener = new TagClickListener(this);

	public String		keyword;

	public SearchDependentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		activity = (SearchMainActivity) context;
		LayoutInflater inflater = LayoutInflater.from(activity);
		rootView = (LinearLayout) inflater.inflate(R.layout.search_dependent_view, null);
		addView(rootView);
		// This constructor leaves keyword null, so the request goes out with an empty key.
		fetchCorrelation();
	}

	// 构造器
	public SearchDependentView(Context context, String keyword)
	{
		super(context);
		activity = (SearchMainActivity) context;
		this.keyword = keyword;
		LayoutInflater inflater = LayoutInflater.from(activity);
		rootView = (LinearLayout) inflater.inflate(R.layout.search_dependent_view, null);
		addView(rootView);
		fetchCorrelation();
	}

	// 获取关联关键词
	private void fetchCorrelation()
	{
		// A null keyword becomes empty so URLEncoder always gets a string.
		if (keyword == null)
		{
			keyword = "";
		}
		// The key is form-encoded, e.g. "a b" is sent as "a+b".
		final String url = "http://4.if.reader.example/BookStoreAPI/GetSearchCorrelation.ashx?key=" + URLEncoder.encode(keyword);
		// The request runs off the main thread; its reply is handled back on it.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final String resultData = NetworkUtil.httpGet(activity, url);
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// A null reply (failed request) does nothing, leaving visibility
						// unchanged.
						if (resultData != null)
						{
							try
							{
								JSONObject result = new JSONObject(resultData);
								// optInt gives 0 when Result is missing or not numeric, so such
								// replies count as success.
								if (result.optInt("Result") == 0)
								{
									setVisibility(VISIBLE);
									Message msg = new Message();
									msg.what = 0;
									msg.obj = result;
									handler.sendMessage(msg);
								}
								else
								{
									setVisibility(GONE);
								}
							}
							catch (JSONException e)
							{
								// Malformed JSON is only logged and the view keeps its current
								// visibility.
								e.printStackTrace();
							}
						}
					}
				});
			}
		}).start();
	}

	public final void populateLabels()
	{
		JSONObject obj = null;
		LinearLayout lin = (LinearLayout) rootView.findViewById(R.id.dependent_content);
		// Each entry must be a JSON object; optJSONObject returns null otherwise and optString
		// would then fail.
		for (int i = 0; i < labels.length(); i++)
		{
			LinearLayout viewItems = (LinearLayout) LayoutInflater.from(activity).inflate(
					R.layout.search_dependent_item, null);
			obj = labels.optJSONObject(i);
			TextView view = (TextView) viewItems.findViewById(R.id.key_words);
			String labelName = obj.optString("LabelName");
			// Tag and text both carry the label name, so a listener given only the view can
			// recover it.
			view.setTag(labelName);
			view.setText(labelName);
			view.setOnClickListener(clickListener);
			// Items are appended to what is already there; nothing clears the container, so a
			// second call duplicates every label.
			lin.addView(viewItems);
		}
	}

}
