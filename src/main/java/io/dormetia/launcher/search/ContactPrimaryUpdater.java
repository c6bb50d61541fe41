package io.dormetia.launcher.search;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Writes the given values unchanged to the single data row whose _ID is contactId.
 */
class ContactPrimaryUpdater extends com.b.a.a.b.c.a_2<ContentValues> {

  final ContactLoader owner;
  final long contactId;

  ContactPrimaryUpdater(ContactLoader owner, long contactId) {
    super();
    this.owner = owner;
    this.contactId = contactId;
  }

  @Override protected com.b.a.a.c.a_2 a(ContentValues values) {
    return com.b.a.a.c.a_2.b().a(Phone.CONTENT_URI).a();
  }

  // говорим "обнови строку с таким id"
  @Override
  protected com.b.a.a.c.i b(ContentValues values) {
    // contactId holds a Phone._ID. Phone rows are rows of the Data table, so Data._ID selects that
    // same row.
    return com.b.a.a.c.i.d()
      .a(ContactsContract.Data.CONTENT_URI)
      .a(ContactsContract.Data._ID + " = ?")
      .a(new Long[]{contactId})
      .a();
  }

  // Здесь уточняем, какое именно поле требуется обновить
  @Override
  protected ContentValues c(ContentValues values) {
    return values;
  }

}
