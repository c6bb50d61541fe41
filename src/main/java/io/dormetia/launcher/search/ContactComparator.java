/*
 * Orders contacts by priority, highest first, and breaks ties by ascending id: priorities 5 and 2
 * put 5 first, and equal priorities with ids 7 and 4 put 4 first.
 */
package io.dormetia.launcher.search;

import java.util.Comparator;

final class ContactComparator implements Comparator {

    private static final ContactComparator INSTANCE = new ContactComparator();

    private ContactComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object first, Object second) {
        ContactInfo contact1 = (ContactInfo) first;
        ContactInfo contact2 = (ContactInfo) second;
        if (contact1.priority == contact2.priority) {
            return Long.compare(contact1.id, contact2.id);
        }
        return Long.compare(contact2.priority, contact1.priority);
    }

}
