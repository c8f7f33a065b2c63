package com.nortetia.roav.avs.api.system;

import com.nortetia.roav.avs.api.Directive;

/**
 * ResetUserInactivityDirective 对应 AVS 下发的 ResetUserInactivity 指令
 */
public class ResetUserInactivityDirective extends Directive {
}
