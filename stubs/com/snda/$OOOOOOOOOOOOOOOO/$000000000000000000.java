// Stand-in for the com.snda "woa" account SDK (obfuscated outside library, not available here).
// Options of the SDK's usage statistics.
package com.snda.$OOOOOOOOOOOOOOOO;

import android.content.Context;

public final class $000000000000000000 {
    final int interval;
    final String channel;
    final long delay;
    final int mode;
    final long limit;
    final int enabled;

    public $000000000000000000(Context ctx, int interval, String channel, long delay, int mode, long limit, int enabled) {
        this.interval = interval;
        this.channel = channel;
        this.delay = delay;
        this.mode = mode;
        this.limit = limit;
        this.enabled = enabled;
    }
}
