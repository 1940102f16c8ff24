/*
 * Text-to-speech callback for the reader. It speaks the current page text after normalising its
 * whitespace, turns the page and speaks the next page, or shows a long toast for speech messages.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ReadAloudCallback implements com.jaltelio.QDReader.tts.TtsCallback {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    ReadAloudCallback(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void readAloud() {
        // Carriage returns and newlines are removed, then each whitespace run becomes one space.
        // For example, "ab\r\ncd  ef" becomes "abcd ef".
        String text = this.host.bookPager.getPageText().replaceAll("\\r", "").replaceAll("\\n", "").replaceAll("\\s+", " ");
        this.host.ttsChecker.speak(text);
    }

    @Override
    public final void toggleReading() {
        // The page flip is tried first, so a flip is attempted even if the page turns out to be
        // empty.
        boolean animationOkay = this.host.animatePageFlip();
        // Reading stops at an empty page or a failed flip. Otherwise it carries on with the new
        // page.
        if (this.host.bookPager.isPageEmpty() || !animationOkay) {
            this.host.ttsChecker.stop();
        } else {
            String text = this.host.bookPager.getPageText().replaceAll("\\r", "").replaceAll("\\n", "").replaceAll("\\s+", " ");
            this.host.ttsChecker.speak(text);
        }
    }

    @Override
    public final void showMessage(String message) {
        this.host.readActivity.toastHelper.show(this.host.readActivity, message, android.widget.Toast.LENGTH_LONG);
    }
}
