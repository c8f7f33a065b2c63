package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Content manager that provides the artist names found in the external MediaStore "artist" column as words.
 */
public class ArtistManager extends UriContentManager {

    /**
     * "content://media/external/audio/artists"
     */
    private static final Uri artistContentUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;

    /**
     * MediaStore.Audio.ArtistColumns.ARTIST
     */
    private static final String[] artistColumns = { MediaStore.Audio.ArtistColumns.ARTIST };

    /**
     * {@link ArtistManager#ArtistManager(String, FileManager, boolean, boolean, Context)} passing false for compression
     * and false for registerContentChanges.
     */
    public ArtistManager(String compilerId, FileManager fileManager, Context context) {
        // Delegates with compression and change registration both off.
        this(compilerId, fileManager, false, false, context);
    }

    /**
     * {@link ArtistManager#ArtistManager(String, FileManager, boolean, boolean, Context)} passing false for compression
     */
    public ArtistManager(String networkPath, FileManager fileManager, boolean registerContentChanges, Context context) {
        this(networkPath, fileManager, false, registerContentChanges, context);
    }

    public ArtistManager(String networkPath, FileManager fileManager, boolean compression, boolean registerContentChanges, Context context) {
        super(networkPath, fileManager, artistContentUri, compression, registerContentChanges, context);
    }

    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        return new UriPlatformFullIterator(_context, _uri, artistColumns) {
            private int artistIndex;

            @Override
            protected final void init(Cursor cursor) {
                // The column index is resolved once per cursor and reused for every row; it is -1
                // if the cursor lacks the column.
                artistIndex = cursor.getColumnIndex(artistColumns[0]);
            }

            @Override
            protected final WordAction getNext(Cursor cursor) {
                // Rows with no usable name are skipped, so a call returns the next artist or null
                // only once the cursor is exhausted.
                while (cursor.moveToNext()) {
                    String displayText = cursor.getString(artistIndex);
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
