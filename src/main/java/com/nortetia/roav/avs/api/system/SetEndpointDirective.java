package com.nortetia.roav.avs.api.system;

import com.nortetia.roav.avs.api.Directive;

/**
 * SetEndpointDirective 用来回传 Avs EndPoint
 */
public class SetEndpointDirective extends Directive {
    /**
     * May be null when the payload lacks an endpoint key.
     */
    public String endpoint;

    public SetEndpointDirective(String endpoint) {
        this.endpoint = endpoint;
    }
}
