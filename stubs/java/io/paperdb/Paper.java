// Stand-in for the paperdb fork StorageInfra calls (Paper.init(Context, String), Paper.getSdcardBook), which no
// served paperdb has: only what StorageInfra uses. Values are stored with Kryo, one file a key.
package io.paperdb;

import android.content.Context;

import java.io.File;

/**
 * Entry point: books named by schema, kept in the app's files dir ("io.paperdb/&lt;name&gt;"), and sdcard books kept
 * in the folder given to init.
 */
public class Paper {
    private static File sInnerRoot;
    private static File sSdcardRoot;

    public static void init(Context context, String sdcardDir) {
        sInnerRoot = new File(context.getFilesDir(), "io.paperdb");
        sSdcardRoot = sdcardDir == null ? null : new File(sdcardDir);
    }

    public static Book book(String name) {
        return new Book(new File(root(sInnerRoot), name));
    }

    public static Book getSdcardBook(String name) {
        return new Book(new File(root(sSdcardRoot), name));
    }

    private static File root(File root) {
        if (root == null) {
            throw new IllegalStateException("Paper.init was not called");
        }
        return root;
    }
}
