package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link NVSLConfig} stores the information(file name, language id, etc.) of a raw .pkg resource.
 */
public class NVSLConfig implements JSONCompliant {

    /**
     * Key value for the JSON serialization of the Xml configuration file name
     */
    private static final String KEY_XMLCONFFILE = "xmlconffile";
    /**
     * Only the three file names and the false mean and std are serialized.
     */
    private static final String KEY_SPKIDFILE = "spkidfile";
    private static final String KEY_LANGIDFILE = "langidfile";
    private static final String KEY_FALSEMEAN = "falsemean";
    private static final String KEY_FALSESTD = "falsestd";

    final String xmlConfFile;
    final String speakerIdFile;
    final String languageIdFile;

    /**
     * falseMean and falseStd default to 0 and 1 and are kept in the JSON form.
     */
    float falseMean = 0;
    float falseStd = 1;

    /**
     * The length and threshold fields and calibrationFile are not serialized. createFromJSON
     * therefore restores their defaults, not values set before toJSON.
     */
    float minAudioLength = 1;
    float maxAudioLength = 600;

    float minSpeechLength = 0;
    float maxSpeechLength = 500;

    float audioNoisyThreshold = 10;

    float audioSoftThreshold = 2;

    float audioLoudThreshold = 600;

    String calibrationFile;

    /**
     * Create a config file with default filename and the provided speaker id file.
     * 
     * @param speakerIdFile
     *            Speaker id pkg file (*.nsrpkg)
     */
    public NVSLConfig(final String speakerIdFile) {
        // This uses the default Xml file "NVSLEngine.xml" and no language id file, so isLangID
        // returns false.
        this("NVSLEngine.xml", speakerIdFile, null);
    }

    /**
     * Create a config file with default filename and the provided speaker id file and language id file.
     * 
     * @param speakerIdFile
     *            Speaker id pkg file (*.nsrpkg)
     * @param languageIdFile
     *            Language id pkg file
     */
    public NVSLConfig(final String speakerIdFile, final String languageIdFile) {
        this("NVSLEngine.xml", speakerIdFile, languageIdFile);
    }

    /**
     * Create a config file with the provided Xml configuration file, speaker id file and language id file.
     * 
     * @param xmlConfigFile
     *            The name of Xml configuration file
     * @param speakerIdFile
     *            Speaker id pkg file (*.nsrpkg)
     * @param languageIdFile
     *            Language id pkg file
     */
    public NVSLConfig(final String xmlConfigFile, final String speakerIdFile, final String languageIdFile) {
        // The Xml and speaker id file names must be non-null. The language id file may be null,
        // but if given it must be non-empty.
        Preconditions.checkNotNull("xmlConfFile", xmlConfigFile);
        Preconditions.checkNotNull("speakerIdFile", speakerIdFile);
        if (languageIdFile != null) {
            Preconditions.checkNotEmpty("languageIdFile", languageIdFile);
        }
        this.xmlConfFile = xmlConfigFile;
        this.speakerIdFile = speakerIdFile;
        this.languageIdFile = languageIdFile;
        this.calibrationFile = null;
    }

    /**
     * Whether this config is for TI mode or not.
     * 
     * @return True if is Text-Independent mode, false otherwise.
     */
    public boolean isTIMode() {
        // TI mode depends only on a case-sensitive "TD" prefix. For example, "TDspk.nsrpkg" gives
        // false, and "spk.nsrpkg" or "tdspk.nsrpkg" gives true.
        return !this.speakerIdFile.startsWith("TD");
    }

    /**
     * Whether the languageIdFile is set in this config.
     * 
     * @return True if is set.
     */
    public boolean isLangID() {
        return this.languageIdFile != null;
    }

    /**
     * @return return the {@link NVSLConfig} as a JSON object.
     */
    @Override
    public JSONObject toJSON() {
        CompliantJsonObject compliantJsonObject = new CompliantJsonObject();
        compliantJsonObject.putValue(KEY_XMLCONFFILE, this.xmlConfFile);
        compliantJsonObject.putValue(KEY_SPKIDFILE, this.speakerIdFile);
        compliantJsonObject.putValue(KEY_LANGIDFILE, this.languageIdFile);
        compliantJsonObject.putValue(KEY_FALSEMEAN, Float.valueOf(this.falseMean));
        compliantJsonObject.putValue(KEY_FALSESTD, Float.valueOf(this.falseStd));
        return compliantJsonObject;
    }

