// Stand-in for the com.snda "woa" account SDK (obfuscated outside library, not available here).
// Holds the SDK state, the signed-in account and the app's sign-in listener.
package com.snda.$OOOOOOOOOOOOOOOO;

import android.content.Context;
import android.content.SharedPreferences;

public final class $$00 {
    /** State code; 15 once the SDK has started. */
    public static int $OOOOOOOOOOOOOOOO = 0;

    static Context context;
    static com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 listener;

    private $$00() {
    }

    /** Drops the listener of an earlier start. */
    public static void $$OOOOOOOOOOOO() {
        listener = null;
    }

    public static void $OOOOOOOOOOOOOOOO() {
        $OOOOOOOOOOOOOOOO = 15;
    }

    /** True once the app has handed over its context. */
    public static boolean $OOOOOOOOOOOOO() {
        return context != null;
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("snda_woa", Context.MODE_PRIVATE);
    }

    /** The account name of the last sign-in, or null. */
    public static String getAccount(Context ctx) {
        return prefs(ctx).getString("account", null);
    }

    public static void saveToken(Context ctx, String token) {
        prefs(ctx).edit().putString("token", token).apply();
    }

    /**
     * Accepts any typed, non-empty user name and password, keeps the account and hands it to the
     * app's listener as a successful sign-in. False when a field is empty or no listener is set.
     */
    public static boolean signIn(Context ctx, String userName, String password) {
        if (userName == null || userName.trim().length() == 0 || password == null || password.length() == 0) {
            return false;
        }
        prefs(ctx).edit().putString("account", userName.trim()).apply();
        com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 cb = listener;
        if (cb == null) {
            return false;
        }
        cb.$OOOOOOOOOOOOOOOO(0, com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2.$OOOOOOOOOOOOOOOO(0), userName.trim());
        return true;
    }
}
