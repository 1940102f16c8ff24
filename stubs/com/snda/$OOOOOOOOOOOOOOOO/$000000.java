// Stand-in for the com.snda "woa" account SDK (obfuscated outside library, not available here).
// Start-up task of the SDK: reads the stored account once in the background.
package com.snda.$OOOOOOOOOOOOOOOO;

import android.content.Context;
import android.os.AsyncTask;

public final class $000000 extends AsyncTask<String, Void, String> {
    private final Context context;

    public $000000(Context ctx) {
        context = ctx.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        return $$00.getAccount(context);
    }
}
