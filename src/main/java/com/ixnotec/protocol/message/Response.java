package com.ixnotec.protocol.message;

import com.ixnotec.sdk.client.base.protocol.common.data.param.ParamMap;

/** A response message: its type and the parameters in its bytes (see {@link ParamMap}). */
public class Response {
    private final short type;
    private final ParamMap params;

    public Response(short type, byte[] bytes) {
        this.type = type;
        this.params = ParamMap.fromBytes(bytes);
    }

    public final short getType() {
        return type;
    }

    /** @return the string parameter, or null */
    public final String getString(String name) {
        return params.getString(name);
    }

    /** @throws IllegalArgumentException if the int parameter is missing */
    public final int getInt(String name) {
        return params.getInt(name);
    }
}
