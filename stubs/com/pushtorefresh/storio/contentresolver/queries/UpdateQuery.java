// Stand-in for StorIO ContentResolver 1.x's UpdateQuery (uri, where, whereArgs).
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

public final class UpdateQuery {

    public final Uri uri;
    public final String where;
    public final String[] whereArgs;

    private UpdateQuery(Uri uri, String where, String[] whereArgs) {
        this.uri = uri;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public static Builder builder() {
        return new Builder();
    }

    static String[] toStrings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] result = new String[args.length];
        for (int k = 0; k < args.length; k++) {
            result[k] = String.valueOf(args[k]);
        }
        return result;
    }

    public static final class Builder {
        public CompleteBuilder uri(Uri uri) {
            return new CompleteBuilder(uri);
        }
    }

    public static final class CompleteBuilder {
        private final Uri uri;
        private String where;
        private String[] whereArgs;

        CompleteBuilder(Uri uri) {
            this.uri = uri;
        }

        public CompleteBuilder where(String where) {
            this.where = where;
            return this;
        }

        public CompleteBuilder whereArgs(Object... whereArgs) {
            this.whereArgs = toStrings(whereArgs);
            return this;
        }

        /**
         * Builds even when whereArgs are set without a where clause, where the real StorIO builder
         * throws IllegalStateException.
         */
        public UpdateQuery build() {
            return new UpdateQuery(uri, where, whereArgs);
        }
    }
}
