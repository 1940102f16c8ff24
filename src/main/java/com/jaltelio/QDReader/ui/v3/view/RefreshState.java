/*
 * The four states a pull-to-refresh list moves through, from idle to refreshing.
 */
package com.jaltelio.QDReader.ui.v3.view;

public enum RefreshState
{
    CLICK_TO_REFRESH,
    DROP_DOWN_TO_REFRESH,
    RELEASE_TO_REFRESH,
    REFRESHING;
}
