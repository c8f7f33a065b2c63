package com.nortetia.roav.avs.data;

public final class VisualActivityState {
    public final String focused;

    public VisualActivityState() {
        // Focus is always reported as "TemplateRuntime"; there is no way to set another value.
        this.focused = "TemplateRuntime";
    }
}
