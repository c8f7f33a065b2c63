package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Content manager that provides the display names of visible contacts as words, using the phonetic name parts as
 * pronunciation when present.
 */
public class ContactManager extends UriContentManager {

    /**
     * "content://com.android.contacts/data"
     */
    private static final Uri contactContentUri = ContactsContract.Data.CONTENT_URI;

    /**
     * ContactsContract.ContactsColumns.LOOKUP_KEY
     * ContactsContract.ContactsColumns.DISPLAY_NAME
     * ContactsContract.ContactsColumns.IN_VISIBLE_GROUP
     */
    private static final String[] contactColumns = { ContactsContract.Contacts.LOOKUP_KEY,
                                                    ContactsContract.Contacts.DISPLAY_NAME,
                                                    ContactsContract.Contacts.IN_VISIBLE_GROUP,
                                                    ContactsContract.Data.DATA7, // phonetic given name
                                                    ContactsContract.Data.DATA8, // phonetic middle name
                                                    ContactsContract.Data.DATA9 // phonetic family name
                                                    };

    /**
     * {@link ContactManager#ContactManager(String, FileManager, boolean, boolean, Context)} passing false for
     * compression
     * and false for registerContentChanges.
     */
    public ContactManager(String compilerId, FileManager fileManager, Context context) {
        this(compilerId, fileManager, false, false, context);
    }

    /**
     * {@link ContactManager#ContactManager(String, FileManager, boolean, boolean, Context)} passing false for
     * compression
     */
    public ContactManager(String networkPath, FileManager fileManager, boolean registerContentChanges, Context context) {
        this(networkPath, fileManager, false, registerContentChanges, context);
    }

    public ContactManager(String networkPath, FileManager fileManager, boolean compression,
                          boolean registerContentChanges, Context context) {
        super(networkPath, fileManager, contactContentUri, compression, registerContentChanges, context);
    }

    @Override
    protected ContentManager.PlatformFullIterator getPlatformFullIterator() {
        // The Data table mixes rows of every data kind. Keeping only structured-name rows is what
        // makes DATA7, DATA8 and DATA9 hold phonetic name parts. The selection is built only from
        // platform constants.
        return new UriPlatformFullIterator(_context, _uri, contactColumns, ContactsContract.Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'", null, null) {

            private int lookupKeyIndex;
            private int displayNameIndex;
            private int inVisibleGroupIndex;
            private int data7Index;
            private int data8Index;
            private int data9Index;

            @Override
            protected final void init(Cursor cursor) {
                // These indices depend on the order of contactColumns. Reordering that array
                // without updating them would read the wrong columns.
                lookupKeyIndex = cursor.getColumnIndex(contactColumns[0]);
                displayNameIndex = cursor.getColumnIndex(contactColumns[1]);
                inVisibleGroupIndex = cursor.getColumnIndex(contactColumns[2]);

                data7Index = cursor.getColumnIndex(contactColumns[3]);
                data8Index = cursor.getColumnIndex(contactColumns[4]);
                data9Index = cursor.getColumnIndex(contactColumns[5]);
            }

            @Override
            protected final WordAction getNext(Cursor cursor) {
                try {
                    // A RuntimeException raised by the cursor is caught below and ends the
                    // iteration by returning null. Any rows still unread are then dropped as if
                    // the cursor were exhausted.
                    while (cursor.moveToNext()) {
                        // Only rows flagged as in a visible group are used. Any non-zero value
                        // counts as visible.
                        if (cursor.getInt(inVisibleGroupIndex) != 0) {
                            String lookupKey = cursor.getString(lookupKeyIndex);
                            String displayText = cursor.getString(displayNameIndex);
                            // A row needs a lookup key and a non-empty display name. A name that
                            // is a lone NUL character is rejected too.
                            if (displayText != null && displayText.length() != 0 && lookupKey != null
                                    && !displayText.equals("\0")) {
                                // Phonetic name in family, middle, given order
                                StringBuilder phoneticBuilder = new StringBuilder();
                                String data7 = cursor.getString(data7Index);
                                String data8 = cursor.getString(data8Index);
                                String data9 = cursor.getString(data9Index);
                                // The parts are joined with no separator. For example, a family
                                // part "Yamada" and a given part "Taro" give "YamadaTaro". Null or
                                // empty parts are left out.
                                if (data9 != null && data9.length() != 0) {
                                    phoneticBuilder.append(data9);
                                }
                                if (data8 != null && data8.length() != 0) {
                                    phoneticBuilder.append(data8);
                                }
                                if (data7 != null && data7.length() != 0) {
                                    phoneticBuilder.append(data7);
                                }
                                // When every part is missing, the word gets a null pronunciation
                                // rather than an empty string.
                                if (phoneticBuilder.length() == 0) {
                                    phoneticBuilder = null;
                                }
                                Word word = new Word(displayText, phoneticBuilder == null ? null : phoneticBuilder
                                        .toString());
                                return new WordAction(word, true);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    // cursor.moveToNext->.getInt/String could throw a RuntimeException
                }
                return null;
            }

        };
    }
}
