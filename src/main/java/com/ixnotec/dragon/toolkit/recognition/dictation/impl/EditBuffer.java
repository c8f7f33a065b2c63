package com.ixnotec.dragon.toolkit.recognition.dictation.impl;

import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoices;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationEditBuffer;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResultManager;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * Editable dictation text held as an ordered list of TOKEN, WORD and WHITE_SPACE items. The text
 * is the concatenation of the items' strings, and a character position maps to an item index plus
 * an offset into that item. Tokens carry recognition times, which tie them to the result's
 * sentences.
 */
public final class EditBuffer implements DictationEditBuffer {

    /**
     * A location in items: the item's index and a character offset within it. index ==
     * items.size() with offset 0 means the end of the text.
     */
    final public class Position {

        public int index;
        public int offset;

        public Position() {
            index = 0;
            offset = 0;
        }
    }

    final public class Range {

        public Position start;
        public Position end;

        public Range() {
            start = new Position();
            end = new Position();
        }
    }

    /**
     * Recognition times of a replaced range. -1 means no token supplied that bound.
     */
    final public class TimeSpan {

        public long startTime;
        public long endTime;

        public TimeSpan() {
            startTime = -1;
            endTime = -1;
        }
    }

    /**
     * Bumped by each mutating public call, sometimes more than once (replace also counts its
     * delete and insert). Only equality with a captured value matters.
     */
    private long modCount = 0;
    private final long maxLength;
    private ArrayList<EditorItem> items;
    private DictationResult result;

    public EditBuffer(long max, DictationResultImpl result) {
        maxLength = max;
        items = new ArrayList<EditorItem>();
        this.result = result;

        // Only sentence 0 seeds the text, with no leading space.
        if (result.size() > 0) {
            ArrayList<Token> token_list = result.getSentence(0).getTokens();
            addTokens(token_list, false);
        }
    }

    @Override
    public final long length() {
        // Rebuilds the whole string on every call, so the cost grows with the buffer, and callers
        // here invoke it several times per operation.
        return this.toString().length();
    }


    @Override
    public final AlterChoices getChoices(long start, long end) throws IndexOutOfBoundsException, IllegalArgumentException {

        if (start >= end)
            throw new IllegalArgumentException(
                    "The indicated range is invalid. The range is treated as [start, end), therefore start cannot be greater or equal to end.");

        if ((start < 0 || start > length()) || (end < 0 || end > length()))
            throw new IndexOutOfBoundsException("Indicated position is out of bounds.");

        return buildChoices(start, end);
    }


    @Override
    public final void insert(long position, char character) throws IndexOutOfBoundsException {

        // Checked here; the String overload leaves the check to findPosition.
        if (position < 0 || position > length())
            throw new IndexOutOfBoundsException("Indicated position is out of bounds.");

        insert(position, Character.toString(character));
    }


    @Override
    public final void insert(long position, String string) throws IndexOutOfBoundsException {
        if (string == null || string.length() == 0)
            return;

        // The count is bumped before the position is validated, so a call that then throws still
        // invalidates outstanding AlterChoices.
        markModified();

        Position new_position = findPosition(position);
        int insert_at = new_position.index;
        int space_location = 0;

        // Inserting inside an item merges the new text into it and re-splits the result, so that
        // item, even a TOKEN, comes back as plain WORD and WHITE_SPACE items. For example, "x" at
        // offset 2 of "hello" yields the WORD "hexllo".
        if (new_position.offset != 0) {
            // there are an arbitrary number of EditorItems that we want to insert this into, we need to change one of them.
            // First I get the EditorItem I want. 
            EditorItem item = (EditorItem) items.get(new_position.index);
            String where_to_insert = item.toString();

            where_to_insert = where_to_insert.substring(0, new_position.offset)
                    + string.substring(0)
                    + where_to_insert.substring(new_position.offset, where_to_insert.length());
            string = where_to_insert;
            // the split item is rebuilt below from the combined text
            items.remove(new_position.index);
        }

        // Every single space becomes its own WHITE_SPACE item, and the text between spaces becomes
        // WORD items: "a  b" gives "a", " ", " ", "b". Only ' ' splits, so tabs and newlines stay
        // inside words.
        for (space_location = string.indexOf(" "); space_location != -1;) {
            if (space_location == 0) {
                // I don't add the valid space, I add a WHITE_SPACE object with just one space...
                items.add(insert_at++, new EditorItemImpl(" ", EditorItem.Type.WHITE_SPACE));
            } else if (space_location > 0) {
                // I have here a valid string to add, based on where I found the space, and put in a word object
                String word = string.substring(0, space_location);
                items.add(insert_at++, new EditorItemImpl(word, EditorItem.Type.WORD));
                items.add(insert_at++, new EditorItemImpl(" ", EditorItem.Type.WHITE_SPACE));
            }
            // Increment the spaces location, and search for another space. 
            string = string.substring(space_location + 1);
            space_location = string.indexOf(" ");
        }
        if (string.length() > 0) {
            // This is the last piece, and it isn't followed by any more space
            items.add(insert_at, new EditorItemImpl(string, EditorItem.Type.WORD));
        }
    }