    /**
     * Create the {@link NVSLConfig} instance from a JSON object.
     */
    public static NVSLConfig createFromJSON(JSONObject object) throws JSONException {
        // A missing file key yields null. The constructor then rejects a missing Xml or speaker id
        // name, and a missing language id name means no LangID.
        String xmlConfFile = object.optString(KEY_XMLCONFFILE, null);
        String speakerIdFile = object.optString(KEY_SPKIDFILE, null);
        String languageIdFile = object.optString(KEY_LANGIDFILE, null);
        // falseMean and falseStd are required, and getDouble throws if either is missing or
        // non-numeric.
        float falseMean = (float) object.getDouble(KEY_FALSEMEAN);
        float falseStd = (float) object.getDouble(KEY_FALSESTD);
        // The false mean and std are applied after construction because the constructor always
        // starts from the defaults.
        NVSLConfig config = new NVSLConfig(xmlConfFile, speakerIdFile, languageIdFile);
        config.setFalseMeanAndStd(falseMean, falseStd);
        return config;
    }

    /**
     * Update falseMean and falseStd for the speaker id file.
     * 
     * @param falseMean
     *            - Mean.
     * @param falseStd
     *            - Std dev.
     */
    public void setFalseMeanAndStd(float falseMean, float falseStd) {
        this.falseMean = falseMean;
        this.falseStd = falseStd;
    }

    /**
     * Obtain the false mean.
     * 
     * @return false mean.
     */
    public float getFalseMean() {
        return this.falseMean;
    }

    /**
     * Obtain the false std dev.
     * 
     * @return false std dev.
     */
    public float getFalseStdDeviation() {
        return this.falseStd;
    }

    /**
     * Set the calibration file name.
     * 
     * @param calFileName
     *            calibration file name.
     */
    public void setCalibrationFile(String calFileName) {
        // The name is not checked, and null is accepted.
        this.calibrationFile = calFileName;
    }

    /**
     * Get minimum audio length.
     * 
     * @return minimum audio length. Default value is 1.
     */
    public float getMinAudioLength() {
        return this.minAudioLength;
    }

    /**
     * None of these setters checks its range, and no min value is checked against its max.
     */
    public void setMinAudioLength(float minAudioLength) {
        this.minAudioLength = minAudioLength;
    }

    /**
     * Get maximum audio length.
     * 
     * @return maximum audio length. Default value is 600.
     */
    public float getMaxAudioLength() {
        return this.maxAudioLength;
    }

    public void setMaxAudioLength(float maxAudioLength) {
        this.maxAudioLength = maxAudioLength;
    }

    /**
     * Get minimum speech length.
     * 
     * @return minimum speech length. Default value is 0.
     */
    public float getMinSpeechLength() {
        return this.minSpeechLength;
    }

    public void setMinSpeechLength(float minSpeechLength) {
        this.minSpeechLength = minSpeechLength;
    }

    /**
     * Get maximum speech length.
     * 
     * @return maximum speech length. Default value is 500.
     */
    public float getMaxSpeechLength() {
        return this.maxSpeechLength;
    }

    public void setMaxSpeechLength(float maxSpeechLength) {
        this.maxSpeechLength = maxSpeechLength;
    }

    /**
     * Get audio too noisy threshold.
     * 
     * @return audio noisy threshold. Default value is 10.
     */
    public float getAudioNoisyThreshold() {
        return this.audioNoisyThreshold;
    }

    public void setAudioNoisyThreshold(float audioNoisyThreshold) {
        this.audioNoisyThreshold = audioNoisyThreshold;
    }

    /**
     * Get audio too soft threshold.
     * 
     * @return audio soft threshold. Default value is 2.
     */
    public float getAudioSoftThreshold() {
        return this.audioSoftThreshold;
    }

    public void setAudioSoftThreshold(float audioSoftThreshold) {
        this.audioSoftThreshold = audioSoftThreshold;
    }

    /**
     * Get audio too loud threshold.
     * 
     * @return audio loud threshold. Default value is 600.
     */
    public float getAudioLoudThreshold() {
        return this.audioLoudThreshold;
    }

    public void setAudioLoudThreshold(float audioLoudThreshold) {
        this.audioLoudThreshold = audioLoudThreshold;
    }

    final String getSpeakerIdName() {
        // replace removes every ".nsrpkg" in the name, not only a suffix. For example,
        // "spk.nsrpkg" gives "spk".
        return (this.speakerIdFile != null) ? this.speakerIdFile.replace(".nsrpkg", "") : null;
    }
}
