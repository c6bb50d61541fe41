package io.dormetia.launcher.search;

import b.i_2;

import io.dormetia.launcher.search2.SearchQuery;

class SearchPipeline {

    final ResultHandler owner;
    private String query;
    final i_2 results;

    SearchPipeline(ResultHandler owner,
                   i_2 apps, i_2 contacts) {
        this.owner = owner;
        query = null;
        // The first source must emit SearchQuery values, since NullSafeCombiner casts them.
        results = i_2.a(apps, contacts, NullSafeCombiner.getInstance())
                .b(b.h.a_2.c());
    }

    // Drops the results while the query is missing or empty.
    static Object access$100(SearchQuery query, Object results) {
        return query == null || query.isEmpty() ? null : results;
    }
}
