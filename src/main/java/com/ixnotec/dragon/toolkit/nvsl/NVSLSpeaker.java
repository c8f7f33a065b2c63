package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.json.CompliantJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A speaker of a group, with a voiceprint per voice tag (e.g. a pass phrase). */
public class NVSLSpeaker implements JSONCompliant {
    private final String speakerId;
    private final List<NVSLVoiceprint> voiceprints = new ArrayList<NVSLVoiceprint>();

    NVSLSpeaker(String speakerId) {
        Preconditions.checkNotNull("speakerId", speakerId);
        this.speakerId = speakerId;
    }

    public String getSpeakerId() {
        return speakerId;
    }

    /** @return the speaker's voiceprint of that voice tag, made when missing */
    public NVSLVoiceprint createVoiceprint(String voiceTag) {
        NVSLVoiceprint found = getVoiceprint(voiceTag);
        if (found == null) {
            found = new NVSLVoiceprint(speakerId, voiceTag);
            voiceprints.add(found);
        }
        return found;
    }

    /** @return the voiceprint of that voice tag, or null */
    public NVSLVoiceprint getVoiceprint(String voiceTag) {
        for (NVSLVoiceprint voiceprint : voiceprints) {
            if (voiceprint.getVoiceTag().equals(voiceTag)) {
                return voiceprint;
            }
        }
        return null;
    }

    public List<NVSLVoiceprint> getVoiceprints() {
        return Collections.unmodifiableList(voiceprints);
    }

    /** Forgets the voiceprints and deletes their files. */
    void removeAllVoiceprints(FileManager fileManager) {
        for (NVSLVoiceprint voiceprint : voiceprints) {
            voiceprint.deleteAudioSegFiles(fileManager);
            voiceprint.deleteVpFile(fileManager);
        }
        voiceprints.clear();
    }

    @Override
    public JSONObject toJSON() {
        CompliantJsonObject json = new CompliantJsonObject();
        json.putValue("speakerid", speakerId);
        JSONArray array = new JSONArray();
        for (NVSLVoiceprint voiceprint : voiceprints) {
            array.put(voiceprint.toJSON());
        }
        json.putValue("voiceprints", array);
        return json;
    }

    static NVSLSpeaker createFromJSON(JSONObject json) throws JSONException {
        NVSLSpeaker speaker = new NVSLSpeaker(json.getString("speakerid"));
        JSONArray array = json.optJSONArray("voiceprints");
        for (int i = 0; array != null && i < array.length(); i++) {
            speaker.voiceprints.add(NVSLVoiceprint.createFromJSON(array.getJSONObject(i)));
        }
        return speaker;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof NVSLSpeaker && speakerId.equals(((NVSLSpeaker) obj).speakerId)
                && voiceprints.equals(((NVSLSpeaker) obj).voiceprints);
    }

    @Override
    public final int hashCode() {
        return speakerId.hashCode();
    }
}
