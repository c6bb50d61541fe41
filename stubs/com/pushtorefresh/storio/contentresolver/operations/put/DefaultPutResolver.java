// Stand-in for StorIO ContentResolver 1.x's DefaultPutResolver: updates the rows its update query
// selects, or inserts when none matches.
package com.pushtorefresh.storio.contentresolver.operations.put;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.pushtorefresh.storio.contentresolver.queries.InsertQuery;
import com.pushtorefresh.storio.contentresolver.queries.UpdateQuery;

public abstract class DefaultPutResolver<T> {

    public DefaultPutResolver() {
    }

    protected abstract InsertQuery mapToInsertQuery(T object);

    protected abstract UpdateQuery mapToUpdateQuery(T object);

    protected abstract ContentValues mapToContentValues(T object);

    /** Returns what was done, for logging. */
    public Object performPut(ContentResolver resolver, T object) {
        // This stub takes a plain ContentResolver and returns a String, where the real
        // DefaultPutResolver takes the StorIOContentResolver and returns a PutResult holding the
        // inserted uri or the updated row count.
        ContentValues values = mapToContentValues(object);
        UpdateQuery updateQuery = mapToUpdateQuery(object);
        int updated = resolver.update(updateQuery.uri, values, updateQuery.where, updateQuery.whereArgs);
        if (updated > 0) {
            return "PutResult{updated " + updated + " rows of " + updateQuery.uri + "}";
        }
        Uri inserted = resolver.insert(mapToInsertQuery(object).uri, values);
        return "PutResult{inserted " + inserted + "}";
    }
}
