// Stand-in for the not-served content-resolver wrapper (StorIO-ContentResolver-1.x-like):
// com.b.a.a.c.i is its UpdateQuery (uri, where, whereArgs).
package com.b.a.a.c;

import android.net.Uri;

public final class i {

    public final Uri uri;
    public final String where;
    public final String[] whereArgs;

    private i(Uri uri, String where, String[] whereArgs) {
        this.uri = uri;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    /** builder() */
    public static UriStep d() {
        return new UriStep();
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

    public static final class UriStep {
        /** uri(Uri) */
        public Builder a(Uri uri) {
            return new Builder(uri);
        }
    }

    public static final class Builder {
        private final Uri uri;
        private String where;
        private String[] whereArgs;

        Builder(Uri uri) {
            this.uri = uri;
        }

        /** where(String) */
        public Builder a(String where) {
            this.where = where;
            return this;
        }

        /** whereArgs(Object...) */
        public Builder a(Object... whereArgs) {
            this.whereArgs = toStrings(whereArgs);
            return this;
        }

        /** build() */
        public i a() {
            return new i(uri, where, whereArgs);
        }
    }
}
