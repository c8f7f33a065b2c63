package com.dortevex.hsv.speech.engine;

import com.ixnotec.dragon.toolkit.vocon.VoconContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

class VoconContextsFactory {
    private final static String TAG = VoconContextsFactory.class.getName();

    /**
     * Maps scenario ids 1 to 5 to a fixed context name. Any other id, including 0 or a negative
     * one, falls back to the main scenario. The other two parameters do not affect the result.
     */
    static List<VoconContext> buildVoconContexts(List<VoconContext> voconContexts, boolean confidentLocalCmd, int scenarioId,
                                                 Map<VoconContext, double[]> appendedContextsFreq) {


        switch (scenarioId) {
            case 1:
                return buildMainPlayedContexts(voconContexts);
            case 2:
                return buildMainPlayingContexts(voconContexts);
            case 3:
                return buildCallCandidateContexts(voconContexts);
            case 4:
                return buildCallWhoContexts(voconContexts);
            case 5:
                return buildCallWhichPhoneNumberContexts(voconContexts);
            default:
                return buildMainContexts(voconContexts);
        }
    }

    private static List<VoconContext> buildMainContexts(List<VoconContext> voconResults) {
        return buildContexts(voconResults, Arrays.asList("main_scenario"));
    }

    private static List<VoconContext> buildMainPlayingContexts(List<VoconContext> voconResults) {
        return buildContexts(voconResults, Arrays.asList("main_playing_scenario"));
    }

    private static List<VoconContext> buildMainPlayedContexts(List<VoconContext> voconResults) {
        return buildContexts(voconResults, Arrays.asList("main_played_scenario"));
    }

    private static List<VoconContext> buildCallCandidateContexts(List<VoconContext> voconContexts) {
        return buildContexts(voconContexts, Arrays.asList("call_candidate"));
    }

    private static List<VoconContext> buildCallWhoContexts(List<VoconContext> voconContexts) {
        return buildContexts(voconContexts, Arrays.asList("call_who"));
    }

    private static List<VoconContext> buildCallWhichPhoneNumberContexts(List<VoconContext> voconContexts) {
        return buildContexts(voconContexts, Arrays.asList("call_which_phone_number"));
    }

    /**
     * Keeps the contexts whose id contains any listed name, ignoring case, in input order. Returns
     * a new list and leaves the input unchanged. An empty input gives an empty list. This is a
     * substring match, so "main_scenario" does not select ids containing only
     * "main_playing_scenario".
     */
    private static List<VoconContext> buildContexts(List<VoconContext> voconContexts,
                                                    List<String> includeContextNameList) {


        List<VoconContext> filteredContexts = new ArrayList<>();

        for (VoconContext voconContext : voconContexts) {
            for (String contextName : includeContextNameList) {
                if (StringUtils.containsIgnoreCase(voconContext.getId(), contextName)) {
                    filteredContexts.add(voconContext);
                    // Stops at the first matching name so a context that matches several names is
                    // added only once.
                    break;
                }
            }
        }
        return filteredContexts;
    }
}
