// Stand-in for the not-served content-resolver wrapper (StorIO-ContentResolver-1.x-like):
// com.b.a.a.a.a_2 is DefaultStorIOContentResolver, built over a ContentResolver.
package com.b.a.a.a;

import android.content.ContentResolver;

public class a_2 extends com.b.a.a.b_2 {

    private a_2(ContentResolver resolver) {
        super(resolver);
    }

    /** builder() */
    public static ResolverStep e() {
        return new ResolverStep();
    }

    public static final class ResolverStep {
        /** contentResolver(ContentResolver) */
        public Builder a(ContentResolver resolver) {
            return new Builder(resolver);
        }
    }

    public static final class Builder {
        private final ContentResolver resolver;

        Builder(ContentResolver resolver) {
            this.resolver = resolver;
        }

        /** build() */
        public a_2 a() {
            return new a_2(resolver);
        }
    }
}
