package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Drops the choices that repeat a better one (same constraint and words), keeping the order. */
final class DefaultResultFilter {

    ElvisResult applyFilter(ElvisResult result) {
        Set<String> seen = new HashSet<String>();
        List<ElvisNbestList.Entry> kept = new ArrayList<ElvisNbestList.Entry>();
        for (ElvisNbestList.Entry entry : result.getChoiceList()) {
            if (seen.add(entry.getConstraint() + "|" + entry.toString())) {
                kept.add(entry);
            }
        }
        if (kept.size() == result.getChoiceCount()) {
            return result;
        }
        return new ElvisResult(new ElvisNbestList(kept), result.getGateConfidence(),
                result.getWakeupStartTimestamp(), result.getWakeupEndTimestamp(),
                result.getWakeupCommandStartTimestamp(), result.getWakeupCommandEndTimestamp(),
                result.getWakeupStatus(), result.getMiscLogging());
    }
}
