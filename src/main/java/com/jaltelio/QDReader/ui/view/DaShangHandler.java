/*
 * Turns DaShangView's two background results into UI changes on the thread that built the view.
 * Code 1 follows LoadDaShangRunnable and code 2 follows SubmitDaShangRunnable, and both read the
 * owner's dataJson that those tasks have just stored. A Result of -1 in either reply stores a
 * callback that calls loadData, then asks the activity for a login.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class DaShangHandler extends Handler {
    final DaShangView owner;

    /**
     * Static accessor that the login callbacks use to reach the view.
     */
    static DaShangView getOwner(DaShangHandler handler) {
        return handler.owner;
    }

    DaShangHandler(DaShangView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages that arrive after the activity starts finishing are dropped, so no toast or
        // view update runs on a closing screen.
        if (owner.activity.isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            owner.loadingView.setVisibility(View.GONE);

            try {
                if (owner.dataJson != null
                            && owner.dataJson.getInt("Result") == -1) {
                        owner.activity.pendingLoginAction = new RetryLoadCallback(this);
                    owner.activity.requireLogin();
                } else if (owner.dataJson != null
                        && owner.dataJson.getInt("Result") == 0) {
                    owner.refreshDaShang();
                } else {
                    Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
            }
        } else if (msg.what == 2) {
            owner.loadingView.setVisibility(View.GONE);

            try {
                if (owner.dataJson == null) {
                    Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                } else if (owner.dataJson.getInt("Result") == -1) {
                    owner.activity.pendingLoginAction = new ReloadCallback(this);
                    owner.activity.requireLogin();
                } else if (owner.dataJson.getInt("Result") < 0) {
                    // Any other negative result shows the server's Message text and shows the form
                    // again, because showDaShangInfo hid it while submitting.
                    Toast.makeText(owner.activity, owner.dataJson.getString("Message"), Toast.LENGTH_LONG)
                            .show();
                    owner.contentView.setVisibility(View.VISIBLE);
                } else {
                    // A zero or positive result counts as success and triggers a reload.
                    Toast.makeText(owner.activity, "提交成功", Toast.LENGTH_LONG).show();
                    owner.loadData();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
            }
        }
    }
}
