package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Content manager backed by a content-provider URI: it watches that URI for changes and supplies a
 * base iterator that walks a query cursor.
 */
public abstract class UriContentManager extends ContentManager {
    private ContentObserver contentObserver;
    protected final Uri _uri;

    protected UriContentManager(String id, FileManager fileManager, Uri uri, boolean cacheOnly, boolean initialize, Context context) {
        super(id, fileManager, initialize, context);
        // _uri is assigned before initialize runs, so it is already set for anything initialize
        // reaches.
        _uri = uri;

        this.initialize(cacheOnly);
    }


    @Override
    protected void watchForContentUpdates(Context context) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; onChange is delivered on that thread.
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

        // Registering to content at a URI means caring about changes to that URI and its descendents
        context.getContentResolver().registerContentObserver(_uri,
                true, //descendants of the key as well as the query itself
                contentObserver);
    }

    @Override
    protected void stopWatchingForContentUpdates(Context context) {
        // The null check and reset make repeated calls harmless and let watching start again
        // later.
        if (contentObserver != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    /**
     * Walks a cursor once; the cursor is closed as soon as it is found empty or getNext reports
     * the end.
     */
    protected static abstract class UriPlatformFullIterator implements PlatformFullIterator {
        private WordAction nextAction;
        private final int count;
        private Cursor cursor;

        protected UriPlatformFullIterator(Context context, Uri uri, String[] columnNames) {
            nextAction = null;
            cursor = null;
            // A failed query is only logged; the cursor stays null, the iterator is empty and
            // getSize returns 0.
            try {
                cursor = context.getContentResolver().query(uri, columnNames, null
                        , null, null);
            } catch (Exception e) {
                Logger.error(this, "Error getting cursor for URI " + uri.toString());
            }
            count = initAndCount();
        }

        protected UriPlatformFullIterator(Context context, Uri uri, String[] columnNames, String selection, String[] selectionArgs, String sortOrder) {
            nextAction = null;
            cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, columnNames, selection
                        , selectionArgs, sortOrder);
            } catch (Exception e) {
                Logger.error(this, "Error getting cursor for URI " + uri.toString());
            }
            count = initAndCount();
        }

        protected UriPlatformFullIterator(Cursor cursor) {
            nextAction = null;
            this.cursor = cursor;
            count = initAndCount();
        }

        /**
         * init must see the cursor before any row is read so subclasses can resolve their column
         * indices.
         */
        private int initAndCount() {
            if (cursor != null) {
                init(cursor);
                // This is the raw row count, taken before any filtering, so getSize can exceed the
                // number of words getNext actually returns.
                int count = cursor.getCount();
                //We need to move to the position before the first one, otherwise next() will skip the first
                if (cursor.moveToFirst()) {
                    cursor.moveToPrevious();
                } else {
                    //The cursor was initially empty
                    cursor.close();
                    cursor = null;
                }
                return count;
            }
            return 0;
        }

        protected abstract void init(Cursor cursor);

        /**
         * Returns the next entry in the content, or null when no elements are left.
         *
         * @param cursor the cursor to read from
         * @return the next WordAction in the content
         */
        protected abstract WordAction getNext(Cursor cursor);

        /**
         * Fetches one action ahead and holds it until next() takes it; once getNext returns null
         * the cursor is closed and later calls return false.
         */
        public final boolean hasNext() {
            if (nextAction != null) {
                return true;
            }
            nextAction = cursor == null ? null : getNext(cursor);
            if (nextAction == null) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            return nextAction != null;
        }

        /**
         * Returns null rather than throwing when nothing is left.
         */
        public final WordAction next() {
            WordAction retval;
            if (nextAction != null) {
                retval = nextAction;
                nextAction = null;
            } else {
                retval = cursor == null ? null : getNext(cursor);
                if (nextAction == null) {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
            return retval;
        }

        public final void remove() {
        }

        /**
         * Fixed at construction; it does not drop as items are consumed.
         */
        public final int getSize() {
            return count;
        }
    }
}
