/*
 * Single-method callback that receives a result string for its implementer to interpret.
 */
package com.jaltelio.QDReader.ui.v3;

public interface ResultCallback {
	abstract void onResult(String result);
}
