package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

public class PlaylistManager extends UriContentManager {
    private final static Uri contentUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    private final static String[] projection = new String[] { MediaStore.Audio.Playlists.NAME };

    public PlaylistManager(String fileName, FileManager fileManager, Context appContext) {
        this(fileName, fileManager, false, false, appContext);
    }

    public PlaylistManager(String fileName, FileManager fileManager, boolean cacheOnly, Context context) {
        this(fileName, fileManager, false, cacheOnly, context);
    }

    public PlaylistManager(String fileName, FileManager fileManager, boolean clearCache, boolean cacheOnly, Context context) {
        super(fileName, fileManager, contentUri, clearCache, cacheOnly, context);
    }

    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        return new UriPlatformFullIterator(_context, _uri, projection) {
            private int nameIndex;

            @Override
            protected void init(Cursor c) {
                // getColumnIndex returns -1 if the column is missing; the cursor read would then
                // fail.
                nameIndex = c.getColumnIndex(projection[0]);
            }

            @Override
            protected WordAction getNext(Cursor c) {
                String name = null;
                // Rows whose name is null or empty are skipped; null is returned only once the
                // cursor is exhausted.
                while (c.moveToNext()) {
                    name = c.getString(nameIndex);
                    if ((name != null) && (name.length() == 0))
                        name = null;

                    if (name != null)
                        return new WordAction(new Word(name, null), true);
                }

                return null;
            }
        };
    }
}
