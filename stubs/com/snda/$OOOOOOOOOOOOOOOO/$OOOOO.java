// Stand-in for the com.snda "woa" account SDK (obfuscated outside library, not available here).
// Named-call entry of the SDK: service $OOOOOOOOOOOOOOOO, method $OOOOOOOOOOOOOO (auto-login).
package com.snda.$OOOOOOOOOOOOOOOO;

import android.content.Context;

public final class $OOOOO {
    public static final String $OOOOOOOOOOOOOOOO = "woa";
    public static final String $OOOOOOOOOOOOOO = "autoLogin";

    private $OOOOO() {
    }

    /** Takes the named arguments; "callBack" becomes the listener of sign-ins. */
    public static void $OOOOOOOOOOOOOOOO(String service, String method, boolean needResult, String[] names, Object[] values) {
        for (int i = 0; i < names.length && i < values.length; i++) {
            if ("callBack".equals(names[i]) && values[i] instanceof com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2) {
                $$00.listener = (com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2) values[i];
            } else if ("ctx".equals(names[i]) && values[i] instanceof Context) {
                $$00.context = ((Context) values[i]).getApplicationContext();
            }
        }
    }
}
