package com.dortevex.hsv.speech.handler;

import com.dortevex.hsv.speech.RecognitionResponse;
import com.dortevex.hsv.speech.RecognitionResult;
import com.dortevex.hsv.speech.util.NuanceLog;

import java.util.HashMap;

import rx.Observable;

public class ResponseHandler {
    private static final String TAG = "com.dortevex.hsv.speech.handler.ResponseHandler";

    /**
     * Maps a raw recognition response to a RecognitionResult and emits exactly one item. A null
     * response or intent yields an empty result, and a dropped Pandora request yields null, so
     * subscribers must accept both.
     */
    public static Observable<RecognitionResult> handleResponse(RecognitionResponse response) {
        RecognitionResult result = new RecognitionResult();
        NuanceLog.i("begin---handleResponse---begin");
        boolean removeDriverReceiverFromList = false;
        if (null != response && null != response.intent) {
            NuanceLog.i(response.intent + " >>>> " + response.literal);

            result.intent = response.intent;
            result.literal = response.literal;
            // Intent names must match the grammar strings exactly; an unknown intent keeps the
            // intent and literal but leaves type and action unset.
            switch (response.intent) {
                case "open":
                    removeDriverReceiverFromList = handleOpenCmd(response.concepts, result);
                    break;
                case "name_or_number":
                case "call":
                case "call_which_phone_number_words":
                case "call_candidate_words":
                    handleCallContact(response.concepts, result);
                    break;
                case "stop":
                    handleStopCmd(response.concepts, result);
                    break;
                case "blacklist":
                    handleBlackListCmd(response.concepts, result);
                    break;
                case "spotify":
                    handleSpotify(response.concepts, result);
                    break;
                case "ui_mode":
                    handleUiMode(response.concepts, result);
                    break;
                case "special":
                    handleSpecialCmd(response.concepts, result);
                    break;
                // The playing and played states are both reported as media_control_idle, so
                // consumers only ever see one media intent.
                case "media_control_playing":
                    result.intent = "media_control_idle";
                    handleMediaControl(response.concepts, result);
                    break;
                case "media_control_idle":
                    handleMediaControl(response.concepts, result);
                    break;
                case "media_control_played":
                    result.intent = "media_control_idle";
                    handleMediaControl(response.concepts, result);
                    break;
                default:
                    break;
            }
        }
        // Set only by handleOpenCmd for Pandora, which replaces the whole result with null.
        if (removeDriverReceiverFromList) {
            result = null;
            NuanceLog.e("remove result");
        }

        return Observable.just(result);
    }

    /**
     * With both keys present, night_mode wins because it is checked last.
     */
    private static void handleUiMode(HashMap<String, String> concepts, RecognitionResult result) {
        result.type = 4;
        if (concepts.containsKey("day_mode"))
            result.action = 501;
        if (concepts.containsKey("night_mode"))
            result.action = 502;
    }

    private static void handleSpecialCmd(HashMap<String, String> concepts, RecognitionResult result) {
        result.type = 5;
        result.action = 601;
    }

    private static void handleSpotify(HashMap<String, String> concepts, RecognitionResult result) {
        result.type = 3;
        result.action = 401;
    }

    private static void handleStopCmd(HashMap<String, String> concepts, RecognitionResult result) {
        result.type = 2;
        result.action = 300;
    }

    /**
     * Returns true when the whole result has to be dropped (Pandora requests).
     */
    private static boolean handleOpenCmd(HashMap<String, String> concepts, RecognitionResult result) {
        boolean removeDriverReceiver = false;
        result.type = 1;
        if (null != concepts && concepts.containsKey("app_name")) {
            if (concepts.get("app_name").contains("Google Maps")) {
                result.action = 203;
            }
            if (concepts.get("app_name").contains("Waze")) {
                result.action = 204;
            }
            if (concepts.get("app_name").contains("Spotify")) {
                result.action = 201;
            }
            if (concepts.get("app_name").contains("Pandora")) {
                result.action = 202;
                // This only nulls the local reference; the caller drops the result through the
                // returned flag.
                result = null;
                NuanceLog.e("remove action_open_pandora");
                removeDriverReceiver = true;
            }
            if (concepts.get("app_name").contains("ROAV Viva")) {
                result.action = 206;
            }
            if (concepts.get("app_name").contains("ROAV")) {
                result.action = 206;
            }
            if (concepts.get("app_name").contains("Viva")) {
                result.action = 206;
            }
            if (concepts.get("app_name").equals("Maps")) {
                result.action = 205;
            }
        }
        return removeDriverReceiver;
    }

