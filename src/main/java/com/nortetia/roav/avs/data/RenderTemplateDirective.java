package com.nortetia.roav.avs.data;

import com.nortetia.roav.avs.api.Directive;

/**
 * Carries the parsed template; the reference is final but the template's fields stay mutable.
 */
public final class RenderTemplateDirective extends Directive {

    public final RenderTemplate template;

    public RenderTemplateDirective(RenderTemplate template) {
        this.template = template;
    }
}
