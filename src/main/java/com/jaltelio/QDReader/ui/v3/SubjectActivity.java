/*
 * Shows a subject's book list, with a header view above a BookStore_BookList that loads from the
 * "Url" and "PageParams" extras. A back button closes the screen, and an extra button stays hidden
 * until loaded data describes one. onCreate gives the list a SubjectDataListener and starts
 * loading, then logs a "Subject" tracking event. It creates the ExtraButtonHelper last, and
 * showExtraButton relies on it.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.SubjectHeaderView;
import com.jaltelio.QDReader.ui.view.BookStore_BookList;
import com.jaltelio.QDReader.util.ExtraButtonHelper;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

public class SubjectActivity extends BaseActivity {
	Button backButton;
	Button extraButton;	
	BookStore_BookList bookListView;
	SubjectHeaderView headerView;
	
	String subjectUrl, subjectUrlParams;
	public TextView titleView;	
	ExtraButtonHelper extraButtonHelper;
	
	// Shows the extra button when the loaded data describes one under "ExtraButton".
	static void showExtraButton(SubjectActivity activity, JSONObject object) {
		// A null object or a missing key leaves the button hidden. The button is made visible
		// before binding, so if bindView throws, the error is only printed and the button stays
		// visible.
		if (object != null && object.has("ExtraButton")) {
			try {
				JSONObject buttonJson = object.getJSONObject("ExtraButton");
				activity.extraButton.setVisibility(View.VISIBLE);
				activity.extraButtonHelper.bindView(activity.extraButton, buttonJson, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    
	    Window win = getWindow();
	    win.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
	                 WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    
	    setContentView(R.layout.subject);
	    
	    backButton = (Button)findViewById(R.id.btnBack);
	    extraButton = (Button)findViewById(R.id.subject_extra_button);
	    bookListView = (BookStore_BookList)findViewById(R.id.subject_booklist);
	    titleView = (TextView)findViewById(R.id.subject_title);
	    extraButton.setVisibility(View.GONE);
	    
	    Intent i = getIntent();
	    
	    // Missing extras leave these fields null, and they reach setFooter as null.
	    if (i.hasExtra("Url")) {
	    	subjectUrl = i.getStringExtra("Url");
	    }
	    
	    if (i.hasExtra("PageParams")) {
	    	subjectUrlParams = i.getStringExtra("PageParams");
	    }
	    
	    headerView = new SubjectHeaderView(this);
	    
	    // The callback and header are set before loadData, so the first load already reports
	    // through them.
	    bookListView.listCallback = new SubjectDataListener(this);
	    bookListView.addHeader(headerView);
	    bookListView.setNoMoreData();
	    bookListView.setFooter(subjectUrl, subjectUrlParams);
	    bookListView.loadData();
	    
	    // Null extras become empty strings so the tracking call always gets text.
	    String lastPage = i.getStringExtra("LastPage");
		if (lastPage == null) lastPage = "";
		
		String subject = i.getStringExtra("Subject");
		if (subject == null) subject = "";
		
		this.trackEvent(lastPage, "", "", "Subject", subject, application.channel);
	    
		extraButtonHelper = new ExtraButtonHelper(this);
	    backButton.setOnClickListener(new SubjectCloseClickListener(this));
	}
}
