package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.internal.ReadOnlyList;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a voiceprint for speech verification.
 * 
 */
public class NVSLVoiceprint implements JSONCompliant {

    /**
     * Never null: both constructors check it, and it is part of the stored file name, equality and
     * hash.
     */
    private final String voiceTag;
    /**
     * May be null; in that case it is left out of generated file names rather than written as the
     * text "null".
     */
    private final String speakerId;
    private boolean checked;

    /**
     * Starts as the empty string; JSON loading overwrites it with whatever the stored value is.
     */
    private String configSetName;

    // The list of the audio segment files for the speaker.
    private final List<String> audioSegFiles;

    // The file to hold voice print data for voice enrollment.
    private String vpFileName;
    /**
     * Stays UNKNOWN until the first segment is added; updateAudioType then fixes it to that
     * segment's type.
     */
    AudioType audioType;
    // The maximal number of the audio segment that allowed to save.
    private final int maxAudioSegNum;

    /** 
     * Creates a voiceprint with the voice tag. 
     */

    public NVSLVoiceprint(String vtag) {
        // Public voiceprints carry no speaker id, so generated names start straight with the voice
        // tag or timestamp.
        this(null, vtag);
    }

    /**
     * Throws through Preconditions if vtag is null; spkId may be null.
     */
    NVSLVoiceprint(String spkId, String vtag) {

        Preconditions.checkNotNull("voicetag", vtag);

        this.voiceTag = vtag;
        this.speakerId = spkId;

        audioSegFiles = new ArrayList<String>();
        audioType = AudioType.UNKNOWN;
        configSetName = "";
        vpFileName = "";
        taskQueue = new TaskQueue();
        // Fixed cap exposed through getMaxAudioSegNum; nothing in this class enforces it when
        // segments are added.
        maxAudioSegNum = 30;
    }

    void setConfigSetName(String set) {
        configSetName = set;
    }

    public String getConfigSetName() {
        return configSetName;
    }

    public String getVoiceTag() {
        return voiceTag;
    }

    public String getSpeakerId() {
        return speakerId;
    }

    public int getNumOfAudioSegFiles() {
        if (audioSegFiles == null) {
            return 0;
        } else {
            return audioSegFiles.size();
        }
    }

    public List<String> getAudioSegFiles() {
        // Callers get a read-only view, so only the package-private methods here change the list.
        return new ReadOnlyList<String>(audioSegFiles);
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public int getMaxAudioSegNum() {
        return maxAudioSegNum;
    }

    private final TaskQueue taskQueue;

    /**
     * Each file name is removed from the list right away, while the file itself is deleted later
     * on the task queue. The list can therefore be empty while files still exist on disk.
     */
    void clearAudioSegFilesAsync(final FileManager manager) {
        while (audioSegFiles.size() > 0) {
            if (audioSegFiles == null
                    || audioSegFiles.size() == 0 || audioSegFiles.size() <= 0) {
                continue;
            }

            // Captured in a final local so the queued task keeps its own name after the list entry
            // is removed.
            final String audioSegFile = audioSegFiles.get(0);
            Runnable runnable = new Runnable() {
                public final void run() {
                    if (manager.exists(audioSegFile))
                        manager.delete(audioSegFile);
                }
            };
            taskQueue.execute(runnable);

            audioSegFiles.remove(0);
        }
    }
    
    /**
     * Deletes on the calling thread, unlike clearAudioSegFilesAsync; the list is cleared only
     * after every existing file is gone.
     */
    void deleteAudioSegFiles(final FileManager manager) {
        
        Iterator<String> iterator = audioSegFiles.iterator(); 
        while (iterator.hasNext()) {          
            String audioSegFile = iterator.next();
            if (manager.exists(audioSegFile)) {
                manager.delete(audioSegFile);
            }
        }
        audioSegFiles.clear();
    }

    void deleteVpFile(FileManager manager) {
        // The name is reset only when a file was actually deleted, so a name whose file is missing
        // stays set.
        if (vpFileName != null && manager.exists(vpFileName)) {
            manager.delete(vpFileName);
            vpFileName = "";
        }
    }

    /**
     * The name is the speaker id followed by a millisecond timestamp, e.g. "spk" +
     * "20240101120000123" + ".pcm". Two calls within the same millisecond give the same name.
     */
    String generateAudioSegFileName() {
        Calendar mcal = Calendar.getInstance();
        SimpleDateFormat currentDate = new SimpleDateFormat(
                "yyyyMMddHHmmssSSS", Locale.getDefault());
        String dateNow = currentDate.format(mcal.getTime());
        String id;
        if (speakerId == null) {
            id = "";
        } else {
            id = speakerId;
        }
        String name = new String(id + dateNow + ".pcm");
        return name;
    }

    /**
     * Gives "spk_tag_set.svm", or "tag_set.svm" without a speaker id. The "_set" suffix is what
     * ResultJni strips from returned voice ids.
     */
    String buildVpFileName() {
        StringBuilder str = new StringBuilder();
        if (speakerId != null) {
            str.append(speakerId + "_");
        }
        str.append(voiceTag);
        if (configSetName != null) {
            str.append( "_" + configSetName
                    + ".svm" );
        } 
        return str.toString();
    }

    void setVpFileName(String fileName) {
        this.vpFileName = fileName;
    }

    public String getVpFileName() {
        return vpFileName;
    }

    /**
     * Add an audio segment file name to the voiceprint.
     */
    void addAudioSegFile(String audioSegFile, AudioType type) {
        // The segment is added even when its type conflicts; the conflict is only logged.
        if (!updateAudioType(type)) {
            Logger.warn(this, "Unable to add audio segment file to voiceprint: frequency inconsistent");
        }
        // add the file name to the end of audio segments list
        audioSegFiles.add(audioSegFile);
    }

    /**
     * Returns null for any out-of-range index instead of throwing.
     */
    String getAudioSegFile(int index) {
        if (audioSegFiles == null || audioSegFiles.size() == 0 ) {
            return null;
        } else if (index < 0 || index >= audioSegFiles.size()) {
            return null;
        } else {
            return audioSegFiles.get(index);
        }
    }

    boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;

    }

