/*
 * Exposes the book table of the shared StoreDatabase to content URIs, with query, insert, update
 * and delete each first checking that the URI's last path segment is "book". The helper is fetched
 * once in onCreate and every call opens its readable or writable database on demand. A delete
 * whose last segment is "closedb" is handled before that check and never touches the table.
 * openFile serves files from the app's private plugins folder read-only.
 */
package com.jaltelio.QDReader.DataAccess;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Gives the book table at content://<package>/book. A delete on content://<package>/closedb
 * closes the database (the app does it on exit). content://<package>/plugins/<file> reads a
 * downloaded plugin package, for the installer that the app hands it to.
 */
public final class BookProvider extends ContentProvider {
    /**
     * Set in onCreate; the data methods use it without a null check, so they rely on onCreate
     * having run first.
     */
    private StoreDatabase database;

    @Override
    public boolean onCreate() {
        database = StoreDatabase.getInstance(getContext());
        return true;
    }

    private static void checkBookUri(Uri uri) {
        if (!"book".equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkBookUri(uri);
        return database.getReadableDatabase().query("book", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // The same directory type is returned for every URI, including closedb and plugin files.
        return "vnd.android.cursor.dir/book";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkBookUri(uri);
        long id = database.getWritableDatabase().insert("book", null, values);
        // SQLiteDatabase.insert returns -1 on failure, which gives a URI ending in /book/-1 rather
        // than an exception.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if ("closedb".equals(uri.getLastPathSegment())) {
            StoreDatabase.closeInstance();
            // Zero rows are reported because the close deletes nothing.
            return 0;
        }
        checkBookUri(uri);
        return database.getWritableDatabase().delete("book", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkBookUri(uri);
        return database.getWritableDatabase().update("book", values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File folder = new File(getContext().getFilesDir(), "plugins");
        File file = new File(folder, uri.getLastPathSegment());
        try {
            // The file's canonical parent must be the canonical plugins folder, so a last segment
            // that resolves elsewhere, such as "..", fails here with FileNotFoundException.
            if (!folder.getCanonicalFile().equals(file.getCanonicalFile().getParentFile()))
                throw new FileNotFoundException(uri.toString());
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
