// Stand-in for StorIO ContentResolver 1.x's DefaultStorIOContentResolver, built over a
// ContentResolver.
package com.pushtorefresh.storio.contentresolver.impl;

import android.content.ContentResolver;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;

public class DefaultStorIOContentResolver extends StorIOContentResolver {

    private DefaultStorIOContentResolver(ContentResolver resolver) {
        super(resolver);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public CompleteBuilder contentResolver(ContentResolver resolver) {
            return new CompleteBuilder(resolver);
        }
    }

    public static final class CompleteBuilder {
        private final ContentResolver resolver;

        CompleteBuilder(ContentResolver resolver) {
            this.resolver = resolver;
        }

        public DefaultStorIOContentResolver build() {
            return new DefaultStorIOContentResolver(resolver);
        }
    }
}
