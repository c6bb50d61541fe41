// Stand-in for the not-served content-resolver wrapper (StorIO-ContentResolver-1.x-like):
// com.b.a.a.c.a_2 is its InsertQuery (the uri to insert into).
package com.b.a.a.c;

import android.net.Uri;

public final class a_2 {

    public final Uri uri;

    private a_2(Uri uri) {
        this.uri = uri;
    }

    /** builder() */
    public static UriStep b() {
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

        Builder(Uri uri) {
            this.uri = uri;
        }

        /** build() */
        public a_2 a() {
            return new a_2(uri);
        }
    }
}
