// Stand-in for the com.snda "woa" account SDK (obfuscated outside library, not available here).
// Auto-login check: a stored account counts as signed in, otherwise "not logged in".
package com.snda.$OOOOOOOOOOOOOOOO;

import android.content.Context;

public final class $$0000000000000000000000 implements Runnable {
    private final Context context;
    private final com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 callback;

    public $$0000000000000000000000(Context ctx, com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 callback) {
        this.context = ctx.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public void run() {
        String account = $$00.getAccount(context);
        int code = account == null ? -10801001 : 0;
        callback.$OOOOOOOOOOOOOOOO(code, com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2.$OOOOOOOOOOOOOOOO(code), account);
    }
}
