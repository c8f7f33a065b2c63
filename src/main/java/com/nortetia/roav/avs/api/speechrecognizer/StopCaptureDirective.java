package com.nortetia.roav.avs.api.speechrecognizer;

import com.nortetia.roav.avs.api.Directive;

/**
 * StopCaptureDirective 用来通知 Client 去关闭 microphone
 */
public class StopCaptureDirective extends Directive {
}
