package com.ixnotec.sdk.client.base.core.protocol;

import com.ixnotec.sdk.client.base.core.util.ShortId;

/** Protocol constants. */
public final class Protocol {

    private Protocol() {
    }

    /** The message types; each group has a primary type and aliases of it. */
    public static final class MessageType extends ShortId {
        public static final MessageType GROUP_ONE_PRIMARY = new MessageType((short) 0x0101);
        public static final MessageType GROUP_ONE_FIRST_ALIAS = new MessageType((short) 0x0102);
        public static final MessageType GROUP_ONE_SECOND_ALIAS = new MessageType((short) 0x0103);
        public static final MessageType GROUP_TWO_FIRST = new MessageType((short) 0x0201);
        public static final MessageType GROUP_TWO_SECOND = new MessageType((short) 0x0202);
        public static final MessageType GROUP_THREE_PRIMARY = new MessageType((short) 0x0301);
        public static final MessageType GROUP_THREE_FIRST_ALIAS = new MessageType((short) 0x0302);
        public static final MessageType GROUP_THREE_SECOND_ALIAS = new MessageType((short) 0x0303);
        public static final MessageType GROUP_THREE_THIRD_ALIAS = new MessageType((short) 0x0304);
        public static final MessageType GROUP_THREE_FOURTH_ALIAS = new MessageType((short) 0x0305);

        private MessageType(short n) {
            super(n);
        }
    }
}
