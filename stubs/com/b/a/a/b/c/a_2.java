// Stand-in for the not-served content-resolver wrapper (StorIO-ContentResolver-1.x-like):
// com.b.a.a.b.c.a_2 is DefaultPutResolver: updates the rows its update query selects, or inserts
// when none matches.
package com.b.a.a.b.c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public abstract class a_2<T> {

    public a_2() {
    }

    /** mapToInsertQuery */
    protected abstract com.b.a.a.c.a_2 a(T object);

    /** mapToUpdateQuery */
    protected abstract com.b.a.a.c.i b(T object);

    /** mapToContentValues */
    protected abstract ContentValues c(T object);

    /** performPut: returns what was done, for logging. */
    public Object put(ContentResolver resolver, T object) {
        ContentValues values = c(object);
        com.b.a.a.c.i updateQuery = b(object);
        int updated = resolver.update(updateQuery.uri, values, updateQuery.where, updateQuery.whereArgs);
        if (updated > 0) {
            return "PutResult{updated " + updated + " rows of " + updateQuery.uri + "}";
        }
        Uri inserted = resolver.insert(a(object).uri, values);
        return "PutResult{inserted " + inserted + "}";
    }
}
