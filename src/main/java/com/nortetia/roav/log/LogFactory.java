package com.nortetia.roav.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the sinks that are enabled in the config and wraps them in one ILog.
 */
final class LogFactory {
    static ILog create(VLog.VLogConfig logConfig) {
        // When logging is disabled, the sub-configs are never read.
        if (!logConfig.enable) {
            return new EmptyLog();
        }

        List<ILog> logs = new ArrayList<>();
        if (logConfig.consoleConfig != null && logConfig.consoleConfig.output) {
            logs.add(new AndroidLog());
        }
        // A file config with no logFile adds no file sink.
        if (logConfig.fileConfig != null && logConfig.fileConfig.logFile != null) {
            logs.add(new FileLog(logConfig.fileConfig));
        }
        if (logConfig.detectConfig != null && logConfig.detectConfig.enable) {
            logs.add(new DetectLog(logConfig.detectConfig));
        }
        // Falls back to EmptyLog when no sink is enabled, so callers always get a non-null log.
        return logs.isEmpty() ? new EmptyLog() : new CombinationLog(logs);
    }
}
