package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrConfig;
import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.DictationRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringMap;

final class InitializeTask implements Runnable {
    final EdrRecognizerImpl impl;
    final EdrRecognizer.InitializeListener listener;
    final EdrRecognizer recognizer;
    final EdrConfig config;

    InitializeTask(EdrRecognizerImpl impl, EdrRecognizer recognizer, EdrRecognizer.InitializeListener listener, EdrConfig config) {
        this.impl = impl;
        this.recognizer = recognizer;
        this.listener = listener;
        this.config = config;
    }

    @Override
    public final void run() {
        boolean success = false;

        // Reports failure even when the listener is null, unlike the path below;
        // InitializeResultTask checks for null itself.
        if (!EdrRecognizerImpl.loaded) {
            impl.mainHandler.post(new InitializeResultTask(impl, listener, recognizer, success));
            return;
        }

        // The log callback is registered before the engine is created, so init output is logged.
        EdrRecognizerImpl.engine.registerLogCallback();

        impl.dictationRecognizer = new DictationRecognizer();
        final ParamConfig paramConfig = (ParamConfig) config;
        final StringMap backSettings = paramConfig.toStringMap();
        EDRReturnCode result = impl.dictationRecognizer.init(backSettings);

        if (result == EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            success = true;
        }

        // reset the instance to null
        if (!success) {
            // Only a failed init frees the slot; on success the instance stays active until
            // released.
            EdrRecognizerImpl.instanceLock.lock();
            EdrRecognizerImpl.activeInstance = null;
            EdrRecognizerImpl.instanceLock.unlock();
        }

        if (listener != null) {
            impl.mainHandler.post(new InitializeResultTask(impl, listener, recognizer, success));
        }
    }
}
