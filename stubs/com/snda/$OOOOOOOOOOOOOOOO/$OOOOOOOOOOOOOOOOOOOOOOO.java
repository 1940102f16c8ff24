// Stand-in for the com.snda "woa" account SDK (obfuscated outside library, not available here).
// Registers the statistics options; the stand-in sends no statistics.
package com.snda.$OOOOOOOOOOOOOOOO;

import android.content.Context;

public final class $OOOOOOOOOOOOOOOOOOOOOOO {
    static $000000000000000000 options;

    private $OOOOOOOOOOOOOOOOOOOOOOO() {
    }

    public static void $OOOOOOOOOOOOO(Context ctx, $000000000000000000 opts) {
        options = opts;
    }
}
