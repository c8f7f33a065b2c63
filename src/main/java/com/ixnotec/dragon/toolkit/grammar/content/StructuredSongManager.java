package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Content manager of songs from music and other tracks on
 * Android devices.
 *
 */
public class StructuredSongManager extends SongManager{
    /**
     * init reads these by array position, so their order must stay in step with the index
     * assignments below.
     */
    private static final String[] columnNames = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM};

    /**
     * Instantiates a standardized but flexible content source.
     *
     * @param context An instance of the Context class.
     */
    public StructuredSongManager(String id, FileManager fileManager,  Context context) {
        this(id, fileManager, false, false, context);
    }

    /**
     * Instantiates a standardized but flexible content source.
     * @param initialize Boolean specifying whether or not to initialize this content source.
     * @param context An instance of the Context class.
     */
    public StructuredSongManager(String id, FileManager fileManager, boolean initialize, Context context) {
        this(id, fileManager, false, initialize, context);
    }

    /**
     * Instantiates a standardized but flexible content source.
     * @param initialize Boolean specifying whether or not to initialize this content source.
     * @param context An instance of the Context class.
     */
    public StructuredSongManager(String id, FileManager fileManager, boolean cacheOnly, boolean initialize, Context context) {
        super(id, fileManager, cacheOnly, initialize, context);
    }

    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        // No selection is passed, so every row at the URI is read and non-music rows are filtered
        // out in getNext.
        return new UriContentManager.UriPlatformFullIterator(_context,
                _uri, columnNames) {
            private int ID_INDEX;
            private int NAME_INDEX;
            private int MUSIC_INDEX;
            private int ARTIST_INDEX;
            private int ALBUM_INDEX;

            @Override
            protected void init(Cursor cursor) {
                ID_INDEX = cursor.getColumnIndex(columnNames[0]);
                NAME_INDEX = cursor.getColumnIndex(columnNames[1]);
                MUSIC_INDEX = cursor.getColumnIndex(columnNames[2]);
                ARTIST_INDEX = cursor.getColumnIndex(columnNames[3]);
                ALBUM_INDEX = cursor.getColumnIndex(columnNames[4]);
            }

            @Override
            protected WordAction getNext(Cursor cursor) {
                // Skips rows that yield no word and returns null only once the cursor is
                // exhausted; unlike the contact iterator, exceptions from the cursor are not
                // caught here.
                do {
                    if (!cursor.moveToNext())
                        return null;

                    int id = cursor.getInt(ID_INDEX);
                    String name = cursor.getString(NAME_INDEX);
                    // If no name is given, there is no point in considering this entry
                    if (name != null && name.length() == 0)
                        name = null;
                    int isMusic = cursor.getInt(MUSIC_INDEX);
                    String artist = cursor.getString(ARTIST_INDEX);
                    String album = cursor.getString(ALBUM_INDEX);

                    // A row needs a non-empty title and a non-zero IS_MUSIC flag; album and artist
                    // are optional and added only when non-empty. The word id is the media row's
                    // _ID.
                    if (name != null && isMusic != 0) {
                        Data.Dictionary pronunciation = new Data.Dictionary();
                        pronunciation.put("s", name);
                        if (album != null && album.length() > 0) {
                            pronunciation.put("al", album);
                        }
                        if (artist != null && artist.length() > 0) {
                            pronunciation.put("ar", artist);
                        }
                        return new WordAction(new Word(id, pronunciation), (byte) 1);
                    }
                } while (true);
            }
        };
    }

}
