// Stand-in for android-properties (com.github.fernandodev.androidproperties.lib), which is not served: only what
// Config uses.
package com.github.fernandodev.androidproperties.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of an AssetsProperties subclass that is filled from the key of the same name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
}
