/*
 * Handler that applies background messages to a PluginView: what 3 sets the cover from the cached
 * icon, what 1 shows download progress from a Double fraction, and what 2 passes a status string
 * to updateStatus and hides the progress bar. Any other what value is ignored.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;


final class PluginMessageHandler extends Handler
{
    final PluginView owner;

    PluginMessageHandler(PluginView view) {
        owner = view;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what){
            case 3:{
                Drawable drawable = owner.imageCache.getDrawable(owner.info.iconKey);
                if (drawable!=null) {
                    // Bounds are set to the drawable's own size before it is used as the cover
                    // background.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // The drawable is handed to cacheDrawable only when nothing is cached yet under
                    // imageKey.
                    if(owner.imageCache.getDrawable(owner.info.imageKey)==null){
                        PluginView.cacheDrawable(drawable);
                    }
                    owner.coverView.setBackgroundDrawable(drawable);
                }
                break;
            }
            case 1:{
                // msg.obj must be a Double, or the cast throws; 0.45 shows 45 of 100, while
                // exactly 1.0 resets and hides the bar.
                double status = (Double) msg.obj;
                if (status!=1.0){
                    owner.progressBar.setVisibility(ProgressBar.VISIBLE);
                    owner.progressBar.setMax(100);
                    owner.progressBar.setProgress((int) (status*100));
                }else{
                    owner.progressBar.setProgress(0);
                    owner.progressBar.setVisibility(ProgressBar.GONE);
                }
                break;
            }
            case 2:{
                String status = msg.obj.toString();
                owner.updateStatus(status);
                // After updateStatus runs, the status text is set to info.defaultStatus.
                owner.statusText.setText(owner.info.defaultStatus);
                owner.progressBar.setVisibility(ProgressBar.GONE);
                owner.progressBar.setProgress(0);
                break;
            }
        }
    }

}
