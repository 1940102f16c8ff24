/*
 * Shows toasts by posting a ToastRunnable to a Handler made in the constructor, which binds it to
 * the constructing thread's Looper. Pending state lives in a lazily built map that other classes
 * reach through getToastMap.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

public final class ToastHelper
{

    public ToastHelper()
    {
        handler = new Handler();
    }

    static HashMap getToastMap(ToastHelper toasthelper)
    {
        return toasthelper.pending;
    }

    public final void show(Context context, String text, int duration)
    {
        // The map is created on the first show call, so getToastMap returns null until then.
        if (pending == null)
            pending = new HashMap();
        handler.post(new ToastRunnable(this, context, text, duration));
    }

    Handler handler;
    private HashMap pending;
}
