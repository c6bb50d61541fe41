// Stand-in for the device's contacts and call-log providers, which the test host lacks. It serves
// the authorities the search code queries ("com.android.contacts": data and data/phones;
// "call_log": calls) from its own in-memory tables, answering with the given projection, selection
// ("col = ?", "col IN (..)" joined by AND) and arguments, applying inserts and updates and notifying
// changes, and serves a contact's photo file (contacts/<id>/photo) from the Photo.PHOTO bytes of its
// data row. Register it under both authorities, e.g. in a Robolectric test:
// Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITIES)
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsStandInProvider extends ContentProvider {

    public static final String AUTHORITIES = ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY;

    private static final Pattern EQUALS = Pattern.compile("(\\w+)\\s*=\\s*(\\?|'[^']*'|\\S+)");
    private static final Pattern IN = Pattern.compile("(?i)(\\w+)\\s+IN\\s*\\(([^)]*)\\)");

    /** Table name ("data" or "calls") to its rows; every row has an "_id". */
    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * sortOrder is ignored, so rows come back in insertion order, while the device provider
     * applies it as an ORDER BY. No READ_CONTACTS or READ_CALL_LOG permission is checked here,
     * unlike on the device.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : select(uri, selection, selectionArgs)) {
            Object[] values = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) {
                values[k] = row.get(projection[k]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        synchronized (this) {
            ContentValues row = new ContentValues(values);
            id = nextId++;
            row.put("_id", id);
            if (isPhones(uri) && !row.containsKey(Phone.MIMETYPE)) {
                row.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            }
            rows(uri).add(row);
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> matched;
        synchronized (this) {
            matched = select(uri, selection, selectionArgs);
            for (ContentValues row : matched) {
                row.putAll(values);
            }
        }
        if (!matched.isEmpty()) {
            notifyChange(uri);
        }
        return matched.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> matched;
        synchronized (this) {
            matched = select(uri, selection, selectionArgs);
            rows(uri).removeAll(matched);
        }
        if (!matched.isEmpty()) {
            notifyChange(uri);
        }
        return matched.size();
    }

    /** Reads of contacts/<id>/photo (ContentResolver.openInputStream, openAssetFileDescriptor). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The first photo data row of the contact is used, whereas the device provider serves the
        // row named by the contact's PHOTO_ID.
        List<ContentValues> photos;
        synchronized (this) {
            photos = select(ContactsContract.Data.CONTENT_URI, Photo.CONTACT_ID + " = ? AND " + Photo.MIMETYPE
                    + " = ?", new String[]{uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE});
        }
        byte[] photo = photos.isEmpty() ? null : photos.get(0).getAsByteArray(Photo.PHOTO);
        if (photo == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            File file = File.createTempFile("photo", null, getContext().getCacheDir());
            Files.write(file.toPath(), photo);
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            // The open descriptor still reads the file.
            file.delete();
            return descriptor;
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /**
     * Always null here, whereas the contacts provider reports a MIME type for its uris.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static boolean isPhones(Uri uri) {
        return uri.getPath().startsWith(Phone.CONTENT_URI.getPath());
    }

    private List<ContentValues> rows(Uri uri) {
        String table = uri.getPathSegments().get(0);
        List<ContentValues> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** Rows of the uri's table (phone rows only for data/phones) that meet every clause. */
    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> result = new ArrayList<>();
        for (ContentValues row : rows(uri)) {
            if (isPhones(uri) && !Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(Phone.MIMETYPE))) {
                continue;
            }
            if (matches(row, selection, args == null ? null : Arrays.asList(args).iterator())) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Only "col = value" and "col IN (...)" clauses joined by AND are understood, and anything
     * else throws IllegalArgumentException, while the device providers accept any SQLite WHERE
     * clause.
     */
    private static boolean matches(ContentValues row, String selection, Iterator<String> args) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        boolean all = true;
        for (String clause : selection.split("(?i)\\s+AND\\s+")) {
            Matcher in = IN.matcher(clause);
            if (in.find()) {
                List<String> values = new ArrayList<>();
                for (String value : in.group(2).split(",")) {
                    values.add(unquote(value.trim()));
                }
                all &= values.contains(row.getAsString(in.group(1)));
                continue;
            }
            Matcher equals = EQUALS.matcher(clause);
            if (!equals.find()) {
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
            String value = equals.group(2).equals("?") ? args.next() : unquote(equals.group(2));
            all &= value.equals(row.getAsString(equals.group(1)));
        }
        return all;
    }

    private static String unquote(String value) {
        return value.startsWith("'") ? value.substring(1, value.length() - 1) : value;
    }

    /** Data rows are also phone rows, so a change to either is announced on both uris. */
    private void notifyChange(Uri uri) {
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
            getContext().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
            getContext().getContentResolver().notifyChange(Phone.CONTENT_URI, null);
        } else {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
