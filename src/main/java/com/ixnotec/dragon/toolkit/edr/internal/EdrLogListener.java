package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRLogLevel;
import com.ixnotec.dragon.toolkit.edr.internal.jni.ILogListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.edr;
import com.ixnotec.dragon.toolkit.util.Logger;

public final class EdrLogListener implements ILogListener {


    public final void registerLogCallback() {
        edr.EDRRegisterLogCallback(this);
    }

    public static void unregisterLogCallback() {
        edr.EDRRegisterLogCallback(null);
    }

    @Override
    public final void log(String logTag, int levelInt, String logMessage) {
        EDRLogLevel level = EDRLogLevel.intToEnum(levelInt);
        // "S2" messages are logged with a null tag instead of the native tag.
        if (logTag.equals("S2")){
            logTag = null; // log without the "S2" tag
        }
        // Levels other than info, warning, error and fatal aren't matched by any case and are
        // dropped.
        switch (level) {
        case EDRLOGLEVEL_INFO:
            Logger.info(logTag, logMessage);
            break;
        case EDRLOGLEVEL_WARNING:
            Logger.warn(logTag, logMessage);
            break;
        case EDRLOGLEVEL_ERROR:
        case EDRLOGLEVEL_FATAL:
            Logger.error(logTag, logMessage);
        }
    }
    
}
