package com.jaltelio.QDReader.html.chapter;

/**
 * Told of each chapter title the splitter finds, with how far through the file it is (percent).
 */
public interface ChapterListener {
    void onResult(String title, int percent);
}
