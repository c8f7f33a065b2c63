package com.nortetia.roav.avs.net.parser;

import com.nortetia.roav.avs.data.AVSDirective;

/**
 * onComplete follows onError too, so it marks the end of parsing either way.
 */
public interface DirectiveParseCallback {

    void onNext(AVSDirective directive);

    void onComplete();

    void onError(Throwable throwable);

}
