package com.ixnotec.dragon.toolkit.recognition.dictation.impl;

import com.ixnotec.dragon.toolkit.recognition.dictation.Alternative;
import com.ixnotec.dragon.toolkit.recognition.dictation.Alternatives;

import java.util.ArrayList;

/**
 * Wraps the given list without copying. getAlternativeAt throws IndexOutOfBoundsException for a
 * bad index rather than returning null.
 */
final class AlternativeList implements Alternatives {

    private ArrayList<Alternative> alternatives;

    public AlternativeList(ArrayList<Alternative> alternatives) {
        this.alternatives = alternatives;
    }

    @Override
    public final Alternative getAlternativeAt(int index) {
        return alternatives.get(index);
    }


    @Override
    public final int size() {
        return alternatives.size();
    }
}