    @Override
    public final void delete(long position) throws IndexOutOfBoundsException {
        // Removes exactly one character, [position, position + 1).
        delete(position, position + 1);
    }

    @Override
    public final void delete(long start, long end) throws IndexOutOfBoundsException,
    IllegalArgumentException {

        if (start >= end)
            throw new IllegalArgumentException(
                    "The indicated range is invalid. The range is treated as [start, end), therefore start cannot be greater or equal to end.");

        markModified();

        Range range = findRange(start, end);
        EditorItem item;

        // A range starting at the end of the text has nothing to delete.
        if (range.start.index == items.size()) {
            throw new IndexOutOfBoundsException("Index out of bounds!");
        }

        // When both ends fall in one item, the remaining text replaces it as a WORD, so trimming a
        // token drops its times. Deleting [1, 3) of "hello" leaves "hlo".
        if (range.end.index == range.start.index) {
            item = items.get(range.end.index);
            String where_to_delete = item.toString();

            where_to_delete = where_to_delete.substring(0, range.start.offset)
                    + where_to_delete.substring(range.end.offset);

            items.set(range.end.index, new EditorItemImpl(where_to_delete, EditorItem.Type.WORD));

        } else {
            int delete_from = range.start.index;
            int delete_to = range.end.index;

            item = items.get(delete_from);

            // The kept prefix of the first item stays in place and is excluded from removal.
            if (range.start.offset != 0) {
                String where_to_delete = item.toString();

                where_to_delete = where_to_delete.substring(0, range.start.offset);
                items.set(range.start.index, new EditorItemImpl(where_to_delete, EditorItem.Type.WORD));
                delete_from++;
            }

            // An end offset of 0 leaves the end item untouched; otherwise its kept suffix replaces
            // it. Items from delete_from up to, but not including, delete_to are then removed.
            if (range.end.index != items.size()) {
                item = items.get(range.end.index);
                if (range.end.offset != 0) {
                    String where_to_delete = item.toString();

                    where_to_delete = where_to_delete.substring(range.end.offset);
                    items.set(range.end.index, new EditorItemImpl(where_to_delete, EditorItem.Type.WORD));
                }
            }
            // This will delete from index "delete_from" to
            // "(delete_to - 1). 
            if (delete_from < delete_to)
                items.subList(delete_from, delete_to).clear();
        }
    }


    @Override
    public final void replace(long start, long end, String string) throws IndexOutOfBoundsException {
        // Bounds are checked up front so a bad range throws before anything is deleted.
        if ((start < 0 || start > length()) || (end < 0 || end > length()))
            throw new IndexOutOfBoundsException("Indicated position is out of bounds.");

        markModified();

        delete(start, end);
        insert(start, string);
    }

