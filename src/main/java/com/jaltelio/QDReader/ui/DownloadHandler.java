/*
 * Turns result codes posted by background download and purchase work into UI actions on the
 * BookDownloader passed in. Each message code in msg.what selects a branch, and msg.arg1 usually
 * carries a status while arg2 carries a book or shelf id. Most branches first close the
 * downloader's shared progress dialog. They then show a toast, call the downloader's listener,
 * open the reader, start a batch download or show a subscription dialog. The chargeEnabled flag is
 * always set before a subscription dialog is shown from case 1000011 or from status -4 of case
 * 1000013.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.jaltelio.QDReader.util.AppConfig;
import com.jaltelio.QDReader.util.TradeInfo;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own: every branch reads and writes fields of the BookDownloader it was
 * built with.
 */
final class DownloadHandler extends Handler {

	final BookDownloader downloader;

	/**
	 * Uses the no-argument Handler constructor, so messages are handled on the Looper of the
	 * thread that creates this handler.
	 */
	DownloadHandler(BookDownloader downloader){
		super();
		this.downloader = downloader;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Declared outside the switch so that case 1000011 can fill it from the trade info.
		ArrayList<Integer> chapterIndexs;
		switch (msg.what)
		{
		// Shows msg.obj's string form briefly; a null obj shows nothing.
		case 1:
			if (msg != null && msg.obj != null)
				downloader.toastHelper.show(downloader.activity, msg.obj.toString(), Toast.LENGTH_SHORT);
			break;
		case 1000001:
			// the downloading user differs from the logged-in user
			BookDownloader.dismissDialog(downloader.progressDialog);
			downloader.toastHelper.show(downloader.activity, "下载用户和当前用户不匹配，无法更新", Toast.LENGTH_LONG);
			break;
		// After the login prompt, the application's featureEnabled flag is cleared.
		case 1000002:
			BookDownloader.dismissDialog(downloader.progressDialog);
			downloader.activity.requireLogin();
			downloader.activity.application.featureEnabled = false;
			break;
		case 1000003:
			// result of a book download request
			BookDownloader.dismissDialog(downloader.progressDialog);
			// Status 0 queues book arg2 in the remote download service with the current access
			// token. The started toast appears whenever that service is bound, even if addTask
			// threw.
			if (msg.arg1 == 0)
			{
				if (downloader.remote != null)
				{
					try
					{
						downloader.remote.addTask(msg.arg2, AppConfig.getAccessToken());
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
					downloader.toastHelper.show(downloader.activity, "已开始下载", Toast.LENGTH_LONG);
				}
			}
			else if (msg.arg1 == -1)
			{
				downloader.activity.requireLogin();
			}
			else if (msg.arg1 == -2)
			{
				downloader.toastHelper.show(downloader.activity, "下载失败,请检查网络", Toast.LENGTH_LONG);
			}
			else if (msg.arg1 == -3)
			{
				downloader.toastHelper.show(downloader.activity, "本书正在下载中", Toast.LENGTH_LONG);
			}
			else if (msg.arg1 == 1)
			{
				// Status 1 goes to the charge flow for book arg2. Any status other than 1, 0, -1,
				// -2 or -3 does nothing beyond closing the dialog.
				BookDownloader.openChargeTask(downloader, msg.arg2);
			}
			break;
		// Shelf arg1 finished its update check, and the listener is told first. The stored update
		// count for the current user then picks the toast: a count of 3 adds that 3 books have
		// updates, while 0 leaves the number out.
		case 1000004:
			BookDownloader.dismissDialog(downloader.progressDialog);
			if (downloader.listener != null)
				downloader.listener.onUpdateChecked(msg.arg1);
			int updateCount = downloader.activity.getDataAccess().getUpdateCount(msg.arg1, downloader.activity.application.getCurrentUserId());
			if (updateCount > 0)
				downloader.toastHelper.show(downloader.activity, "【" + BookDownloader.getShelfName(msg.arg1) + "】作品更新信息获取完毕，" + updateCount + "本书有更新", Toast.LENGTH_LONG);
			else
				downloader.toastHelper.show(downloader.activity, "【" + BookDownloader.getShelfName(msg.arg1) + "】作品更新信息获取完毕", Toast.LENGTH_LONG);
			downloader.activity.application.featureEnabled = false;
			break;
		case 1000005:
			BookDownloader.dismissDialog(downloader.progressDialog);
			// Status 0 reports book arg2 to the listener. Any other status shows a network-failure
			// toast through the activity's own toast helper.
			if (msg.arg1 == 0)
			{
				if (downloader.listener != null)
					downloader.listener.onBookDownloaded(msg.arg2);
			}
			else
			{
				downloader.activity.toastHelper.show(downloader.activity, "下载章节失败，请检查网络", Toast.LENGTH_SHORT);
			}
			break;
		case 1000006:
			BookDownloader.dismissDialog(downloader.progressDialog);
			downloader.toastHelper.show(downloader.activity, "开始批量更新", Toast.LENGTH_SHORT);
			break;
		// Only notifies the listener; the progress dialog stays open.
		case 1000007:
			if (downloader.listener != null)
				downloader.listener.onDownloadStart();
			break;
		case 1000008:
			// open the book in the reader, optionally at a given chapter
			if (msg.arg1 == 0)
			{
				BookDownloader.dismissDialog(downloader.progressDialog);
				int bookId = msg.arg2;
				int chapterIndex;
				// When present, msg.obj must be an Integer. A chapter index of 0 or below adds no
				// ChapterIndex extra.
				if (msg.obj != null)
					chapterIndex = (Integer) msg.obj;
				else
					chapterIndex = 0;
				BookItem bookItem = downloader.activity.getDataAccess().getBook(bookId, downloader.activity.application.getCurrentUserId());
				Intent intent = new Intent();
				// The reader receives the book's local id, not the id in arg2.
				intent.putExtra("BookId", bookItem.localId);
				if (chapterIndex > 0)
					intent.putExtra("ChapterIndex", chapterIndex);
				intent.setClass(downloader.activity, TextReadActivity.class);
				downloader.activity.startActivity(intent);
			}
			else if (msg.arg1 == -1)
			{
				BookDownloader.dismissDialog(downloader.progressDialog);
				downloader.activity.requireLogin();
			}
			else if (msg.arg1 == -2)
			{
				BookDownloader.dismissDialog(downloader.progressDialog);
				downloader.toastHelper.show(downloader.activity, "打开失败,请检查网络", Toast.LENGTH_LONG);
			}
			else if (msg.arg1 == -3)
			{
				BookDownloader.dismissDialog(downloader.progressDialog);
				downloader.toastHelper.show(downloader.activity, "本书正在下载中", Toast.LENGTH_LONG);
			}
			break;
		case 1000009:
			BookDownloader.dismissDialog(downloader.progressDialog);
			// Here -1 is the network failure and -2 the login case. Any other value counts as
			// success for chapter arg2.
			if (msg.arg1 == -1)
			{
				downloader.activity.toastHelper.show(downloader.activity, "下载章节失败，请检查网络", Toast.LENGTH_SHORT);
			}
			else if (msg.arg1 == -2)
			{
				downloader.activity.requireLogin();
			}
			else
			{
				if (downloader.listener != null)
				{
					downloader.listener.onChapterComplete(msg.arg2);
				}
				downloader.activity.toastHelper.show(downloader.activity, "下载章节成功", Toast.LENGTH_SHORT);
			}
			break;
		case 1000010:
			// After status 0, the chapter list in msg.obj for book arg2 goes to batchDownload with
			// -1 as the last argument; a null list does nothing.
			if (msg.arg1 == 0)
			{
				if (msg.obj != null)
				{
					downloader.batchDownload(msg.arg2, (ArrayList<Integer>) msg.obj, -1);
				}
			}
			else
			{
				downloader.activity.toastHelper.show(downloader.activity, "删除章节失败，请重试", Toast.LENGTH_SHORT);
			}
			break;
		case 1000011:
			// batch purchase: ask the user to confirm the subscription cost
			if (!downloader.activity.isFinishing())
			{
				BookDownloader.dismissDialog(downloader.progressDialog);
				if (msg.obj != null)
				{
					TradeInfo tradeInfo = (TradeInfo)msg.obj;
			    	JSONObject resBookInfo = (JSONObject)tradeInfo.json;
					chapterIndexs = tradeInfo.chapters;
			    	JSONArray arrChapter = null;
			    	int price = 0, myPoint = 0, mobileCharge = 0;
			    	// A failure on any key stops the reads after it, and those values stay 0. If
			    	// Chapter itself fails, arrChapter stays null and no dialog is shown.
			    	try 
			    	{
						arrChapter = resBookInfo.getJSONArray("Chapter");
				    	price = resBookInfo.getInt("Price");
				    	myPoint = resBookInfo.getInt("Balance");
				    	mobileCharge = resBookInfo.getInt("MobileCharge");
				    	resBookInfo.getInt("ReadingNote");
					} 
			    	catch (Exception e) 
			    	{
			    		e.printStackTrace();
					}
			    	if (arrChapter != null)
			    	{
			    		BatchDownloadClickListener listener = new BatchDownloadClickListener(downloader, arrChapter, msg.arg1, chapterIndexs);
						// Market-channel builds compare MobileCharge with the price, and other
						// builds compare Balance. With price 50 and MobileCharge 30, the recharge
						// prompt is shown; with MobileCharge 80, the cost summary is shown.
						if (downloader.activity.application.isMarketChannel())
						{
							String title = "订阅提示";
							String content = "";
							
							if (mobileCharge <= 0 || mobileCharge < price)
							{
								// chargeEnabled is set before showDialog on every path, so
								// the flag matches the dialog being shown.
								downloader.chargeEnabled = true;
								title = "订阅提示";
								content += "余额不足，请充值！";
								downloader.showChargeDialog(title, content, listener);
							}
							else
							{
								downloader.chargeEnabled = false;
								content += "当前操作需要订阅" + arrChapter.length() + "个章节，共消耗" + price + "起点币,您当前拥有" + mobileCharge + "移动币";
								downloader.showChargeDialog(title, content, listener);
							}
						}
						else
						{
							// An equal balance is enough: price 50 with Balance 50 shows the cost
							// summary and leaves chargeEnabled false.
							if (myPoint >= price)
							{
								downloader.chargeEnabled = false;
								String title = "订阅提示";
								String content = "当前操作需要订阅" + arrChapter.length() + "个章节，共消耗" + price + "起点币,您当前拥有" + myPoint + "起点币";
								downloader.showChargeDialog(title, content, listener);
							}
							else
							{
								downloader.chargeEnabled = true;
								String title = "订阅提示";
								String content = "余额不足，请充值！";
								downloader.showChargeDialog(title, content, listener);
							}
						}
			    	}
				}
			}
			break;
		case 1000012:
			BookDownloader.dismissDialog(downloader.progressDialog);
			if (downloader.listener != null)
				downloader.listener.onChaptersUpdated(msg.arg1);
			break;
		case 1000013:
			// result of buying a single chapter
			BookDownloader.dismissDialog(downloader.progressDialog);
			// Every negative status shows msg.obj's text in a dialog with no click listener, and
			// only -4 also sets chargeEnabled. Statuses 0, 1 and 2 all start the same batch
			// download of the chapters in msg.obj for book arg2.
			switch (msg.arg1)
			{
			case -5:
				if (msg.obj != null)
					downloader.showChargeDialog("提示", msg.obj.toString(), null);
				break;
			case -4:
				downloader.chargeEnabled = true;
				if (msg.obj != null)
					downloader.showChargeDialog("提示", msg.obj.toString(), null);
				break;
			case -3:
				if (msg.obj != null)
					downloader.showChargeDialog("提示", msg.obj.toString(), null);
				break;
			case -2:
				if (msg.obj != null)
					downloader.showChargeDialog("提示", msg.obj.toString(), null);
				break;
			case -1:
				if (msg.obj != null)
					downloader.showChargeDialog("提示", msg.obj.toString(), null);
				break;
			case 0:
		    	if (msg.obj != null)
		    	{
		    		downloader.batchDownload(msg.arg2, (ArrayList<Integer>) msg.obj, -1);
		    	}
				break;
			case 1:
		    	if (msg.obj != null)
		    	{
		    		downloader.batchDownload(msg.arg2, (ArrayList<Integer>) msg.obj, -1);
		    	}
				break;
			case 2:
		    	if (msg.obj != null)
		    	{
		    		downloader.batchDownload(msg.arg2, (ArrayList<Integer>) msg.obj, -1);
		    	}
				break;
			default:
				break;
			}
			break;
		case 1000014:
			// download progress: arg1 of arg2 chapters
			if (downloader.progressDialog != null && downloader.progressDialog.isShowing())
				downloader.progressDialog.setMessage("正在下载章节,请稍候...(" + msg.arg1 + "/" + msg.arg2 + ")\n" + downloader.activity.getRandomMingju());
			break;
		default:
			break;
		}
	}
	
}
