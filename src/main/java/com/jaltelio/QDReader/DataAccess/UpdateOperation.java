/*
 * Describes one insert, update or delete on a content URI and turns it into a
 * ContentProviderOperation for a batch.
 */
package com.jaltelio.QDReader.DataAccess;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

/**
 * One write of a batch run by SettingsStore2.applyOperations.
 */
public final class UpdateOperation {
    final Uri uri;
    private final OperationType type;
    private final ContentValues values;
    private final String where;

    public UpdateOperation(Uri uri, OperationType type, ContentValues values, String where) {
        this.uri = uri;
        this.type = type;
        this.values = values;
        this.where = where;
    }

    /**
     * Insert uses only values, Delete uses only where, and every other type builds an update that
     * uses both.
     */
    ContentProviderOperation toProviderOperation() {
        switch (type) {
            case Insert:
                return ContentProviderOperation.newInsert(uri).withValues(values).build();
            case Delete:
                // The selection has no argument array, so where must carry its values inline.
                return ContentProviderOperation.newDelete(uri).withSelection(where, null).build();
            default:
                return ContentProviderOperation.newUpdate(uri).withValues(values).withSelection(where, null).build();
        }
    }
}
