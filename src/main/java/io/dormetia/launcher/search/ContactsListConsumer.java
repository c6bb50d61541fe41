/*
 * Each instance from of is tied to one ContactsAdapter, so a subscription updates only the adapter
 * it was built with. Values are cast to List, and any other type throws ClassCastException.
 */
package io.dormetia.launcher.search;

import java.util.List;

/**
 * Hands each emitted list to the contacts adapter as its new contents.
 */
final class ContactsListConsumer implements rx.functions.Action1 {
    private final ContactsAdapter owner;

    private ContactsListConsumer(ContactsAdapter owner) {
        this.owner = owner;
    }

    public static rx.functions.Action1 of(ContactsAdapter owner) {
        return new ContactsListConsumer(owner);
    }

    @Override
    public void call(Object value) {
        owner.setContacts((List) value);
    }
}
