/*
 * Carries one queued book across the download service's binder. writeToParcel and the Parcel
 * constructor must keep the same field order: bookId, bookName, progress, status, statusText.
 */
package com.jaltelio.QDReader.service.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book in the download queue. status: 0 queued, 1 running, below 0 cancelled.
 */
public class DownloadTask implements Parcelable {
    public int bookId;
    public String bookName;
    public int progress;
    public int status;
    public String statusText;

    public DownloadTask() {
    }

    DownloadTask(Parcel in) {
        bookId = in.readInt();
        bookName = in.readString();
        progress = in.readInt();
        status = in.readInt();
        statusText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(bookId);
        out.writeString(bookName);
        out.writeInt(progress);
        out.writeInt(status);
        out.writeString(statusText);
    }

    /**
     * Parcel.readArrayList uses this, with DownloadTask's class loader, to rebuild each task in
     * the list returned from the service.
     */
    public static final Parcelable.Creator<DownloadTask> CREATOR = new Parcelable.Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
}