    /**
     * The first known type wins. Later segments must match it, and a mismatch leaves the stored
     * type unchanged.
     */
    boolean updateAudioType(AudioType type) {
        if (this.audioType == AudioType.UNKNOWN) {
            this.audioType = type;
        } else if (!this.audioType.equals(type)) {
            Logger.warn(this, "Audio segment is inconsistent to voiceprint.");
            return false;
        }
        return true;
    }
    
    /**
     * Removes the name from the list at once and queues the file deletion, as
     * clearAudioSegFilesAsync does.
     */
    boolean removeAudioSegFile(final FileManager manager, final String audioSegFile) {
        if (audioSegFiles == null || audioSegFiles.size() == 0 ) {
            return false;
        } else if (audioSegFiles.contains(audioSegFile) ) {
            Runnable runnable = new Runnable() {
                public final void run() {             
                    if (manager.exists(audioSegFile)) 
                        manager.delete(audioSegFile);
                }
            };
            taskQueue.execute(runnable);
            
            return audioSegFiles.remove(audioSegFile);
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((voiceTag == null) ? 0 : voiceTag.hashCode());
        result = prime * result
                + ((speakerId == null) ? 0 : speakerId.hashCode());
        result = prime * result
                + ((configSetName == null) ? 0 : configSetName.hashCode());
        result = prime * result
                + ((audioSegFiles == null) ? 0 : audioSegFiles.hashCode());
        result = prime * result
                + ((vpFileName == null) ? 0 : vpFileName.hashCode());
        result = prime * result + ((audioType == null) ? 0 : audioType.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof NVSLVoiceprint))
            return false;
        NVSLVoiceprint other = (NVSLVoiceprint) obj;
        if (voiceTag == null) {
            if (other.voiceTag != null)
                return false;
        } else if (!voiceTag.equals(other.voiceTag))
            return false;
        if (speakerId == null) {
            if (other.speakerId != null)
                return false;
        } else if (!speakerId.equals(other.speakerId))
            return false;
        if (configSetName == null) {
            if (other.configSetName != null)
                return false;
        } else if (!configSetName.equals(other.configSetName))
            return false;
        if (vpFileName == null) {
            if (other.vpFileName != null)
                return false;
        } else if (!vpFileName.equals(other.vpFileName))
            return false;
        if (audioType == null) {
            if (other.audioType != null)
                return false;
        } else if (!audioType.equals(other.audioType))
            return false;
        if (audioSegFiles == null) {
            if (other.audioSegFiles != null)
                return false;
        } else if (!audioSegFiles.equals(other.audioSegFiles))
            return false;
       
        return true;
    }

    /**
     * Generates JSON Object for this NVSL voiceprint.
     *
     * @return JSON Object containing this NVSL voiceprint's data.
     */
    @Override
    public JSONObject toJSON() {

        CompliantJsonObject jobject = new CompliantJsonObject();
        jobject.putValue("voicetag", voiceTag);
        jobject.putValue("speakerid", speakerId);
        jobject.putValue("confsetname",  configSetName);
        jobject.putValue("vpfilename",  vpFileName);    
        jobject.putValue("audiotype",  audioType);
        
        //add audio segment data
        JSONArray jarray = new JSONArray();  
        Iterator<String> iterator = audioSegFiles.iterator(); 
        while (iterator.hasNext()) {          
            String audioSegFile = iterator.next();
            jarray.put(audioSegFile);
        }
      
        jobject.putValue("audiosegfiles",  jarray);

        return jobject;
    }

    /**
     * Creates an {@link NVSLVoiceprint} object from a JSONobject.
     *
     * @param jobject the JSONObject contains the data to insert into the configuration.
     * 
     * @return {@code NVSLVoiceprint} object that has a copy of the data from the JSONobject.
     * 
     * @throws JSONException if the JSON data cannot be read.
     */
    public static NVSLVoiceprint createFromJSON(JSONObject jobject)
            throws JSONException {
        NVSLVoiceprint vp = null;
        String ptag = jobject.getString("voicetag");
        // getString throws if the key is missing or null, so a voiceprint saved without a speaker
        // id may not load back.
        String spk = jobject.getString("speakerid");

        vp = new NVSLVoiceprint(spk, ptag);
        vp.configSetName = jobject.getString("confsetname");
        vp.vpFileName = jobject.getString("vpfilename");
        // The type is restored first, so re-adding the segments below never reports a type
        // conflict.
        vp.audioType = AudioType.fromJSON(jobject.getJSONObject("audiotype"));

        JSONArray jarray = jobject.getJSONArray("audiosegfiles");
        for (int i = 0; i < jarray.length(); i++) {
            vp.addAudioSegFile(jarray.getString(i), vp.audioType);
        }

        return vp;
    }

}
