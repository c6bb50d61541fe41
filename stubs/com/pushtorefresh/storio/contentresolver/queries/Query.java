// Stand-in for StorIO ContentResolver 1.x's Query (uri, columns, where, whereArgs). Only the members
// the project calls.
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

public final class Query {

    public final Uri uri;
    public final String[] columns;
    public final String where;
    public final String[] whereArgs;

    private Query(Uri uri, String[] columns, String where, String[] whereArgs) {
        this.uri = uri;
        this.columns = columns;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public CompleteBuilder uri(Uri uri) {
            return new CompleteBuilder(uri);
        }
    }

    public static final class CompleteBuilder {
        private final Uri uri;
        private String[] columns;
        private String where;
        private String[] whereArgs;

        CompleteBuilder(Uri uri) {
            this.uri = uri;
        }

        public CompleteBuilder columns(String... columns) {
            this.columns = columns;
            return this;
        }

        public CompleteBuilder where(String where) {
            this.where = where;
            return this;
        }

        public CompleteBuilder whereArgs(Object... whereArgs) {
            this.whereArgs = UpdateQuery.toStrings(whereArgs);
            return this;
        }

        /**
         * Builds even when whereArgs are set without a where clause, where the real StorIO builder
         * throws IllegalStateException.
         */
        public Query build() {
            return new Query(uri, columns, where, whereArgs);
        }
    }
}
