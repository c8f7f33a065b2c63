package com.nortetia.roav.cache.op.process;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

/**
 * Stores objects as Java object streams, so they must be Serializable. The type is not needed to
 * read them back; a missing or unreadable file gives null.
 */
public class ObjectCache extends BaseCache {

    @Override
    public <T> T readObject(String path, Type type) {
        try (InputStream in = openInputStream(path)) {
            if (in == null) return null;
            return (T) new ObjectInputStream(in).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean writeObject(String path, Object data, Type type) {
        try (OutputStream out = openOutputStream(path, false)) {
            if (out == null) return false;
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(data);
            oos.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