    /**
     * Clearing the intent tells consumers to ignore blacklisted commands.
     */
    private static void handleBlackListCmd(HashMap<String, String> concepts, RecognitionResult result) {
        // 黑名单的指令全部取消
        result.intent = null;
    }

    private static void handleMusicCmd(HashMap<String, String> concepts, RecognitionResult result) {
    }

    /**
     * @param concepts 语义识别结果
     * @param result   处理后的响应结果
     */
    private static void handleMediaControl(HashMap<String, String> concepts, RecognitionResult result) {
        // Branches are checked in order, so a play-type key beats any_speech and the rest. With no
        // key matched, action is left unset.
        result.type = 6;
        if (concepts.containsKey("mc_play") || concepts.containsKey("mc_open")
                || concepts.containsKey("mc_launch") || concepts.containsKey("mc_connect")
                || concepts.containsKey("mc_connect_to") || concepts.containsKey("mc_music")) {
            result.action = 701;
        } else if (concepts.containsKey("any_speech")) {
            result.action = 702;
        } else if (concepts.containsKey("mc_stop_cmd") || concepts.containsKey("mc_stop_it")) {
            result.action = 703;
        } else if (concepts.containsKey("mc_next_cmd") || concepts.containsKey("mc_next_with_play") || concepts.containsKey("mc_next_it")) {
            result.action = 704;
        } else if (concepts.containsKey("mc_previous_cmd") || concepts.containsKey("mc_previous_with_play")) {
            result.action = 705;
        } else if (concepts.containsKey("mc_resume_cmd") || concepts.containsKey("mc_resume_it")) {
            result.action = 706;
        } else if (concepts.containsKey("mc_playing_title")) {
            result.action = 707;
        }
    }

    private static void handleNavigateCmd(HashMap<String, String> concepts, RecognitionResult result) {
    }

    /**
     * The first matching key decides the action, so a contact key takes priority over cancel,
     * label, sequence and other-contact keys. With no key matched, the action falls back to 101.
     */
    private static void handleCallContact(HashMap<String, String> concepts, RecognitionResult result) {
        if (concepts.containsKey("contact")) {
            result.type = 0;
            result.action = 102;
            String contact = concepts.get("contact");

            String originContact = concepts.get("origin_contact");
            String labelCmd = concepts.get("phonenumber_label_cmd");

            if (result.params == null) {
                result.params = new HashMap<>();
            }
            result.params.put("origin_contact", originContact);
            result.params.put("label", labelCmd);
            // Multiple candidate contacts arrive comma-separated, e.g. "Ann,Bob" gives two
            // entries.
            result.contacts = contact.split(",");
        } else if (concepts.containsKey("call_cancel_cmd")) {
            result.type = 0;
            result.action = 104;
        } else if (concepts.containsKey("phonenumber_label_cmd")) {
            result.type = 0;
            result.action = 106;
            String action_call_lable = concepts.get("phonenumber_label_cmd");
            if (result.params == null) {
                result.params = new HashMap<>();
            }
            result.params.put("label", action_call_lable);
        } else if (concepts.containsKey("sequence_cmd")) {
            result.type = 0;
            result.action = 105;

        } else if (concepts.containsKey("call_others_cmd")) {
            result.type = 0;
            result.action = 107;
        } else {
            result.type = 0;
            result.action = 101;
        }
    }


    private static void handleCallConfirm(HashMap<String, String> concepts, RecognitionResult result) {
        // Unlike the other handlers, this one returns early on null concepts and leaves the result
        // untouched.
        if (concepts == null) {
            return;
        }
        result.type = 0;
        if (concepts.containsKey("call_confirm_cmd")) {
            result.action = 103;

        } else if (concepts.containsKey("call_cancel_cmd")) {
            result.action = 104;
        }
    }

    private static void handleCallCSequence(HashMap<String, String> concepts, RecognitionResult result) {
        result.type = 0;
        result.action = 105;
    }

    private static void handleCallLable(HashMap<String, String> concepts, RecognitionResult result) {
        result.type = 0;
        result.action = 106;
    }
}
