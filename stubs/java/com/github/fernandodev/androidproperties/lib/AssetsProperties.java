// Stand-in for android-properties (com.github.fernandodev.androidproperties.lib), which is not served: only what
// Config uses.
package com.github.fernandodev.androidproperties.lib;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Reads a properties file from the assets ("config.properties" by default; a name without an extension gets
 * ".properties") and fills the subclass's {@link Property} fields (String, int, boolean) from the keys named like
 * them. A missing file or key leaves the field as it is.
 */
public class AssetsProperties {

    public AssetsProperties(Context context) {
        this(context, "config");
    }

    public AssetsProperties(Context context, String fileName) {
        Properties properties = new Properties();
        String name = fileName.contains(".") ? fileName : fileName + ".properties";
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        } catch (IOException e) {
            android.util.Log.w("AssetsProperties", "no asset " + name);
            return;
        }
        for (Class<?> c = getClass(); c != AssetsProperties.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String value = properties.getProperty(field.getName());
                if (value == null || !field.isAnnotationPresent(Property.class)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    value = value.trim();
                    if (field.getType() == int.class) {
                        field.setInt(this, Integer.parseInt(value));
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(this, Boolean.parseBoolean(value));
                    } else {
                        field.set(this, value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
