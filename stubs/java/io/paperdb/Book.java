// Stand-in for the paperdb fork StorageInfra calls (Paper.init(Context, String), Paper.getSdcardBook), which no
// served paperdb has: only what StorageInfra uses. Values are stored with Kryo, one file a key.
package io.paperdb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A folder of values, one "&lt;key&gt;.pt" file a key.
 */
public class Book {
    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    /**
     * Writes value under key, replacing the old one.
     */
    public synchronized <T> Book write(String key, T value) {
        if (value == null) {
            throw new IllegalArgumentException("Paper doesn't support writing null root values");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new RuntimeException("Couldn't create Paper dir: " + dir);
        }
        File tmp = new File(dir, key + ".pt.tmp");
        try (Output output = new Output(new FileOutputStream(tmp))) {
            kryo().writeClassAndObject(output, value);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't write " + key, e);
        }
        if (!tmp.renameTo(file(key))) {
            throw new RuntimeException("Couldn't save " + key);
        }
        return this;
    }

    /**
     * The value under key, or defaultValue when there is none.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T read(String key, T defaultValue) {
        File file = file(key);
        if (!file.isFile()) {
            return defaultValue;
        }
        try (Input input = new Input(new FileInputStream(file))) {
            return (T) kryo().readClassAndObject(input);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't read " + key, e);
        }
    }

    public synchronized void delete(String key) {
        file(key).delete();
    }

    /**
     * Deletes every key of the book.
     */
    public synchronized void destroy() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }

    private File file(String key) {
        return new File(dir, key + ".pt");
    }

    private static Kryo kryo() {
        Kryo kryo = new Kryo();
        kryo.setRegistrationRequired(false);
        kryo.setInstantiatorStrategy(new Kryo.DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        return kryo;
    }
}
