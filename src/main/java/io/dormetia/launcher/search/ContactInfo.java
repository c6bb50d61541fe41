/*
 * Holds one contact for search. It is built from an id, a display name and an optional photo
 * string, then grows as phones and alternate names are added and duplicate contacts are merged in.
 * Each phone has a matching lookup key from ContactLoader.lastSixDigits at the same index, and a
 * number marked primary moves to the front. getIds and getNames list this contact's own value
 * first, followed by values gathered through merges.
 */
package io.dormetia.launcher.search;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactInfo {

    public final long id;
    public final String displayName;
    /**
     * Alternate names, null until the first one is added. It never holds the display name, an
     * empty name or a duplicate.
     */
    public List otherNames;
    public final List<String> phones;
    /**
     * Kept in step with phones: index i in each list describes the same number.
     */
    public final List<String> phoneKeys;
    public Uri photoUri;
    public boolean primary;
    public boolean primaryStarred;
    /**
     * Ids of merged contacts, null until the first merge.
     */
    private List ids;

    public Drawable icon;
    public int priority;

    public ContactInfo(long id, String displayName, String photoUri) {
        this.id = id;
        this.displayName = displayName;
        phones = new ArrayList(1);
        phoneKeys = new ArrayList(1);
        // A null photo string gives a null photoUri instead of being parsed.
        this.photoUri = photoUri != null ? Uri.parse(photoUri) : null;
    }

    public void addPhone(String number, boolean primary,
                                              boolean primaryStarred) {
        // The key decides duplicates, so two numbers with the same key count as one phone.
        String key = ContactLoader.lastSixDigits(number);

        // Phones are deduplicated by their lookup key.
        int i = phoneKeys.indexOf(key);
        // A primary number takes the front if no primary exists yet, or if it is starred and the
        // current primary is not. For example, an unstarred primary A followed by a starred
        // primary B leaves B first. Any entry with the same key is removed first, so keys stay
        // unique.
        if (primary && (!this.primary || (!this.primaryStarred &&
                                          primaryStarred))) {
            this.primary = true;
            this.primaryStarred = primaryStarred;
            if (i >= 0) {
                phones.remove(i);
                phoneKeys.remove(i);
            }
            phones.add(0, number);
            phoneKeys.add(0, key);
        } else if (i < 0) {
            phones.add(number);
            phoneKeys.add(key);
        }
    }

    public void addOtherName(String otherName) {
        // Empty names and the display name itself are ignored.
        if (!TextUtils.isEmpty(otherName) && !TextUtils.equals(displayName,
                otherName)) {
            if (otherNames != null) {
                // Matching uses TextUtils.equals, so names must be identical, including case, to
                // count as duplicates.
                for (String currentName : (List<String>) otherNames) {
                    if (TextUtils.equals(currentName, otherName)) {
                        return;
                    }
                }
            }
            if (otherNames == null) {
                otherNames = new ArrayList(1);
            }
            otherNames.add(otherName);
        }
    }

    public void merge(ContactInfo contact) {
        // Resolve primary and add the rest.
        int size = contact.phones.size();
        if (size > 0) {
            // Only the other contact's first phone carries its primary flags, and that is its
            // primary number if it has one. Its other phones are added as non-primary.
            addPhone((String) contact.phones.get(0),
                    contact.primary, contact.primaryStarred);
            for (int i = 1; i < size; i++) {
                addPhone((String) contact.phones.get(i), false, false);
            }
        }

        // Add other name
        addOtherName(contact.displayName);
        if (contact.otherNames != null) {
            for (String otherName : (List<String>) contact.otherNames) {
                addOtherName(otherName);
            }
        }

        // This contact's own photo wins. The other contact's photo is used only when none is set
        // here.
        if (photoUri == null){
            photoUri = contact.photoUri;
        }

        if (ids == null) {
            ids = new ArrayList(1);
        }
        // Only the other contact's own id is recorded, not any ids it had merged earlier.
        ids.add(contact.id);
    }

    public List getIds() {
        List allIds;
        if (ids == null) {
            // With no merges the result is a single-element immutable list. Otherwise it is a new
            // list with the own id first: id 7 after merging 9 and 12 gives [7, 9, 12].
            allIds = Collections.singletonList(id);
        } else {
            allIds = new ArrayList(1 + ids.size());
            allIds.add(id);
            allIds.addAll(ids);
        }
        return allIds;
    }

    public List getNames() {
        List allNames;
        if (otherNames == null) {
            // Same shape as getIds: the display name alone, or a new list with the display name
            // before the other names.
            allNames = Collections.singletonList(displayName);
        } else {
            allNames = new ArrayList(1 + otherNames.size());
            allNames.add(displayName);
            allNames.addAll(otherNames);
        }
        return allNames;
    }

    @Override
    public String toString() {
        // The photo is reported only as YES or NO.
        return "ContactInfo [" + id + ", " + displayName + ", " +
                (otherNames == null ? "" : ("otherNames { " +
                        TextUtils.join(", ", otherNames) + " }, ")) +
                "phones { " + TextUtils.join(", ", phones) + " }, " +
                "photo: " + (photoUri != null ? "YES" : "NO");
    }
}
