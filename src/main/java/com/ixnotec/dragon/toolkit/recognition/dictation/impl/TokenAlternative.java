package com.ixnotec.dragon.toolkit.recognition.dictation.impl;

import com.ixnotec.dragon.toolkit.recognition.dictation.Alternative;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;

/**
 * One recognition alternative as a token list. Its string joins the tokens with single spaces,
 * subject to each token's spacing directives.
 */
final class TokenAlternative implements Alternative {

    private ArrayList<Token> tokens;

    public TokenAlternative() {
        tokens = new ArrayList<Token>();
    }

    /**
     * Keeps the given list itself, so later changes to it show through.
     */
    public TokenAlternative(ArrayList<Token> tokens) {
        this.tokens = tokens;
    }

    @Override
    public final String toString() {
        if (tokens.size() == 0)
            return "";
        StringBuffer buffer = new StringBuffer("");
        // Starts true so nothing is put before the first token.
        boolean no_prefix_space = true;
        WordToken token;
        for (int i = 0; i < tokens.size(); i++) {
            // Every element must be a WordToken.
            token = (WordToken) tokens.get(i);
            if (!token.hasNoSpaceBeforeDirective()) {
                if (!no_prefix_space) {
                    buffer.append(' ');
                }
            }
            buffer.append(tokenAt(i).toString());
            no_prefix_space = token.hasNoSpaceAfterDirective();
        }
        return buffer.toString();
    }


    @Override
    public final int size() {
        return tokens.size();
    }


    @Override
    public final Token tokenAt(int i) {
        return (WordToken) tokens.get(i);
    }
}
