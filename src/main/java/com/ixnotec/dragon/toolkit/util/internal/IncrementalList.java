package com.ixnotec.dragon.toolkit.util.internal;

import com.ixnotec.dragon.toolkit.grammar.WordAction;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * A list of word actions filled progressively by a background reader. Reads wait until the last
 * action has been appended, so a reader always sees the complete content.
 */
public class IncrementalList extends AbstractList<WordAction> {
    private final ArrayList<WordAction> actions;
    private boolean complete;

    /**
     * @param expectedSize the number of actions expected; only used to size the storage
     */
    public IncrementalList(int expectedSize) {
        this.actions = new ArrayList<WordAction>(Math.max(expectedSize, 0));
    }

    /**
     * Appends an action.
     *
     * @param action the action read
     * @param isLast true for the last action; waiting readers are then released
     */
    public synchronized void append(WordAction action, boolean isLast) {
        this.actions.add(action);
        if (isLast) {
            this.complete = true;
            notifyAll();
        }
    }

    @Override
    public synchronized WordAction get(int index) {
        awaitComplete();
        return this.actions.get(index);
    }

    @Override
    public synchronized int size() {
        awaitComplete();
        return this.actions.size();
    }

    private void awaitComplete() {
        while (!this.complete) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
