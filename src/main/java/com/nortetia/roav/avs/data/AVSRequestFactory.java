package com.nortetia.roav.avs.data;

import java.util.List;
import java.util.UUID;

public final class AVSRequestFactory {

    /**
     * One dialog request id shared by all callers until drop(). The id is created lazily, e.g.
     * "dialogRequestId-" followed by a random UUID.
     */
    public static class DialogRequestIdFactory {

        private static String dialogRequestId;

        /**
         * Not synchronized, so it can race with a concurrent getCurDialogRequestId.
         */
        public static void drop() {
            dialogRequestId = null;
        }

        public synchronized static String getCurDialogRequestId() {
            if (dialogRequestId == null) {
                dialogRequestId = "dialogRequestId-" + UUID.randomUUID().toString();
            }
            return dialogRequestId;
        }
    }

    private AVSRequestFactory() {

    }

    public static AVSRequestBody buildRequest(String namespace, String name, Payload payload) {
        return buildRequest(namespace, name, null, payload);
    }

    public static AVSRequestBody buildRequest(String namespace, String name, String dialogRequestId, Payload payload) {
        return buildRequest(namespace, name, dialogRequestId, payload, null);
    }

    /**
     * A null contexts value leaves the context out of the request.
     */
    public static AVSRequestBody buildRequest(String namespace, String name, String dialogRequestId,
                                              Payload payload, List<Message> contexts) {
        return new AVSRequestBody.Builder()
                .setContext(contexts)
                .setEvent(buildMessage(namespace, name, dialogRequestId, payload))
                .build();
    }

    /**
     * Each event gets a new random messageId.
     */
    private static Message buildMessage(String namespace, String name, String dialogRequestId, Payload payload) {
        return buildMessage(namespace, name,
                UUID.randomUUID().toString(),
                dialogRequestId, payload);
    }

    private static Message buildMessage(String namespace, String name, String messageId, String dialogRequestId, Payload payload) {
        return new Message.Builder()
                .setHeader(
                        new Header.Builder()
                                .setNamespace(namespace)
                                .setName(name)
                                .setMessageId(messageId)
                                .setDialogRequestId(dialogRequestId)
                                .build()
                )
                .setPayload(payload == null ? new Payload.Builder().build() : payload)
                .build();
    }

}
