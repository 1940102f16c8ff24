package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Handles load results for the panel. what 1 and what 2 both read panel.configJson, and any other
 * code is ignored.
 */
final class LoadResultHandler
        extends Handler
{

    LoadResultHandler(InteractionPanel panel1)
    {
        panel = panel1;
    }

    static InteractionPanel getPanel(LoadResultHandler handler)
    {
        return handler.panel;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Results that arrive after the activity starts finishing are dropped, so no views or
        // toasts are touched.
        if(panel.activity.isFinishing())
            return;
        if(message.what == 1)
        {
            // 8 is View.GONE. Every path that does not succeed makes the loading view visible
            // again (0).
            panel.loadingLayout.setVisibility(View.GONE);
            try
            {
                // A null configJson falls to the else branch, as does any Result other than -1 or
                // 0. A missing "Result" key makes getInt throw, and the catch shows the loading
                // view.
                if(panel.configJson != null && panel.configJson.getInt("Result") == -1)
                {
                    // result -1: sign in, then load the panel again
                    panel.activity.pendingLoginAction = new DirectoryRefreshListener(this);
                    panel.activity.requireLogin();
                } else
                if(panel.configJson != null && panel.configJson.getInt("Result") == 0)
                {
                    panel.tabCenter.setVisibility(View.VISIBLE);
                    // Tabs are built only once. Later successful loads just show tabCenter again.
                    if(!panel.tabCenter.isLoaded())
                        panel.initTabs();
                    InteractionPanel.refreshPanels(panel);
                } else
                {
                    panel.loadingLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(panel.activity, "\u52A0\u8F7D\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7edc", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                panel.loadingLayout.setVisibility(View.VISIBLE);
            }
        } else
        if(message.what == 2)
        {
            panel.loadingLayout.setVisibility(View.GONE);
            try
            {
                if(panel.configJson == null)
                {
                    Toast.makeText(panel.activity, "\u52A0\u8F7D\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7edc", Toast.LENGTH_LONG).show();
                    panel.loadingLayout.setVisibility(View.VISIBLE);
                } else
                if(panel.configJson.getInt("Result") == -1)
                {
                    // Result -1: sign in as for what 1, then refresh through the panel's callback.
                    panel.activity.pendingLoginAction = new SubmitRetryCallback(this);
                    panel.activity.requireLogin();
                } else
                if(panel.configJson.getInt("Result") < 0)
                {
                    Toast.makeText(panel.activity, panel.configJson.getString("Message"), Toast.LENGTH_LONG).show();
                    panel.tabCenter.setVisibility(View.VISIBLE);
                } else
                {
                    Toast.makeText(panel.activity, "\u63D0\u4EA4\u6210\u529F", Toast.LENGTH_LONG).show();
                    panel.startPreload();
                }
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
                panel.loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    final InteractionPanel panel;
}
