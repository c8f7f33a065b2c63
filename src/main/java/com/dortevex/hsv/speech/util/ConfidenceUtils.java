package com.dortevex.hsv.speech.util;

import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ConfidenceUtils {


    /**
     * 是否是电话
     *
     * @param vresult 识别结果
     * @return true 是电话
     */
    public static boolean isCallResult(VoconResult vresult) {
        // Every choice is checked, not just the first; any one matching start rule is enough to
        // count as a call.
        JSONArray choices = vresult.getChoiceList();
        for (int i = 0; i < choices.length(); i++) {
            try {
                // The rule name is the text after the first '#'; with no '#', indexOf gives -1 and
                // the whole string is used.
                String rule = choices.getJSONObject(i).getString("_startRule").substring(choices.getJSONObject(i).getString("_startRule").indexOf('#') + 1);
                // Only "call" must match exactly; the other three names match as substrings,
                // case-insensitively.
                if (rule.toLowerCase().equals("call")
                        || rule.toLowerCase().contains("call_candidate_words")
                        || rule.toLowerCase().contains("name_or_number")
                        || rule.toLowerCase().contains("call_which_phone_number_words")) {
                    return true;
                }
            } catch (JSONException e) {
                // A malformed choice is logged and skipped, so the remaining choices are still
                // checked.
                ErrorUtil.DefaultErrorHandler(e);
            }
        }
        return false;
    }

    /**
     * 是否只匹配到拨电话
     *
     * @param vresult 识别结果
     * @return true 只匹配到拨电话
     */
    public static boolean isOnlyHasCall(VoconResult vresult) {
        try {
            if (vresult.getChoiceList().length() > 0) {
                // Only the top choice's items are inspected.
                JSONArray mTempArray = vresult.getChoiceList().getJSONObject(0).getJSONArray("_items");
                // Items are scanned from last to first, and the first match decides: a contact or
                // digits item seen before a plain call item makes this false.
                for (int i = mTempArray.length() - 1; i >= 0; i--) {
                    String nameTemp = mTempArray.getJSONObject(i).getString("_name");
                    if (StringUtils.containsIgnoreCase(nameTemp, "#contact")
                            || StringUtils.containsIgnoreCase(nameTemp, "#digits")) {
                        return false;
                    } else if (StringUtils.containsIgnoreCase(nameTemp, "#call_beseech")
                            || StringUtils.containsIgnoreCase(nameTemp, "#call_single")) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a missing key or a null result, is logged and reported as
            // false.
            ErrorUtil.DefaultErrorHandler(e);
        }
        return false;
    }


    /**
     * @param vresult 拨打电话识别结果
     * @return 联系人置信度
     */
    public static int callContactConfidence(VoconResult vresult) {
        try {
            if (vresult.getChoiceList().length() > 0) {
                JSONArray mTempArray = vresult.getChoiceList().getJSONObject(0).getJSONArray("_items");
                // Scanning backwards returns the confidence of the last contact item when several
                // exist.
                for (int j = mTempArray.length() - 1; j >= 0; j--) {
                    String nameTemp = mTempArray.getJSONObject(j).getString("_name");
                    if (StringUtils.containsIgnoreCase(nameTemp, "#contact")) {
                        // Returns 0 when the top choice has no contact item or parsing fails, so 0
                        // means both "absent" and "error".
                        return mTempArray.getJSONObject(j).getInt("_conf");
                    }
                }
            }
        } catch (Throwable e) {
            ErrorUtil.DefaultErrorHandler(e);
        }
        return 0;
    }

    /**
     * @param vresult 拨打电话识别结果
     * @return 单独拨打电话命令置信度
     */
    public static int callSingleCmdConfidence(VoconResult vresult) {
        try {
            if (vresult.getChoiceList().length() > 0) {
                JSONArray mTempArray = vresult.getChoiceList().getJSONObject(0).getJSONArray("_items");
                for (int j = mTempArray.length() - 1; j >= 0; j--) {
                    String nameTemp = mTempArray.getJSONObject(j).getString("_name");
                    // The "_right" variant also contains "#call_single", so it is excluded here to
                    // keep only the bare command.
                    if (StringUtils.containsIgnoreCase(nameTemp, "#call_single")
                            && !StringUtils.containsIgnoreCase(nameTemp, "#call_single_right")) {
                        return mTempArray.getJSONObject(j).getInt("_conf");
                    }
                }
            }
        } catch (Throwable e) {
            ErrorUtil.DefaultErrorHandler(e);
        }
        return 0;
    }


    /**
     * @param vresult 拨打电话识别结果
     * @return 哀求拨打电话置信度
     */
    public static int callBeseechCmdConfidence(VoconResult vresult) {
        try {
            if (vresult.getChoiceList().length() > 0) {
                JSONArray mTempArray = vresult.getChoiceList().getJSONObject(0).getJSONArray("_items");
                for (int j = mTempArray.length() - 1; j >= 0; j--) {
                    String nameTemp = mTempArray.getJSONObject(j).getString("_name");
                    // Both side variants share the "#call_beseech" prefix and are excluded so only
                    // the bare command's confidence is returned.
                    if (StringUtils.containsIgnoreCase(nameTemp, "#call_beseech")
                            && !StringUtils.containsIgnoreCase(nameTemp, "#call_beseech_right")
                            && !StringUtils.containsIgnoreCase(nameTemp, "#call_beseech_left")) {
                        return mTempArray.getJSONObject(j).getInt("_conf");
                    }
                }
            }
        } catch (Throwable e) {
            ErrorUtil.DefaultErrorHandler(e);
        }
        return 0;
    }

    public static int callGiveACallCmdConfidence(VoconResult vresult) {
        try {
            if (vresult.getChoiceList().length() > 0) {
                JSONArray mTempArray = vresult.getChoiceList().getJSONObject(0).getJSONArray("_items");
                for (int j = mTempArray.length() - 1; j >= 0; j--) {
                    String nameTemp = mTempArray.getJSONObject(j).getString("_name");
                    // Matched as a substring, so any item whose name contains "#call_right"
                    // qualifies, including longer names.
                    if (StringUtils.containsIgnoreCase(nameTemp, "#call_right")) {
                        return mTempArray.getJSONObject(j).getInt("_conf");
                    }
                }
            }
        } catch (Throwable e) {
            ErrorUtil.DefaultErrorHandler(e);
        }
        return 0;
    }


    /**
     * @param vresult 拨打电话识别结果
     * @return 数字识别置信度
     */
    public static int digitalNumberConfidence(VoconResult vresult) {
        try {
            if (vresult.getChoiceList().length() > 0) {
                JSONArray mTempArray = vresult.getChoiceList().getJSONObject(0).getJSONArray("_items");
                int c = 0;
                int confSum = 0;
                // Averages over every digits item in the top choice, not just one.
                for (int j = mTempArray.length() - 1; j >= 0; j--) {
                    String nameTemp = mTempArray.getJSONObject(j).getString("_name");
                    if (StringUtils.containsIgnoreCase(nameTemp, "#digits")) {
                        confSum += mTempArray.getJSONObject(j).getInt("_conf");
                        c++;
                    }
                }
                // Integer division truncates: confidences 70, 81 and 90 sum to 241 and give 80.
                // The guard avoids dividing by zero when no digits item exists.
                if (c > 0) {
                    //求平均置信度
                    return confSum / c;
                }
            }
        } catch (Throwable e) {
            ErrorUtil.DefaultErrorHandler(e);
        }
        return 0;
    }
}
