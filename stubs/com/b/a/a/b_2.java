// Stand-in for the not-served content-resolver wrapper (StorIO-ContentResolver-1.x-like):
// com.b.a.a.b_2 is StorIOContentResolver: get().cursor() reads through the ContentResolver (now, or
// as an observable that queries again on every content change), put() writes through a put
// resolver. Only the members the project calls.
package com.b.a.a;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public abstract class b_2 {

    final ContentResolver resolver;

    protected b_2(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /** get() */
    public GetStart a() {
        return new GetStart();
    }

    /** put() */
    public PutStart b() {
        return new PutStart();
    }

    public final class GetStart {
        /** cursor() */
        public CursorStep a() {
            return new CursorStep();
        }
    }

    public final class CursorStep {
        /** withQuery(Query) */
        public CursorBuilder a(com.b.a.a.c.e query) {
            return new CursorBuilder(query);
        }
    }

    public final class CursorBuilder {
        private final com.b.a.a.c.e query;

        CursorBuilder(com.b.a.a.c.e query) {
            this.query = query;
        }

        /** prepare() */
        public PreparedGetCursor a() {
            return new PreparedGetCursor(query);
        }
    }

    public final class PreparedGetCursor {
        private final com.b.a.a.c.e query;

        PreparedGetCursor(com.b.a.a.c.e query) {
            this.query = query;
        }

        /** executeAsBlocking(): queries now, on the calling thread; the caller closes the cursor. */
        public Cursor a() {
            Cursor cursor = resolver.query(query.uri, query.columns, query.where, query.whereArgs, null);
            if (cursor == null) {
                throw new IllegalStateException("Cursor returned by content provider is null: " + query.uri);
            }
            return cursor;
        }

        /**
         * asRxObservable(): queries on subscribe and again on every change of the query uri or its
         * descendants; never completes. Unsubscribing stops watching.
         */
        public Observable<Cursor> b() {
            return Observable.create((Subscriber<? super Cursor> subscriber) -> {
                ContentObserver observer = new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        emit(subscriber);
                    }
                };
                resolver.registerContentObserver(query.uri, true, observer);
                subscriber.add(Subscriptions.create(() -> resolver.unregisterContentObserver(observer)));
                emit(subscriber);
            });
        }

        private void emit(Subscriber<? super Cursor> subscriber) {
            synchronized (subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                Cursor cursor;
                try {
                    cursor = a();
                } catch (RuntimeException e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(cursor);
            }
        }
    }

    public final class PutStart {
        /** contentValues(ContentValues) */
        public PutBuilder a(ContentValues values) {
            return new PutBuilder(values);
        }
    }

    public final class PutBuilder {
        private final ContentValues values;

        PutBuilder(ContentValues values) {
            this.values = values;
        }

        /** withPutResolver(PutResolver) */
        public PutResolverStep a(com.b.a.a.b.c.a_2<ContentValues> putResolver) {
            return new PutResolverStep(values, putResolver);
        }
    }

    public final class PutResolverStep {
        private final ContentValues values;
        private final com.b.a.a.b.c.a_2<ContentValues> putResolver;

        PutResolverStep(ContentValues values, com.b.a.a.b.c.a_2<ContentValues> putResolver) {
            this.values = values;
            this.putResolver = putResolver;
        }

        /** prepare() */
        public PreparedPut a() {
            return new PreparedPut(values, putResolver);
        }
    }

    public final class PreparedPut {
        private final ContentValues values;
        private final com.b.a.a.b.c.a_2<ContentValues> putResolver;

        PreparedPut(ContentValues values, com.b.a.a.b.c.a_2<ContentValues> putResolver) {
            this.values = values;
            this.putResolver = putResolver;
        }

        /** asRxObservable(): cold; each subscription puts once, emits the result and completes. */
        public Observable<Object> b() {
            return Observable.fromCallable(() -> putResolver.put(resolver, values));
        }
    }
}
