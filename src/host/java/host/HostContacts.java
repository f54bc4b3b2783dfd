/*
 * Serves a fixed contact list as a content provider: onCreate builds two data rows per person, one
 * phone and one email, and query answers a full listing, an email filter or a phone lookup by
 * scanning those rows. Rows are maps from column name to value, so a requested column a row lacks
 * comes back null. Inserts throw and delete and update change nothing, so the rows stay as
 * onCreate made them.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher's phone's contacts app: a few people with a phone number and an email each, as rows of
 * ContactsContract.Data, and the email and phone look-ups a contacts provider answers.
 */
public class HostContacts extends ContentProvider {
    static final String[][] PEOPLE = {  // name, phone, email
            {"Dana Reyes", "(555) 201-4433", "dana@example.org"},
            {"Marcus Bell", "(555) 318-9021", "marcus.bell@example.net"},
            {"Priya Nair", "(555) 442-7710", "priya@example.com"},
    };

    private final List<Map<String, Object>> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        for (int i = 0; i < PEOPLE.length; i++) {
            rows.add(row(i + 1, PEOPLE[i][0], ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, PEOPLE[i][1]));
            rows.add(row(i + 1, PEOPLE[i][0], ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, PEOPLE[i][2]));
        }
        return true;
    }

    private static Map<String, Object> row(long contactId, String name, String mimeType, String data) {
        Map<String, Object> row = new HashMap<>();
        // Row ids pack contact and kind: contact 3 gets 31 for its phone row and 32 for its email
        // row, since the Phone item type ends in phone_v2.
        row.put(ContactsContract.Data._ID, contactId * 10 + (mimeType.endsWith("phone_v2") ? 1 : 2));
        row.put(ContactsContract.Data.CONTACT_ID, contactId);
        row.put(ContactsContract.Data.DISPLAY_NAME, name);
        row.put(ContactsContract.Data.MIMETYPE, mimeType);
        row.put(ContactsContract.Data.DATA1, data);  // Phone.NUMBER, Email.ADDRESS
        row.put(ContactsContract.Data.PHOTO_ID, null);
        return row;
    }

    /** Data rows (Data.CONTENT_URI); an email's rows (Email.CONTENT_FILTER_URI); a phone number's (PhoneLookup). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        String wanted = uri.getLastPathSegment();
        // With no projection the columns are the first row's keys in HashMap order, so their order
        // is not fixed and callers must find columns by name.
        String[] columns = projection != null ? projection : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            String data = (String) row.get(ContactsContract.Data.DATA1);
            boolean matches;
            // The email filter is tested before the phone lookup; the last path segment must equal
            // the row's whole address, ignoring case.
            if (path.startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI.getPath())) {
                matches = row.get(ContactsContract.Data.MIMETYPE).equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        && data.equalsIgnoreCase(wanted);
            } else if (path.startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.getPath())) {
                // Only digits are compared: a lookup of 555-318-9021 matches (555) 318-9021, but
                // one with a leading 1 does not, since 15553189021 differs.
                matches = row.get(ContactsContract.Data.MIMETYPE).equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        && data.replaceAll("\\D", "").equals(wanted.replaceAll("\\D", ""));
            } else {
                // Any other path lists every data row; selection, its arguments and the sort order
                // are not used by any path.
                matches = true;
            }
            if (matches) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // PhoneLookup.NUMBER is not a key of the rows, so it is filled from the row's
                    // DATA1.
                    values[i] = ContactsContract.PhoneLookup.NUMBER.equals(columns[i]) ? data : row.get(columns[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the launcher's contacts are fixed");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
