/*
 * Produces search keys for a contact from its display name and any other names, split on
 * whitespace, hyphens and dots after diacritic stripping and lowercasing, each with a
 * transliterated variant, with empty strings removed. Unlike app keys, leading digits are kept.
 */
package io.dormetia.launcher.search2;

import io.dormetia.launcher.search.ContactInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ContactTokenizer extends Tokenizer {

    @Override
    public Collection getSearchKeys(Object contact) {
        return collectContactKeys((ContactInfo) contact);
    }

    public Collection collectContactKeys(ContactInfo contact) {
        Set<String> keys = new HashSet<>(getMaxKeyCount());

        Collections.addAll(keys, splitName(contact.displayName));

        if (contact.otherNames != null) {
            for (String otherName : (List<String>) contact.otherNames) {
                Collections.addAll(keys, splitName(otherName));
            }
        }

        if (keys.size() > 0) {
            // Variants go into a separate list and are added afterwards, since adding to the set
            // while iterating it would throw.
            List<String> keysList = new ArrayList<>(keys.size());
            for (String key : keys) {
                keysList.add(normalizeSearchTerm(key));
            }
            keys.addAll(keysList);
        }

        keys.remove("");

        return keys;
    }

    @Override
    int getMaxKeyCount() {
        return 12;
    }

    private String[] splitName(String title) {
        String normalizedTitle = normalizeText(title);
        return normalizedTitle.split("[\\s\\-\\.]");
    }

}
