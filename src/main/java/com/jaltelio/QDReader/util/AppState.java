package com.jaltelio.QDReader.util;

import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.ui.BaseActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The signed-in user's account state (balance, feedback post id, ...) as last fetched from the
 * server, kept in "<userId>AppState.json" in the cache folder so it is there at the next start.
 */
public final class AppState {
    private final BaseActivity activity;

    public AppState(BaseActivity activity) {
        this.activity = activity;
    }

    private File getFile() {
        return new File(activity.application.getAppHelper().getCachePath()
                + activity.application.getCurrentUserId() + "AppState.json");
    }

    /** The cached state, or null when none was fetched yet. */
    public JSONObject getJson() {
        File file = getFile();
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(bytes, 0, read, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The cached balance, or -1 when unknown. */
    public int loadState() {
        JSONObject json = getJson();
        if (json != null && json.optJSONObject("Data") != null) {
            json = json.optJSONObject("Data");
        }
        return json == null ? -1 : json.optInt("Balance", -1);
    }

    /** Fetches the state of the signed-in user (blocking) and caches it. */
    public void sync() {
        if (activity.application.getCurrentUserId() <= 0) {
            return;
        }
        JSONObject json = new BookDataLoader(activity).loadUserInfo();
        if (json != null && json.optInt("Result", -1) == 0) {
            FileHelper.writeFile(getFile(), json.toString());
        }
    }
}
