package com.nortetia.roav.avs.api.system;

import com.nortetia.roav.avs.api.DirectiveHandler;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SystemHandler implements DirectiveHandler {

    private static final String DIRECTIVE_REPORT_SOFTWARE_INFO = "ReportSoftwareInfo";
    private static final String DIRECTIVE_RESET_USER_INACTIVITY = "ResetUserInactivity";
    private static final String DIRECTIVE_SET_ENDPOINT = "SetEndpoint";

    /**
     * ResetUserInactivity and ReportSoftwareInfo ignore the payload, so they post even when it is
     * null.
     */
    @Override
    public void handle(String name, Map<String, Object> payload) {
        if (DIRECTIVE_RESET_USER_INACTIVITY.equals(name)) {
            ResetUserInactivityDirective resetUserInactivityDirective = new ResetUserInactivityDirective();
            EventBus.getDefault().post(resetUserInactivityDirective);
            return;
        } else if (DIRECTIVE_SET_ENDPOINT.equals(name)) {
            // SetEndpoint with a null payload falls through to the exception report.
            if (payload != null) {
                // Throws ClassCastException if the endpoint value is not a string.
                String endpoint = (String) payload.get("endpoint");
                SetEndpointDirective setEndpointDirective = new SetEndpointDirective(endpoint);
                EventBus.getDefault().post(setEndpointDirective);
                return;
            }
        } else if (DIRECTIVE_REPORT_SOFTWARE_INFO.equals(name)) {
            ReportSoftwareInfoDirective reportSoftwareinfoDirective = new ReportSoftwareInfoDirective();
            EventBus.getDefault().post(reportSoftwareinfoDirective);
            return;
        }

        EventBus.getDefault().post(ExceptionEncounteredEvent.create(name));
    }

}
