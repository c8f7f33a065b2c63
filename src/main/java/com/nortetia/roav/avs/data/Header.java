package com.nortetia.roav.avs.data;

/**
 * The header of an event, directive or context entry. The field names are the JSON keys; Gson
 * leaves out the ones that are null (dialogRequestId outside a dialog, messageId in context).
 */
public class Header {

    private String namespace;

    private String name;

    private String messageId;

    private String dialogRequestId;

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getDialogRequestId() {
        return dialogRequestId;
    }

    public static class Builder {

        private final Header header = new Header();

        public Builder setNamespace(String namespace) {
            header.namespace = namespace;
            return this;
        }

        public Builder setName(String name) {
            header.name = name;
            return this;
        }

        public Builder setMessageId(String messageId) {
            header.messageId = messageId;
            return this;
        }

        public Builder setDialogRequestId(String dialogRequestId) {
            header.dialogRequestId = dialogRequestId;
            return this;
        }

        public Header build() {
            return header;
        }
    }
}
