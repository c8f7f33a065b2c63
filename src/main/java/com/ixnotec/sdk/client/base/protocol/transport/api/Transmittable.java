package com.ixnotec.sdk.client.base.protocol.transport.api;

/** Marks a message that can be sent to the server. */
public interface Transmittable {
}
