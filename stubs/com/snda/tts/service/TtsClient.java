// Stand-in for the client of the outside TTS app (package com.snda.tts.service) that reads text
// aloud. It makes no sound: a text counts as spoken after about its reading time, and then the
// listener is told, so the reader can turn the page and go on.
package com.snda.tts.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TtsClient {

    public interface Listener {
        void onSpeakDone();
    }

    // About five Chinese characters a second.
    private static final long MILLIS_PER_CHAR = 200L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private final Runnable doneTask = new Runnable() {
        @Override
        public void run() {
            listener.onSpeakDone();
        }
    };

    public TtsClient(Context context, Listener listener) {
        this.listener = listener;
    }

    public static boolean isInstalled(Context context) {
        return true;
    }

    public void speak(String text) {
        handler.removeCallbacks(doneTask);
        handler.postDelayed(doneTask, Math.max(1000L, text.length() * MILLIS_PER_CHAR));
    }

    public void stop() {
        handler.removeCallbacks(doneTask);
    }

    public void release() {
        stop();
    }
}
