/*
 * Builds a subject page header from an inflated layout whose optional parts all start hidden.
 * updateHeader reveals each part only when its key is present in the JSON it is given. The title
 * key goes to the activity's own titleView, so this header's titleView stays hidden. Image and
 * button entries are bound through an ExtraButtonHelper, and each bind call also receives
 * editText. The constructors require the context to be a SubjectActivity.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.HtmlImageGetter;
import com.jaltelio.QDReader.ui.v3.SubjectActivity;
import com.jaltelio.QDReader.util.ExtraButtonHelper;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

public class SubjectHeaderView extends LinearLayout
{
	SubjectActivity	activity;
	/**
	 * Binds both image views and buttons, despite the field's name.
	 */
	ExtraButtonHelper		imageLoader;
	LayoutInflater		inflater;
	LinearLayout		headerLayout;
	TextView			titleView;
	ImageView			image1;
	TextView			descriptionView;
	ImageView			image2;
	EditText			editText;
	Button				button1;
	Button				button2;
	Button				button3;
	TextView			bookListTitleView;

	JSONObject			data;

	public SubjectHeaderView(Context context)
	{
		super(context);
		activity = (SubjectActivity) context;
		initView();
	}

	public SubjectHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		activity = (SubjectActivity) context;
		initView();
	}

	private void initView()
	{
		imageLoader = new ExtraButtonHelper(activity);
		inflater = LayoutInflater.from(activity);
		headerLayout = (LinearLayout) inflater.inflate(R.layout.subject_header, null);
		titleView = (TextView) headerLayout.findViewById(R.id.subject_header_title);
		image1 = (ImageView) headerLayout.findViewById(R.id.subject_header_img);
		descriptionView = (TextView) headerLayout.findViewById(R.id.subject_header_description);
		image2 = (ImageView) headerLayout.findViewById(R.id.subject_header_img2);
		editText = (EditText) headerLayout.findViewById(R.id.subject_header_edittext);
		button1 = (Button) headerLayout.findViewById(R.id.subject_header_button1);
		button2 = (Button) headerLayout.findViewById(R.id.subject_header_button2);
		button3 = (Button) headerLayout.findViewById(R.id.subject_header_button3);
		bookListTitleView = (TextView) headerLayout.findViewById(R.id.subject_header_booklist_title);
		
		// Everything starts hidden so only the parts named by keys in the data ever show.
		titleView.setVisibility(View.GONE);
		image1.setVisibility(View.GONE);
		descriptionView.setVisibility(View.GONE);
		image2.setVisibility(View.GONE);
		editText.setVisibility(View.GONE);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		bookListTitleView.setVisibility(View.GONE);
		
		addView(headerLayout, android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	public final void updateHeader(JSONObject data)
	{
		// The data is stored even when null, but a null leaves every view as it was.
		this.data = data;
		if (this.data != null)
		{
			if (data.has("Title"))
			{
				activity.titleView.setText(data.optString("Title"));
			}

			if (data.has("Description"))
			{
				// The regex matches a literal backslash followed by n, so the two-character text
				// "\n" becomes a real line break before HTML parsing.
				String descriptionText = data.optString("Description").replaceAll("\\\\n", "\n");
				// Image tags are resolved by HtmlImageGetter against descriptionView, and with no
				// tag handler unknown tags are dropped.
				Spanned spannedText = Html.fromHtml(descriptionText, new HtmlImageGetter(descriptionView, activity), null);
				descriptionView.setText(spannedText);
				descriptionView.setVisibility(View.VISIBLE);
			}

			if (data.has("Image1"))
			{
				// optJSONObject returns null when Image1 is not an object, and that null is passed
				// to bindView as is.
				imageLoader.bindView(image1, data.optJSONObject("Image1"), editText);
				image1.setVisibility(View.VISIBLE);
			}
			if (data.has("Image2"))
			{
				imageLoader.bindView(image2, data.optJSONObject("Image2"), editText);
				image2.setVisibility(View.VISIBLE);
			}
			if (data.has("EditText"))
			{
				// The value becomes a hint, not the field's text, so nothing is prefilled.
				editText.setHint(data.optString("EditText"));
				editText.setVisibility(View.VISIBLE);
			}
			if (data.has("Button1"))
			{
				// The view is made visible whatever bindView does with the entry.
				imageLoader.bindView(button1, data.optJSONObject("Button1"), editText);
				button1.setVisibility(View.VISIBLE);
			}
			if (data.has("Button2"))
			{
				imageLoader.bindView(button2, data.optJSONObject("Button2"), editText);
				button2.setVisibility(View.VISIBLE);
			}
			if (data.has("Button3"))
			{
				imageLoader.bindView(button3, data.optJSONObject("Button3"), editText);
				button3.setVisibility(View.VISIBLE);
			}

			if (data.has("BookListTitle"))
			{
				// Like the title, the text is set as given, and the view is shown only when the
				// key is present.
				bookListTitleView.setText(data.optString("BookListTitle"));
				bookListTitleView.setVisibility(View.VISIBLE);
			}

		}
	}
}
