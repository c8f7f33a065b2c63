package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Content manager for contacts that provides richer information (namely, different possible variants
 * of a full name).
 * The variant type of a word ID can be read with {@link #getNameVariantFromId(int)} and compared to the
 * {@link NameVariants} constants.
 */
public class VariantContactManager extends ContentManager {
    private ContentObserver contentObserver;
    protected final Uri _uri;
    /**
     * Queries go through the application context held here, not the context passed to the
     * constructor.
     */
    private final Context appContext;
    private WordAction pendingAction;
    /**
     * cursor and pendingAction belong to the manager, so each call to getPlatformFullIterator
     * replaces the state used by any iterator returned earlier.
     */
    private Cursor cursor;

    /**
     * Instantiates a standardized but flexible content source.
     *
     * @param context An instance of the Context class.
     */
    public VariantContactManager(String id, FileManager fileManager, Context context) {
        this(id, fileManager, false, false, context);
    }

    /**
     * Instantiates a standardized but flexible content source.
     *
     * @param initialize Boolean specifying whether or not to initialize this content source.
     * @param context    An instance of the Context class.
     */
    public VariantContactManager(String id, FileManager fileManager, boolean initialize, Context context) {
        this(id, fileManager, false, initialize, context);
    }

    /**
     * Instantiates a standardized but flexible content source.
     *
     * @param context An instance of the Context class.
     */
    public VariantContactManager(String id, FileManager fileManager, boolean cacheOnly, boolean initialize, Context context) {
        super(id, fileManager, initialize, context);
        appContext = context.getApplicationContext();
        // _uri is set before initialize so anything initialize reaches sees it; cacheOnly goes
        // only to initialize, never to the super constructor.
        _uri = ContactsContract.Data.CONTENT_URI;

        this.initialize(cacheOnly);
    }

    @Override
    protected void watchForContentUpdates(Context context) {
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return false;
            }

            @Override
            public void onChange(boolean selfChange) {
                if (!selfChange) {
                    onContentUpdate();
                }
            }
        };

        context.getContentResolver().registerContentObserver(_uri,
                true, //descendants of the key as well as the query itself
                contentObserver);
    }

    @Override
    protected void stopWatchingForContentUpdates(Context context) {
        if (contentObserver != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        // Holds the up to three variants (display, given, family) built from the current row,
        // handed out in that order.
        final ArrayList<NameVariant> pendingVariants = new ArrayList<NameVariant>(3);
        // Shared across the whole pass, so a text already emitted from any row or variant kind is
        // not emitted again.
        final HashSet<Integer> seenHashes = new HashSet<Integer>();
        cursor = null;
        pendingAction = null;
        try {
            cursor = appContext.getContentResolver().query(_uri
                    , new String[]{Contacts.IN_VISIBLE_GROUP
                            , Contacts.LOOKUP_KEY
                            , Contacts.DISPLAY_NAME
                            , StructuredName.DATA2
                            , StructuredName.DATA3
                            , StructuredName.DATA7
                            , StructuredName.DATA8
                            , StructuredName.DATA9}
                    , ContactsContract.Data.MIMETYPE + "='" + StructuredName.CONTENT_ITEM_TYPE + "'", null, null);
            //we don't care about the order in which we read the items
        } catch (Exception e) {
            Logger.error(this, "Error getting cursor for URI " + _uri.toString());
        }
        return new PlatformFullIterator() {
            public final boolean hasNext() {
                if (pendingAction != null) {
                    return true;
                }
                pendingAction = cursor == null ? null : readNext(cursor);
                if (pendingAction == null) {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
                return pendingAction != null;
            }

            public final int getSize() {
                //unknown size because of variants
                return -1;
            }

            public final void remove() {
            }

            public final WordAction next() {
                WordAction retval;
                if (pendingAction != null) {
                    retval = pendingAction;
                    pendingAction = null;
                } else {
                    retval = cursor == null ? null : readNext(cursor);
                    if (pendingAction == null) {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
                return retval;
            }

            private WordAction readNext(Cursor cursor) {
                {
                    // Variants left over from the previous row are handed out before the cursor
                    // moves on.
                    NameVariant variant = popVariant();
                    if (variant != null) {
                        return new WordAction(new Word(variant.variantHash(), variant.text, variant.qualifier), true);
                    }
                }
                try {
                    while (cursor.moveToNext()) {
                        //skip all names that are not in contacts that are in a visible group
                        if (cursor.getInt(VariantContactManager.this.cursor.getColumnIndex(Contacts.IN_VISIBLE_GROUP)) == 0) {
                            continue;
                        }
                        if (cursor.getString(VariantContactManager.this.cursor.getColumnIndex(Contacts.LOOKUP_KEY)) == null) {
                            continue;
                        }
                        String display = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                        String first = cursor.getString(cursor.getColumnIndex(StructuredName.DATA2));
                        String last = cursor.getString(cursor.getColumnIndex(StructuredName.DATA3));

                        String prefix = cursor.getString(cursor.getColumnIndex(StructuredName.DATA7));
                        String middle = cursor.getString(cursor.getColumnIndex(StructuredName.DATA8));
                        String suffix = cursor.getString(cursor.getColumnIndex(StructuredName.DATA9));

                        // Suffix, middle and prefix are joined with no separator; "Jr", "Lee" and
                        // "Dr" give "JrLeeDr", and all empty gives null.
                        String namePrefix = "";
                        if (suffix != null && suffix.length() != 0)
                            namePrefix = suffix;
                        if (middle != null && middle.length() != 0)
                            namePrefix += middle;
                        if (prefix != null && prefix.length() != 0)
                            namePrefix += prefix;
                        if (namePrefix.length() == 0)
                            namePrefix = null;
                        pendingVariants.clear();

                        // Deduplication is by String.hashCode, so once one contact has first name
                        // "Anna", a later contact's given or family name "Anna" adds no variant.
                        if (display != null && display.length() > 0 && !seenHashes.contains(display.hashCode())) {
                            seenHashes.add(display.hashCode());
                            // The display variant is qualified by the joined string, the given
                            // name by prefix alone and the family name by suffix alone.
                            pendingVariants.add(new NameVariant(display, namePrefix != null && namePrefix.length() > 0 ? namePrefix : null, NameVariants.DISPLAY_NAME));
                        }
                        if (first != null && first.length() > 0 && !seenHashes.contains(first.hashCode())) {
                            seenHashes.add(first.hashCode());
                            pendingVariants.add(new NameVariant(first, prefix != null && prefix.length() > 0 ? prefix : null, NameVariants.GIVEN_NAME));
                        }
                        if (last != null && last.length() > 0 && !seenHashes.contains(last.hashCode())) {
                            seenHashes.add(last.hashCode());
                            pendingVariants.add(new NameVariant(last, suffix != null && suffix.length() > 0 ? suffix : null, NameVariants.FAMILY_NAME));
                        }
                        // A row whose names were all seen before yields nothing, and the loop
                        // moves on to the next row.
                        NameVariant variant = popVariant();
                        if (variant != null) {
                            return new WordAction(new Word(variant.variantHash(), variant.text, variant.qualifier), true);
                        }
                    }
                } catch (RuntimeException e) {}
                // A RuntimeException from the cursor ends the pass the same way as running out of
                // rows.
                return null;
            }

            // Takes from the front so variants come out in the order they were added.
            private NameVariant popVariant() {
                if (pendingVariants.isEmpty())
                    return null;
                NameVariant retval = pendingVariants.remove(0);
                return retval;
            }

        };
}


    /**
     * Retrieves the part of the ID that indicates the name variant.
     * @param existingWordId the id already declared for the word
     * @return the name variant bits of the ID, or 0 if none are set
     */
    public static int getNameVariantFromId(int existingWordId) {
        // The mask equals 0xC0000000, the top two bits. Because FAMILY_NAME is GIVEN_NAME |
        // DISPLAY_NAME, compare the result for equality; a bit test for GIVEN_NAME also matches
        // family ids.
        return existingWordId & (NameVariants.GIVEN_NAME | NameVariants.DISPLAY_NAME | NameVariants.FAMILY_NAME);
    }

    /**
     * One name form waiting to be emitted, with its qualifier and the flag for its kind.
     */
    private final class NameVariant {
        final String text;
        final String qualifier;
        final int variantFlags;

        NameVariant(String text, String namePrefix, int variantFlags) {
            this.text = text;
            this.qualifier = namePrefix;
            this.variantFlags = variantFlags;
        }

        /**
         * Example: text "Ab" with no qualifier gives 1*65 + 2*98 = 261 (0x105), and with
         * GIVEN_NAME the id is 0x80000105. Sums beyond 16 bits wrap.
         */
        final int variantHash() {
            // accumulated in 16 bits and sign-extended before the flags are applied
            short res = 0;
            if (qualifier != null) {
                for (int i = 0; i < qualifier.length(); i++) {
                    res += ((i + 1) * qualifier.charAt(i));
                }
            }
            if (text != null) {
                for (int i = 0; i < text.length(); i++) {
                    res += ((i + 1) * text.charAt(i));
                }
            }
            return res | variantFlags;
        }
    }

    /**
     * Name variant flags, stored in the top bits of a word ID.
     */
    public static final class NameVariants {
        /**
         * Top two bits of an id: 10 is given, 11 is family, 01 is display, and 00 means no
         * variant.
         */
        public static final int GIVEN_NAME = 0x80000000;
        public static final int FAMILY_NAME = 0xC0000000;

        public static final int DISPLAY_NAME = 0x40000000;
    }
}
