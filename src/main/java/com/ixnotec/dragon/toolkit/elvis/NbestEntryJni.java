package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice as the native engine gives it: the constraint it matched, its score and its words, each
 * with the word slot it came from ("slot~member" inside a word class, "*" for generic speech) and
 * its user id.
 */
final class NbestEntryJni {
    String constraint;
    int score;
    private final List<String[]> words = new ArrayList<String[]>();
    private final List<Integer> userIds = new ArrayList<Integer>();

    /** Called by the native engine for each word, in order. */
    void addWord(String wordSlot, String surfaceForm, String spokenForm, int userId) {
        words.add(new String[] { wordSlot, surfaceForm, spokenForm });
        userIds.add(userId);
    }

    /**
     * @param grammar the grammar recognized against, which gives the whole phrase of a word slot
     *            member; null to keep the words as they are
     */
    ElvisNbestList.Entry createRealEntry(Grammar grammar) {
        ElvisNbestList.Entry entry = new ElvisNbestList.Entry(constraint, score);
        for (int i = 0; i < words.size(); i++) {
            String[] word = words.get(i);
            int userId = userIds.get(i);
            boolean generic = "*".equals(word[0]);
            String phrase = word[1];
            String slotId = (word[0] != null && word[0].indexOf('~') >= 0)
                    ? word[0].substring(0, word[0].indexOf('~')) : word[0];
            WordSlot slot = (grammar != null && slotId != null) ? grammar.findWordSlot(slotId) : null;
            com.ixnotec.dragon.toolkit.grammar.Word member = (slot != null) ? slot.findWord(userId) : null;
            if (member != null && member.getSurfaceForm() != null) {
                phrase = member.getSurfaceForm();
            }
            entry.addWord(new ElvisNbestList.Entry.Word(word[0], word[1], word[2], phrase, new int[] { userId },
                    userId, generic));
        }
        return entry;
    }
}
