package com.ixnotec.protocol.message;

/** A named request message with a message type byte. */
public abstract class Request {
    private final String name;
    private byte type;

    public Request(String name) {
        this.name = name;
    }

    public Request(String name, byte type) {
        this.name = name;
        this.type = type;
    }

    public final String getName() {
        return name;
    }

    public final byte getType() {
        return type;
    }

    protected final void setType(byte type) {
        this.type = type;
    }
}