    @Override
    public final void update(String string) throws IllegalArgumentException {
        if (string == null) {
            throw new IllegalArgumentException("text cannot be null.");
        }

        // Marked even when the text turns out unchanged, so an identical update still invalidates
        // outstanding choices.
        markModified();

        // Find the biggest chance that we can get away with by inserting or deleting
        String old_string = toString();
        int old_str_length, new_str_length;
        int start_change = 0;
            
        CharSequence old_str = old_string.subSequence(0, old_string.length());
        CharSequence new_str = string.subSequence(0, string.length());
        
        old_str_length = old_str.length();
        new_str_length = new_str.length();
        
        // move from the left to the right, starting with the smallert string and making sure there isn't 
        // a change somewhere in the middle of it. 
        int smallest_string = old_str_length > new_str_length?new_str_length:old_str_length;
        for(int i = 0; i < smallest_string; i++) {
            if(old_str.charAt(i) == new_str.charAt(i)) {
                start_change++;
            } else {
                break;
            }
        }
        // now, move backwards from the end to find the biggest section that remains unchanged.
        // With this, I get several cases:
        // If the number of character changes are the same on the end, then you know there is one replace going on
        // If the number of characters in the old string are bigger, then there were either deletles, or they were in the middle
        // If the number of characters in the new string are bigger there were either insertions, or they were in the middle
        int end_change = 0;
        for(int i = 0; i < smallest_string; i++) {
            if(old_str.charAt(old_str_length - i - 1) == new_str.charAt(new_str_length - i - 1)) {
                // huh, looks like i can keep going
                end_change++;
            } else {
                break;
            }
        }
        // going tho end of the non-intersecting characters should be enough to tell us where the changes were made.
        int change_start_position = start_change;
        // Old "the cat" and new "the bat" share a 4-character prefix and a 2-character suffix,
        // giving one changed character on each side and replace(4, 5, "b").
        int old_char_changes = (old_str_length - end_change - 1) - change_start_position + 1;
        int new_char_changes = (new_str_length - end_change - 1) - change_start_position + 1;
        if(old_char_changes < 0)
            old_char_changes = 0;
        if(new_char_changes < 0)
            new_char_changes = 0;
        // if Im' in the middle of the text somewhere, or if there was two spots... 
        if(new_str_length != old_str_length - old_char_changes + new_char_changes) {
            if(old_str_length > new_str_length) {
                // it was a deletion
                old_char_changes = old_str_length - new_str_length;
            } else {
                // must have been an addition (or a couple of replaces)
                new_char_changes = new_str_length - old_str_length;
            }
        }

        if(old_char_changes == 0 && new_char_changes == 0) {
            // there were no changes, (or at least none that we saw...)
            return;
        }

        if (new_char_changes == 0) {
            // we are deleting.
            delete(change_start_position, change_start_position + old_char_changes);
            return;
        }
        if (old_char_changes == 0) {
            // we are adding
            insert(change_start_position, string.substring(change_start_position, change_start_position + new_char_changes));
            return;
        }
        // we are replacing.... 
        replace(change_start_position, change_start_position + old_char_changes, string.substring(change_start_position, change_start_position + new_char_changes));
    }

    @Override
    public final String toString() {
        if (items.size() == 0)
            return "";

        String toReturn = new String();

        for (int i = 0; i < items.size(); i++) {
            toReturn += items.get(i).toString();
        }

        return toReturn;
    }


    @Override
    public final EditorItem[] getItems() {
        // Returns a new array on each call, but it holds the buffer's own item objects.
        return items.toArray(new EditorItem[items.size()]);
    }


