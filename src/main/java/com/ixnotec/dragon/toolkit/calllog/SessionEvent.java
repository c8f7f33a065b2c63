package com.ixnotec.dragon.toolkit.calllog;

import java.util.Map;

/** A committed event of the session's call log; child events hang below it. */
public interface SessionEvent {
    SessionEventBuilder createChildEventBuilder(String type);

    /** @param idsContainer the name under which the child's id is also kept in its parent */
    SessionEventBuilder createChildEventBuilder(String type, String idsContainer);

    String getId();

    String getName();

    /** @return the ids of the events this one refers to, by name */
    Map<String, String> getRefIds();
}
