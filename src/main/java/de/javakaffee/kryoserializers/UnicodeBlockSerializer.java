package de.javakaffee.kryoserializers;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.lang.Character.UnicodeBlock;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;

/**
 * A {@link Serializer} for {@link UnicodeBlock}s. Should be registered for {@link UnicodeBlock}.
 */
public class UnicodeBlockSerializer extends Serializer<Character.UnicodeBlock> {

    /**
     * Identity map, since each UnicodeBlock is a singleton constant and equals is not needed.
     */
    private static final IdentityHashMap<UnicodeBlock, String> BLOCK_NAMES = new IdentityHashMap<UnicodeBlock, String>();
    static {
        // Maps each block to its constant field name, which UnicodeBlock.forName accepts on read.
        for (final Field field : UnicodeBlock.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                try {
                    field.setAccessible(true);
                    final Object object = field.get(null);
                    if (object instanceof UnicodeBlock) {
                        BLOCK_NAMES.put((UnicodeBlock) object, field.getName());
                    }
                } catch (final IllegalAccessException e) {
                    // Unreachable after setAccessible unless access is denied; failure here stops
                    // class initialisation.
                    throw new InternalError();
                }
            }
        }
    }

    @Override
    public void write (final Kryo kryo, final Output output, final Character.UnicodeBlock object)
    {
        // A block with no matching field gives null, which writeAscii writes as null and read
        // returns as null.
        output.writeAscii(BLOCK_NAMES.get(object));
    }

    @Override
    public Character.UnicodeBlock read (final Kryo kryo, final Input input, final Class<UnicodeBlock> type)
    {
        final String name = input.readString();
        return name == null ? null : UnicodeBlock.forName(name);
    }

    @Override
    public UnicodeBlock copy (final Kryo kryo, final UnicodeBlock original)
    {
        // Blocks are immutable singletons, so the same instance is returned.
        return original;
    }
}