    @Override
    public final void merge(byte[] sho, long start, long end) throws IllegalArgumentException {
        if (start < 0 || end > length() || start >= end)
            throw new IllegalArgumentException("Invalid start or end position");

        markModified();

        // The time span must be read before delete removes the tokens that carry those times.
        ArrayList<Token> token_list;
        // we're going to remove these things, so lets move it 
        TimeSpan span = findTimeSpan(start, end);
        // lets wait until after we get the span, since whitespace doesn't contain time...
        delete(start, end);

        // result is what we had, we have to merge the new result into it.
        DictationResult new_result = DictationResultManager.createDictationResult(sho);

        if (new_result.size() > 0) {
            // The new sentence's end time is offset by the span start: a span start of 1200 and a
            // sentence end of 800 take tokens from [1200, 2000].
            long sho_start_of_last_sentence = span.startTime;
            long sho_end_of_last_sentence = new_result.sentenceAt(0).getEndTime()
                    + sho_start_of_last_sentence;

            result.merge(new_result, span.startTime, span.endTime);

            DictationSentence last_sentence = (DictationSentence) result.sentenceAt(0);

            if (last_sentence.size() > 0) {
                // get the tokens between the start and end of the segment we just replaced
                token_list = last_sentence.tokensBetween(sho_start_of_last_sentence,
                        sho_end_of_last_sentence);
                // This got the tokens we wanted, We now need to insert them in the right place.
                EditorItem item;
                // where in the list of items to start.
                int insertion_place = findPosition(start).index;

                // now adding the characters around the first token in the Editor items.
                if (insertion_place > 0) {
                    // whether a space goes in front of the new tokens depends on the item before them
                    item = items.get(insertion_place - 1);
                    // Spacing before the new tokens follows the item in front of them: none after
                    // whitespace, the token's no-space-after directive after a token, and always a
                    // space after a word.
                    if (item.getType() != EditorItem.Type.WHITE_SPACE) {
                        if (item.getType() == EditorItem.Type.TOKEN) {
                            insertTokens(insertion_place, token_list,
                                    !((Token) item).hasNoSpaceAfterDirective());
                        } else {
                            insertTokens(insertion_place, token_list, true);
                        }
                    } else {
                        // a whitespace item already separates them
                        insertTokens(insertion_place, token_list, false);
                    }
                } else {
                    // No leading space at the start of the text.
                    insertTokens(insertion_place, token_list, false);
                }

            }


            if (span.startTime == -1) {
                span.startTime = result.sentenceAt(0).getStartTime();
            }
            if (span.endTime == -1) {
                span.endTime = result.sentenceAt(0).getEndTime();
            }
        } else {
            span.startTime = 0;
            span.endTime = 0;
        }
    }


    @Override
    public final void append(byte[] bho) throws IllegalArgumentException {

        markModified();

        DictationResult new_result = DictationResultManager.createDictationResult(bho);

        ArrayList<Token> token_list;

        if (new_result.size() > 0) {

            // Stays 0 for an empty result, so tokens are taken from time 0.
            long last_sentence_end_long = 0;
            if (result.size() > 0) {
                last_sentence_end_long = result.sentenceAt(0).getEndTime();
            }

            result.append(new_result);

            DictationSentence last_sentence = (DictationSentence) result.sentenceAt(0);

            if (last_sentence.size() > 0) {
                token_list = last_sentence.tokensBetween(
                        last_sentence_end_long,
                        last_sentence.getEndTime());

                if (items.size() > 0) {
                    EditorItem item = items.get(items.size() - 1);
                    if (item.getType() != EditorItem.Type.WHITE_SPACE) {
                        if (item.getType() == EditorItem.Type.TOKEN) {
                            addTokens(token_list, !((Token) item).hasNoSpaceAfterDirective());
                        } else {
                            addTokens(token_list, true);
                        }
                        // Skips the unspaced add below, which is meant only for an empty buffer or
                        // trailing whitespace.
                        return;
                    }
                }
                // If I got here, then either there are no items, mean I should add in this page
                // or 
                // the last item is a whitespace, which means there isn't a trailing token, which means I should put in 
                // the whole page
                addTokens(token_list, false);
            }
        }
    }


    /**
     * Maps a character position to an item and offset. A position on an item boundary lands at
     * offset 0 of the later item, and zero-length items are never chosen. With items "hi", " ",
     * "you", position 2 gives (1, 0), 4 gives (2, 1), 6 gives (3, 0), and 7 throws.
     */
    private Position findPosition(long index) throws IndexOutOfBoundsException {
        long current_location = 0;
        EditorItem item;
        Position pos = new Position();

        if (index < 0)
            throw new IndexOutOfBoundsException("Position is less than 0!");

        for (int i = 0; i < items.size(); i++) {
            item = (EditorItem) items.get(i);

            if (index >= current_location && index < (current_location + item.length())) {
                pos.index = i;
                pos.offset = (int) (index - current_location);

                return pos;
            }
            current_location += item.length();
        }

        if (index != current_location)
            throw new IndexOutOfBoundsException("Position is greater than buffer length!");
        pos.index = items.size();
        pos.offset = 0;

        return pos;
    }

