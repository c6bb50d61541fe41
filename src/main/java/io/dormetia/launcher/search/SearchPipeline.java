/*
 * Joins the latest app and contact emissions into one results observable, subscribed on the io
 * scheduler. Each pair goes through NullSafeCombiner, which treats its first argument as a
 * SearchQuery.
 */
package io.dormetia.launcher.search;

import rx.Observable;

import io.dormetia.launcher.search2.SearchQuery;

class SearchPipeline {

    final ResultHandler owner;
    private String query;
    final Observable results;

    SearchPipeline(ResultHandler owner,
                   Observable apps, Observable contacts) {
        this.owner = owner;
        query = null;
        // combineLatest emits only after both sources have emitted once, then again on every later
        // emission from either.
        results = Observable.combineLatest(apps, contacts, NullSafeCombiner.getInstance())
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    // Drops the results while the query is missing or empty.
    static Object resultsForQuery(SearchQuery query, Object results) {
        return query == null || query.isEmpty() ? null : results;
    }
}
