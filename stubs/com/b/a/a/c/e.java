// Stand-in for the not-served content-resolver wrapper (StorIO-ContentResolver-1.x-like):
// com.b.a.a.c.e is its Query (uri, columns, where, whereArgs). Only the members the project calls.
package com.b.a.a.c;

import android.net.Uri;

public final class e {

    public final Uri uri;
    public final String[] columns;
    public final String where;
    public final String[] whereArgs;

    private e(Uri uri, String[] columns, String where, String[] whereArgs) {
        this.uri = uri;
        this.columns = columns;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    /** builder() */
    public static UriStep f() {
        return new UriStep();
    }

    public static final class UriStep {
        /** uri(Uri) */
        public Builder a(Uri uri) {
            return new Builder(uri);
        }
    }

    public static final class Builder {
        private final Uri uri;
        private String[] columns;
        private String where;
        private String[] whereArgs;

        Builder(Uri uri) {
            this.uri = uri;
        }

        /** columns(String...) */
        public Builder a(String... columns) {
            this.columns = columns;
            return this;
        }

        /** where(String) */
        public Builder a(String where) {
            this.where = where;
            return this;
        }

        /** whereArgs(Object...) */
        public Builder a(Object... whereArgs) {
            this.whereArgs = i.toStrings(whereArgs);
            return this;
        }

        /** build() */
        public e a() {
            return new e(uri, columns, where, whereArgs);
        }
    }
}
