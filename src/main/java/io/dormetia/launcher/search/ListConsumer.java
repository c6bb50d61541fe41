package io.dormetia.launcher.search;

import java.util.List;

/**
 * Hands each emitted list to the contacts adapter as its new contents.
 */
final class ListConsumer implements b.c.b_2 {
    private final ContactsAdapter owner;

    private ListConsumer(ContactsAdapter owner) {
        this.owner = owner;
    }

    public static b.c.b_2 of(ContactsAdapter owner) {
        return new ListConsumer(owner);
    }

    @Override
    public void a(Object value) {
        owner.setContacts((List) value);
    }
}
