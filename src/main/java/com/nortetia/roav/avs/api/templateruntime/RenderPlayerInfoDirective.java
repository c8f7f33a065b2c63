package com.nortetia.roav.avs.api.templateruntime;

import com.nortetia.roav.avs.api.Directive;
import com.nortetia.roav.avs.data.RenderPlayerInfo;

/**
 * Carries a parsed RenderPlayerInfo payload over the EventBus to whoever renders player info.
 */
public class RenderPlayerInfoDirective extends Directive {
    public RenderPlayerInfo info;

    public RenderPlayerInfoDirective(RenderPlayerInfo info) {
        this.info = info;
    }
}
