/*
 * Lets the user pick a book file from the SD card to import into a shelf category. openDir refills
 * two parallel lists, files and adapter, so a clicked row's position indexes the matching File.
 * FileBrowserClickListener uses that index to go into a folder or import the file. Browsing starts
 * at the SD card path.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a txt, umd, epub or chm file from the SD card and imports it into shelf category
 * "categoryId".
 */
public class FileBrowserActivity extends BaseActivity {
    /**
     * Taken from the "categoryId" extra, 0 when absent, and passed on to the import.
     */
    int categoryId;
    File currentDir;
    // Shown rows: the parent ("..") first when there is one, then folders, then book files.
    List<File> files = new ArrayList<File>();
    ArrayAdapter<String> adapter;
    TextView pathText;

    /**
     * Matches on a lowercased name, so "Novel.TXT" and "a.epub" both count.
     */
    static boolean isBookFile(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".txt") || lower.endsWith(".umd") || lower.endsWith(".epub")
                || lower.endsWith(".chm");
    }

    /**
     * files and adapter must stay the same length and order, since a row position is used as the
     * index into files.
     */
    final void openDir(File dir) {
        currentDir = dir;
        pathText.setText(dir.getPath());
        files.clear();
        adapter.clear();
        // The root folder has no parent, so no ".." row is shown there.
        if (dir.getParentFile() != null) {
            files.add(dir.getParentFile());
            adapter.add("..");
        }
        // listFiles returns null when the folder can't be read, leaving only the ".." row.
        File[] children = dir.listFiles();
        if (children != null) {
            // Sorted once by path, then walked twice so folders come first and book files after
            // them, each in sorted order.
            Arrays.sort(children);
            for (File child : children) {
                // Hidden folders are skipped; files get no hidden check, only the extension
                // filter.
                if (child.isDirectory() && !child.isHidden()) {
                    files.add(child);
                    adapter.add(child.getName() + "/");
                }
            }
            for (File child : children) {
                if (child.isFile() && isBookFile(child.getName())) {
                    files.add(child);
                    adapter.add(child.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getIntent().getIntExtra("categoryId", 0);
        setContentView(R.layout.file_browser);
        FileBrowserClickListener clickListener = new FileBrowserClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        pathText = (TextView) findViewById(R.id.file_browser_path);
        ListView listView = (ListView) findViewById(R.id.file_browser_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(clickListener);
        // The first openDir call needs pathText and adapter, so it must come after both are set.
        openDir(new File(application.getAppHelper().getSdCardPath()));
    }
}
