package com.jaltelio.QDReader.ui;

/**
 * Work kept for later, such as the action BaseActivity runs again after a successful login.
 */
public interface ActionCallback {
    void onAction();
}
