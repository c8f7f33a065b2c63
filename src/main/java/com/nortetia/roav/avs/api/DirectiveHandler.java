package com.nortetia.roav.avs.api;

import java.util.Map;

/**
 * Handler for directives from avs server.
 */
public interface DirectiveHandler {

    /**
     * Name is the directive name within the namespace; payload may be null.
     */
    void handle(String name, Map<String, Object> payload);

}
