package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

public class SongManager extends UriContentManager {
    private final static Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private final static String[] projection =
            new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_MUSIC };

    public SongManager(String fileName, FileManager fileManager, Context appContext) {
        this(fileName, fileManager, false, false, appContext);
    }

    public SongManager(String fileName, FileManager fileManager, boolean cacheOnly, Context context) {
        this(fileName, fileManager, false, cacheOnly, context);
    }

    public SongManager(String fileName, FileManager fileManager, boolean clearCache, boolean cacheOnly, Context context) {
        super(fileName, fileManager, contentUri, clearCache, cacheOnly, context);
    }

    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        return new UriPlatformFullIterator(_context, _uri, projection) {
            private int titleIndex;
            private int isMusicIndex;

            @Override
            protected void init(Cursor c) {
                // Both indexes are -1 if the column is absent from the cursor.
                titleIndex = c.getColumnIndex(projection[0]);
                isMusicIndex = c.getColumnIndex(projection[1]);
            }

            @Override
            protected WordAction getNext(Cursor c) {
                String title = null;
                int isMusic;
                while (c.moveToNext()) {
                    title = c.getString(titleIndex);
                    isMusic = c.getInt(isMusicIndex);
                    if ((title != null) && (title.length() == 0))
                        title = null;

                    // Only rows flagged as music with a title that is not empty become words; a
                    // zero IS_MUSIC value skips the row.
                    if ((title != null) && (isMusic != 0))
                        return new WordAction(new Word(title, null), true);
                }

                // Null signals the end of the cursor to the base iterator.
                return null;
            }
        };
    }
}
