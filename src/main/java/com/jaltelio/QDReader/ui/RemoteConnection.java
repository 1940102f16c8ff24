/*
 * Hands the bound service's binder to BookDownloader as an IRemote proxy on connect and clears it
 * on disconnect.
 */
package com.jaltelio.QDReader.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaltelio.QDReader.service.remote.IRemote;

/**
 * Keeps the downloader's proxy of the bound book service; null while unbound.
 */
final class RemoteConnection implements ServiceConnection {
    final BookDownloader downloader;

    RemoteConnection(BookDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        downloader.remote = IRemote.Stub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // After this, downloader.remote is null, so callers must check it before use.
        downloader.remote = null;
    }
}
