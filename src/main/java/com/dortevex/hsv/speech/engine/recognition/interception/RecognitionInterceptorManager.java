package com.dortevex.hsv.speech.engine.recognition.interception;

import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.dortevex.hsv.speech.RecognitionResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.Pair;

public class RecognitionInterceptorManager {

    /**
     * The static lists are shared across all callers, and their order sets the run order.
     */
    private static List<RecognitionResponseInterceptor> mInterceptors;
    private static List<ContactListListener> mContactListListeners;
    private static List<LocalVoconResultInterceptor> mLocalVoconResultInterceptors;

    static {
        CallContactInterceptor contactMatchInterceptor = new CallContactInterceptor();
        // mutable, so that addInterceptor/removeInterceptor work
        mInterceptors = new ArrayList<>(Arrays.<RecognitionResponseInterceptor>asList(contactMatchInterceptor));
        // This list and the local list are fixed-size. Only mInterceptors accepts add and remove.
        mContactListListeners = Collections.<ContactListListener>singletonList(contactMatchInterceptor);
        // The call checks run before the general 4250 floor. When the call checks drop a result,
        // the chain stops there.
        mLocalVoconResultInterceptors = Arrays.<LocalVoconResultInterceptor>asList(
                contactMatchInterceptor,
                new MinConfidenceLocalVoconResultInterceptor());
    }

    public static void addInterceptor(RecognitionResponseInterceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    public static void removeInterceptor(RecognitionInterpreter recognitionInterpreter) {
        mInterceptors.remove(recognitionInterpreter);
    }

    public static void onContactListUpdated(List<String> newContactNameList) {
        Validate.notNull(newContactNameList);
        for (ContactListListener listener : mContactListListeners) {
            listener.onContactListUpdated(newContactNameList);
        }
    }

    /**
     * Feeds each interceptor's output into the next and stops at the first one that reports done.
     * May return null. A null input throws NullPointerException.
     */
    public static VoconResult intercept(VoconResult voconResult) {
        Validate.notNull(voconResult);

        VoconResult localVoconResult = voconResult;
        for (LocalVoconResultInterceptor interceptor : mLocalVoconResultInterceptors) {
            Pair<VoconResult, Boolean> resultInterceptPair = interceptor.intercept(localVoconResult);
            boolean done = resultInterceptPair.getRight();
            localVoconResult = resultInterceptPair.getLeft();
            if (done) {
                break;
            }
        }
        return localVoconResult;
    }

    /**
     * Every interceptor runs, and each sees the changes made by earlier ones. Returns whatever
     * response is current after all have run.
     */
    public static RecognitionResponse intercept(InterceptContext interceptContext) {
        Validate.notNull(interceptContext);

        for (RecognitionResponseInterceptor interceptor : mInterceptors) {
            interceptor.intercept(interceptContext);
        }
        return interceptContext.getCurrentRecognitionResponse();
    }
}
