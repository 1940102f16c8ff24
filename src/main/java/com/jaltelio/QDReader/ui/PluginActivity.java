package com.jaltelio.QDReader.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.jaltelio.QDReader.model.ImageCache;
import com.jaltelio.QDReader.model.PluginInfo;
import com.jaltelio.QDReader_C2162767.R;

import java.util.List;

/**
 * Plugin list. Sync fetches the list from the server; a tap opens an installed plugin.
 */
public class PluginActivity extends BaseActivity {
    // pluginList is what the adapter shows; plugins is the list the fetch task loaded last.
    List<PluginInfo> pluginList;
    List<PluginInfo> plugins;
    PluginAdapter adapter;
    ProgressDialog progressDialog;
    Thread syncThread;
    Handler handler = new PluginHandler(this);
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin);
        pluginList = ImageCache.load(application);
        PluginClickListener clickListener = new PluginClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        View syncButton = findViewById(R.id.btnSync);
        syncButton.setOnClickListener(clickListener);
        listView = (ListView) findViewById(R.id.plugin_list);
        adapter = new PluginAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PluginItemClickListener(this));
        // Nothing stored yet: fetch the list at once.
        if (pluginList.isEmpty()) {
            syncButton.performClick();
        }
    }
}
