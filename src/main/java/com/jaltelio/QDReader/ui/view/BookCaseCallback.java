/*
 * An empty marker interface with no methods to implement.
 */
package com.jaltelio.QDReader.ui.view;

public interface BookCaseCallback {
}
