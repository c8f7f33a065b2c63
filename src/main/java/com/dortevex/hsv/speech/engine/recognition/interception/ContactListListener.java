package com.dortevex.hsv.speech.engine.recognition.interception;

import java.util.List;

/**
 * Receives each new contact name list; the manager rejects null first.
 */
public interface ContactListListener {
    void onContactListUpdated(List<String> contactNameList);
}