    /**
     * Works like findPosition for both ends in one pass. An end on a boundary maps to offset 0 of
     * the next item, which delete then leaves alone.
     */
    private Range findRange(long start, long end) throws IndexOutOfBoundsException {
        long current_location = 0;
        EditorItem item;
        Range range = new Range();

        if (start < 0 || end < start)
            throw new IndexOutOfBoundsException("start is less than 0 or end is less than start!");

        for (int i = 0; i < items.size(); i++) {
            item = (EditorItem) items.get(i);

            if (start >= current_location && start < current_location + item.length()) {
                range.start.index = i;
                range.start.offset = (int) (start - current_location);
            }
            if (end >= current_location && end < current_location + item.length()) {
                range.end.index = i;
                range.end.offset = (int) (end - current_location);

                return range;
            }
            current_location += item.length();
        }

        // Boundaries equal to the text length map past the last item.
        if (start == current_location) {
            range.start.index = items.size();
            range.start.offset = 0;
        }
        if (end == current_location) {
            range.end.index = items.size();
            range.end.offset = 0;
        }

        if (end > current_location)
            throw new IndexOutOfBoundsException("end is greater than buffer length!");

        return range;
    }


    /**
     * Finds recognition times for [start, end) by comparing each token's starting character
     * position. The start time comes from the first token at or after start, else the end of the
     * last token before it. The end time comes from the last token beginning before end, else the
     * start of the first token at or after end.
     */
    private TimeSpan findTimeSpan(long start, long end) {

        long current_location = 0;
        EditorItem item;
        // If this stays null, then you replaced everything after
        Token end_token = null;
        // If an end token is found, then the last thing you replaced was a token, so the new one has 
        // to go at the previous token 
        Token found_token = null;
        Token best_end_token = null;
        Token best_begin_token = null;
        TimeSpan time = new TimeSpan();

        if (start < 0 || end < start)
            throw new IndexOutOfBoundsException("start is less than 0 or end is less than start!");

        // First find the range we are going to replace
        for (int i = 0; i < items.size(); i++) {
            item = (EditorItem) items.get(i);

            if (item.getType() == EditorItem.Type.TOKEN) {
                // keep track of the last token before the part we're going to get rid of
                if (current_location < start)
                    best_begin_token = (Token) item;
                if (current_location >= start) {
                    if (found_token == null) //  I do taht so that I always take the first one found.
                        found_token = (Token) item;
                }
                if (current_location < end) {
                    best_end_token = (Token) item;
                }
                // I don't really need to find tokens after this, I just need to remember where to put things...
                // keep track of the first token after the end
                if (current_location >= end) {
                    end_token = (Token) item;
                    break;
                }
            }
            current_location += item.length();
        }

        // Only reachable when the scan ran off the end, since a break leaves current_location at
        // or past end.
        if (end > current_location) // end is at the end
            throw new IndexOutOfBoundsException("end is greater than buffer length!");

        if (found_token != null) {
            time.startTime = found_token.getStartTime();
        } else if (best_begin_token != null) {
            time.startTime = best_begin_token.getEndTime();
        }

        if (best_end_token != null) {
            time.endTime = best_end_token.getEndTime();
        } else if (end_token != null) {
            time.endTime = end_token.getStartTime();
        }

        return time;
    }


    private void addTokens(List<? extends Token> tokens, boolean add_space) {
        insertTokens(items.size(), tokens, add_space);
    }

