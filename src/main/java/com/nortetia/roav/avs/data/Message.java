package com.nortetia.roav.avs.data;

/**
 * One header and payload pair: an event, a directive or a context entry, as written in JSON.
 */
public class Message {

    private Header header;

    private Payload payload;

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Builder {

        private final Message message = new Message();

        public Builder setHeader(Header header) {
            message.header = header;
            return this;
        }

        public Builder setPayload(Payload payload) {
            message.payload = payload;
            return this;
        }

        public Message build() {
            return message;
        }
    }
}
