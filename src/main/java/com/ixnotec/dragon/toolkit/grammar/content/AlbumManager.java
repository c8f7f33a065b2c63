package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Content manager that provides the album names found in the external MediaStore "album" column as words.
 */
public class AlbumManager extends UriContentManager {

    /**
     * "content://media/external/audio/albums"
     */
    private static final Uri albumContentUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

    /**
     * MediaStore.Audio.AlbumColumns.ALBUM
     */
    private static final String[] albumColumns = { MediaStore.Audio.AlbumColumns.ALBUM };

    /**
     * {@link AlbumManager#AlbumManager(String, FileManager, boolean, boolean, Context)} passing false for compression
     * and false for registerContentChanges.
     */
    public AlbumManager(String compilerId, FileManager fileManager, Context context) {
        // Delegates with compression and change registration both off.
        this(compilerId, fileManager, false, false, context);
    }

    /**
     * {@link AlbumManager#AlbumManager(String, FileManager, boolean, boolean, Context)} passing false for compression
     */
    public AlbumManager(String networkPath, FileManager fileManager, boolean registerContentChanges, Context context) {
        this(networkPath, fileManager, false, registerContentChanges, context);
    }

    public AlbumManager(String networkPath, FileManager fileManager, boolean compression,
                        boolean registerContentChanges, Context context) {
        super(networkPath, fileManager, albumContentUri, compression, registerContentChanges, context);
    }

    @Override
    protected ContentManager.PlatformFullIterator getPlatformFullIterator() {
        return new UriPlatformFullIterator(_context, _uri, albumColumns) {
            private int albumIndex;

            @Override
            protected final void init(Cursor cursor) {
                // The column index is resolved once per cursor and reused for every row; it is -1
                // if the cursor lacks the column.
                albumIndex = cursor.getColumnIndex(albumColumns[0]);
            }

            @Override
            protected final WordAction getNext(Cursor cursor) {
                // Rows with no usable name are skipped, so a call returns the next album or null
                // only once the cursor is exhausted.
                while (cursor.moveToNext()) {
                    String displayText = cursor.getString(albumIndex);
                    // An empty name is turned into null so the single check below rejects both
                    // null and empty values.
                    if (displayText != null && displayText.length() == 0) {
                        displayText = null;
                    }
                    if (displayText != null) {
                        return new WordAction(new Word(displayText, null), true);
                    }
                }
                return null;
            }
        };
    }
}
