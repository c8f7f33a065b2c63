package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.impl.DictationResultImpl;

/**
 * Source of a parsed dictation result.
 */
public interface ResultProvider {

    DictationResultImpl getResult();

}