    /**
     * Inserts tokens at start in text order. With add_space true, the first token gets a leading
     * space unless it forbids one.
     */
    private void insertTokens(int start, List<? extends Token> tokens, boolean add_space) {
        WordToken token;
        // True suppresses the separator before the next token; each token sets it from its
        // no-space-after directive.
        boolean never_had_space = !add_space;

        if (tokens == null) {
            return;
        }

        for (int i = 0; i < tokens.size(); i++) {
            // Every token must be a WordToken.
            token = (WordToken) tokens.get(i);

            boolean previous_had_space = ((WordToken) token).hasNoSpaceBeforeDirective();

            // stop at the first token longer than the maximum length
            if (((WordToken) token).length() > maxLength)
                break;

            if (!previous_had_space) {
                if (!never_had_space) {
                    items.add(start, new EditorItemImpl(" ", EditorItem.Type.WHITE_SPACE));
                    start++;
                }
            }

            items.add(start, token);
            never_had_space = ((WordToken) token).hasNoSpaceAfterDirective();
            start++;
        }
    }

    private void insertItems(int start, ArrayList<EditorItem> alterchoice) {
        items.addAll(start, alterchoice);
    }

    /**
     * The position is taken before delete changes the items. When start falls inside an item,
     * delete keeps that item's prefix at pos.index, so the choice goes right after it.
     */
    public final void replaceRange(long start, long end, ArrayList<EditorItem> alterchoice) {
        Position pos = findPosition(start);
        // figure out how much to movey
        delete(start, end);
        if (pos.offset == 0) {
            insertItems(pos.index, alterchoice);
        } else {
            insertItems(pos.index + 1, alterchoice);
        }
    }

    private void markModified() {
        modCount++;
    }

    public final boolean isCurrent(long modcount) {
        return (modcount == modCount);
    }

    /**
     * Builds one choice per result sentence over [start, end). Non-token items are copied into
     * every choice, and each buffer token becomes, in choice i, the tokens of sentence i within
     * its time span. Partial edge items are copied as WORD fragments: [2, 7) over "hello", " ",
     * "you" gives "llo", " ", "y".
     */
    private AlterChoices buildChoices(long start, long end) {
        ChoiceList list;
        Position start_position = findPosition(start);
        Position end_position = findPosition(end);
        DictationSentence sentence;
        int index, item_index;
        ArrayList<Token> token_list;

        // have to get the items between the start and end
        list = new ChoiceList(this, result.size(), start, end, modCount);
        if (start_position.offset != 0) {
            item_index = start_position.index;
            index = start_position.index + 1;
            String part_of_original = items.get(item_index).toString();
            part_of_original = part_of_original.substring(start_position.offset);
            list.addItem(new EditorItemImpl(part_of_original, EditorItem.Type.WORD));
        }
        else
            index = start_position.index;

        // end_position.index is exclusive; a partial end item is added after the loop.
        while (index <= (end_position.index -1)) {
            EditorItem.Type item_type = items.get(index).getType();
            switch (item_type) {
                case WORD: //  Non-Tokens.  I know that these are non tokens, it can't be anything else.  Simply store them.
                    list.addItem(items.get(index));
                    break;
                case WHITE_SPACE:
                    list.addItem(items.get(index));
                    break;
                case TOKEN: {   // These have tiems, so I need to find out what tokens from the different alternative results I got and
                    // populate the list that I just got with that 

                    // fairly obvious, this is the token that I am most closely associated with.
                    Token edit_buffer_token = (Token) items.get(index);
                    for (int i = 0; i < result.size(); i++) {
                        sentence = (DictationSentence) result.sentenceAt(i);
                        token_list = sentence.tokensBetween(edit_buffer_token.getStartTime(), edit_buffer_token.getEndTime());

                        // A sentence with no tokens in that span adds nothing, so its choice lacks
                        // this token entirely.
                        if (!token_list.isEmpty()) {
                            list.addTokens(i, token_list);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
            index++;
        }

        if (end_position.offset != 0) {
            String part_of_original = items.get(end_position.index).toString();
            part_of_original = part_of_original.substring(0, end_position.offset);
            list.addItem(new EditorItemImpl(part_of_original, EditorItem.Type.WORD));
        }

        // Duplicates are dropped, so there may be fewer choices than sentences.
        list.removeDuplicates();

        return list;

    }
}
