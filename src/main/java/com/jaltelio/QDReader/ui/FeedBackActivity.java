/*
 * Lets the user type feedback and contact details and send them in the background. A single
 * FeedBackClickListener handles both the back and the submit button. submitFeedback shows a toast
 * when offline or when the feedback is empty; otherwise it shows the loading layout and runs
 * FeedbackSubmitTask on submitThread. getHandler gives other classes the private handler bound to
 * this activity.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader_C2162767.R;

public class FeedBackActivity extends BaseActivity {

	EditText feedbackEdit;
	EditText contactEdit;
	Button submitButton;
	Button backButton;
	LinearLayout loadingLayout;

	static Handler getHandler(FeedBackActivity activity) {
		return activity.handler;
	}

	// Sends the feedback in the background when online and the text is not empty
	static void submitFeedback(FeedBackActivity activity) {
		if (!NetworkUtil.isOnline(activity)) {
			activity.toastHelper.show(activity, activity.getString(R.string.wufalianjiedaowangluo), Toast.LENGTH_LONG);
		} else if (activity.feedbackEdit.getText() != null && activity.feedbackEdit.getText().length() != 0) {
			activity.loadingLayout.setVisibility(View.VISIBLE);
			activity.submitThread = new Thread(new FeedbackSubmitTask(activity));
			activity.submitThread.start();
		} else {
			activity.toastHelper.show(activity, "请输入您的意见", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested after the
		// content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.feedback);

		backButton = (Button) findViewById(R.id.btnBack);
		loadingLayout = (LinearLayout) findViewById(R.id.feedback_loading);
		feedbackEdit = (EditText) findViewById(R.id.etFeedBack);
		submitButton = (Button) findViewById(R.id.btnSubmitFeedBack);
		contactEdit = (EditText) findViewById(R.id.etContact);

		// One listener instance serves both buttons, so it has to tell them apart by the clicked
		// view.
		FeedBackClickListener listener = new FeedBackClickListener(this);
		backButton.setOnClickListener(listener);
		submitButton.setOnClickListener(listener);
	}

	/**
	 * Created when the activity object is constructed, before onCreate, so it already exists when
	 * getHandler is called.
	 */
	private Handler handler = new FeedbackHandler(this);
	Thread submitThread;
}
