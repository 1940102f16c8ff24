/*
 * Single-method callback; each implementer decides what refresh() does.
 */
package com.jaltelio.QDReader.ui.v3.view;

public interface ReadViewCallback {

    void refresh();
}
