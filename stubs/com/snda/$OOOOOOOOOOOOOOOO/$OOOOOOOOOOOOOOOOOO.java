// Stand-in for the com.snda "woa" account SDK (obfuscated outside library, not available here).
// Result wrapper around the app's listener.
package com.snda.$OOOOOOOOOOOOOOOO;

public final class $OOOOOOOOOOOOOOOOOO implements com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 {
    private final com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 target;

    public $OOOOOOOOOOOOOOOOOO(com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 target) {
        this.target = target;
    }

    @Override
    public void $OOOOOOOOOOOOOOOO(int resultCode, String message, String userName) {
        target.$OOOOOOOOOOOOOOOO(resultCode, message, userName);
    }
}
