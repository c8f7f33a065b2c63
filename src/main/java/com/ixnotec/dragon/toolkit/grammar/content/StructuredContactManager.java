package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Reads contacts from structured-name data rows and turns each visible one into a word whose
 * dictionary holds given, middle and family names with their phonetic forms.
 */
public class StructuredContactManager extends ContactManager {
    /**
     * init below looks each column up by its position in this array, so reordering these entries
     * means changing those index lookups too.
     */
    private static final String[] columnNames = new String[]{
            Contacts.LOOKUP_KEY,
            Contacts.DISPLAY_NAME,
            Contacts.IN_VISIBLE_GROUP,
            StructuredName._ID,
            StructuredName.DATA2,
            StructuredName.DATA5,
            StructuredName.DATA3,
            StructuredName.DATA7,
            StructuredName.DATA8,
            StructuredName.DATA9};

    /**
     * Instantiates a generic content manager corresponding to a URI-based ContentProvider
     *
     * @param id The unique identifier for the underlying word source.
     * @param context An instance of the Context class.
     */
    public StructuredContactManager(String id, FileManager fileManager, Context context) {
        this(id, fileManager, false, false, context);
    }

    /**
     * Instantiates a generic content manager corresponding to a URI-based ContentProvider
     * @param id The unique identifier for the underlying word source.
     * @param initialize Boolean specifying whether or not to initialize this manager.
     * @param context An instance of the Context class.
     */
    public StructuredContactManager(String id, FileManager fileManager, boolean initialize, Context context) {
        this(id, fileManager, false, initialize, context);
    }

    /**
     * Instantiates a generic content manager corresponding to a URI-based ContentProvider
     * @param id The unique identifier for the underlying word source.
     * @param initialize Boolean specifying whether or not to initialize this manager.
     * @param context An instance of the Context class.
     */
    public StructuredContactManager(String id, FileManager fileManager, boolean cacheOnly, boolean initialize, Context context) {
        super(id, fileManager, cacheOnly, initialize, context);
    }

    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        // The selection keeps only rows whose MIME type is the structured-name item type, so the
        // DATA columns hold name parts and not other contact data.
        return new UriContentManager.UriPlatformFullIterator(_context, _uri, columnNames, ContactsContract.Data.MIMETYPE + "='" + StructuredName.CONTENT_ITEM_TYPE + "'", null, null) {
            private int LOOKUP_ID_INDEX;
            private int DISPLAY_NAME_INDEX;
            private int STR_ENTRY_INDEX;
            private int ENTRY_ID_INDEX;
            private int FIRST_PHONETIC_INDEX;
            private int MIDDLE_PHONETIC_INDEX;
            private int LAST_PHONETIC_INDEX;
            private int FIRST_INDEX;
            private int MIDDLE_INDEX;
            private int LAST_INDEX;

            @Override
            protected void init(Cursor cursor) {
                // Indices come from the cursor, not from the array, so they stay correct even if
                // the provider returns the columns in another order.
                LOOKUP_ID_INDEX = cursor.getColumnIndex(columnNames[0]);
                DISPLAY_NAME_INDEX = cursor.getColumnIndex(columnNames[1]);
                // STR_ENTRY_INDEX holds the IN_VISIBLE_GROUP column, which getNext uses to skip
                // contacts that are not in a visible group.
                STR_ENTRY_INDEX = cursor.getColumnIndex(columnNames[2]);
                ENTRY_ID_INDEX = cursor.getColumnIndex(columnNames[3]);
                FIRST_INDEX = cursor.getColumnIndex(columnNames[4]);
                MIDDLE_INDEX = cursor.getColumnIndex(columnNames[5]);
                LAST_INDEX = cursor.getColumnIndex(columnNames[6]);
                // DATA7, DATA8 and DATA9 are the phonetic given, middle and family name columns of
                // a structured-name row.
                FIRST_PHONETIC_INDEX = cursor.getColumnIndex(columnNames[7]);
                MIDDLE_PHONETIC_INDEX = cursor.getColumnIndex(columnNames[8]);
                LAST_PHONETIC_INDEX = cursor.getColumnIndex(columnNames[9]);

            }

            @Override
            protected WordAction getNext(Cursor cursor) {
                // Any RuntimeException while reading rows is swallowed and treated as the end of
                // the data.
                try {
                    while (cursor.moveToNext()) {

                        //skip all names that are not in contacts that are in a visible group
                        int visible = cursor.getInt(STR_ENTRY_INDEX);
                        if (visible == 0) {
                            continue;
                        }

                        String lookup = cursor.getString(LOOKUP_ID_INDEX);
                        String orthography = cursor.getString(DISPLAY_NAME_INDEX);
                        // A row produces a word only with a non-empty display name and a lookup
                        // key, though the display name itself is never stored in the dictionary.
                        if (orthography != null && orthography.length() != 0 && lookup != null) {
                            Data.Dictionary pronunciation = new Data.Dictionary();
                            // The word id is the data row's _ID, not a contact id, so a contact
                            // with several name rows yields several words.
                            int id = cursor.getInt(ENTRY_ID_INDEX);
                            String firstOrth = cursor.getString(FIRST_INDEX);
                            String middleOrth = cursor.getString(MIDDLE_INDEX);
                            String lastOrth = cursor.getString(LAST_INDEX);
                            String firstPron = cursor.getString(FIRST_PHONETIC_INDEX);
                            String middlePron = cursor.getString(MIDDLE_PHONETIC_INDEX);
                            String lastPron = cursor.getString(LAST_PHONETIC_INDEX);
                            // A missing phonetic part falls back to the written one, so "fnp" is
                            // present whenever "fn" is; first name "Jon" with no phonetic form
                            // gives fn=Jon and fnp=Jon.
                            if (firstPron == null || firstPron.length() == 0)
                                firstPron = firstOrth;
                            if (middlePron == null || middlePron.length() == 0)
                                middlePron = middleOrth;
                            if (lastPron == null || lastPron.length() == 0)
                                lastPron = lastOrth;

                            // Only non-empty parts are stored, so a contact with only a family
                            // name gets just the "ln" and "lnp" keys.
                            if (firstOrth != null && firstOrth.length() > 0) {
                                pronunciation.put("fn", firstOrth);
                            }
                            if (firstPron != null && firstPron.length() > 0) {
                                pronunciation.put("fnp", firstPron);
                            }
                            if (lastOrth != null && lastOrth.length() > 0) {
                                pronunciation.put("ln", lastOrth);
                            }
                            if (lastPron != null && lastPron.length() > 0) {
                                pronunciation.put("lnp", lastPron);
                            }
                            if (middleOrth != null && middleOrth.length() > 0) {
                                pronunciation.put("mn", middleOrth);
                            }
                            if (middlePron != null && middlePron.length() > 0) {
                                pronunciation.put("mnp", middlePron);
                            }

                            return new WordAction(new Word(id, pronunciation), (byte) 1);
                        }
                    }
                } catch (RuntimeException e) {
                }
                // Reached both when the rows run out and after an exception; the iterator then
                // closes the cursor.
                return null;
            }

        };
    }

}
