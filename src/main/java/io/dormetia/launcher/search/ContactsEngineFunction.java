/*
 * Wraps the static SearchEngine.createContactEngine as a raw Rx Func1: each emission is cast to
 * List and handed over, and the engine that comes back becomes the output.
 */
package io.dormetia.launcher.search;

import io.dormetia.launcher.search2.SearchEngine;

import java.util.List;

/**
 * Stateless; builds a contact search engine from each incoming list.
 */
final class ContactsEngineFunction implements rx.functions.Func1 {
    private static final ContactsEngineFunction INSTANCE = new ContactsEngineFunction();

    private ContactsEngineFunction() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        return SearchEngine.createContactEngine((List) input);
    }
}
