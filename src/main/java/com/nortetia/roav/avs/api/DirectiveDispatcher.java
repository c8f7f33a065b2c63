package com.nortetia.roav.avs.api;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.alert.AlertsHandler;
import com.nortetia.roav.avs.api.audioplayer.AudioPlayerHandler;
import com.nortetia.roav.avs.api.comms.SipClientHandler;
import com.nortetia.roav.avs.api.navigation.NavigationHandler;
import com.nortetia.roav.avs.api.notifications.NotificationsHandler;
import com.nortetia.roav.avs.api.speaker.SpeakerHandler;
import com.nortetia.roav.avs.api.speechrecognizer.SpeechRecognizerHandler;
import com.nortetia.roav.avs.api.speechsynthesizer.SpeechSynthesizerHandler;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;
import com.nortetia.roav.avs.api.system.SystemHandler;
import com.nortetia.roav.avs.api.templateruntime.TemplateRuntimeHandler;
import com.nortetia.roav.avs.data.AVSDirective;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.log.AVSLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Directive dispatch.
 */
public class DirectiveDispatcher {

    private final static String SPEAK = "Speaker";
    private final static String SPEECH_SYNTHESIZER = "SpeechSynthesizer";
    private final static String SPEECH_RECOGNIZER = "SpeechRecognizer";
    private final static String ALERT = "Alerts";
    private final static String SYSTEM = "System";
    private final static String AUDIO_PLAYER = "AudioPlayer";
    private static final String NAVIGATION = "Navigation";
    private static final String NOTIFICATIONS = "Notifications";
    private static final String TEMPLATE_RUNTIME = "TemplateRuntime";
    private static final String SIP_CLIENT = "SipClient";
    private static final String SIP_USER_AGENT = "SipUserAgent";

    private Map<String, DirectiveHandler> mDirectiveHandlers;

    private DirectiveDispatcher() {
        // Concurrent map, as dispatch may be called from network threads while the map is read.
        mDirectiveHandlers = new ConcurrentHashMap<>();
        mDirectiveHandlers.put(SPEAK, new SpeakerHandler());
        mDirectiveHandlers.put(SPEECH_SYNTHESIZER, new SpeechSynthesizerHandler());
        mDirectiveHandlers.put(SPEECH_RECOGNIZER, new SpeechRecognizerHandler());
        mDirectiveHandlers.put(ALERT, new AlertsHandler());
        mDirectiveHandlers.put(SYSTEM, new SystemHandler());
        mDirectiveHandlers.put(AUDIO_PLAYER, new AudioPlayerHandler());
        mDirectiveHandlers.put(NAVIGATION, new NavigationHandler());
        mDirectiveHandlers.put(NOTIFICATIONS, new NotificationsHandler());
        mDirectiveHandlers.put(TEMPLATE_RUNTIME, new TemplateRuntimeHandler());
        // SipClient and SipUserAgent each get their own SipClientHandler instance; they share no
        // handler state.
        mDirectiveHandlers.put(SIP_CLIENT, new SipClientHandler());
        mDirectiveHandlers.put(SIP_USER_AGENT, new SipClientHandler());
    }

    public static DirectiveDispatcher getInstance() {
        return Holder.DISPATCHER;
    }

    public void dispatch(AVSDirective directive) {
        dispatch(directive, false);
    }

    /**
     * skipDialogCheck lets callers deliver directives regardless of the current dialog, such as
     * ones not tied to a user request.
     */
    public void dispatch(AVSDirective directive, boolean skipDialogCheck) {
        if (directive == null) {
            return;
        }
        // A directive whose dialog request id differs from the current one belongs to an older
        // dialog and is dropped. Directives with no dialog request id always pass.
        String curDialogRequestId = AVSRequestFactory.DialogRequestIdFactory.getCurDialogRequestId();
        String dRequestId = directive.getDialogRequestId();
        // Assumes getCurDialogRequestId never returns null here, since equals is called on it.
        if (!skipDialogCheck && dRequestId != null && !curDialogRequestId.equals(dRequestId)) {
            AVSLog.e("unmatched dialog id, a directive ignored: " + directive.getDirectiveName());
            return;
        }
        // The namespace picks the handler; an unknown namespace is reported back to the server as
        // an exception instead of being dropped silently.
        DirectiveHandler handler = mDirectiveHandlers.get(directive.getNamespace());
        if (handler == null) {
            EventBus.getDefault().post(ExceptionEncounteredEvent.create(directive.getDirectiveName()));
            return;
        }
        // Handlers always run on the UI thread, so they may touch views but must not block.
        AVSManager.getInstance().runOnUIThread(() -> dispatch2Handler(handler, directive));
    }

    private void dispatch2Handler(DirectiveHandler handler, AVSDirective directive) {
        handler.handle(directive.getDirectiveName(), directive.getPayload());
    }

    /**
     * Lazy holder idiom: the dispatcher and all handlers are built on first getInstance call, with
     * class loading giving thread safety.
     */
    private static class Holder {
        private final static DirectiveDispatcher DISPATCHER = new DirectiveDispatcher();
    }
}
