package com.dortevex.hsv.speech.engine.recognition.interception;

import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.dortevex.hsv.speech.RecognitionResponse;
import com.dortevex.hsv.speech.user.NuanceManager;
import com.dortevex.hsv.speech.util.ConfidenceUtils;
import com.dortevex.hsv.speech.util.NuanceLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.language.DoubleMetaphone;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts at two stages. It filters local VoCon call results by per-command confidence, and later
 * writes contact concepts into the recognition response.
 */
class CallContactInterceptor implements RecognitionResponseInterceptor, ContactListListener, LocalVoconResultInterceptor {

    private static final int MIN_CONF = 3000;
    private int CONFIRMED_CONF = 5000;
    private static final int CONCEPTS_SIZE = 5;
    private static final String TAG = "CallContactInterceptor:";
    private List<Contact> _contacts;
    private DoubleMetaphone _doubleMetaphone = new DoubleMetaphone();

    CallContactInterceptor() {
        _contacts = Collections.emptyList();
        _doubleMetaphone.setMaxCodeLen(100);
    }

    @Override
    public void intercept(InterceptContext context) {
        Validate.notNull(context);

        RecognitionResponse rr = context.getCurrentRecognitionResponse();
        // A missing response, or one whose confidence is below MIN_CONF (3000), is left untouched.
        if (rr == null || context.getCurrentConfidence() < MIN_CONF) {
            return;
        }
        String intent = rr.intent;
        if (intent == null) {
            return;
        }
        // All listed intents get the same handling. Any other intent is left as it is.
        switch (intent) {
            case "call":
            case "name_or_number":
                handlerConcepts(context, rr);
                break;
            case "call_which_phone_number_words":
                handlerConcepts(context, rr);
                break;
            case "call_candidate_words":
                handlerConcepts(context, rr);
                break;
        }


    }

    /**
     * Only the first non-blank of contact, sub_contact and digits is used, in that order. Digits
     * are stored as the contact text without splitting.
     */
    private void handlerConcepts(InterceptContext context, RecognitionResponse rr) {
        String contactName = rr.concepts.get("contact");
        String subContactName = rr.concepts.get("sub_contact");
        String digitNum = rr.concepts.get("digits");
        if (!isBlank(contactName)) {
            updateContact(context, searchContacts(contactName), contactName);
        } else if (!isBlank(subContactName)) {
            updateContact(context, searchContacts(subContactName), subContactName);
        } else if (!isBlank(digitNum)) {
            updateContact(context, null, digitNum);
        } else {
            NuanceLog.i("contact_name and digit is null!");
        }

    }


