// Stand-in for the phone's contacts provider (authority com.android.contacts), which the phone
// itself supplies and Robolectric lacks. It keeps raw contacts and their data rows in SQLite and
// answers exactly the calls the app makes (ContactsList, ContactsSave).
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_type TEXT, account_name TEXT)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER, mimetype TEXT");
        for (int i = 1; i <= 15; i++) data.append(", data").append(i).append(" TEXT");
        db.execSQL(data.append(")").toString());
        // Each raw contact is its own contact; its name row gives display_name to all its rows.
        db.execSQL("CREATE VIEW data_view AS SELECT d.*, r.contact_id AS contact_id,"
                + " (SELECT n.data1 FROM data n WHERE n.raw_contact_id = d.raw_contact_id AND n.mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name"
                + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id");
        return true;
    }

    private static boolean isRaw(Uri uri) {
        return uri.getPathSegments().get(0).equals("raw_contacts");
    }

    private static boolean isPhones(Uri uri) {
        return uri.getPathSegments().size() > 1 && uri.getPathSegments().get(1).equals("phones");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (isRaw(uri)) return db.query("raw_contacts", projection, selection, args, null, null, sortOrder);
        if (isPhones(uri)) {
            selection = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'" + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query("data_view", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isRaw(uri)) {
            long id = db.insert("raw_contacts", "account_type", values);
            ContentValues contact = new ContentValues();
            contact.put("contact_id", id);
            // Every raw contact gets a contact_id equal to its own _id, with none of the Android
            // provider's joining of raw contacts into one contact.
            db.update("raw_contacts", contact, "_id = ?", new String[] {String.valueOf(id)});
            return ContentUris.withAppendedId(uri, id);
        }
        keepFormattedAddress(values);
        return ContentUris.withAppendedId(uri, db.insert("data", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (isRaw(uri)) return db.update("raw_contacts", values, selection, args);
        keepFormattedAddress(values);
        return db.update("data", values, inView(selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (!isRaw(uri)) return db.delete("data", inView(selection), args);
        // Raw contacts and their data rows are removed at once, whereas the Android provider only
        // flags a raw contact as deleted unless the caller is a sync adapter.
        int count = db.delete("raw_contacts", selection, args);
        db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
        return count;
    }

    // The app selects data rows by contact_id, which only the view holds.
    private static String inView(String selection) {
        return "_id IN (SELECT _id FROM data_view" + (selection == null ? "" : " WHERE " + selection) + ")";
    }

    // As the system provider does, a postal row written by its parts gets its formatted address.
    private static void keepFormattedAddress(ContentValues values) {
        if (!values.containsKey(StructuredPostal.STREET)) return;
        StringBuilder formatted = new StringBuilder();
        for (String part : new String[] {StructuredPostal.POBOX, StructuredPostal.STREET, StructuredPostal.CITY,
                StructuredPostal.REGION, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY}) {
            String value = values.getAsString(part);
            if (value != null && !value.isEmpty()) formatted.append(formatted.length() > 0 ? " " : "").append(value);
        }
        values.put(StructuredPostal.FORMATTED_ADDRESS, formatted.toString());
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas the Android contacts provider returns a MIME type.
        return null;
    }
}
