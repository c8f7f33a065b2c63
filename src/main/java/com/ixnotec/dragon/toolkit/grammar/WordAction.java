package com.ixnotec.dragon.toolkit.grammar;

import persistent.collections.PersistentList;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * WordAction objects specify actions regarding a Word. They are meant for batch
 * updating operations.
 */
public class WordAction implements Serializable {

  /**
   * Create a wrapped action to add or remove a word.
   * 
   * @param word
   *          the word to act on
   * @param isAdded
   *          true for an ADD action, false for a REMOVE action
   */
  public WordAction(Word word, boolean isAdded) {
    this.word = word;
    if (isAdded) {
      this.action = ADD;
    } else {
      this.action = REMOVE;
    }
  }

  /**
   *
   * Construct a WordAction
   * 
   * @param w
   *          the word to act on
   * @param action
   *          the action ADD, REMOVE, or UPDATE.
   */
  public WordAction(Word w, byte action) {
    // Only the three action constants are accepted; any other byte fails the precondition.
    Preconditions.checkCondition(this, action == ADD || action == REMOVE || action == UPDATE, "Invalid action");

    this.word = w;
    this.action = action;
  }

  /**
   * Gets the word associated with this action
   * 
   * @return the {@link Word}
   */
  public Word getWord() {
    return this.word;
  }

  /**
   * Checks if this is an "add" action
   * 
   * @return True if this action is the "add" action, false otherwise
   */
  public boolean isAdded() {
    return this.action == ADD;
  }

  /**
   * Gets the action type for this WordAction.
   * 
   * @return ADD, REMOVE, or UPDATE
   */
  public int getAction() {
    return this.action;
  }

  /**
   * Gets the string representation of the action type.
   * 
   * @return "add", "remove", or "update"
   */
  public String getActionString() {
    if (this.action == ADD) {
      return "add";
    } else if (this.action == REMOVE) {
      return "remove";
    } else if (this.action == UPDATE) {
      return "update";
    }

    // This point is reached only when the action field holds a value other than the three
    // constants.
    Preconditions.checkCondition(this, false, "invalid action");
    return null;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    WordAction other = (WordAction) obj;
    if (this.action != other.action) {
      return false;
    }
    // The word is assumed non-null here and in hashCode, though the constructors do not check it.
    return this.word.equals(other.word);
  }

  @Override
  public final String toString() {
    StringBuilder output = new StringBuilder();
    output.append("[Word:");
    output.append(this.word);
    output.append(", Action:");
    output.append(this.action);
    output.append("]");
    return output.toString();
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 0;
    result = prime * result + this.word.hashCode();
    // With result starting at 0, the value is 31 times the word hash plus the action; for example
    // a word hash of 2 with REMOVE gives 64.
    return prime * result + this.action;
  }

  // Action types
  private final byte       action;

  private final Word       word;

  /**
   * Flag that denotes this actions specifies a word to be added
   */
  public final static byte ADD    = 1;

  /**
   * Flag that denotes this actions specifies a word to be removed
   */
  public final static byte REMOVE = 2;

  /**
   * Flag that denotes this actions specifies a word to update
   */
  public final static byte UPDATE = 3;

  private WordAction(ObjectInputStream stream) throws IOException {
    // The action byte comes before the word, matching the order used by writeListTo.
    this.action = stream.readByte();
    this.word = new Word(stream);
  }

  /**
   * Saves List<WordAction> into a Object output stream.
   * 
   * @param wordActions
   *          - the List<WordAction> to save
   */
  public static void writeListTo(List<WordAction> wordActions, ObjectOutputStream stream) throws IOException {
    // The count is written first so that the read methods know how many entries follow.
    stream.writeInt(wordActions.size());

    for (WordAction wordAction : wordActions) {
      stream.writeByte(wordAction.action);
      wordAction.word.writeTo(stream);
    }
  }

  /**
   * Loads List<WordAction>
   */
  public static List<WordAction> readListFrom(ObjectInputStream stream) throws IOException {

    // A negative count reaches the ArrayList constructor, which throws an
    // IllegalArgumentException.
    int count = stream.readInt();

    List<WordAction> actionList = new ArrayList<WordAction>(count);
    while (count-- > 0) {
      WordAction wordAction = new WordAction(stream);
      actionList.add(wordAction);
    }
    return actionList;
  }

  public static PersistentList<WordAction> readPersistentListFrom(ObjectInputStream stream) throws IOException {

    int count = stream.readInt();

    PersistentList<WordAction> list = PersistentList.empty();
    // A negative count adds no entries and returns an empty list.
    while (count-- > 0) {
      WordAction wordAction = new WordAction(stream);

      // plus returns a new list, so the result must be reassigned on every entry.
      list = list.plus(wordAction);
    }
    return list;
  }

}
