// Stand-in for StorIO ContentResolver 1.x's InsertQuery (the uri to insert into).
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

public final class InsertQuery {

    public final Uri uri;

    private InsertQuery(Uri uri) {
        this.uri = uri;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * A null uri is accepted here in this stub, whereas StorIO's builder rejects it with an
         * exception.
         */
        public CompleteBuilder uri(Uri uri) {
            return new CompleteBuilder(uri);
        }
    }

    public static final class CompleteBuilder {
        private final Uri uri;

        CompleteBuilder(Uri uri) {
            this.uri = uri;
        }

        public InsertQuery build() {
            return new InsertQuery(uri);
        }
    }
}
