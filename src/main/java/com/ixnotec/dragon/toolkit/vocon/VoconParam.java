package com.ixnotec.dragon.toolkit.vocon;

/**
 * A VoCon engine parameter: its native id, its scope (0 for engine parameters, see
 * {@link ParamSpecs.Fx}; 1 for context parameters, see {@link ParamSpecs.Ctx}) and its native name.
 * Parameters are equal when their ids are.
 */
public final class VoconParam {
    public final int id;
    public final Integer scope;
    public final String name;
    /** The engine's default value; null when not known. */
    public final Integer defaultValue;

    VoconParam(int id, int scope, String name) {
        this.id = id;
        this.scope = scope;
        this.name = name;
        this.defaultValue = null;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof VoconParam) && ((VoconParam) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
