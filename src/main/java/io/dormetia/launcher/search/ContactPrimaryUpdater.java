/*
 * Put resolver that ContactLoader.markPrimary uses to write the primary flags onto one phone data
 * row, chosen by the _ID given to the constructor.
 */
package io.dormetia.launcher.search;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.pushtorefresh.storio.contentresolver.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.contentresolver.queries.InsertQuery;
import com.pushtorefresh.storio.contentresolver.queries.UpdateQuery;

class ContactPrimaryUpdater extends DefaultPutResolver<ContentValues> {

  final ContactLoader owner;
  final long contactId;

  ContactPrimaryUpdater(ContactLoader owner, long contactId) {
    super();
    this.owner = owner;
    this.contactId = contactId;
  }

  @Override protected InsertQuery mapToInsertQuery(ContentValues values) {
    return InsertQuery.builder().uri(Phone.CONTENT_URI).build();
  }

  // говорим "обнови строку с таким id"
  @Override
  protected UpdateQuery mapToUpdateQuery(ContentValues values) {
    // The update targets the Data row whose _ID equals contactId; markPrimary fills that field
    // with a Phone._ID, not a contact id.
    return UpdateQuery.builder()
      .uri(ContactsContract.Data.CONTENT_URI)
      .where(ContactsContract.Data._ID + " = ?")
      .whereArgs(new Long[]{contactId})
      .build();
  }

  // Здесь уточняем, какое именно поле требуется обновить
  @Override
  protected ContentValues mapToContentValues(ContentValues values) {
    // Values pass through unchanged, so the update writes exactly the flags markPrimary set.
    return values;
  }

}