    /**
     * Returning false lets later local interceptors run. Returning true with a null result
     * discards the recognition and ends the chain. Null and non-call results pass on unchanged.
     */
    @Override
    public Pair<VoconResult, Boolean> intercept(VoconResult result) {

        printConf(result);

        if (result == null || !ConfidenceUtils.isCallResult(result)) {
            return Pair.of(result, false);
        }

        int callSingleCmdConfidence = ConfidenceUtils.callSingleCmdConfidence(result);
        // A per-command confidence counts only when it is positive. The first check that fails
        // discards the result. The floors are 3000 for commands, 4000 for digits and 3400 for a
        // contact.
        if (callSingleCmdConfidence > 0 && callSingleCmdConfidence < 3000) {
            NuanceLog.e("callSingleCmdConfidence is too low: " + callSingleCmdConfidence);
            result = null;
        } else {
            int callBeseechCmdConfidence = ConfidenceUtils.callBeseechCmdConfidence(result);
            if (callBeseechCmdConfidence > 0 && callBeseechCmdConfidence < 3000) {
                NuanceLog.e("callBeseechCmdConfidence is too low: " + callBeseechCmdConfidence);
                result = null;
            } else {
                int callGiveACallCmdConfidence = ConfidenceUtils.callGiveACallCmdConfidence(result);
                if (callGiveACallCmdConfidence > 0 && callGiveACallCmdConfidence < 3000) {
                    NuanceLog.e("callGiveACallCmdConfidence is too low: " + callGiveACallCmdConfidence);
                    result = null;
                } else {
                    int digitalNumberConfidence = ConfidenceUtils.digitalNumberConfidence(result);
                    if (digitalNumberConfidence > 0 && digitalNumberConfidence < 4000) {
                        NuanceLog.e("digitalNumberConfidence is too low: " + digitalNumberConfidence);
                        result = null;
                    } else {
                        int callContactConfidence = ConfidenceUtils.callContactConfidence(result);
                        if (callContactConfidence > 0 && callContactConfidence < 3400) {
                            NuanceLog.e("callContactConfidence is too low: " + callContactConfidence);
                            result = null;
                        } else {
                            // Only mode 0 applies the stricter second pass. Other modes accept a
                            // result once the first pass has succeeded.
                            int mode = NuanceManager.getInstance().getMode();
                            if (mode == 0) {

                                int confHigh = result.getConfidence();
                                int callMinConfidence = -1;
                                // The overall floor is 4500. It rises to 5000 when the result
                                // contains only the call command.
                                if (confHigh < 4500) {
                                    NuanceLog.e("main confTotal is too low of :" + confHigh);
                                    result = null;
                                } else if (ConfidenceUtils.isOnlyHasCall(result) && confHigh < 5000) {
                                    NuanceLog.e("only call confTotal is too low of :" + confHigh);
                                    result = null;
                                } else {
                                    // A contact confidence below 4600 sets the bar at 5000, and
                                    // 4600 or more sets it at 4250. The digit check runs
                                    // afterwards and overrides this, and call-only forces 5000.
                                    // Example: contact 4700 gives 4250, then digits 4100 gives
                                    // 5000, so a single-command confidence of 4800 is rejected.
                                    // With no contact, no digits and more than the call command,
                                    // the bar stays -1 and no command check below can fail.
                                    if (callContactConfidence > 0 && callContactConfidence < 4600) {
                                        callMinConfidence = 5000;
                                    } else if ((callContactConfidence >= 4600 && callContactConfidence < 5000)
                                            || (callContactConfidence >= 5000)) {
                                        callMinConfidence = 4250;
                                    }

                                    if (digitalNumberConfidence > 0 && digitalNumberConfidence < 4250) {
                                        callMinConfidence = 5000;
                                    } else if (digitalNumberConfidence >= 4250) {
                                        callMinConfidence = 4250;
                                    }
                                    if (ConfidenceUtils.isOnlyHasCall(result)) {
                                        callMinConfidence = 5000;
                                    }

                                    NuanceLog.i("callMinConfidence = " + callMinConfidence);
                                    if (callSingleCmdConfidence > 0 && callSingleCmdConfidence < callMinConfidence) {
                                        NuanceLog.e("call single cmd confidence is too low of callMinConfidence :" + callSingleCmdConfidence);
                                        result = null;
                                    } else if (callBeseechCmdConfidence > 0 && callBeseechCmdConfidence < callMinConfidence) {
                                        NuanceLog.e("call beseech cmd confidence is too low of callMinConfidence :" + callBeseechCmdConfidence);
                                        result = null;
                                    } else if (callGiveACallCmdConfidence > 0 && callGiveACallCmdConfidence < callMinConfidence) {
                                        NuanceLog.e("give a call  cmd confidence is too low of callMinConfidence :" + callGiveACallCmdConfidence);
                                        result = null;
                                    } else {
                                        return Pair.of(result, false);
                                    }
                                }

                            } else {
                                return Pair.of(result, false);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed check, so the result is null here. Returning true keeps
        // later interceptors from seeing it.
        return Pair.of(result, true);
    }


    @Override
    public void onContactListUpdated(List<String> contactList) {
    }

    /**
     * Overwrites "contact" with the comma-joined matches, or with the original text when there are
     * none. "origin_contact" always gets the original text. The current response must be non-null.
     */
    private void updateContact(InterceptContext context, List<String> searchedContacts, String originContact) {

        HashMap<String, String> currentConcepts = context.getCurrentRecognitionResponse().concepts;

        if (searchedContacts == null || searchedContacts.size() <= 0) {
            currentConcepts.put("contact", originContact);
            currentConcepts.put("origin_contact", originContact);
        } else {
            String searchedContactString = StringUtils.join(searchedContacts, ",");
            currentConcepts.put("contact", searchedContactString);
            currentConcepts.put("origin_contact", originContact);

        }
    }

    /**
     * Blank input throws IllegalArgumentException.
     */
    private List<String> searchContacts(String contactName) {
        Validate.notBlank(contactName);

        // Splits on commas without trimming. For example, "Anna,Bob" gives ["Anna", "Bob"], and
        // updateContact joins it back to "Anna,Bob". Trailing empty tokens are dropped by
        // String.split.
        String[] tokens = contactName.split(",");
        // CONCEPTS_SIZE is only the initial capacity, not a limit.
        List<String> result = new ArrayList<>(CONCEPTS_SIZE);
        for (String token : tokens) {
            result.add(token);
        }
        return result;
    }


    /**
     * True for null, empty and whitespace-only strings.
     */
    public static boolean isBlank(String def) {
        return def == null || def.trim().length() == 0;
    }


    static class Contact {
        String _encodedName;
        String _name;

        Contact(String encodedName, String name) {
            _encodedName = encodedName;
            _name = name;
        }

        String getEncodedName() {
            return _encodedName;
        }

        String getName() {
            return _name;
        }
    }


    /**
     * Logs the name and confidence of each item in the first choice. Any exception, including one
     * from a null result or an empty choice list, is swallowed, so logging cannot change the
     * interception outcome.
     */
    private static void printConf(VoconResult result) {
        JSONArray choiceList;
        try {
            choiceList = result.getChoiceList();
            JSONObject voconResult = choiceList.getJSONObject(0);
            JSONArray items = voconResult.getJSONArray("_items");
            for (int i = 0; i < items.length(); i++) {
                NuanceLog.d(items.getJSONObject(i).getString("_name") + " " + items.getJSONObject(i).getInt("_conf"));
            }
        } catch (Exception e) {
        }
    }
}
