package com.nortetia.roav.base.event;

import com.nortetia.roav.base.Transaction;

public class BaseEvent extends Transaction {

    /**
     * Always passes here. Subclasses override this to reject bad events.
     */
    public boolean validate() {
        return true;
    }
}
