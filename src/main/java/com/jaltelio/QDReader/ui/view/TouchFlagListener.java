package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class TouchFlagListener implements View.OnTouchListener {
	
	final RecommendView list;
	TouchFlagListener(RecommendView recommendView){
		list=recommendView;
	}

	            /**
	             * touchDisabled stays true from the first event until UP or CANCEL; returning false
	             * leaves the event unconsumed.
	             */
	            @Override
	            public final boolean onTouch(View v, MotionEvent event) {
	            	if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
	                	list.host.touchDisabled = false;
	                else
	                	list.host.touchDisabled = true;
	            	return false;
	            }
	        };
