// Stand-in for the com.snda "woa" account SDK (obfuscated outside library, not available here).
// The app reports here how its own server answered a sign-in.
package com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO;

import android.content.Context;

import com.snda.$OOOOOOOOOOOOOOOO.$$00;

public final class $OOOOOOOOOOOOOOOO_2 {
    private $OOOOOOOOOOOOOOOO_2() {
    }

    /** Keeps the token of a login the app's server accepted; a refused one drops it. */
    public static void $OOOOOOOOOOOOOOOO(Context context, boolean success, int resultCode, String token) {
        $$00.saveToken(context, success && token != null ? token : null);
    }
}
