package com.jaltelio.QDReader.tts;

/**
 * What the reader does for the read-aloud player: speak the current page, turn to the next page
 * when a page has been spoken, and show the player's messages.
 */
public interface TtsCallback {
    void readAloud();

    void toggleReading();

    void showMessage(String message);
}
