package com.ixnotec.dragon.toolkit.cloudservices.calllog;

import com.ixnotec.calllog.client.session.events.api.impl.sender.DefaultEventSender;
import com.ixnotec.calllog.client.session.events.api.model.EventSender;
import com.ixnotec.calllog.client.session.events.data.EventData;
import com.ixnotec.dragon.toolkit.calllog.CalllogSender;

import java.util.Vector;

/**
 * Events sender.
 * Passes event data to the internal sender and reports the result to the listener.
 */
public final class NetworkCalllogSender extends CalllogSender {

    /**
     * All sending is forwarded to this delegate; the class itself keeps no queue or state.
     */
    private final EventSender delegate;

    /**
     * Create sender implementation.
     *
     * @param senderCallback Callback where send result be posted.
     * @param eventDatas     List of event to be sending.
     */
    public NetworkCalllogSender(final SenderListener senderCallback, Vector<EventData> eventDatas) {
        // Adapts the library listener to the toolkit listener so callers never see the library's
        // callback type.
        final EventSender.Listener internalCallback = new EventSender.Listener() {
            @Override
            public void onSuccess(byte[] result) {
                // A null callback is allowed; results are then dropped silently instead of
                // throwing.
                if (senderCallback != null) {
                    senderCallback.succeeded(result);
                }
            }

            @Override
            public void onFailure(short code, byte[] details) {
                // Failure code and details are passed through unchanged.
                if (senderCallback != null) {
                    senderCallback.failed(code, details);
                }
            }
        };

        // The event list is handed over at construction, so send only chooses the container id.
        delegate = new DefaultEventSender(internalCallback, eventDatas);
    }

    /**
     * @see com.ixnotec.dragon.toolkit.calllog.CalllogSender#send(byte[])
     */
    @Override
    public void send(byte[] eventContainerId) {
        delegate.send(eventContainerId);
    }
}
