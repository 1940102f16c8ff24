/*
 * Turns numbered messages sent to ReadPageView's handler into view and activity changes. Message 1
 * finishes opening a book, 3 saves the position and redraws, 4 performs one auto-scroll step, 5
 * shows a notice, 6 shows the info dialog, 7 reports chapter loading, and 8 reports bookmark
 * upload and download. When bookmark sync reports login required, FirstCallback or ScrollCallback
 * is stored as the activity's pendingLoginAction, so the same sync can be run again through it.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.html.QdPager;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.util.WindowHelper;

final class ReaderHandler extends Handler
{
	final ReadPageView owner;

	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * creates it.
	 */
	ReaderHandler(ReadPageView readpageview)
	{
	    super();
	    owner = readpageview;
	}
    
    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 1:
            // The help tip is shown only while no ShowHelpReader setting has been stored.
            ReadPageView.dismissLoadingDialog(owner, owner.loadingDialog);
            SettingItem settingitem = owner.readActivity.getDataAccess().getSettingItem("ShowHelpReader");
            if(settingitem == null)
                owner.showTipOnce();
            if(owner.systemBrightness == 0)
            {
                owner.windowHelper.setWindowBrightness(owner.readActivity, owner.brightness);
                WindowHelper windowhelper = owner.windowHelper;
                WindowHelper.keepScreenOn(owner.readActivity.getWindow());
            }
            // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; a wakeLock of 1 sets it and
            // any other value clears it.
            if(owner.wakeLock == 1)
                owner.readActivity.getWindow().setFlags(128, 128);
            else
                owner.readActivity.getWindow().clearFlags(128);
            owner.pageView.postInvalidate();
            // Only a QdPager whose position is [0, 0] opens the chapter list, and not while the
            // info dialog is showing; a null position skips this.
            if(owner.bookPager != null && (owner.bookPager instanceof QdPager) && owner.bookPager != null)
            {
                int ai[] = owner.bookPager.getPosition();
                if(ai != null && ai[0] == 0 && ai[1] == 0 && (owner.infoDialog == null || !owner.infoDialog.isShowing()))
                    owner.openChapterList();
            }
            owner.readActivity.trackEvent("OpenBook", String.valueOf(owner.readActivity.book.bookId), "", 
                    "OpenBook", String.valueOf(owner.readActivity.book.chapterIndex), owner.readActivity.application.channel);
            // The bookmark auto-download check runs last, after tracking, each time message 1 is
            // handled.
            owner.checkAutoDownloadBookmark();
            break;

        case 6:
            // A second request for the same dialog (its builder holds one view) waits for the first.
            if(owner.infoDialog != null && owner.infoDialog.isShowing())
                break;
            if(!owner.readActivity.isFinishing())
            {
                // A dialog is built and shown only while the activity is not finishing, since
                // showing one for a finishing activity can fail.
                owner.infoDialog = owner.dialogBuilder.create();
                owner.infoDialog.show();
            }
            break;

        case 3:
            // The save timer's tick: the position is saved, and the page redrawn for its clock.
            owner.savePosition();
            // The redraw is skipped mid-animation or once the current bitmap is recycled, since
            // drawing into a recycled bitmap throws.
            if(owner.pageView != null && owner.currentPageBitmap != null && !owner.pageView.isAnimating() && !owner.currentPageBitmap.isRecycled())
                ReadPageView.refreshPage(owner);
            break;

        case 7:
            if(message.arg1 == 0) // download success
            {
                // obj must carry a ChapterInfo. Example of the next-chapter bound: with 10
                // chapters, index 8 fetches index 9, while index 9 fetches nothing because 10 is
                // not below the size.
                ChapterInfo chapterinfo = (ChapterInfo)message.obj;
                // With auto-download on, the chapter after the one just opened is fetched too.
                if(message.arg2 == 0 && SettingsStore.getSettingValue(owner.readActivity.getDataAccess(), "SettingAutoDownloadNextChapter", "0").equalsIgnoreCase("1") && chapterinfo.chapterIndex + 1 < owner.readActivity.chapters.size())
                    owner.autoDownloadNextChapter(owner.readActivity.book.bookId, (ChapterInfo)owner.readActivity.chapters.get(chapterinfo.chapterIndex + 1));
                if(message.arg2 == 0)
                {
                    // The view is rebuilt and message 1 sent only when arg2 is 0; any other arg2
                    // just closes the dialog.
                    ReadPageView.initPageView(owner);
                    // Both slots get the current page bitmap, as no turn is prepared after a
                    // reload.
                    owner.pageView.setBitmaps(owner.currentPageBitmap, owner.currentPageBitmap);
                    owner.uiHandler.sendEmptyMessage(1);
                }
                ReadPageView.dismissLoadingDialog(owner, owner.loadingDialog);
                break;
            }
            if(message.arg1 == -1) // download failed, login required
            {
                ReadPageView.dismissLoadingDialog(owner, owner.loadingDialog);
                owner.readActivity.requireLogin();
                break;
            }
            if(message.arg1 == -2) // download failed, network error
            {
                ReadPageView.dismissLoadingDialog(owner, owner.loadingDialog);
                owner.readActivity.toastHelper.show(owner.readActivity, "\u4E0B\u8F7D\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC", Toast.LENGTH_SHORT);
                break;
            }
            if(message.arg1 == -3) // download failed, user id not match
            {
                ReadPageView.dismissLoadingDialog(owner, owner.loadingDialog);
                owner.readActivity.toastHelper.show(owner.readActivity, "\u4E0B\u8F7D\u7528\u6237\u548C\u5F53\u524D\u7528\u6237\u4E0D\u5339\u914D\uFF0C\u65E0\u6CD5\u66F4\u65B0", Toast.LENGTH_LONG);
                break;
            }
            if(message.arg1 == -4) // no new chapters
            {
                ReadPageView.dismissLoadingDialog(owner, owner.loadingDialog);
                owner.readActivity.toastHelper.show(owner.readActivity, "\u76EE\u524D\u6CA1\u6709\u66F4\u65B0\u7684\u7AE0\u8282", Toast.LENGTH_LONG);
            }
            // Any other arg1 leaves the loading dialog open.
            break;

        case 5:
            owner.readActivity.toastHelper.show(owner.readActivity, "\u7535\u5B50\u4E66\u4E0D\u5B58\u5728", Toast.LENGTH_SHORT);
            break;

        case 4:
            // These steps are posted by AutoScrollRunnable each time it wakes.
            ReadPageView.autoScrollStep(owner);
            break;

        case 8:
            if(message.arg1 == 0) // upload bookmarks
            {
                if(message.arg2 == -1) // upload failed, login required
                {
                    // FirstCallback is kept as the pending action, so the upload can be run again
                    // through it.
                    owner.readActivity.pendingLoginAction = new FirstCallback(this);
                    owner.readActivity.requireLogin();
                } else
                if(message.arg2 == -2) // upload failed, network error
                    owner.readActivity.toastHelper.show(owner.readActivity, "\u4E0A\u4F20\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC", Toast.LENGTH_SHORT);
                else
                {
                    // Success is reported twice, through showMessage and as a toast.
                    owner.showMessage("\u4E0A\u4F20\u4E66\u7B7E\u5B8C\u6210");
                    owner.readActivity.toastHelper.show(owner.readActivity, "\u4E0A\u4F20\u4E66\u7B7E\u5B8C\u6210", Toast.LENGTH_SHORT);
                }
                break;
            }
            // Any arg1 other than 0 and 1 is ignored.
            if(message.arg1 == 1) // download bookmarks
            {
                if(message.arg2 == -1) // download failed, login required
                {
                    owner.readActivity.pendingLoginAction = new ScrollCallback(this);
                    owner.readActivity.requireLogin();
                } else
                if(message.arg2 == -2) // download failed, network error
                    owner.readActivity.toastHelper.show(owner.readActivity, "\u4E0B\u8F7D\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC", Toast.LENGTH_SHORT);
                else
                if(message.arg2 == 0) // the book has no bookmarks
                {
                    owner.readActivity.toastHelper.show(owner.readActivity, "\u672C\u4E66\u6CA1\u6709\u4E66\u7B7E", Toast.LENGTH_SHORT);
                } else
                {
                    // Any arg2 other than -1, -2 and 0, a negative one included, goes to
                    // restorePosition as its first argument.
                    owner.restorePosition(message.arg2, 0, 1);
                    owner.readActivity.toastHelper.show(owner.readActivity, "\u4E0B\u8F7D\u4E66\u7B7E\u5B8C\u6210", Toast.LENGTH_SHORT);
                }
            }
            break;
        }
    }
    
    /**
     * Static accessor through which FirstCallback and ScrollCallback reach the ReadPageView held
     * by a handler.
     */
    static ReadPageView getOwner(ReaderHandler readerhandler) {
        return readerhandler.owner;
    }
}
