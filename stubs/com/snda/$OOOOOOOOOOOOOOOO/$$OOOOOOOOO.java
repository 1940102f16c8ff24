// Stand-in for the com.snda "woa" account SDK (obfuscated outside library, not available here).
// SDK configuration: application id and context.
package com.snda.$OOOOOOOOOOOOOOOO;

import android.content.Context;

public final class $$OOOOOOOOO {
    static String appId;

    private $$OOOOOOOOO() {
    }

    public static void $OOOOOOOOOOOOO(String id) {
        appId = id;
    }

    public static void $OOOOOOOOOOOOOOOOOOO(Context ctx) {
        $$00.context = ctx.getApplicationContext();
    }
}
