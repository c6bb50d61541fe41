/*
 * Forwards each emitted list to the static ResultHandler.onContactsArrived, so no owner is held. A
 * value that is not a List throws ClassCastException at the cast.
 */
package io.dormetia.launcher.search;

import java.util.List;

/**
 * Stateless, so one shared instance serves every subscription.
 */
final class ContactsArrivedConsumer implements rx.functions.Action1 {
    private static final ContactsArrivedConsumer INSTANCE = new ContactsArrivedConsumer();

    private ContactsArrivedConsumer() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object input) {
        ResultHandler.onContactsArrived((List) input);
    }
}
