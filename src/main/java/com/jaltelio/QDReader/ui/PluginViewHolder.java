/*
 * Holds a plugin row's child views for reuse across recycled rows.
 */
package com.jaltelio.QDReader.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class PluginViewHolder {
    ImageView icon;
    TextView version;
    TextView install;
    TextView name;
}
