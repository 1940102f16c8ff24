package com.jaltelio.QDReader.network;

/** Told how a {@link BookTask} version check went. Called off the UI thread. */
public interface UpdateCheckCallback {

    /** The user took the offered update. */
    void onStart();

    /** -1 no connection, 0 up to date, 1 a newer version was offered. */
    void onResult(int result);

    /** The check broke off. */
    void onFinish();
}
