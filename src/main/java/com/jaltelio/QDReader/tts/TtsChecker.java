package com.jaltelio.QDReader.tts;

import android.app.Activity;

import com.snda.tts.service.TtsClient;

/**
 * Checks that the outside TTS app is there and drives it: start speaks the current page, and each
 * finished page makes the callback turn the page and speak on until stop.
 */
public final class TtsChecker implements TtsClient.Listener {
    public boolean speaking;
    private final Activity activity;
    private final TtsCallback callback;
    private TtsClient client;

    public TtsChecker(Activity activity, TtsCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public final boolean isAvailable() {
        return TtsClient.isInstalled(activity);
    }

    public final void start() {
        if (!isAvailable()) {
            if (callback != null) {
                callback.showMessage("未安装语音朗读引擎，无法朗读");
            }
            return;
        }
        if (client == null) {
            client = new TtsClient(activity, this);
        }
        speaking = true;
        if (callback != null) {
            callback.readAloud();
        }
    }

    public final void speak(String text) {
        if (speaking && client != null) {
            client.speak(text);
        }
    }

    public final void stop() {
        speaking = false;
        if (client != null) {
            client.stop();
        }
    }

    public final void release() {
        stop();
        if (client != null) {
            client.release();
            client = null;
        }
    }

    @Override
    public final void onSpeakDone() {
        if (speaking && callback != null) {
            callback.toggleReading();
        }
    }
}
