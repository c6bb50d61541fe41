/*
 * Keeps two live queries on the device's content providers. One turns phone rows into ContactInfo
 * objects, grouped by contact, given their structured and phonetic names and merged when they
 * share a phone key; the other counts call-log entries per last-six-character key. Both start in
 * the constructor and replay their latest value, and getMergedObservable combines them into a list
 * of called contacts ordered by call count. setPrimaryNumber writes a chosen default number back
 * by finding matching phone rows and marking them primary through ContactPrimaryUpdater.
 */
package io.dormetia.launcher.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.impl.DefaultStorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.Query;

import rx.Observable;

import io.dormetia.launcher.analytics.Analytics;
import io.dormetia.launcher.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ContactLoader {

  private final StorIOContentResolver database;
  private final rx.observables.ConnectableObservable contactsObservable;
  private final rx.observables.ConnectableObservable callLogObservable;

  public ContactLoader(Context context) {
    database = DefaultStorIOContentResolver.builder().contentResolver(context.getApplicationContext().getContentResolver()).build();
    contactsObservable = contactsQuery()
        .retry((retryCount, throwable) -> {
          // Exponential backoff before each retry: retry 1 waits 250 ms, retry 2 waits 500 ms,
          // retry 3 waits 1 s, and from retry 9 (2^8 × 250 = 64 000) the wait is capped at 60 s.
          long delay = Math.min(60_000, (long) (Math.pow(2, (Integer) retryCount - 1) * 250));
          try {
            Thread.sleep(delay);
          } catch (InterruptedException e) {
            Analytics.reportUnexpected("Contacts Observable: thread sleep is interrupted");
          }
          Analytics.reportUnexpectedWithParams("Retry AllContacts Observable", Collections.singletonMap("retryCount", retryCount));
          // Returning true every time makes the contacts query retry without limit; the call-log
          // retry below does the same but with no delay.
          return true;
        })
        .replay(1);
    // connect starts the query as soon as the loader is built, and with replay(1) each later
    // subscriber gets the latest list without running the query again.
    contactsObservable.connect();

    callLogObservable = callLogQuery()
        .retry((retryCount, throwable) -> {
          Analytics.reportUnexpectedWithParams("Retry CallLog Observable", Collections.singletonMap("retryCount", retryCount));
          return true;
        })
        .replay(1);
    callLogObservable.connect();
  }

  public Observable getContactsObservable() {
    return contactsObservable;
  }

  public Observable getCallLogObservable() {
    return callLogObservable;
  }

  /**
   * combineLatest emits only once both sources have produced a value, then again on every new
   * contact list or call-count map; subscription happens on the io scheduler.
   */
  public Observable getMergedObservable() {
    return Observable
        .combineLatest(contactsObservable, callLogObservable,
            (rawContacts, rawCounts) -> {
              List<ContactInfo> contactList = (List<ContactInfo>) rawContacts;
              Map<String, Integer> callCounts = (Map<String, Integer>) rawCounts;
              Map<ContactInfo, Integer> sortedMap = new HashMap<>();
              // Sums call counts over all of a contact's phone keys, e.g. keys with 3 and 2 calls
              // give 5; contacts with no calls are left out of the result.
              for (ContactInfo contact : contactList) {
                int count = 0;
                for (String key : contact.phoneKeys) {
                  Integer keyCount = callCounts.get(key);
                  count = (keyCount != null) ? keyCount + count : count;
                }
                if (count > 0) {
                  sortedMap.put(contact, count);
                }
              }
              // сортировка пар контакт-количество по значению
              List<Map.Entry<ContactInfo, Integer>> sortedList = new ArrayList<>(sortedMap.entrySet());
              // o2's count comes first, so the order is the reverse of Long.compare on (o1,
              // o2).
              Collections.sort(sortedList, (o1, o2) -> Long.compare(o2.getValue(), o1.getValue()));
              List<ContactInfo> result = new ArrayList<>(sortedList.size());
              for (Map.Entry<ContactInfo, Integer> entry : sortedList) {
                result.add(entry.getKey());
              }
              return (List) result;
            }
        )
        .subscribeOn(rx.schedulers.Schedulers.io());
  }


  private Observable contactsQuery() {
    // Column order matters because buildContacts reads values by position 0 to 5.
    // throttleWithTimeout passes a cursor on only after 3 s with no newer one, so a burst of
    // provider changes yields one rebuild.
    return database.get().cursor()
        .withQuery(Query.builder()
            .uri(Phone.CONTENT_URI)
            .columns(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME,
                Phone.NUMBER, Phone.NORMALIZED_NUMBER, Phone.PHOTO_URI, Phone.IS_SUPER_PRIMARY
            })
            .build()
        )
        .prepare()
        .asRxObservable()
        .doOnNext(cursor -> Logger.debug("[***   ] Contacts list has updated"))
        .throttleWithTimeout(3000, TimeUnit.MILLISECONDS)
        .map(cursor -> buildContacts((Cursor) cursor))
        .subscribeOn(rx.schedulers.Schedulers.io());
  }

  /**
   * A contact is created from its first row with a non-empty display name; earlier unlabelled rows
   * of that contact are skipped, and each later row adds one phone. The cursor is closed in the
   * finally block even if building fails.
   */
  List<ContactInfo> buildContacts(Cursor cursor) {
    try {
      Logger.debug("[   ###] Updated contacts are handled");
      Map<Long, ContactInfo> pack = new HashMap<>(cursor.getCount());
      while(cursor.moveToNext()) {
        long contactId = cursor.getLong(0);
        String label = cursor.getString(1);
        String number = cursor.getString(2);
        String normalized = cursor.getString(3);
        String photo = cursor.getString(4);
        boolean primary = cursor.getInt(5) != 0;
        ContactInfo info = pack.get(contactId);
        // только для телефонов у которых есть метки
        if (info == null && !TextUtils.isEmpty(label)) {
          info = new ContactInfo(contactId, label, photo);
          pack.put(contactId, info);
        }
        if (info == null) continue;
        boolean hasNormalized = !TextUtils.isEmpty(normalized);
        // Prefers the provider's normalized number; otherwise spaces and hyphens are stripped from
        // the raw one, and the flag tells addPhone which form it got.
        info.addPhone(hasNormalized ? normalized : normalizeNumber(number), primary, hasNormalized);
      }

      // Names are attached while every contact id is still in pack; only then does mergeDuplicates
      // remove the merged entries.
      loadContactNames(pack);
      mergeDuplicates(pack);

      List<ContactInfo> result = new ArrayList<>(pack.size());
      result.addAll(pack.values());
      return result;
    } finally {
      cursor.close();
    }
  }

  /**
   * sample passes on at most the latest cursor each second, so rapid call-log changes collapse
   * into one count.
   */
  private Observable callLogQuery() {
    return database.get().cursor()
        .withQuery(Query.builder()
            .uri(CallLog.Calls.CONTENT_URI)
            .columns(new String[]{CallLog.Calls.NUMBER})
            .build()
        )
        .prepare()
        .asRxObservable()
        .doOnNext(cursor -> Logger.debug("[***   ] Call log has updated"))
        .sample(1000, TimeUnit.MILLISECONDS)
        .map(rawCursor -> {
          Cursor cursor = (Cursor) rawCursor;
          Logger.debug("[   ###] Updated call log is handled");
          try {
            // An empty call log gives an empty map, which makes getMergedObservable emit an empty
            // list.
            if (cursor.getCount() == 0) return Collections.<String, Integer>emptyMap();

            Map<String, Integer> result = new HashMap<>(cursor.getCount() / 2);
            while (cursor.moveToNext()) {
              String number = cursor.getString(0);
              if (TextUtils.isEmpty(number)) continue;
              // Counts go by the last six characters of the raw number, so "+15551234567" and
              // "5551234567" both count toward "234567".
              String key = lastSixDigits(number);
              Integer count = result.get(key);
              result.put(key, count == null ? 1 : count + 1);
            }
            return result;
          }
          finally {
            cursor.close();
          }
        })
        .subscribeOn(rx.schedulers.Schedulers.io());
  }

  private void loadContactNames(Map<Long, ContactInfo> contacts) {
    // One query fetches the structured-name rows of all collected contacts at once, using their
    // numeric ids joined as "IN (1,2,3)"; it runs blocking on the caller's thread.
    String ids = TextUtils.join(",", contacts.keySet());
    Cursor namesCursor = database.get().cursor()
        .withQuery(Query.builder()
            .uri(ContactsContract.Data.CONTENT_URI)
            .columns(new String[]{ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                "phonetic_name"
            })
            .where(ContactsContract.Contacts.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " IN (" + ids + ")")
            .whereArgs(new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
            .build()
        )
        .prepare()
        .executeAsBlocking();
    try {
      while(namesCursor.moveToNext()) {
        long contactId = namesCursor.getLong(0);
        String displayName = namesCursor.getString(1);
        String phoneticName = namesCursor.getString(2);

        ContactInfo info = contacts.get(contactId);
        if (info != null) {
          info.addOtherName(displayName);
          info.addOtherName(phoneticName);
        } else {
          Analytics.reportUnexpected("Info should not be NULL here");
        }
      }
    } finally {
      namesCursor.close();
    }
  }

  private void mergeDuplicates(final Map<Long, ContactInfo> pack) {
    int counter = 0;
    boolean found = true;
    // Passes repeat until one removes nothing, because a pass merges a contact only into the first
    // earlier contact it shares a key with, and overlaps left by that pass show up only when the
    // next pass rebuilds its key index.
    while (found) {
      counter++;
      found = mergeOnce(pack);
    }
  }

  private boolean mergeOnce(Map<Long, ContactInfo> pack) {
    Map<String, ContactInfo> contactsByKey = new HashMap<>(pack.size());
    List<Long> removed = new ArrayList<>(10);

    for (Map.Entry<Long, ContactInfo> entry : pack.entrySet()) {
      long currentId = entry.getKey();
      ContactInfo info = entry.getValue();

      ContactInfo duplicate = null;
      for (String key : info.phoneKeys) {
        duplicate = contactsByKey.get(key);
        if (duplicate != null) {
          break;
        }
      }

      ContactInfo target;
      if (duplicate != null) {
        // Example: A with key k1 came earlier in HashMap order and B has keys k1 and k2, so B is
        // merged into A and queued for removal, and k1 and k2 now point at A.
        duplicate.merge(info);
        removed.add(currentId);
        target = duplicate;
      }
      else {
        target = info;
      }
      for (String key : info.phoneKeys) {
        contactsByKey.put(key, target);
      }
    }

    // Removal waits until the loop ends, since removing from pack while iterating its entry set
    // would break the iteration.
    for (long contactId : removed) {
      pack.remove(contactId);
    }

    return removed.size() > 0;
  }


  /**
   * Takes the phone key at index and scans the phone rows of every id in the contact. Each row
   * whose number, normalized as in buildContacts, has that key as its last six characters is
   * marked primary, so rows from several merged contacts can match.
   */
  public void setPrimaryNumber(ContactInfo info, int index) {
    String target = info.phoneKeys.get(index);
    String ids = TextUtils.join(",", info.getIds());
    Cursor c = database.get().cursor()
        .withQuery(Query.builder()
            .uri(Phone.CONTENT_URI)
            .columns(new String[]{Phone._ID,
                Phone.NUMBER, Phone.NORMALIZED_NUMBER})
            .where(Phone.CONTACT_ID + " IN (" + ids + ")")
            .build()
        )
        .prepare()
        .executeAsBlocking();
    try {
      while (c.moveToNext()) {
        long id = c.getLong(0);
        String number = c.getString(1);
        String normalized = c.getString(2);
        if (TextUtils.isEmpty(normalized)) {
          normalized = normalizeNumber(number);
        }
        if (TextUtils.equals(target, lastSixDigits(normalized))) {
          markPrimary(id);
        }
      }
    }
    finally {
      c.close();
    }
  }

  /**
   * Sets both IS_PRIMARY and IS_SUPER_PRIMARY; the put runs only once subscribe is called, and its
   * result is just logged.
   */
  private void markPrimary(long id) {
    ContentValues values = new ContentValues(2);
    values.put(Phone.IS_PRIMARY, "1");
    values.put(Phone.IS_SUPER_PRIMARY, "1");
    database.put().contentValues(values)
        .withPutResolver(new ContactPrimaryUpdater(this, id))
        .prepare()
        .asRxObservable()
        .observeOn(rx.schedulers.Schedulers.io())
          .doOnNext(result -> Logger.debug("ohoho [putResult]:%s", result))
        .subscribe();
  }

  /**
   * Returns the last six characters, or the whole string when it is shorter: "5551234" gives
   * "551234", "1234" stays "1234", and null gives null.
   */
  public static String lastSixDigits(String value) {
    return value == null ? null
               : value.substring((value.length() - Math.min(value.length(), 6)));
  }

  /**
   * Removes only whitespace and hyphens, so "+1 555-0100" becomes "+15550100"; value must not be
   * null.
   */
  public static String normalizeNumber(String value) {
    return value.replaceAll("[\\s-]", "");
  }

}
