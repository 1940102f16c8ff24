/*
 * Callback that hands one JSON object to its implementer.
 */
package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

public interface JsonCallback
{
    public abstract void onResult(JSONObject jsonobject);
}
