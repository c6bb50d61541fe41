// Stand-in for StorIO ContentResolver 1.x's StorIOContentResolver, which no registry serves:
// get().cursor() reads through the ContentResolver (now, or as an observable that queries again on
// every content change), put() writes through a put resolver. Only the members the project calls.
package com.pushtorefresh.storio.contentresolver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;

import com.pushtorefresh.storio.contentresolver.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.contentresolver.queries.Query;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public abstract class StorIOContentResolver {

    final ContentResolver resolver;

    protected StorIOContentResolver(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public PreparedGetBuilder get() {
        return new PreparedGetBuilder();
    }

    public PreparedPutBuilder put() {
        return new PreparedPutBuilder();
    }

    public final class PreparedGetBuilder {
        public PreparedGetCursorBuilder cursor() {
            return new PreparedGetCursorBuilder();
        }
    }

    public final class PreparedGetCursorBuilder {
        public PreparedGetCursorCompleteBuilder withQuery(Query query) {
            return new PreparedGetCursorCompleteBuilder(query);
        }
    }

    public final class PreparedGetCursorCompleteBuilder {
        private final Query query;

        PreparedGetCursorCompleteBuilder(Query query) {
            this.query = query;
        }

        public PreparedGetCursor prepare() {
            return new PreparedGetCursor(query);
        }
    }

    public final class PreparedGetCursor {
        private final Query query;

        PreparedGetCursor(Query query) {
            this.query = query;
        }

        /** Queries now, on the calling thread; the caller closes the cursor. */
        public Cursor executeAsBlocking() {
            Cursor cursor = resolver.query(query.uri, query.columns, query.where, query.whereArgs, null);
            if (cursor == null) {
                throw new IllegalStateException("Cursor returned by content provider is null: " + query.uri);
            }
            return cursor;
        }

        /**
         * Queries on subscribe and again on every change of the query uri or its descendants; never
         * completes. Unsubscribing stops watching.
         */
        public Observable<Cursor> asRxObservable() {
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
                    cursor = executeAsBlocking();
                } catch (RuntimeException e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(cursor);
            }
        }
    }

    public final class PreparedPutBuilder {
        public PreparedPutContentValuesBuilder contentValues(ContentValues values) {
            return new PreparedPutContentValuesBuilder(values);
        }
    }

    public final class PreparedPutContentValuesBuilder {
        private final ContentValues values;

        PreparedPutContentValuesBuilder(ContentValues values) {
            this.values = values;
        }

        public PreparedPutContentValuesCompleteBuilder withPutResolver(DefaultPutResolver<ContentValues> putResolver) {
            return new PreparedPutContentValuesCompleteBuilder(values, putResolver);
        }
    }

    public final class PreparedPutContentValuesCompleteBuilder {
        private final ContentValues values;
        private final DefaultPutResolver<ContentValues> putResolver;

        PreparedPutContentValuesCompleteBuilder(ContentValues values, DefaultPutResolver<ContentValues> putResolver) {
            this.values = values;
            this.putResolver = putResolver;
        }

        public PreparedPutContentValues prepare() {
            return new PreparedPutContentValues(values, putResolver);
        }
    }

    public final class PreparedPutContentValues {
        private final ContentValues values;
        private final DefaultPutResolver<ContentValues> putResolver;

        PreparedPutContentValues(ContentValues values, DefaultPutResolver<ContentValues> putResolver) {
            this.values = values;
            this.putResolver = putResolver;
        }

        /** Cold: each subscription puts once, emits the result and completes. */
        public Observable<Object> asRxObservable() {
            // Emits whatever performPut returns, a String from this stub's resolver, where the
            // real library emits a PutResult.
            return Observable.fromCallable(() -> putResolver.performPut(resolver, values));
        }
    }
}
