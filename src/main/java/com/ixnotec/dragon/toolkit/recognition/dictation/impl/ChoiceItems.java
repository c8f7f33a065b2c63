package com.ixnotec.dragon.toolkit.recognition.dictation.impl;

import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoice;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;

/**
 * One alternate choice: an ordered list of editor items (tokens, words, whitespace) whose
 * concatenated text is the choice's string.
 */
final class ChoiceItems implements AlterChoice {

    private ArrayList<EditorItem> items = new ArrayList<EditorItem>();

    public ChoiceItems() {
        // nothing to do
    }

    @Override
    public final String toString() {
        if (items == null || items.size() == 0)
            return "";

        String toReturn = new String();

        for (int i = 0; i < items.size(); i++) {
            toReturn += items.get(i).toString();
        }

        return toReturn;
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final EditorItem editorItemAt(int index) {
        if (index < 0 || index >= items.size())
            return null;
        return items.get(index);
    }

    public final void addItem(EditorItem item) {
        items.add(item);
    }

    /**
     * This method is called by ChoiceList.addTokens(), and
     * it does exactly that.  The difference is that it handles 
     * whitespace better, making sure there aren't any spurious
     * spaces where they shouldn't be.
     * 
     * @param tokens the tokens from a sentence, from position to end_token
     */
    public final void addTokens(ArrayList<Token> tokens) {
        // tokens must be non-empty, because tokens.get(0) below throws IndexOutOfBoundsException
        // on an empty list.
        int start, i, j;
        boolean add_space = true;

        j = 0;

        // Search for the start
        start = items.lastIndexOf(tokens.get(0));
        // Matching starts at the last occurrence of the first token and must run to the end of the
        // list with only whitespace in between. Any WORD, unequal or extra item resets j to 0, so
        // every token is appended again.
        if (start != -1) {
            // if there's already something there, check to see how 
            // much we can append. 
            for (j = 0, i = start; i < items.size(); i++) {
                EditorItem ei = items.get(i);
                if (ei.getType() == EditorItem.Type.WHITE_SPACE) {
                    // ignore this, everything we think is whitespace, is whitespace. 
                } else if (ei.getType() != EditorItem.Type.WORD && j < tokens.size()
                        && ei.equals(tokens.get(j))) {
                    // if we can match the token, keep going.
                    j++;
                } else {
                    // we didn't get all the token, or we saw an EditorItem that isn't whitespace, but isnt the token we are looking for.
                    // A partial match appends all of the tokens again.
                    j = 0;
                    break;
                }
            }
            // if we were able to add all of the tokens in the list, 
            // then we want to remove any trailing white space.
            // if j has been incremented all the way to the end, then we got all the words we were looking for. 
            // Then, if the last item in the items array is whitespace following a token, dissolve it.
            if ((j == tokens.size())) {
                // The trailing space is dropped only when it directly follows a TOKEN, so the
                // spacing check below reads that token's directive.
                if (items.size() > 1) {
                    if (((EditorItem) items.get(items.size() - 1)).getType() == EditorItem.Type.WHITE_SPACE) {
                        if (((EditorItem) items.get(items.size() - 2)).getType() == EditorItem.Type.TOKEN) {
                            items.remove(items.size() - 1);
                        }
                    }
                }
            }
        }

        if (items.size() > 0) {
            EditorItem item = (EditorItem) items.get(items.size() - 1);
            if (item.getType() == EditorItem.Type.TOKEN) {
                // add_space becomes true when the last token forbids a following space, and a
                // separator is inserted only while it is false. Its initial true means no leading
                // space on an empty list or after a word or whitespace.
                add_space = ((Token) item).hasNoSpaceAfterDirective();
            }
        }
        for (i = j; i < tokens.size(); i++) {
            // Every token must be a WordToken or the cast throws ClassCastException.
            WordToken token = (WordToken) tokens.get(i);
            if (!token.hasNoSpaceBeforeDirective()) {
                if (!add_space) {
                    items.add(new EditorItemImpl(" ", EditorItem.Type.WHITE_SPACE));
                }
            }
            items.add(token);
            add_space = token.hasNoSpaceAfterDirective();
        }

    }

    /**
     * Returns the live list, not a copy. EditBuffer.replaceRange inserts these same item objects
     * into the buffer.
     */
    public final ArrayList<EditorItem> getItems() {
        return items;
    }
}
