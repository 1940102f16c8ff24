/*
 * Callback with one no-argument method, run when an operation finishes.
 */
package com.jaltelio.QDReader.ui.v3.view;

public interface CompletionCallback
{

    void onComplete();
}
