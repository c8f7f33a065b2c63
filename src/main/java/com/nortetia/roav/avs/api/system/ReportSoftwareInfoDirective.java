package com.nortetia.roav.avs.api.system;

import com.nortetia.roav.avs.api.Directive;

/**
 * ReportSoftwareInfoDirective 作为响应 AVS让 Device 发送固件版本信息
 */
public class ReportSoftwareInfoDirective extends Directive {
}
