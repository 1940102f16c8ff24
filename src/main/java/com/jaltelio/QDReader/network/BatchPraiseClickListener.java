/*
 * Dialog button handler that shows a toast and submits a BatchPraiseTask for the praise records
 * held by the ReadPraiseHelper it reaches through its PraiseRefreshTask.
 */
package com.jaltelio.QDReader.network;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;

final class BatchPraiseClickListener implements DialogInterface.OnClickListener {
	
	final PraiseRefreshTask task;
	
	BatchPraiseClickListener(PraiseRefreshTask task) {
		this.task = task;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// The pressed button index is not checked, so any button starts the batch.
		ReadPraiseHelper helper = PraiseRefreshTask.getHelper(task);
		ArrayList list = PraiseRefreshTask.getHelper(task).praiseRecords;
		
		Toast.makeText(helper.activity, "正在批量赞...", Toast.LENGTH_SHORT).show();
		helper.activity.submitTask(new BatchPraiseTask(helper, list));
	}
}
