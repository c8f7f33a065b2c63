package com.ixnotec.dragon.toolkit.elvis;

/**
 * A language of the Elvis recognizer: its code in model file names and its description. The
 * languages are the constants of {@link ElvisLanguages}.
 */
public class ElvisLanguage {
    public final String name;
    public final String description;

    ElvisLanguage(String name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    public final String toString() {
        return this.description;
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof ElvisLanguage) && ((ElvisLanguage) o).name.equals(this.name);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }
}
